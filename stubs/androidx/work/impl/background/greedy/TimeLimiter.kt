// Stand-in for WorkManager's TimeLimiter and WorkLauncher (library internals; work-runtime is not on the class path).
package androidx.work.impl.background.greedy

import androidx.work.impl.StartStopToken

class TimeLimiter(val launcher: WorkLauncher) {
    fun interface WorkLauncher {
        fun stopWork(token: StartStopToken, reason: Int)
    }

    companion object {
        /** The timeout lambda of track(): stops the token's work with WorkInfo.STOP_REASON_TIMEOUT (3). */
        @JvmStatic fun stopTimedOutWork(limiter: TimeLimiter, token: StartStopToken) = limiter.launcher.stopWork(token, 3)
    }
}
