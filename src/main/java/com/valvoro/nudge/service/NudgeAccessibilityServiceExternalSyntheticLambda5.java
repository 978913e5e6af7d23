/*
 * Exposes one of twenty static NudgeAccessibilityService methods as a no-argument Kotlin function,
 * chosen by the integer selector stored with the service at construction. invoke calls the chosen
 * method with the stored service and returns its result as Object. Both fields are final, so an
 * instance keeps the same target for its lifetime.
 */
package com.valvoro.nudge.service;

import kotlin.jvm.functions.Function0;

public final class NudgeAccessibilityServiceExternalSyntheticLambda5 implements Function0 {
    /**
     * Values 0 through 18 each have their own case; any other int, negative or above 18, selects
     * the default method.
     */
    public final int classId;
    public final NudgeAccessibilityService service;

    /**
     * The service reference is held for the instance's lifetime and handed to every call made
     * through invoke.
     */
    public NudgeAccessibilityServiceExternalSyntheticLambda5(NudgeAccessibilityService nudgeAccessibilityService, int classId) {
        this.classId = classId;
        this.service = nudgeAccessibilityService;
    }

    /**
     * Takes no arguments; the service stored at construction is the only input passed along.
     */
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // For instance, classId 18 calls the last numbered case, and classId 19 or 100 both call
        // the default method; no selector value is rejected here.
        switch (this.classId) {
            case 0:
                return NudgeAccessibilityService.$r8$lambda$00Uo7eu72F3csOBlnE1bZV2aJm0(this.service);
            case 1:
                return NudgeAccessibilityService.$r8$lambda$v8wJHVmg28oIuZZILycTJAeOcuw(this.service);
            case 2:
                return NudgeAccessibilityService.$r8$lambda$d7mld0eE_xJVhy6VFxqdiBvY2UY(this.service);
            case 3:
                return NudgeAccessibilityService.$r8$lambda$iopdevRbMRN6YzeiwlBQtInhCG0(this.service);
            case 4:
                return NudgeAccessibilityService.$r8$lambda$ZMf_Pc4NqlMJf6gzW88OoaINMzA(this.service);
            case 5:
                return NudgeAccessibilityService.$r8$lambda$ATgfWxAwGUgzwujv_KLFE8pWBUQ(this.service);
            case 6:
                return NudgeAccessibilityService.$r8$lambda$ARtZjKsNbjA9BliGeHkcKJb1rQk(this.service);
            case 7:
                return NudgeAccessibilityService.$r8$lambda$Fnydv_BRjA6E5Y56ohn5EH5rOXM(this.service);
            case 8:
                return NudgeAccessibilityService.$r8$lambda$I41_STfShe_nlzVVo5uvfmpakPo(this.service);
            case 9:
                return NudgeAccessibilityService.$r8$lambda$g1RoSKy6rWmBnW7R0dXRbUxPkfQ(this.service);
            case 10:
                return NudgeAccessibilityService.$r8$lambda$k5gwv__vwq8Sr6CkUwMCBQbTDAo(this.service);
            case 11:
                return NudgeAccessibilityService.$r8$lambda$PvNHhGAx88qVi2JHwO7ofpT_gN8(this.service);
            case 12:
                return NudgeAccessibilityService.$r8$lambda$UiL5rrf34xmahZ_kKPu1Ooc1I_Y(this.service);
            case 13:
                return NudgeAccessibilityService.$r8$lambda$kpuF5xBbPlCLEqNLEk3rf_Kjr6s(this.service);
            case 14:
                return NudgeAccessibilityService.$r8$lambda$6E6ymBcpWgMpKqgD91BMn79dMlQ(this.service);
            case 15:
                return NudgeAccessibilityService.$r8$lambda$oV6I4qe_Y3owzBq4rwpe5MFBmoY(this.service);
            case 16:
                return NudgeAccessibilityService.$r8$lambda$Qo_iq7Tp2kpr6TLoD5NnP3WeXFI(this.service);
            case 17:
                return NudgeAccessibilityService.$r8$lambda$4g9sWewQMiiXrt9XCwJKD63lv4g(this.service);
            case 18:
                return NudgeAccessibilityService.$r8$lambda$g8m7wSwGDId0oDJ1Pa4UPGrzRvs(this.service);
            // Reached by every selector outside 0 to 18.
            default:
                return NudgeAccessibilityService.$r8$lambda$h_dtcM5nkOJO4wfZY29fo27hXi8(this.service);
        }
    }
}
