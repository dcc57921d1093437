/*
 * Edits one stored schedule or to-do entry, chosen by the "noteId" intent extra. The view model
 * loads it into the shared note field, and the observer in observeNote then fills the title,
 * labels, icons, sub-task list, photo grid and remark from it. Row clicks go to click objects
 * built with this activity, and the public update methods redraw one view each from note.
 * Sub-tasks and photo URLs stay in local lists until saveEdits writes them to the note as JSON and
 * sends it through the view model. When the matching key event arrives, the note is saved to
 * ScheduleStore, the result is set to 101 and the activity finishes.
 */
package com.rentatra.jkffvxc.kkkkkd

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import util.loadNative
import com.melvotor.entity.Note
import app.module.schedule.common.store.MonthIconStore
import app.module.schedule.common.store.ProjectStore
import app.store.net.ScheduleStore
import app.util.net.ClickBinder
import app.util.net.Prefs
import app.util.net.StatusBarUtil
import com.fyyydy.xbcbvc.EventMessage
import com.fyyydy.xbcbvc.ProjectBean as ProjectInfo
import com.fyyydy.xbcbvc.ScheduleItem
import com.google.gson.Gson
import com.qs.wifi.fxllzs.R
import com.melvotor.photo.ScheduleViewModel
import com.rentatra.jkffvxc.kkkkkd.dialog.PriorityPickerDialog
import com.rentatra.jkffvxc.kkkkkd.dialog.ProjectDialog
import com.rentatra.jkffvxc.kkkkkd.dialog.ProjectSelectDialog
import com.rentatra.jkffvxc.kkkkkd.dialog.RemindSelectorDialog
import com.rentatra.jkffvxc.kkkkkd.dialog.RepeatDialog
import com.rentatra.jkffvxc.kkkkkd.vvvbbc.EditorPhotoAdapter
import com.rentatra.jkffvxc.kkkkkd.vvvbbc.SubTaskAdapter
import com.rentatra.jkffvxc.yyyfy.BaseVmActivity
import com.renrino.calendar.schedule.OpenEditorClick
import com.renrino.calendar.schedule.OpenEventEditorClick
import com.renrino.calendar.schedule.OpenPickerClick
import com.renrino.ui.schedule.AddPhotoClickListener
import com.renrino.ui.schedule.DeleteCallback
import com.renrino.ui.schedule.PostponeClickListener
import com.renrino.ui.schedule.MonthBgClickCallback
import com.renrino.ui.schedule.ScheduleItemListType
import java.text.SimpleDateFormat
import java.util.ArrayList
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 编辑备忘录
 */
class ScheduleEditActivity : BaseVmActivity<ScheduleViewModel>() {


    override fun getLayoutId(): Int {
        return R.layout.activity_edit_schedule
    }

    /**
     * Null until the view model's query result arrives. Every update method returns early while it
     * is null, but setDefaultTime, selectProject and the add-sub-task click dereference it with
     * !!, so they need the note loaded first.
     */
    var note: Note? = null
    /**
     * Built from the loaded note's project fields in observeNote, then replaced by selectProject
     * with the matched project or null.
     */
    var selectedProject: ProjectInfo?=null
    var projectSelectDialog: ProjectSelectDialog? = null
    var monthBgDialog: ProjectDialog? = null
    var priorityDialog: PriorityPickerDialog? = null
    var remindDialog: RemindSelectorDialog? = null
    var repeatSetting: RepeatDialog? = null
    /**
     * Completion state as last delivered by the query. saveEdits compares it with note.isComplete
     * to decide whether every sub-task must take the note's new state.
     */
    private var originalComplete = false
    /**
     * Stays -1 when the intent has no "noteId". In that case observeNote is never called and note
     * stays null, so the update methods draw nothing and saveEdits returns at once.
     */
    private var noteId = -1 // 待办id
    /**
     * Null until loadSubTasks decodes stored JSON or the first sub-task is added. Positions from
     * the adapter's click callback are used as indexes into this list, so it must be the list last
     * given to subTaskAdapter.setNewData.
     */
    private var subTasks: MutableList<ScheduleItem>? = null
    /**
     * The adapter is created on first access of subTaskAdapter, which happens in initData when it
     * is set on rv_task.
     */
    private val adapterLazy = lazy { SubTaskAdapter(this, 1) }
    private val subTaskAdapter: SubTaskAdapter get() = adapterLazy.value
    private var imageAdapter: EditorPhotoAdapter? = null
    /**
     * Begins in loadPhotos as a one-entry list holding "add". It is replaced wholesale by the list
     * decoded from photosJson, and saveEdits writes it out as it stands.
     */
    var imageUrls: MutableList<String>? = null
    override fun initEvents() {

    }

    override fun initData() {
        Prefs.put("homeNative", true);
        Prefs.put("isFirst", true);
        // Paired with the unregister in onDestroy. EventBus only accepts this registration because
        // onEvent carries @Subscribe.
        EventBus.getDefault().register(this)
        StatusBarUtil.setTopPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<TextView>(R.id.tv_right).text = "完成"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.rv_task).adapter = subTaskAdapter
        // The delete icon removes the row from subTasks; the check icon flips that row's
        // completion through the adapter. Both then recount the "done/total" label.
        subTaskAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_delete) {
                subTasks?.let {
                    it.removeAt(position)
                    updateTaskCount()
                }
                // Runs even when subTasks is null, so the list always redraws after a delete
                // click.
                subTaskAdapter.notifyDataSetChanged()
            } else if (view.id == R.id.iv_checked) {
                // Passes the inverse of the row's current flag, so each click toggles it. The !!
                // relies on the adapter's rows coming from subTasks.
                subTaskAdapter.toggleComplete(position, !subTasks!![position].isComplate)
                updateTaskCount()
            }
        }


        intent?.let {
            noteId = it.getIntExtra("noteId", -1)
        }
        // Only an entry with an id is queried. Without one, the screen keeps its layout defaults.
        if (noteId != -1) {
            observeNote()
        }

        // Each row is bound to a click object that receives this activity, so the object can call
        // back into the public update methods below.
        ClickBinder.bind(findViewById<LinearLayout>(R.id.ly_project), OpenPickerClick(this))
        
        ClickBinder.bind(findViewById<LinearLayout>(R.id.ly_priority), PriorityAction(this))

        ClickBinder.bind(findViewById<LinearLayout>(R.id.ly_month), MonthBgClickCallback(this))

        ClickBinder.bind(findViewById<LinearLayout>(R.id.ly_wait), OpenEventEditorClick(this))

        ClickBinder.bind(findViewById<LinearLayout>(R.id.ly_start_time), StartTimeAction(this))

        ClickBinder.bind(findViewById<LinearLayout>(R.id.ly_end_time), EndTimeAction(this))

        ClickBinder.bind(findViewById<LinearLayout>(R.id.ly_selector_remind_date), ReminderAction(this))

        ClickBinder.bind(findViewById<LinearLayout>(R.id.ly_repeat_date), OpenEditorClick(this))

        findViewById<ImageView>(R.id.iv_is_postpone).setOnClickListener(PostponeClickListener(this))

        ClickBinder.bind(findViewById<TextView>(R.id.tv_delete_note), DeleteCallback(this))

        ClickBinder.bind(findViewById<TextView>(R.id.tv_right), SaveAction(this))



        // Adds a sub-task from et_subtask. Blank or whitespace-only text is refused with a toast,
        // and the list is capped at 10 entries.
        ClickBinder.bind(findViewById<ImageView>(R.id.iv_add_task), object : ClickBinder.ClickListener {
            override fun onClick() {
                val n = findViewById<EditText>(R.id.et_subtask).text.toString()
                val subTitle = n.trim()
                if (subTitle.isEmpty()) {
                    Toast.makeText(this@ScheduleEditActivity, "请输入子任务内容", Toast.LENGTH_SHORT).show()
                    return
                }
                subTasks?.let {
                    // A list already holding 10 items refuses the 11th. The check is skipped while
                    // subTasks is still null.
                    if (it.size == 10) {
                        Toast.makeText(this@ScheduleEditActivity, "子任务最多可创建10条", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                }


                if (subTasks == null) {
                    subTasks = ArrayList()
                }
                // The new item takes the trimmed text and the note's current completion state. The
                // note!! means the note must already be loaded.
                subTasks?.let { children ->
                    children.add(ScheduleItem(
                        findViewById<EditText>(R.id.et_subtask).text.toString().trim(),
                        note!!.isComplete))
                    findViewById<EditText>(R.id.et_subtask).setText("")
                    updateTaskCount()
                    // With the first item, the list is handed to the adapter through setNewData.
                    // Later items only need a refresh, because the adapter was already given this
                    // list.
                    if (children.size == 1) {
                        subTaskAdapter.setNewData(children)
                    } else {
                        subTaskAdapter.notifyDataSetChanged()
                    }
                }
            }
        })


        // Flips completion on the note in memory only. Sub-tasks are brought in line with it in
        // saveEdits, not here.
        ClickBinder.bind(findViewById<ImageView>(R.id.iv_complate), object : ClickBinder.ClickListener {
            override fun onClick() {
                note?.let {
                    it.isComplete = !it.isComplete
                    updateCompleteStyle()
                }
            }
        })
    }

 

    /**
     * 监听待办实体
     */
    private fun observeNote() {
        // Starts the query by id, then observes the result. Each emission overwrites note and
        // redraws every section in the order below.
        mViewModel.querySchedule(noteId)
        mViewModel.schedule.observe(this, Observer<Note?> { plan ->
            note = plan
            // A null result leaves every view as it was.
            if (note == null) return@Observer
            // The !! on both level fields means a loaded note must carry non-null project levels.
            // isCheck marks this project as the chosen one.
            selectedProject= ProjectInfo().apply {
                iconColorLevel=note!!.projectColorLevel!!
                iconLevel=note!!.projectIconLevel!!
                projectName=note!!.projectName
                isCheck=true
            }
            // A to-do gets the "待办" titles and ly_wait. Otherwise it gets the "日程" titles
            // and ly_note.
            if (note!!.isWaiting) {
                findViewById<TextView>(R.id.tv_title).text = "编辑待办"
                findViewById<TextView>(R.id.tv_delete_note).text = "删除待办"
                findViewById<LinearLayout>(R.id.ly_note).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ly_wait).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ly_note).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ly_wait).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title).text = "编辑日程"
                findViewById<TextView>(R.id.tv_delete_note).text = "删除日程"
            }

            // The formatted start time is used only for this log line.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
            val formattedDateTime = sdf.format(note!!.startTime)
            Log.v("开始时间", formattedDateTime)

            note!!.title?.let {
                findViewById<EditText>(R.id.tv_note_title).setText(it)
            }

            // Captured on every emission, so the baseline for saveEdits is the last loaded state.
            originalComplete = note!!.isComplete
            updateCompleteStyle()

            //更新项目标签
            updateProjectLabel()
            //更新优先级图标
            updatePriorityIcon()

            //更新月份标签

            updateMonthBackground()

            //加载开始时间
            updateStartTime()

            //加载结束时间
            updateEndTime()


            //加载备忘提醒
            updateRemindLabel()
            // updateRemindDate fills the repeat label tv_repeat_date from repeatType, and
            // updatePostponeIcon sets the postpone toggle.
            updateRemindDate()
            updatePostponeIcon()

            //加载子任务
            loadSubTasks()

            //加载图片
            loadPhotos()
            //加载描述标签
            showRemark()
        })
    }


    /**
     * 加载子任务列表
     */
    private fun loadSubTasks() {
        // Decodes subTasksJson into the list type given by ScheduleItemListType. A decoded empty
        // list still replaces subTasks, but it neither reaches the adapter nor updates the count.
        if (note != null && !note!!.subTasksJson.isNullOrEmpty()) {
            val type = ScheduleItemListType().type
            val renewSubTasks =
                Gson().fromJson<MutableList<ScheduleItem>?>(note!!.subTasksJson, type)
            subTasks = renewSubTasks
            if (subTasks != null && subTasks!!.size > 0) {
                subTaskAdapter.setNewData(subTasks)
                updateTaskCount()
            }
        }
    }


    /**
     * 加载图片列表
     */
    private fun loadPhotos() {
        // The first call builds the photo grid with a single "add" entry and attaches the photo
        // click listener. Later calls reuse that adapter.
        if (imageAdapter == null) {
            imageUrls = ArrayList()
            imageUrls?.add("add")
            imageAdapter = EditorPhotoAdapter(this)
            findViewById<RecyclerView>(R.id.ry_img).adapter = imageAdapter
            imageAdapter!!.setNewData(imageUrls)
            imageAdapter!!.setOnItemChildClickListener(AddPhotoClickListener(this))
        }
        if (note != null) {
            val urlsJson = note!!.photosJson
            if (!urlsJson.isNullOrEmpty()) {
                val typeToken = StringListTypeToken().type
                val dbUrls: MutableList<String>? =
                    Gson().fromJson<MutableList<String>?>(note!!.photosJson, typeToken)
                // imageUrls is replaced, not merged, so the grid shows exactly the decoded
                // entries. Because saveEdits writes imageUrls as it stands, a list that began with
                // the "add" entry is stored with that entry.
                imageUrls = dbUrls
                // A decoded empty list leaves the adapter showing its previous list, while
                // imageUrls now points at the empty one.
                if (imageUrls != null && imageUrls!!.size > 0) {
                    imageAdapter!!.setNewData(imageUrls)
                }
            }
        }
    }


    /**
     * 更新优先级图标
     */
    fun updatePriorityIcon() {
        if (note == null) return
        val priorityIcon = findViewById<ImageView>(R.id.iv_priority)
        // Priority 0 through 3 each select one drawable, for example 3 gives icon_first. Any other
        // value leaves the current icon in place.
        when (note!!.priority) {
            0 -> priorityIcon.setImageResource(R.drawable.icon_zero)
            1 -> priorityIcon.setImageResource(R.drawable.icon_third)
            2 -> priorityIcon.setImageResource(R.drawable.icon_second)
            3 -> priorityIcon.setImageResource(R.drawable.icon_first)
        }
    }

    private fun updateProjectLabel() {
        if (note == null) return
        val levels = note!!.projectIconLevel
        // An icon level of 0 means no label: the text reads "无标签" and both icons are hidden. A
        // null level falls through to the labelled branch.
        if (levels != null && levels == 0) {
            findViewById<TextView>(R.id.tv_project_name).text = "无标签"
            findViewById<ImageView>(R.id.iv_project_color).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_project_label).visibility = View.GONE
            return
        }
        findViewById<ImageView>(R.id.iv_project_color).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_project_label).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_project_name).text = note!!.projectName
        // The drawable levels pick the colour and the icon. The !! requires non-null levels
        // whenever the icon level is not 0.
        findViewById<ImageView>(R.id.iv_project_color).drawable.level = note!!.projectColorLevel!!
        findViewById<ImageView>(R.id.iv_project_label).drawable.level = note!!.projectIconLevel!!
    }

  
    /**
     * 更新提示日期
     */
    fun updateRemindDate() {
        if (note == null) return
        val tvRepeatDate = findViewById<TextView>(R.id.tv_repeat_date)
        // repeatType 0 shows "无", 1 shows "每天", and 2 shows the note's own repeatText. Any other
        // value leaves the label unchanged.
        when (note!!.repeatType) {
            0 -> tvRepeatDate.text = "无"
            1 -> tvRepeatDate.text = "每天"
            2-> tvRepeatDate.text = note!!.repeatText
        }
    }

    /**
     * 更新月份标签背景
     */
    fun updateMonthBackground() {
        if (note == null) return
        val monthIcon = findViewById<ImageView>(R.id.iv_month_bg)
        // The note's month is looked up in MonthIconStore.months to get a drawable level. The !!
        // throws if that month has no entry.
        monthIcon.drawable.level = MonthIconStore.months[note!!.month]!!
    }


  
    fun updateRemindLabel() {
        if (note == null) return
        val reminderType = note!!.remindType
        val tvRemindDate = findViewById<TextView>(R.id.tv_selector_remind_date)
        // Types 0 and 7 both display "无". setDefaultTime uses 0 for all-day entries and 7 for
        // timed ones.
        if (reminderType != null && reminderType == 0 || reminderType != null && reminderType == 7) {
            tvRemindDate.text = "无"
            return
        }
        when (reminderType) {
          
            // Types 1 to 6 append the stored hour and minute as they are. For example, type 2 with
            // hour "09" and minute "00" gives "提前1天(09:00)".
            1-> tvRemindDate.text = "当天" + "(" + note!!.remindHour + ":" + note!!.remindMinute + ")"
            2-> tvRemindDate.text = "提前1天" + "(" + note!!.remindHour + ":" + note!!.remindMinute + ")"
            3 -> tvRemindDate.text = "提前2天" + "(" + note!!.remindHour + ":" + note!!.remindMinute + ")"
            4 -> tvRemindDate.text = "提前3天" + "(" + note!!.remindHour + ":" + note!!.remindMinute + ")"
            5-> tvRemindDate.text = "提前5天" + "(" + note!!.remindHour + ":" + note!!.remindMinute + ")"
            6-> tvRemindDate.text = "提前一周" + "(" + note!!.remindHour + ":" + note!!.remindMinute + ")"
            // Types 8 to 13 show no time suffix. Types 12 and 13 repeat the text of 2 and 3
            // without the time, and unlisted types leave the label unchanged.
            8 -> tvRemindDate.text = "准时"
            9 -> tvRemindDate.text = "提前5分钟"
            10 -> tvRemindDate.text = "提前30分钟"
            11 -> tvRemindDate.text = "提前1小时"
            12 -> tvRemindDate.text = "提前1天"
            13 -> tvRemindDate.text = "提前2天"
        }
    }


    /**
     * 更新结束时间
     */
    fun updateEndTime() {
        if (note == null) return
        val sdfdy = SimpleDateFormat("yyyy-MM-dd")
        val dateyy = sdfdy.format(note!!.endTime)
        val sdfdx = SimpleDateFormat("HH:mm")
        val dateExsx = sdfdx.format(note!!.endTime)
        // For an all-day entry, "全天" is appended directly to the date. Otherwise a space and the
        // HH:mm time are appended.
        val endTimeText = dateyy + if (note!!.isAllDay) "全天" else " $dateExsx"
        findViewById<TextView>(R.id.tv_end_time).text = endTimeText
    }



    /**
     * 更新开始时间
     */
    fun updateStartTime() {
        if (note == null) return
        val sdfdy = SimpleDateFormat("yyyy-MM-dd")
        val dateyy = sdfdy.format(note!!.startTime)
        val sdfdx = SimpleDateFormat("HH:mm")
        val dataExsx = sdfdx.format(note!!.startTime)
        // Same layout as the end time: the date, then "全天" for all-day entries or a space and
        // HH:mm.
        val startTimeText = dateyy + if (note!!.isAllDay) "全天" else " $dataExsx"
        findViewById<TextView>(R.id.tv_start_time).text = startTimeText
    }





    /**
     * 更新子任务计数
     */
    fun updateTaskCount() {
        // Counts completed items against the list size, so 2 done out of 3 shows "2/3". A null
        // list leaves the label untouched.
        subTasks?.let {
            var count = 0
            for (task in it) {
                if (task.isComplate) count++
            }
            val countText = "$count/${it.size}"
            findViewById<TextView>(R.id.tv_child_task_number).text = countText
        }
    }

    /**
     * 根据是否全天重置提醒类型
     */
    fun setDefaultTime() {
        // An all-day entry resets to remind type 0 at "09":"00". A timed entry switches to type 7
        // and keeps its hour and minute. Either way, the label then reads "无".
        if (note!!.isAllDay) {
            note!!.remindType = 0
            note!!.setRemindHour("09")
            note!!.setRemindMinute("00")
        } else {
            note!!.remindType = 7
        }

        updateRemindLabel()
    }



    /**
     * 更新延期状态图标
     */
    fun updatePostponeIcon() {
        if (note == null) return
        // The selected state and the image both mirror isPostpone.
        findViewById<ImageView>(R.id.iv_is_postpone).isSelected = note!!.isPostpone
        if (note!!.isPostpone) {
            findViewById<ImageView>(R.id.iv_is_postpone).setImageResource(
                R.drawable.loop_icon)
        } else {
            findViewById<ImageView>(R.id.iv_is_postpone).setImageResource(
                R.drawable.noloop_icon)
        }
    }


   /**
     * 保存所有修改(备注、标题、子任务、图片)
     */
    fun saveEdits() {
        if (note == null) return
        // The remark is only trimmed. The title has every whitespace character removed, including
        // inner ones, so "a b" is saved as "ab".
        val remarks = findViewById<EditText>(R.id.et_remark).text.toString()
        note!!.setRemark(remarks.trim())
        val title: String = findViewById<EditText>(R.id.tv_note_title).text.toString()
        note!!.setTitle(title.trim().replace("\\s".toRegex(), ""))
        //子任务更新
        if (subTasks != null) {
            if (subTasks!!.size > 0) {
                val gson = Gson()
                // If completion was toggled since loading, every sub-task is first set to the
                // note's new state, so all of them are saved as done or all as not done.
                if (originalComplete != note!!.isComplete) {
                    for (i in 0..<subTasks!!.size) {
                        subTasks!![i].isComplate = note!!.isComplete
                    }
                    note!!.setSubTasksJson(gson.toJson(subTasks))
                }
                // A non-empty list is saved as JSON. An empty or null list is saved as "".
                note!!.setSubTasksJson(gson.toJson(subTasks))
            } else {
                note!!.setSubTasksJson("")
            }
        } else {
            note!!.setSubTasksJson("")
        }

        //图片更新
        if (imageUrls != null) {
            if (imageUrls!!.size > 0) {
                note!!.setPhotosJson(Gson().toJson(imageUrls))
            } else {
                note!!.setPhotosJson("")
            }
        } else {
            note!!.setPhotosJson("")
        }


        // The "update_edit_schedule" key is passed with the update. The observer below reacts only
        // to that key before saving to ScheduleStore, returning result 101 and closing.
        mViewModel.updateSchedule(note!!, "update_edit_schedule")

        mViewModel.keyEvent.observe(this, Observer { event: String ->
            if (event == "update_edit_schedule") {
                ScheduleStore.saveSchedule(note!!)
                setResult(101)
                finish()
            }
        })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
       
    }



    /**
     * 更新完成状态UI
     */
    fun updateCompleteStyle() {
        if (note == null) return
        if (note!!.isComplete) {
            findViewById<ImageView>(R.id.iv_complate).setImageResource(R.drawable.icon_play)
            // Assigning flags replaces every paint flag, including anti-aliasing. That is why
            // anti-aliasing is turned back on after the strike-through is set.
            findViewById<EditText>(R.id.tv_note_title).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<EditText>(R.id.tv_note_title).paint.isAntiAlias = true
        } else {
            findViewById<ImageView>(R.id.iv_complate).setImageResource(R.drawable.noplay)
            // Replacing the flags with FILTER_BITMAP_FLAG clears the strike-through.
            findViewById<EditText>(R.id.tv_note_title).paint.flags = Paint.FILTER_BITMAP_FLAG
            findViewById<EditText>(R.id.tv_note_title).paint.isAntiAlias = false
        }
    }

    /**
     * 显示描述标签
     */
    fun showRemark() {
        if (note == null) return
        // The cursor is placed after the last character of the restored remark.
        if (!note!!.remark.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_remark).setText(note!!.remark)
            findViewById<EditText>(R.id.et_remark)
                .setSelection(note!!.remark!!.length)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }





    /**
     * 选择项目标签
     */
    fun selectProject(projectInfo: ProjectInfo?) {
        // Each stored project whose name is contained in the given name becomes the match, and a
        // later match overwrites an earlier one. A name containing "工作", "生活", "购物" or "旅行" is
        // accepted as given.
        var environmentlabel: ProjectInfo?=null
        val projects = ProjectStore.projects
        if (projects != null && projects.size > 0) {
            for (i in projects.indices) {
                if (projectInfo != null && projectInfo.projectName!!.contains(projects[i].projectName!!)){
                    environmentlabel = projects[i];
                }
            }
        }

        if (projectInfo != null && (projectInfo.projectName!!.contains("工作") ||  projectInfo.projectName!!.contains("生活") ||  projectInfo.projectName!!.contains("购物") ||  projectInfo.projectName!!.contains("旅行"))){
            environmentlabel=projectInfo
        }




        // On a match, the note takes the name and levels of the passed project, not of the stored
        // one. With no match, including a null argument, the note is set to "无标签" with levels 0,
        // which updateProjectLabel shows as no label.
        selectedProject = environmentlabel
        if (environmentlabel != null && projectInfo != null) {
            note!!.setProjectName(projectInfo.projectName)
            note!!.setIconLevel(projectInfo.iconLevel)
            note!!.setIconColorLevel(projectInfo.iconColorLevel)
        } else if (environmentlabel ==null){
            note!!.setProjectName("无标签")
            note!!.setIconLevel(0)
            note!!.setIconColorLevel(0)
        }
        updateProjectLabel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 100 with result 101 and data is handled. The returned photos are inserted
        // at the front, so an "add" entry already in the list stays last. The !! requires
        // loadPhotos to have run.
        if (requestCode == 100 && resultCode == 101 && data != null) {
            val photos = data.getStringArrayListExtra("photos")
            if (imageUrls == null) {
                imageUrls = ArrayList()
            }
            if (photos != null) {
                imageUrls!!.addAll(0, photos)
            }
            imageAdapter!!.notifyDataSetChanged()
        }
    }
    override fun createViewModel(): ScheduleViewModel {
        // Koin supplies the ScheduleViewModel instance.
        return getViewModel(clazz = ScheduleViewModel::class)
    }

    override fun loadFragment() {
        // loadNative fills the fl_container frame.
        loadNative(findViewById<FrameLayout>(R.id.fl_container))
    }

}
