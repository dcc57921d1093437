/*
 * Wraps a single host call as a UiTask: execute passes the stored enabled flag and element to
 * host.applyFlag.
 */
package app.ui.tasks

import app.ui.base.UiTask
import app.ui.tasks.Screen.Host

class ApplyFlagTask(
    tag: String,
    active: Boolean,
    title: String,
    group: Boolean,
    private val host: Host,
    private val enabled: Boolean,
    private val uiLookup: Element
) : UiTask(title, group) {
    override fun execute(): Long {
        host.applyFlag(enabled, uiLookup)
        return -1
    }
}
