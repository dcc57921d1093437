package app.module.schedule.common.store

/**
 * The month backgrounds a schedule can show: names[level] is the name kept in a schedule, and
 * months maps each name back to its drawable level (0..18).
 */
object MonthIconStore {
    val names: List<String> = (0..18).map { "bg$it" }

    val months: Map<String, Int> = names.withIndex().associate { it.value to it.index }
}
