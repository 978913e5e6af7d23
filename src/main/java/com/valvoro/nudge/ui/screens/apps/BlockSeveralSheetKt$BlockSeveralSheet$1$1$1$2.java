/*
 * Supplies three composable slots for one BlockSeveralOption in the block-several sheet, and
 * $r8$classId picks which one runs. Id 0 shows the option's title, id 1 shows its subtitle, and
 * any other id shows a tonal icon chosen from the option's ordinal. Every slot reads only $option,
 * so a sheet row can build one instance per slot for its option.
 */
package com.valvoro.nudge.ui.screens.apps;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.room.RoomDatabaseKt;
import androidx.room.util.StringUtil;
import androidx.startup.StartupException;

import com.valvoro.nudge.ui.components.TonalIconKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BlockSeveralSheetKt$BlockSeveralSheet$1$1$1$2 implements Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int $r8$classId;
    /**
     * The option this row describes; the title, subtitle and icon slots all read it.
     */
    public final BlockSeveralOption $option;

    public BlockSeveralSheetKt$BlockSeveralSheet$1$1$1$2(BlockSeveralOption blockSeveralOption, int i) {
        this.$r8$classId = i;
        this.$option = blockSeveralOption;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.$r8$classId) {
            case 0: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                // Skips when the low two bits of the changed mask are 2 and the composer allows
                // skipping, keeping the earlier text.
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    TextKt.Text__4IGK_g(this.$option.title, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            case 1: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    TextKt.Text__4IGK_g(this.$option.subtitle, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            default: {
                ComposerImpl composer = (ComposerImpl) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Ordinal 0 gets the folder icon and ordinal 1 the all-apps icon. Any other
                    // ordinal throws StartupException, so each new BlockSeveralOption constant
                    // needs its own branch here before it can be shown.
                    int ordinal = this.$option.ordinal();
                    ImageVector icon;
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            throw new StartupException();
                        }
                        icon = RoomDatabaseKt.getAllAppsIcon();
                    } else {
                        icon = StringUtil.getFolder();
                    }
                    // Uses the same icons, and the same false second argument, as the all-apps and
                    // folder rows on the app list screen.
                    TonalIconKt.TonalIcon(icon, false, composer, 0, 2);
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
        }
    }
}
