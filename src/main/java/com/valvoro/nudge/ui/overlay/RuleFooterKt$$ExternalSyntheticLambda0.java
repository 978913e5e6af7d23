/*
 * Two-argument function that takes a Compose composer and a changed mask. It redraws one of three
 * composables with the two captured strings, `$r8$classId` chooses which one, and it then returns
 * Unit.
 */
package com.valvoro.nudge.ui.overlay;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;

import com.valvoro.nudge.ui.screens.stats.InterventionsScreenKt;

import kotlin.Unit;
import kotlin.collections.MapsKt__MapsKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt__IndentKt;

public final /* synthetic */ class RuleFooterKt$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ String f$0;
    public final /* synthetic */ String f$1;

    /**
     * The argument order differs from the field order: classId comes second, followed by the two
     * strings stored as f$0 and f$1.
     */
    public /* synthetic */ RuleFooterKt$$ExternalSyntheticLambda0(int flags, int classId, String first, String second) {
        this.$r8$classId = classId;
        this.f$0 = first;
        this.f$1 = second;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        int changedFlags;
        int classId = this.$r8$classId;
        String first = this.f$0;
        // Cases 0 and 1 both call MapsKt__MapsKt.RuleFooter, case 2 calls
        // InterventionsScreenKt.HeroStat, and any other value, for example 3, calls
        // StringsKt__IndentKt.DayStat.
        switch (classId) {
            case 0:
                ComposerImpl composer = (ComposerImpl) composerArg;
                ((Integer) changedArg).intValue();
                // Each branch casts composerArg and unboxes changedArg, so a second argument that
                // is not an Integer throws ClassCastException before anything is drawn.
                changedFlags = AnchoredGroupPath.updateChangedFlags(1);
                MapsKt__MapsKt.RuleFooter(first, this.f$1, composer, changedFlags);
                return Unit.INSTANCE;
            case 1:
                ComposerImpl composer2 = (ComposerImpl) composerArg;
                ((Integer) changedArg).intValue();
                changedFlags = AnchoredGroupPath.updateChangedFlags(1);
                MapsKt__MapsKt.RuleFooter(first, this.f$1, composer2, changedFlags);
                return Unit.INSTANCE;
            case 2:
                ComposerImpl composer3 = (ComposerImpl) composerArg;
                ((Integer) changedArg).intValue();
                // Only this branch builds its mask from a different fixed constant; in every
                // branch the incoming changed value is never passed on.
                changedFlags = AnchoredGroupPath.updateChangedFlags(7);
                InterventionsScreenKt.HeroStat(first, this.f$1, composer3, changedFlags);
                return Unit.INSTANCE;
            default:
                ComposerImpl composer4 = (ComposerImpl) composerArg;
                ((Integer) changedArg).intValue();
                changedFlags = AnchoredGroupPath.updateChangedFlags(1);
                StringsKt__IndentKt.DayStat(first, this.f$1, composer4, changedFlags);
                return Unit.INSTANCE;
        }
    }
}
