/*
 * Exposes seven composable lambdas. Each is created once, when the object is first read, and wraps
 * a fixed instance of the shared Lambda1 or Lambda2 class, so every read returns the same wrapper
 * object. The instance chosen decides the content: icons, button labels and section subheaders.
 */
package com.valvoro.nudge.ui.components

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsAppPickerKt {
  @JvmField
  val lambda_1: ComposableLambda = composableLambdaInstance(
    977098812,
    false,
    ComposableSingletonsAppPickerKtLambda1.instance0
  )

  @JvmField
  val lambda_2: ComposableLambda = composableLambdaInstance(
    -1793421267,
    false,
    ComposableSingletonsAppPickerKtLambda2.instance0
  )

  @JvmField
  val lambda_3: ComposableLambda = composableLambdaInstance(
    -88123076,
    false,
    ComposableSingletonsAppPickerKtLambda1.instance3
  )

  @JvmField
  val lambda_4: ComposableLambda = composableLambdaInstance(
    -1472033099,
    false,
    ComposableSingletonsAppPickerKtLambda1.instance4
  )

  /**
   * lambda_5 and lambda_7 render the "Groups" and "Apps" subheaders through PickerSubheader, and
   * lambda_6 renders the folder TonalIcon.
   */
  @JvmField
  val lambda_5: ComposableLambda = composableLambdaInstance(
    232397217,
    false,
    ComposableSingletonsAppPickerKtLambda2.instance3
  )

  @JvmField
  val lambda_6: ComposableLambda = composableLambdaInstance(
    -997628044,
    false,
    ComposableSingletonsAppPickerKtLambda1.instance5
  )

  @JvmField
  val lambda_7: ComposableLambda = composableLambdaInstance(
    450871370,
    false,
    ComposableSingletonsAppPickerKtLambda2.instance4
  )
}
