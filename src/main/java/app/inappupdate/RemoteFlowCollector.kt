package app.inappupdate

import D0.m1_2

import com.web2native.MainActivity

/**
 * Coroutine body as a label state machine. Label 0 is the first run, and 1 is a resume after
 * collection suspended.
 */
class RemoteFlowCollector(val activity: MainActivity, d: A6.d_2) : C6.j(2, d), L6.e_2 {

  var label = 0

  /**
   * Each invocation gets a fresh instance, so label starts again at 0.
   */
  override fun create(value: Any?, completion: A6.d_2): A6.d_2 {
    return RemoteFlowCollector(activity, completion)
  }

  override fun invoke(scope: Any?, completion: Any?): Any? {
    return (create(scope as W6.w_2, completion as A6.d_2) as RemoteFlowCollector).invokeSuspend(Unit)
  }

  override fun invokeSuspend(result: Any?): Any {
    val coroutineSuspended = B6.a_2.COROUTINE_SUSPENDED
    val overflow = Y6.a_2.SUSPEND
    when (label) {
      0 -> {
        g6.c_2.L(result)
        // Collect the manager's events into the activity
        val manager = activity.updateManager
        // With no update manager the body completes at once with Unit.
        if (manager != null) {
          val flow = Z6.P_2.h(Z6.K_2(Z6.p_2(C7.f_2(23), Z6.c_2(UpdateEventsProducer(manager, null), A6.j.l, -2, overflow), null)))
          if (flow != null) {
            // Set before collect so a resume enters branch 1. Returning COROUTINE_SUSPENDED hands
            // control back to the caller.
            label = 1
            if (flow.collect(m1_2(1, activity), this) == coroutineSuspended) {
              return coroutineSuspended
            }
          }
        }
      }

      1 -> g6.c_2.L(result)
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    return Unit
  }
}
