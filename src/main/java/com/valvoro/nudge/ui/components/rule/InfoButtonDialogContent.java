/*
 * Supplies five small composable bodies that share one MutableState, chosen by variant. Variant 0
 * is a TextButton whose callback is built around the state, and variant 1 is an IconButton shown
 * only when the state's string is non-empty. Variants 2 and 3 are a delete warning and a title
 * naming an app, and any other variant is a group title. Each branch first checks whether the
 * composer can skip it, and branches that need a callback keep it in the composition's remembered
 * slot. The state's value type must fit the variant: String for 1, UnifiedAppConfigState for 2 and
 * 3, and GroupEditorState beyond 3, or the cast throws.
 */
package com.valvoro.nudge.ui.components.rule;

import androidx.compose.material3.CardKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.work.impl.StartStopTokens;

import com.valvoro.nudge.ui.components.AppPickerKt;
import com.valvoro.nudge.ui.components.ComposableSingletons$AppPickerKt;
import com.valvoro.nudge.ui.overlay.HoldTargetKt$$ExternalSyntheticLambda3;
import com.valvoro.nudge.ui.screens.config.UnifiedAppConfigState;
import com.valvoro.nudge.ui.screens.groups.GroupEditorState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class InfoButtonDialogContent implements Function2 {
    // Selects which composable this shared lambda renders.
    public final int variant;
    public final MutableState showDialog;

    public InfoButtonDialogContent(MutableState showDialog, int variant) {
        this.variant = variant;
        this.showDialog = showDialog;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int i = this.variant;
        NeverEqualPolicy empty = Composer$Companion.Empty;
        Unit unit = Unit.INSTANCE;
        MutableState mutableState = this.showDialog;
        switch (i) {
            case 0: {
                ComposerImpl composerImpl = (ComposerImpl) composer;
                // Content is emitted unless the low two bits of changed equal 2 and the composer
                // is skipping, in which case the whole group is skipped. Every branch uses this
                // test.
                if ((((Number) changed).intValue() & 3) != 2 || !composerImpl.getSkipping()) {
                    // The replace group brackets the remembered-value lookup and must be closed by
                    // end(false) before the button is emitted.
                    composerImpl.startReplaceGroup(-916324631);
                    Object rememberedValue = composerImpl.rememberedValue();
                    // The callback, built around the state, is created only while the slot is
                    // still Empty and is reused on later recompositions.
                    if (rememberedValue == empty) {
                        rememberedValue = new HoldTargetKt$$ExternalSyntheticLambda3(mutableState, 6);
                        composerImpl.updateRememberedValue(rememberedValue);
                    }
                    Function0 onDismiss = (Function0) rememberedValue;
                    composerImpl.end(false);
                    CardKt.TextButton(onDismiss, null, false, null, null, null, ComposableSingletons$InfoButtonKt.lambda_2, composerImpl, 805306374, 510);
                    return unit;
                }
                composerImpl.skipToGroupEnd();
                return unit;
            }
            case 1: {
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if ((((Number) changed).intValue() & 3) != 2 || !composerImpl.getSkipping()) {
                    StartStopTokens selectionSaver = AppPickerKt.SelectionSaver;
                    // The clear button appears only for a non-empty string. For "" the branch
                    // emits nothing and never opens the replace group.
                    if (((String) mutableState.getValue()).length() > 0) {
                        composerImpl.startReplaceGroup(866496986);
                        boolean stateChanged = composerImpl.changed(mutableState);
                        Object rememberedValue = composerImpl.rememberedValue();
                        // Unlike variant 0, this branch rebuilds the callback whenever
                        // composer.changed reports a different state object, not only on first
                        // use.
                        if (stateChanged || rememberedValue == empty) {
                            rememberedValue = new HoldTargetKt$$ExternalSyntheticLambda3(mutableState, 1);
                            composerImpl.updateRememberedValue(rememberedValue);
                        }
                        Function0 onClear = (Function0) rememberedValue;
                        composerImpl.end(false);
                        CardKt.IconButton(onClear, null, false, null, ComposableSingletons$AppPickerKt.lambda_4, composerImpl, 196608, 30);
                        return unit;
                    }
                    return unit;
                }
                composerImpl.skipToGroupEnd();
                return unit;
            }
            case 2: {
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if ((((Number) changed).intValue() & 3) != 2 || !composerImpl.getSkipping()) {
                    UnifiedAppConfigState configState = (UnifiedAppConfigState) mutableState.getValue();
                    String appName = configState.appName;
                    // An empty appName falls back to packageName. So appName "" with packageName
                    // "com.example.app" gives "This will delete all rules for com.example.app. The
                    // app will no longer be blocked."
                    if (appName.length() == 0) {
                        appName = configState.packageName;
                    }
                    TextKt.Text__4IGK_g("This will delete all rules for " + appName + ". The app will no longer be blocked.", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070);
                    return unit;
                }
                composerImpl.skipToGroupEnd();
                return unit;
            }
            case 3: {
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if ((((Number) changed).intValue() & 3) != 2 || !composerImpl.getSkipping()) {
                    UnifiedAppConfigState configState = (UnifiedAppConfigState) mutableState.getValue();
                    String appName = configState.appName;
                    // Uses the same fallback as the warning text: the app name, or the package
                    // name when the name is empty.
                    if (appName.length() == 0) {
                        appName = configState.packageName;
                    }
                    TextKt.Text__4IGK_g(appName, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070);
                    return unit;
                }
                composerImpl.skipToGroupEnd();
                return unit;
            }
            default: {
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if ((((Number) changed).intValue() & 3) != 2 || !composerImpl.getSkipping()) {
                    GroupEditorState groupEditorState = (GroupEditorState) mutableState.getValue();
                    String savedName = groupEditorState.savedName;
                    String title = savedName;
                    // isBlank also treats whitespace-only names as missing, so both "" and "   "
                    // show "New group".
                    if (StringsKt.isBlank(savedName)) {
                        title = "New group";
                    }
                    TextKt.Text__4IGK_g(title, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070);
                    return unit;
                }
                composerImpl.skipToGroupEnd();
                return unit;
            }
        }
    }
}
