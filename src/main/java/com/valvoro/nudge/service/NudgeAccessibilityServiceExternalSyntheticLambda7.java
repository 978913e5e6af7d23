/*
 * Exposes one of six static NudgeAccessibilityService methods as a one-argument Kotlin function,
 * selected by the integer fixed at construction. invoke casts its argument to the type that method
 * expects and returns the method's result.
 */
package com.valvoro.nudge.service;

import com.valvoro.nudge.domain.bounce.BounceAlert;

import kotlin.jvm.functions.Function1;

public final class NudgeAccessibilityServiceExternalSyntheticLambda7 implements Function1 {
    public final int classId;
    public final NudgeAccessibilityService service;

    public NudgeAccessibilityServiceExternalSyntheticLambda7(NudgeAccessibilityService nudgeAccessibilityService, int classId) {
        this.classId = classId;
        this.service = nudgeAccessibilityService;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Selectors 0 and 3 unbox a Long, so a null argument throws NullPointerException.
        // Selectors 1, 2 and 4 cast to String. Any other value casts to BounceAlert, and a wrong
        // type throws ClassCastException.
        switch (this.classId) {
            case 0:
                return NudgeAccessibilityService.$r8$lambda$QKsArnxz0qnyf1OjMm221jYEFlE(this.service, ((Long) obj).longValue());
            case 1:
                return NudgeAccessibilityService.$r8$lambda$id6ptfcdGFHueq8gQvhZtd_ztns(this.service, (String) obj);
            case 2:
                return NudgeAccessibilityService.$r8$lambda$A1uatM__8PscEm052iyHqR3icN8(this.service, (String) obj);
            case 3:
                return NudgeAccessibilityService.$r8$lambda$6T89SFrDd9aHCJ3Zif2f4hBJhR8(this.service, ((Long) obj).longValue());
            case 4:
                return NudgeAccessibilityService.$r8$lambda$Eyd_YA_iceIvaGpJMkF8vOfwxYs(this.service, (String) obj);
            default:
                return NudgeAccessibilityService.$r8$lambda$55MEE8Voxioel1QTm2mPobs8nSY(this.service, (BounceAlert) obj);
        }
    }
}
