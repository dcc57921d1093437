package app.util.net


/** The weekday of a moment, e.g. "周三", as the weekly repeat option names it. */
object TimeFormatter {
    fun format(timeMillis: Long): String =
        "周" + "日一二三四五六"[java.util.Calendar.getInstance().apply { timeInMillis = timeMillis }
            .get(java.util.Calendar.DAY_OF_WEEK) - 1]
}
