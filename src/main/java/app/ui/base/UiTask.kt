package app.ui.base

/** A unit of screen work; [execute] runs it and returns its delay in ms (-1: none). */
abstract class UiTask(val title: String, val group: Boolean) {
    abstract fun execute(): Long
}
