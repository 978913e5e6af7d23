/*
 * Exposes one of thirty static NudgeAccessibilityService methods as a no-argument Kotlin function.
 * The constructor fixes both the service and an integer selector in public final fields, so an
 * instance always targets the same method. invoke passes the stored service as the sole argument
 * and returns whatever that method returns, typed as Object. No other state is kept, so invoke can
 * be called repeatedly.
 */
package com.valvoro.nudge.service;

import kotlin.jvm.functions.Function0;

public final class NudgeAccessibilityServiceExternalSyntheticLambda4 implements Function0 {
    /**
     * Selects the target: values 0 through 28 each name a distinct case, and every other int falls
     * to the default branch.
     */
    public final int classId;
    /**
     * Passed as the only argument to whichever method the selector picks; it is not checked for
     * null here.
     */
    public final NudgeAccessibilityService service;

    /**
     * A caller gets a separate function for each target method by creating one instance per
     * selector; neither value can be changed afterwards.
     */
    public NudgeAccessibilityServiceExternalSyntheticLambda4(NudgeAccessibilityService nudgeAccessibilityService, int classId) {
        this.classId = classId;
        this.service = nudgeAccessibilityService;
    }

    /**
     * Each case returns the callee's result directly, with no conversion or caching.
     */
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Dispatch is a plain switch: classId 5 reaches the sixth listed method, while 29, 30 and
        // -1 all reach the default, so out-of-range selectors call the last method instead of
        // failing.
        switch (this.classId) {
            case 0:
                return NudgeAccessibilityService.$r8$lambda$pgaH6XICgFHien0M7mveoY0_Ym0(this.service);
            case 1:
                return NudgeAccessibilityService.$r8$lambda$IpuGurVOCxYfaaUkhYMqnul7nE8(this.service);
            case 2:
                return NudgeAccessibilityService.$r8$lambda$6u7n0pDH58ZoYL7jzpBl25Il8Rc(this.service);
            case 3:
                return NudgeAccessibilityService.$r8$lambda$6PqMZPUI33_z5zOkXJX_J3h0_fk(this.service);
            case 4:
                return NudgeAccessibilityService.$r8$lambda$WaTWOqJIo5nIGsR_S8GwrvUqqI4(this.service);
            case 5:
                return NudgeAccessibilityService.$r8$lambda$BRpDF0zps6fAVucrj9EnQneDRts(this.service);
            case 6:
                return NudgeAccessibilityService.$r8$lambda$0r3icQORUse3ImZhYuzSv_6em3M(this.service);
            case 7:
                return NudgeAccessibilityService.$r8$lambda$UUdzyl3kBsCnYiKVUh6aUmeO_Vs(this.service);
            case 8:
                return NudgeAccessibilityService.$r8$lambda$yEz8ddrKRTZwBkOsd0tDuEPOpDg(this.service);
            case 9:
                return NudgeAccessibilityService.$r8$lambda$nLXnf_F2GfEMRTOCnqqf51_7ics(this.service);
            case 10:
                return NudgeAccessibilityService.$r8$lambda$KZbrD8nK5QsGxfuxT86mBzaxvOg(this.service);
            case 11:
                return NudgeAccessibilityService.$r8$lambda$1pfzkw_NOkdcDa6w47JnzplNBgU(this.service);
            case 12:
                return NudgeAccessibilityService.$r8$lambda$q1bVpx2AZl_mzBLsRwyrr0JJOPc(this.service);
            case 13:
                return NudgeAccessibilityService.$r8$lambda$hNgP14WHZ_NS8vOgl76QD2dYsB0(this.service);
            case 14:
                return NudgeAccessibilityService.$r8$lambda$Beq_voDzcQIN0Y1MrUerYqO4kjg(this.service);
            case 15:
                return NudgeAccessibilityService.$r8$lambda$udxGdppS_a9CKBsYWD53IoOdvGc(this.service);
            case 16:
                return NudgeAccessibilityService.$r8$lambda$xlUhny_akVYToJwlxdNqvbF6z2o(this.service);
            case 17:
                return NudgeAccessibilityService.$r8$lambda$szR_dkce8LzN6k7zuLQXylRHDxE(this.service);
            case 18:
                return NudgeAccessibilityService.$r8$lambda$w3CN9_k3GexV__2o1a7q_Kor6fk(this.service);
            case 19:
                return NudgeAccessibilityService.$r8$lambda$uVmbi_i3NsZL5RccxNUV6GLoxJc(this.service);
            case 20:
                return NudgeAccessibilityService.$r8$lambda$e19mOHjdL_KaOGBeJ42csv1Qp3Q(this.service);
            case 21:
                return NudgeAccessibilityService.$r8$lambda$xDkjQsz_rxMRUi7GTvCTZLmzzuo(this.service);
            case 22:
                return NudgeAccessibilityService.$r8$lambda$ewIwSZHEhUQiegOisKSfefcAZPE(this.service);
            case 23:
                return NudgeAccessibilityService.$r8$lambda$XU8x2QW4pk3oEDh0X7LIg6db5fY(this.service);
            case 24:
                return NudgeAccessibilityService.$r8$lambda$Ui_ofKgJAysG2txCU9KGcsw6Dzs(this.service);
            case 25:
                return NudgeAccessibilityService.$r8$lambda$QY47YMeeIEcdzR91_of9vGrFpYg(this.service);
            case 26:
                return NudgeAccessibilityService.$r8$lambda$40UQ3A4jh6kXijYT0tyv5BD1KPU(this.service);
            case 27:
                return NudgeAccessibilityService.$r8$lambda$BsCsW6P7eMmG6CEAIdyWIjI2rWg(this.service);
            case 28:
                return NudgeAccessibilityService.$r8$lambda$7pAWJNIVt_HCOlnB_xncBJntRoU(this.service);
            // No exception is raised for an unknown selector; whatever this last method returns is
            // handed back.
            default:
                return NudgeAccessibilityService.$r8$lambda$13RglmkXaVWKG4c_cAQXj3JcMug(this.service);
        }
    }
}
