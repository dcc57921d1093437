package com.fyyydy.xbcbvc

/** An EventBus message naming what changed, e.g. "update_schedule". */
class EventMessage(val message: String) {
    companion object {
        fun getInstance(message: String): EventMessage = EventMessage(message)
    }
}
