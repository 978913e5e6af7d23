/*
 * Two-argument function that takes a Compose composer and a changed mask. It redraws one of two
 * composables with the captured list and callback, `$r8$classId` chooses which one, and it then
 * returns Unit.
 */
package com.valvoro.nudge.ui.overlay;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;

import java.util.List;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.UnsignedKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class AllowedAppsRowKt$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ List f$0;
    public final /* synthetic */ Function1 f$1;

    public /* synthetic */ AllowedAppsRowKt$$ExternalSyntheticLambda0(List list, Function1 function1, int flags, int classId) {
        this.$r8$classId = classId;
        this.f$0 = list;
        this.f$1 = function1;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        int changedFlags;
        // Values 0 and 1 both call UnsignedKt.AllowedAppsRow. Any other value, for example 2,
        // calls TuplesKt.AllowedDuringSection with the same two captured values.
        int classId = this.$r8$classId;
        ComposerImpl composer = (ComposerImpl) composerArg;
        ((Integer) changedArg).intValue();
        switch (classId) {
            case 0:
                // The mask passed on comes from a fixed constant. changedArg only has to be an
                // Integer, because it is unboxed and then dropped.
                changedFlags = AnchoredGroupPath.updateChangedFlags(1);
                UnsignedKt.AllowedAppsRow(this.f$0, this.f$1, composer, changedFlags);
                break;
            case 1:
                changedFlags = AnchoredGroupPath.updateChangedFlags(1);
                UnsignedKt.AllowedAppsRow(this.f$0, this.f$1, composer, changedFlags);
                break;
            default:
                changedFlags = AnchoredGroupPath.updateChangedFlags(1);
                TuplesKt.AllowedDuringSection(this.f$0, this.f$1, composer, changedFlags);
                break;
        }
        return Unit.INSTANCE;
    }
}
