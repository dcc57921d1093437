package app.store.net

import com.melvotor.entity.Note as PhotoDao

/**
 * 最近一次编辑保存的日程
 */
object ScheduleStore {
    var schedule: PhotoDao? = null

    fun saveSchedule(note: PhotoDao) {
        schedule = note
    }
}
