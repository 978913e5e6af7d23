/*
 * Implements a three-argument suspend lambda that ignores its first two arguments, uses the third
 * as its continuation, and performs one side effect on captured, chosen by classId. Case 0 cancels
 * a Job, case 1 sets a BooleanRef to true, and any other id runs a SliderState's gestureEndAction.
 * The body never suspends and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.datastore.core

import androidx.compose.material3.SliderState
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

class DataStoreImplDataCatch(
  val captured: Any?,
  completion: Continuation<Any?>?,
  val classId: Int,
) : SuspendLambda(3, completion),
  Function3<Any?, Any?, Any?, Any?> {
  /**
   * Each call builds a new instance with the same captured value and classId, then runs it at
   * once.
   */
  override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (classId) {
      0 -> DataStoreImplDataCatch(captured as Job, p3 as Continuation<Any?>,
          0).invokeSuspend(Result.success(Unit))
      1 -> DataStoreImplDataCatch(captured as Ref.BooleanRef, p3 as Continuation<Any?>,
          1).invokeSuspend(Result.success(Unit))
      else -> DataStoreImplDataCatch(captured as SliderState, p3 as Continuation<Any?>,
          2).invokeSuspend(Result.success(Unit))
    }

  public override fun invokeSuspend(`$result`: Result<Any?>): Any? = when (classId) {
      0 -> {
      `$result`.getOrThrow()
      (captured as Job).cancel()
      Unit
    }
      1 -> {
      `$result`.getOrThrow()
      (captured as Ref.BooleanRef).element = true
      Unit
    }
      else -> {
      `$result`.getOrThrow()
      (captured as SliderState).gestureEndAction.invoke()
      Unit
    }
    }
}
