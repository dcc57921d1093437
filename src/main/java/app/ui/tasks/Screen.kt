package app.ui.tasks

/** A screen whose elements tasks update through its host and manager. */
interface Screen {

    fun manager(): Manager

    interface Host {
        val owner: Screen

        fun applyFlag(enabled: Boolean, element: Element)
    }

    interface Manager {
        fun refresh(screen: Screen, element: Element?)
    }
}
