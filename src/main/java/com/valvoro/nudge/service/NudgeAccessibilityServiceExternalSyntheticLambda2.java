/*
 * Wraps one of three static NudgeAccessibilityService methods as a Runnable, selected by the
 * integer given to the constructor and applied to the stored service each time run is called.
 */
package com.valvoro.nudge.service;

public final class NudgeAccessibilityServiceExternalSyntheticLambda2 implements Runnable {
    public final int classId;
    public final NudgeAccessibilityService service;

    public NudgeAccessibilityServiceExternalSyntheticLambda2(NudgeAccessibilityService nudgeAccessibilityService, int classId) {
        this.classId = classId;
        this.service = nudgeAccessibilityService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only 0 and 1 have their own cases; any other selector, negative ones included, runs the
        // default method.
        switch (this.classId) {
            case 0:
                NudgeAccessibilityService.$r8$lambda$imjp9hzyLHjciOIhMFy5QCAmWzk(this.service);
                break;
            case 1:
                NudgeAccessibilityService.$r8$lambda$2rXfyA6LDWPYGtQAYk3ZR6cH5c8(this.service);
                break;
            default:
                NudgeAccessibilityService.$r8$lambda$9zPB7rKeSemUjv0KUGGDlJs2spw(this.service);
                break;
        }
    }
}
