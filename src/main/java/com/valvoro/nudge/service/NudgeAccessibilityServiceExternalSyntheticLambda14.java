/*
 * Lets a two-argument Kotlin function stand for one of three static NudgeAccessibilityService
 * methods, picked by the integer fixed at construction. It casts both arguments to that method's
 * types and returns the method's result.
 */
package com.valvoro.nudge.service;

import com.valvoro.nudge.domain.bounce.Countability;

import kotlin.jvm.functions.Function2;

public final class NudgeAccessibilityServiceExternalSyntheticLambda14 implements Function2 {
    public final int classId;
    public final NudgeAccessibilityService service;

    public NudgeAccessibilityServiceExternalSyntheticLambda14(NudgeAccessibilityService nudgeAccessibilityService, int classId) {
        this.classId = classId;
        this.service = nudgeAccessibilityService;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Selector 0 expects (String, Integer) and unboxes the second argument, so a null there
        // throws NullPointerException. Selector 1 expects (String, Countability). Every other
        // value takes the default, which expects (String, Throwable).
        switch (this.classId) {
            case 0:
                return NudgeAccessibilityService.$r8$lambda$xEb3JH5RWgkvaS75HF_ijxViiqA(this.service, (String) obj, ((Integer) obj2).intValue());
            case 1:
                return NudgeAccessibilityService.$r8$lambda$Cbf447Bpv7Mk8wdU6RrO5Jw11G8(this.service, (String) obj, (Countability) obj2);
            default:
                return NudgeAccessibilityService.$r8$lambda$mViPMOV9uF0i8PY0V0KipqdU0Ko(this.service, (String) obj, (Throwable) obj2);
        }
    }
}
