/*
 * Click callback for a settings toggle. Each call takes the current on/off value derived from
 * state, negates it, hands the result to onToggle and then returns Unit.
 */
package com.valvoro.nudge.ui.screens.settings;

import androidx.compose.runtime.State;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BlockScreenCameraRowToggleLambda implements Function0 {
   // Selects which settings toggle this lambda serves; each one passes the inverted state to the callback.
   public final int classId;
   public final Function1 onToggle;
   public final State state;

   /**
    * Parameter order is callback, state, classId. Any classId other than 0 to 3 takes the default
    * branch.
    */
   public BlockScreenCameraRowToggleLambda(Function1 onToggle, State state, int classId) {
      super();
      this.classId = classId;
      this.onToggle = onToggle;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      Unit unit = Unit.INSTANCE;
      State state = this.state;
      Function1 onToggle = this.onToggle;
      switch (this.classId) {
         case 0: {
            // State must hold a non-null Boolean, because the cast unboxes it; for example, a
            // value of true sends false to onToggle.
            onToggle.invoke(!(Boolean)state.getValue());
            return unit;
         }
         case 1: {
            // Forces initialization of SettingsScreenKt.
            int init = SettingsScreenKt.$r8$clinit;
            onToggle.invoke(!(Boolean)state.getValue());
            return unit;
         }
         case 2: {
            int init = SettingsScreenKt.$r8$clinit;
            onToggle.invoke(!(Boolean)state.getValue());
            return unit;
         }
         case 3: {
            // Here the current value comes from SettingsScreen$lambda$10(state) rather than a
            // direct getValue() cast, and its negation is sent.
            onToggle.invoke(!SettingsScreenKt.SettingsScreen$lambda$10(state));
            return unit;
         }
         default: {
            int init = SettingsScreenKt.$r8$clinit;
            onToggle.invoke(!(Boolean)state.getValue());
            return unit;
         }
      }
   }
}
