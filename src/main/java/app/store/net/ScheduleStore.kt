package app.store.net

import app.data.net.PhotoDao

/**
 * 最近一次编辑保存的日程
 */
object ScheduleStore {
    var schedule: PhotoDao? = null

    fun saveSchedule(note: PhotoDao) {
        schedule = note
    }
}
