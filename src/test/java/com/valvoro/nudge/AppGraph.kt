package com.valvoro.nudge

import org.robolectric.RuntimeEnvironment

/** The singleton graph NudgeApp built for this test, as the running app holds it. */
fun appGraph(): `DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl` =
    (RuntimeEnvironment.getApplication() as NudgeApp).generatedComponent() as `DaggerNudgeApp_HiltComponents_SingletonC$SingletonCImpl`
