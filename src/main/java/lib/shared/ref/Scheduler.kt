package lib.shared.ref

/** Runs tasks later. */
fun interface Scheduler {
    fun schedule(task: Runnable)
}
