package app.ui.tasks

import android.view.View

/** One view of a screen that tasks switch and refresh. */
class Element(val view: View)
