/*
 * Holds four composable lambdas for an accessibility disclosure dialog. They are assigned once in
 * init from shared instances of the two AppPicker lambda classes.
 */
package com.valvoro.nudge.ui.components

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsAccessibilityDisclosureDialogKt {
  @JvmField
  val lambda_1: ComposableLambda

  @JvmField
  val lambda_2: ComposableLambda

  @JvmField
  val lambda_3: ComposableLambda

  @JvmField
  val lambda_4: ComposableLambda

  init {
    // lambda_1 and lambda_2 wrap three-parameter Lambda2 instances that render "I Understand" and
    // "Not Now". lambda_3 and lambda_4 wrap two-parameter Lambda1 instances that render the title
    // and the body column.
    lambda_1 = composableLambdaInstance(
      607147863,
      false,
      ComposableSingletonsAppPickerKtLambda2.instance1
    )

    lambda_2 = composableLambdaInstance(
      -798043815,
      false,
      ComposableSingletonsAppPickerKtLambda2.instance2
    )

    lambda_3 = composableLambdaInstance(
      -1531121954,
      false,
      ComposableSingletonsAppPickerKtLambda1.instance1
    )

    lambda_4 = composableLambdaInstance(
      2061249503,
      false,
      ComposableSingletonsAppPickerKtLambda1.instance2
    )
  }
}
