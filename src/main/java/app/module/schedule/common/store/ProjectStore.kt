package app.module.schedule.common.store

import android.content.Context
import com.fyyydy.xbcbvc.ProjectBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.main.app.App

/** The user's own project tags, kept in the app's preferences as JSON. */
object ProjectStore {
    private const val KEY = "custom_projects"

    private fun prefs() = App.getContext().getSharedPreferences("projects", Context.MODE_PRIVATE)

    val projects: MutableList<ProjectBean>
        get() {
            val json = prefs().getString(KEY, null) ?: return ArrayList()
            return Gson().fromJson(json, object : TypeToken<MutableList<ProjectBean>>() {}.type)
        }

    fun save(project: ProjectBean) {
        val list = projects
        list.add(project)
        prefs().edit().putString(KEY, Gson().toJson(list)).apply()
    }

    /** Removes the stored project with the same name and creation time. */
    fun delete(project: ProjectBean) {
        val list = projects
        list.removeAll { it.projectName == project.projectName && it.createTime == project.createTime }
        prefs().edit().putString(KEY, Gson().toJson(list)).apply()
    }
}
