/*
 * Supplies two composable content slots for one allowed-group row, and $r8$classId picks which one
 * runs. Id 0 draws the row's title as text. Any other id draws the getClose icon, with a content
 * description built from the prefix "Remove " and the same title. Both slots read only $row, so
 * one instance per slot can serve every recomposition of that row.
 */
package com.valvoro.nudge.ui.screens.allapps;

import androidx.compose.material3.IconKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.work.NetworkType$EnumUnboxingLocalUtility;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;

public final class AllAppsEditorRowsKt$AllowedGroupItem$2 implements Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    /**
     * The row whose title both slots show, and which gives each close button its own accessible
     * label.
     */
    public final AllowedGroupRow $row;

    public AllAppsEditorRowsKt$AllowedGroupItem$2(AllowedGroupRow allowedGroupRow, int i) {
        this.$r8$classId = i;
        this.$row = allowedGroupRow;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.$r8$classId) {
            case 0: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                // Compose's skip rule: when the low two bits of the changed mask equal 2, nothing
                // this slot reads has changed, so a skipping composer keeps the earlier output
                // instead of calling Text again.
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    TextKt.Text__4IGK_g(this.$row.title, null, 0L, 0L, null, 0L, null, 0L, 2, false, 1, 0, null, composer, 0, 3120, 120830);
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            default: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The content description is the only text screen readers get for this icon,
                    // so it names the row being removed.
                    IconKt.Icon_ww6aTOc(MathKt.getClose(), NetworkType$EnumUnboxingLocalUtility.m("Remove ", this.$row.title), null, 0L, composer, 0, 12);
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
        }
    }
}
