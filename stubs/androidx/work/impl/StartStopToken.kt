// Stand-in for WorkManager's StartStopToken (library internal; work-runtime is not on the class path).
package androidx.work.impl

class StartStopToken(val workSpecId: String)
