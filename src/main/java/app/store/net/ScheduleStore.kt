package app.store.net

import com.melvotor.entity.Note

/**
 * 最近一次编辑保存的日程
 */
object ScheduleStore {
    var schedule: Note? = null

    fun saveSchedule(note: Note) {
        schedule = note
    }
}
