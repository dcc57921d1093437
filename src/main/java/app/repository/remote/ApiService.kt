/*
 * Passes Note reads and writes straight to the dao of this instance's ScheduleDatabase, returning
 * whatever each dao call returns.
 */
package app.repository.remote

import com.melvotor.entity.Note
import com.storage.db.ScheduleDatabase

class ApiService {
    /**
     * ScheduleDatabase.create() runs once, on the first method call, not when ApiService is
     * constructed.
     */
    private val api: ScheduleDatabase by lazy { ScheduleDatabase.create() }

    suspend fun fetchRange(from: Long, to: Long): List<Note> = api.dao().fetchRange(from, to)

    suspend fun insertItem(item: Note): Long = api.dao().insertItem(item)

    suspend fun updateItem(item: Note) {
        api.dao().updateItem(item)
    }

    suspend fun deleteItem(item: Note) {
        api.dao().deleteItem(item)
    }

    suspend fun fetchItems(id: Int): Note? = api.dao().fetchItems(id)
}
