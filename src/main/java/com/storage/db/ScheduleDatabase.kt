package com.storage.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import com.main.app.App
import com.melvotor.entity.Note

/**
 * The schedule store on the device's SQLite database: one row per schedule, its start and end
 * times in columns for the range query and the whole schedule as JSON.
 */
class ScheduleDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, "schedule.db", null, 1) {

    private val dao = ScheduleDao()

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE schedule (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "start_time INTEGER NOT NULL, end_time INTEGER NOT NULL, data TEXT NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun dao(): ScheduleDao = dao

    inner class ScheduleDao {
        private val gson = Gson()

        /**
         * Schedules touching the days from the day of [from] to the day of [to], both whole: a
         * schedule counts when it ends on or after [from] and starts before the end of [to]'s day.
         */
        fun fetchRange(from: Long, to: Long): List<Note> {
            val cursor = readableDatabase.rawQuery(
                "SELECT id, data FROM schedule WHERE end_time >= ? AND start_time < ? ORDER BY start_time",
                arrayOf(from.toString(), (to + DAY).toString())
            )
            val list = ArrayList<Note>()
            cursor.use {
                while (it.moveToNext()) list.add(read(it.getInt(0), it.getString(1)))
            }
            return list
        }

        fun insertItem(item: Note): Long {
            val id = writableDatabase.insert("schedule", null, values(item))
            item.noteId = id.toInt()
            writableDatabase.update("schedule", values(item), "id = ?", arrayOf(id.toString()))
            return id
        }

        fun updateItem(item: Note) {
            writableDatabase.update("schedule", values(item), "id = ?", arrayOf(item.noteId.toString()))
        }

        fun deleteItem(item: Note) {
            writableDatabase.delete("schedule", "id = ?", arrayOf(item.noteId.toString()))
        }

        /** The schedule with this id, or null when there is none. */
        fun fetchItems(id: Int): Note? {
            val cursor = readableDatabase.rawQuery("SELECT id, data FROM schedule WHERE id = ?", arrayOf(id.toString()))
            cursor.use {
                return if (it.moveToFirst()) read(it.getInt(0), it.getString(1)) else null
            }
        }

        private fun values(item: Note) = ContentValues().apply {
            put("start_time", item.startTime)
            put("end_time", item.endTime)
            put("data", gson.toJson(item))
        }

        private fun read(id: Int, json: String): Note =
            gson.fromJson(json, Note::class.java).also { it.noteId = id }
    }

    companion object {
        private const val DAY = 24 * 60 * 60 * 1000L

        fun create(): ScheduleDatabase = ScheduleDatabase(App.getContext())
    }
}
