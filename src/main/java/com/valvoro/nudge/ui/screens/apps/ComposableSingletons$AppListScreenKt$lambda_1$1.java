/*
 * Holds nine capture-free composable slots for the app list screen and the block-several sheet,
 * and each INSTANCE field fixes one $r8$classId. The slots are the "Manage Apps" title, a back
 * icon labelled "Back", the search placeholder text and search icon, all-apps and folder tonal
 * icons, a primary-coloured "Block several apps" label, an add tonal icon, and the
 * getKeyboardArrowRight icon. The instances hold no state besides their id, so one shared object
 * per slot serves every composition. ComposableSingletons$AppListScreenKt and
 * ComposableSingletons$BlockSeveralSheetKt wrap these objects once each.
 */
package com.valvoro.nudge.ui.screens.apps;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.glance.appwidget.protobuf.Utf8$SafeProcessor;
import androidx.room.Room;
import androidx.room.RoomDatabaseKt;
import androidx.room.util.StringUtil;

import com.valvoro.nudge.ui.components.TonalIconKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;

public final class ComposableSingletons$AppListScreenKt$lambda_1$1 implements Function2 {
    /**
     * Ids 0 through 8 map one-to-one onto the switch cases below; INSTANCE$8 reaches the default
     * branch.
     */
    public static final ComposableSingletons$AppListScreenKt$lambda_1$1 INSTANCE = new ComposableSingletons$AppListScreenKt$lambda_1$1(0);
    public static final ComposableSingletons$AppListScreenKt$lambda_1$1 INSTANCE$1 = new ComposableSingletons$AppListScreenKt$lambda_1$1(1);
    public static final ComposableSingletons$AppListScreenKt$lambda_1$1 INSTANCE$2 = new ComposableSingletons$AppListScreenKt$lambda_1$1(2);
    public static final ComposableSingletons$AppListScreenKt$lambda_1$1 INSTANCE$3 = new ComposableSingletons$AppListScreenKt$lambda_1$1(3);
    public static final ComposableSingletons$AppListScreenKt$lambda_1$1 INSTANCE$4 = new ComposableSingletons$AppListScreenKt$lambda_1$1(4);
    public static final ComposableSingletons$AppListScreenKt$lambda_1$1 INSTANCE$5 = new ComposableSingletons$AppListScreenKt$lambda_1$1(5);
    public static final ComposableSingletons$AppListScreenKt$lambda_1$1 INSTANCE$6 = new ComposableSingletons$AppListScreenKt$lambda_1$1(6);
    public static final ComposableSingletons$AppListScreenKt$lambda_1$1 INSTANCE$7 = new ComposableSingletons$AppListScreenKt$lambda_1$1(7);
    public static final ComposableSingletons$AppListScreenKt$lambda_1$1 INSTANCE$8 = new ComposableSingletons$AppListScreenKt$lambda_1$1(8);
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;

    public ComposableSingletons$AppListScreenKt$lambda_1$1(int i) {
        this.$r8$classId = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.$r8$classId) {
            case 0: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                // Each branch uses the same guard: low two bits equal to 2 with a skipping
                // composer mean nothing changed, so the group is skipped.
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    TextKt.Text__4IGK_g("Manage Apps", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            case 1: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // "Back" is the spoken label for this otherwise unlabelled icon button.
                    IconKt.Icon_ww6aTOc(RoomDatabaseKt.getArrowBack(), "Back", null, 0L, composer, 48, 12);
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            case 2: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    TextKt.Text__4IGK_g("Search apps and groups", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            case 3: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // A null content description leaves the icon out of accessibility output,
                    // since the placeholder text beside it already says what the field is for.
                    IconKt.Icon_ww6aTOc(Room.getSearch(), null, null, 0L, composer, 48, 12);
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            case 4: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The same icon that the block-several sheet shows for ordinal 1 of
                    // BlockSeveralOption.
                    TonalIconKt.TonalIcon(RoomDatabaseKt.getAllAppsIcon(), false, composer, 0, 2);
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            case 5: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The same icon the block-several sheet shows for ordinal 0.
                    TonalIconKt.TonalIcon(StringUtil.getFolder(), false, composer, 0, 2);
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            case 6: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The only text here that sets a colour; the primary colour is read from
                    // LocalColorScheme on each composition, so the label follows theme changes.
                    TextKt.Text__4IGK_g("Block several apps", null, ((ColorScheme) composer.consume(ColorSchemeKt.LocalColorScheme)).primary, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066);
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            case 7: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Unlike cases 4 and 5, this passes true as TonalIcon's second argument.
                    TonalIconKt.TonalIcon(Utf8$SafeProcessor.getAdd(), true, composer, 48, 0);
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            // Reached only by INSTANCE$8, which the block-several sheet wraps instead of the app
            // list screen.
            default: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Tinted with the theme's onSurfaceVariant and given no content description,
                    // so screen readers skip it.
                    IconKt.Icon_ww6aTOc(MathKt.getKeyboardArrowRight(), null, null, ((ColorScheme) composer.consume(ColorSchemeKt.LocalColorScheme)).onSurfaceVariant, composer, 48, 4);
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
        }
    }
}
