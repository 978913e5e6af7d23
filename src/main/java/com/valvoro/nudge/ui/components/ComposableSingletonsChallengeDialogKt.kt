package com.valvoro.nudge.ui.components

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsChallengeDialogKt {
  @JvmField
  val lambda_1: ComposableLambda = composableLambdaInstance(
    954382696,
    false,
    ComposableSingletonsAppPickerKtLambda2.instance5
  )

  @JvmField
  val lambda_2: ComposableLambda = composableLambdaInstance(
    923900396,
    false,
    ComposableSingletonsAppPickerKtLambda1.instance6
  )

  @JvmField
  val lambda_3: ComposableLambda = composableLambdaInstance(
    -1722768204,
    false,
    ComposableSingletonsAppPickerKtLambda1.instance7
  )
}
