/*
 * Refreshes one element through the host owner's manager when run as a UiTask.
 */
package app.ui.tasks

import app.ui.base.UiTask
import app.ui.tasks.Screen.Host
import lib.shared.ref.Scheduler
import lib.shared.ref.ValueHolder

class RefreshElementTask(
    tag: String,
    active: Boolean,
    title: String,
    group: Boolean,
    private val host: Host,
    forceProcess: Boolean,
    private val holder: ValueHolder,
    uiLookup: Element,
    scheduler: Scheduler,
    backup: ValueHolder
) : UiTask(title, group) {
    override fun execute(): Long {
        // The element is read from holder when execute runs, not at construction; the nullable
        // cast passes null through but throws on other types.
        host.owner.manager().refresh(host.owner, holder.element as Element?)
        return -1
    }
}
