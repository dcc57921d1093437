// Stand-in for the swipe rows' binder (com.chauthai.swipereveallayout.ViewBinderHelper): remembers
// which item's row is open across recycling, closes a row by item id, and with "open only one"
// closes the other rows when one is dragged open.
package com.chauthai.swipereveallayout

class ViewBinderHelper {

    private val layouts = HashMap<String, SwipeRevealLayout>()
    private val openIds = HashSet<String>()
    private var openOnlyOne = false

    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }

    fun bind(swipeLayout: SwipeRevealLayout, id: String) {
        layouts.entries.removeAll { it.value === swipeLayout }
        layouts[id] = swipeLayout
        swipeLayout.onDragged = { opened ->
            if (!opened) {
                openIds.remove(id)
            } else {
                if (openOnlyOne) openIds.filter { it != id }.forEach { closeLayout(it) }
                openIds.add(id)
            }
        }
        if (id in openIds) swipeLayout.open() else swipeLayout.close()
    }

    fun closeLayout(id: String?) {
        if (id == null) return
        openIds.remove(id)
        layouts[id]?.close()
    }
}
