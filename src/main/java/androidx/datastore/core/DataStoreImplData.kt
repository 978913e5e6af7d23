/*
 * Implements a two-argument suspend lambda whose body is chosen by classId. Case 0 takes a
 * ProducerScope and forwards every value of impl.internalDataFlow into its channel, while a lazily
 * started job collects impl.coordinator.updateNotifications and, through DataStoreImplDataEmitter
 * case 4, rereads data unless the cache state is Final. Any other classId takes an Update message
 * and passes it to handleUpdate. Each invoke builds a fresh instance through create, which stores
 * the argument in savedValue. invokeSuspend then runs from label 0, and label 1 only rethrows any
 * failure of the resumed inner block.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.datastore.core

import androidx.datastore.core.Message.Update
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

class DataStoreImplData(
  val impl: DataStoreImpl<*>,
  completion: Continuation<Any?>?,
  val classId: Int,
) : SuspendLambda(2, completion),
  Function2<Any?, Any?, Any?> {
  /**
   * Holds the argument copied in by create: a ProducerScope for classId 0 and an Update message
   * otherwise.
   */
  var savedValue: Any? = null
  var label: Int = 0
  override fun create(`value`: Any?, completion: Continuation<*>): Continuation<kotlin.Unit> = when (classId) {
      0 -> DataStoreImplData(impl, completion as Continuation<Any?>, 0).also { it.savedValue = value }
      else -> DataStoreImplData(impl, completion as Continuation<Any?>, 1).also { it.savedValue = value }
    }

  override fun invoke(p1: Any?, p2: Any?): Any? = when (classId) {
      0 -> (create(p1, p2 as Continuation<Any?>)
          as DataStoreImplData).invokeSuspend(Result.success(Unit))
      else -> (create(p1, p2 as Continuation<Any?>)
          as DataStoreImplData).invokeSuspend(Result.success(Unit))
    }

  // label 0 starts the work; label 1 is the resumption after it suspended
  public override fun invokeSuspend(`$result`: Result<Any?>): Any? = when (classId) {
      0 -> when (label) {
        0 -> {
          `$result`.getOrThrow()
          val producerScope = savedValue as ProducerScope<Any?>
          // The job is LAZY so that it starts only when dataFlow begins collecting (onStart) and
          // is cancelled when that collection completes, so it never runs on its own.
          val stateScopeJob = producerScope.launch(start = CoroutineStart.LAZY) {
            impl.coordinator.updateNotifications.collect(DataStoreImplDataEmitter(4, impl))
          }

          val dataFlow = impl.internalDataFlow
            .onStart {
              stateScopeJob.start()
            }
            .onCompletion {
              stateScopeJob.cancel()
            }
          val collectData: suspend () -> Unit = {
            dataFlow.collect {
              producerScope.channel.send(it)
            }
          }
          // This must be set before the block starts, because if the block suspends, resumption
          // re-enters invokeSuspend and must land on label 1 rather than repeat the setup.
          label = 1
          val outcome = collectData.startCoroutineUninterceptedOrReturn(this)
          // COROUTINE_SUSPENDED is returned unchanged so the caller waits for resumption, and Unit
          // is returned if the block finished at once.
          if (outcome === COROUTINE_SUSPENDED) outcome else Unit
        }
        1 -> {
          // Rethrows any exception the inner collection ended with.
          `$result`.getOrThrow()
          Unit
        }
        else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
      else -> when (label) {
        0 -> {
          `$result`.getOrThrow()
          val message = savedValue as Update<Any?>
          val handleMessage: suspend () -> Unit = {
            (impl as DataStoreImpl<Any?>).handleUpdate(message)
          }
          label = 1
          val outcome = handleMessage.startCoroutineUninterceptedOrReturn(this)
          if (outcome === COROUTINE_SUSPENDED) outcome else Unit
        }
        1 -> {
          `$result`.getOrThrow()
          Unit
        }
        else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
  }
}
