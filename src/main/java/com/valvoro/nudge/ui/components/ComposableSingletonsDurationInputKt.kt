/*
 * Holds two composable lambdas that wrap Lambda1 instances 8 and 9. They render the "Off" label
 * and, through the else branch, "min".
 */
package com.valvoro.nudge.ui.components

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsDurationInputKt {
  @JvmField
  val lambda_1: ComposableLambda =
      composableLambdaInstance(-1024438398, false, ComposableSingletonsAppPickerKtLambda1.instance8)

  @JvmField
  val lambda_2: ComposableLambda =
      composableLambdaInstance(1156198993, false, ComposableSingletonsAppPickerKtLambda1.instance9)
}
