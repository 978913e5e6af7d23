/*
 * Supplies five composable slots for the all-apps editor screen, and $r8$classId picks which one
 * runs. Each slot wires one button to a method of the shared AllAppsEditorViewModel. Ids 0 and 1
 * are text buttons for discardChanges and keepEditing. Id 2 is a text button for confirmDelete,
 * tinted with the theme's error colour. Id 3 is a text button for dismissDelete, and any other id
 * is an icon button for requestLeave. Each slot remembers its click handler under its own
 * replace-group key, so the handler object stays the same across recompositions until the view
 * model instance changes.
 */
package com.valvoro.nudge.ui.screens.allapps;

import androidx.activity.OnBackPressedDispatcher$addCallback$1;
import androidx.compose.foundation.layout.PaddingValuesImpl;
import androidx.compose.material3.ButtonDefaults;
import androidx.compose.material3.CardKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.NeverEqualPolicy;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KFunction;

public final class AllAppsEditorScreenKt$AllAppsEditorScreen$10 implements Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    /**
     * Shared by all five slots; its identity is the remember key, so handing in a different view
     * model rebuilds each cached click handler on the next composition.
     */
    public final AllAppsEditorViewModel $viewModel;

    public AllAppsEditorScreenKt$AllAppsEditorScreen$10(AllAppsEditorViewModel allAppsEditorViewModel, int i) {
        this.$r8$classId = i;
        this.$viewModel = allAppsEditorViewModel;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        // The composer's marker for a slot that holds no remembered value yet; matching it means
        // this is the first composition of the group.
        NeverEqualPolicy empty = Composer$Companion.Empty;
        AllAppsEditorViewModel allAppsEditorViewModel = this.$viewModel;
        switch (this.$r8$classId) {
            case 0: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                // Low two bits equal to 2 mean no input changed; with a skipping composer, the
                // button is left as last emitted.
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // A distinct key per case keeps each button's remembered handler in its own
                    // slot group, so the five cached callbacks never overwrite one another.
                    composer.startReplaceGroup(1177642824);
                    boolean changedInstance = composer.changedInstance(allAppsEditorViewModel);
                    Object rememberedValue = composer.rememberedValue();
                    // Rebuilt only on first composition or when a different view model arrives;
                    // otherwise the cached reference is reused, which keeps onClick equal between
                    // recompositions so TextButton can skip.
                    if (changedInstance || rememberedValue == empty) {
                        // A bound reference to the view model's no-argument discardChanges, which
                        // is why it can be cast to Function0 below.
                        rememberedValue = new OnBackPressedDispatcher$addCallback$1(0, allAppsEditorViewModel, AllAppsEditorViewModel.class, "discardChanges", "discardChanges()V", 0, 13);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    // Closes the replace group before TextButton emits its own content, so the
                    // group holds only the remembered handler.
                    composer.end(false);
                    CardKt.TextButton((Function0) ((KFunction) rememberedValue), null, false, null, null, null, ComposableSingletons$AllAppsEditorScreenKt.lambda_1, composer, 805306368, 510);
                }
                return unit;
            }
            case 1: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    composer.startReplaceGroup(1177646949);
                    boolean changedInstance = composer.changedInstance(allAppsEditorViewModel);
                    Object rememberedValue = composer.rememberedValue();
                    if (changedInstance || rememberedValue == empty) {
                        // Same remember pattern as case 0, bound to keepEditing under its own
                        // group key.
                        rememberedValue = new OnBackPressedDispatcher$addCallback$1(0, allAppsEditorViewModel, AllAppsEditorViewModel.class, "keepEditing", "keepEditing()V", 0, 14);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    composer.end(false);
                    CardKt.TextButton((Function0) ((KFunction) rememberedValue), null, false, null, null, null, ComposableSingletons$AllAppsEditorScreenKt.lambda_2, composer, 805306368, 510);
                }
                return unit;
            }
            case 2: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    composer.startReplaceGroup(1177667943);
                    boolean changedInstance = composer.changedInstance(allAppsEditorViewModel);
                    Object rememberedValue = composer.rememberedValue();
                    if (changedInstance || rememberedValue == empty) {
                        // Bound to confirmDelete; this is the only slot whose button colours are
                        // overridden.
                        rememberedValue = new OnBackPressedDispatcher$addCallback$1(0, allAppsEditorViewModel, AllAppsEditorViewModel.class, "confirmDelete", "confirmDelete()V", 0, 18);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    composer.end(false);
                    Function0 onClick = (Function0) ((KFunction) rememberedValue);
                    PaddingValuesImpl contentPadding = ButtonDefaults.ContentPadding;
                    // The error colour is read from LocalColorScheme at composition time, so the
                    // delete action follows the current theme's error colour; the label comes from
                    // lambda_4.
                    CardKt.TextButton(onClick, null, false, null, ButtonDefaults.textButtonColors_ro_MJ88(((ColorScheme) composer.consume(ColorSchemeKt.LocalColorScheme)).error, composer), null, ComposableSingletons$AllAppsEditorScreenKt.lambda_4, composer, 805306368, 494);
                }
                return unit;
            }
            case 3: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    composer.startReplaceGroup(1177676071);
                    boolean changedInstance = composer.changedInstance(allAppsEditorViewModel);
                    Object rememberedValue = composer.rememberedValue();
                    if (changedInstance || rememberedValue == empty) {
                        // Bound to dismissDelete; this button keeps the default colours, unlike
                        // the confirm button in case 2.
                        rememberedValue = new OnBackPressedDispatcher$addCallback$1(0, allAppsEditorViewModel, AllAppsEditorViewModel.class, "dismissDelete", "dismissDelete()V", 0, 19);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    composer.end(false);
                    CardKt.TextButton((Function0) ((KFunction) rememberedValue), null, false, null, null, null, ComposableSingletons$AllAppsEditorScreenKt.lambda_5, composer, 805306368, 510);
                }
                return unit;
            }
            default: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    composer.startReplaceGroup(1272008197);
                    boolean changedInstance = composer.changedInstance(allAppsEditorViewModel);
                    Object rememberedValue = composer.rememberedValue();
                    if (changedInstance || rememberedValue == empty) {
                        // Bound to requestLeave; this slot is the default branch, so any id above
                        // 3 lands here.
                        rememberedValue = new OnBackPressedDispatcher$addCallback$1(0, allAppsEditorViewModel, AllAppsEditorViewModel.class, "requestLeave", "requestLeave()V", 0, 20);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    composer.end(false);
                    // An IconButton rather than a TextButton; its icon content is lambda_9.
                    CardKt.IconButton((Function0) ((KFunction) rememberedValue), null, false, null, ComposableSingletons$AllAppsEditorScreenKt.lambda_9, composer, 196608, 30);
                }
                return unit;
            }
        }
    }
}
