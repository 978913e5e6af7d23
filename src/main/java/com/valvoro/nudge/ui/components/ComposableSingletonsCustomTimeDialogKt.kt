/*
 * Holds two composable lambdas that wrap Lambda2 instances 6 and 7. They render the "Set" label
 * and, through the else branch, "Cancel".
 */
package com.valvoro.nudge.ui.components

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsCustomTimeDialogKt {
  @JvmField
  val lambda_1: ComposableLambda = composableLambdaInstance(
    480060193,
    false,
    ComposableSingletonsAppPickerKtLambda2.instance6
  )

  @JvmField
  val lambda_2: ComposableLambda = composableLambdaInstance(
    -925131485,
    false,
    ComposableSingletonsAppPickerKtLambda2.instance7
  )
}
