/*
 * Drives a calendar home screen that loads the notes whose date span touches the visible month,
 * marks the days they cover, and splits the selected day's notes into a regular list and a waiting
 * list. Data flows from reloadNotes through the view model's schedules LiveData into monthNotes;
 * distributeNotes then fills otherNotes and waitingNotes for the two adapters, and markSchemeDates
 * tags the calendar days. Completing a note, saving a new one and returning from the edit screen
 * all post an "update_schedule" EventBus message, which onEvent turns back into reloadNotes. The
 * fragment therefore stays registered on EventBus from initViews until onDestroyView, and the
 * keyEvent and schedules observers are removed before each new request so only one stays attached
 * to the activity.
 */
package com.rentatra.jkffvxc.kkkkkd

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.calendar.model.CalendarInfo
import app.util.net.ClickBinder as ClickHelper
import app.util.net.ClickBinder.ClickListener
import app.util.net.StatusBarUtil
import app.util.net.Prefs
import com.fyyydy.xbcbvc.EventMessage
import com.fyyydy.xbcbvc.ScheduleItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import util.checkPermisssion
import com.qs.wifi.fxllzs.R
import com.reminder.core.NoteReminder
import com.melvotor.photo.ScheduleViewModel
import com.melvotor.entity.Note
import android.Manifest
import android.os.Build
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.xsfzfs.gfhdhc.CalendarLayout
import com.xsfzfs.gfhdhc.CalendarView
import com.rentatra.jkffvxc.kkkkkd.dialog.ScheduleEditDialog
import com.rentatra.jkffvxc.kkkkkd.vvvbbc.NoteListAdapter
import com.rentatra.jkffvxc.kkkkkd.BaseScheduleFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/** 日历首页碎片：日历选择与任务列表 */
class CalendarHomeFragment : BaseScheduleFragment<ScheduleViewModel>(), OnRefreshListener {
    /**
     * Holds the ScheduleEditDialog that NewTaskClickAction creates through setSchedule and reads
     * back through getPickerDialog; it stays null until the first tap on the new-task button.
     */
    private var pickerDialog: ScheduleEditDialog? = null
    /**
     * Last month list delivered by the schedules observer; onCalendarSelect redistributes from
     * this cache, so picking another day in the same month runs no new query.
     */
    private var monthNotes: List<Note> = ArrayList()
    /**
     * Selected day's notes whose isWaiting is false; the complete and item click handlers index
     * into it by adapter position, so it must stay the same list object handed to getNoteAdapter.
     */
    private var otherNotes: MutableList<Note> = ArrayList()
    /**
     * Selected day's notes whose isWaiting is true, paired with getWaitNoteAdapter in the same way
     * as otherNotes.
     */
    private var waitingNotes: MutableList<Note> = ArrayList()

    /**
     * Rebuilt on every tap of the date chooser; being lateinit, reading it before the first tap
     * throws.
     */
    lateinit var pvTime: TimePickerView

    /**
     * Mirrors the calendar mode reported by the view change listener and starts true; the mState
     * click reads it to choose between shrink and expand.
     */
    private var monthExpanded: Boolean = true

    /**
     * Lazy, so the adapter is created on first use, when requireActivity is available, and
     * getNoteAdapter then returns that same instance every time.
     */
    private val noteModelLazy = lazy { NoteListAdapter(requireActivity()) }
    private val waitModelLazy = lazy { NoteListAdapter(requireActivity()) }

    /**
     * Wires every listener of the screen; the EventBus registration made here is matched by the
     * unregister in onDestroyView.
     */
    override fun initViews() {
        Prefs.put("homeNative", true)
        EventBus.getDefault().register(this)

        // 初始化下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        // Refresh starts enabled; the view change listener below turns it off whenever the
        // calendar leaves month mode.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)

        requireView().findViewById<TextView>(R.id.tv_home_date).setText(SimpleDateFormat("yyyy.MM").format(Date()))

        StatusBarUtil.setTopPadding(requireActivity(), requireView().findViewById<ConstraintLayout>(R.id.layout_root))

        // 初始化日历
        requireView().findViewById<CalendarView>(R.id.calendarView).setOnViewChangeListener({ isMonthView: kotlin.Boolean ->
            // 更新展开状态图标
            requireView().findViewById<ImageView>(R.id.mState).setImageResource(if (isMonthView) 2131558644 else 2131558641)
            // Keeps the flag in step with the real mode, so a later mState tap reverses whatever
            // state the calendar reached, including by a swipe.
            monthExpanded = isMonthView

            // Pull-to-refresh works only while the month view is open.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(isMonthView)
        })

        requireView().findViewById<ImageView>(R.id.mState).setOnClickListener {
            // 切换日历展开或收缩
            if (monthExpanded) {
                requireView().findViewById<CalendarLayout>(R.id.calendarLayout).shrink()
            } else {
                requireView().findViewById<CalendarLayout>(R.id.calendarLayout).expand()
            }
        }

        // 监听用户选择的日期
        requireView().findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            // The calendar argument is forced non-null; both lists are replaced before
            // distributeNotes because that method only appends to them.
            override fun onCalendarSelect(calendar: CalendarInfo?, isClick: Boolean) {
                // 是否为今天
                if (!calendar!!.isToday) {
                    // 显示回到今天按钮
                    requireView().findViewById<ImageView>(R.id.iv_home_today).visibility = View.VISIBLE
                } else {
                    // 隐藏回到今天按钮
                    requireView().findViewById<ImageView>(R.id.iv_home_today).visibility = View.GONE
                }
                // 加载日期的数据
                otherNotes = ArrayList()
                waitingNotes = ArrayList()
                // Reuses the cached monthNotes, so the day lists show the last loaded month until
                // the next reloadNotes answer arrives.
                distributeNotes(calendar, monthNotes)
            }

            // Days outside the calendar's range are ignored and leave the lists unchanged.
            override fun onCalendarOutOfRange(calendar: CalendarInfo?) {

            }
        })

        // 当用户切换月份时
        requireView().findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener { year, month ->
            requireView().findViewById<TextView>(R.id.tv_home_date).setText("$year.$month")
            // 重新加载当月记事与日期标记
            reloadNotes()
        }

        // 添加新任务
        ClickHelper.bind(
            requireView().findViewById<ImageView>(R.id.iv_main_new_task),
            NewTaskClickAction(this)
        )

        // 刷新数据
        requireView().findViewById<CalendarView>(R.id.calendarView).post(java.lang.Runnable { reloadNotes() })

        // 显示每日任务列表
        requireView().findViewById<RecyclerView>(R.id.rv_notes).setAdapter(getNoteAdapter())
        // Adapters are attached before any data arrives; distributeNotes later fills them with
        // setNewData.
        requireView().findViewById<RecyclerView>(R.id.rv_wait_transact).setAdapter(getWaitNoteAdapter())

        // 每日任务列表中的完成按钮
        getNoteAdapter().setOnItemChildClickListener { adapter, view, i ->
            val list = otherNotes
            // Only taps on the complete icon act; other child views in the row are ignored.
            if (view.getId() == R.id.iv_adapter_note_complete) {
                if (list != null && list.size > 0) {
                    // Flips the flag in memory first; the sub-items and the stored note are then
                    // brought in line with it.
                    list.get(i).isComplete = !list.get(i).isComplete
                    // 同步子项的完成状态
                    if (!list.get(i).content.isNullOrEmpty()) {
                        val gson: Gson = Gson()
                        val type = object : TypeToken<List<ScheduleItem?>?>() {
                        }.type
                        // content holds a JSON array of ScheduleItem; each item takes the parent's
                        // new flag, so completing a note with three sub-items marks all three
                        // complete before the array is written back.
                        val items = gson.fromJson<MutableList<ScheduleItem>?>(list.get(i).content, type)
                        if (items != null && items.size > 0) {
                            for (item in items) {
                                item.setComplate(list.get(i).isComplete)
                            }
                        }
                        list.get(i).content = (gson.toJson(items))
                    }

                    // Order matters: old observers are dropped, the update is requested, and a
                    // fresh observer then reposts "update_schedule" so onEvent rebuilds both lists
                    // from a new query.
                    mViewModel.keyEvent.removeObservers(requireActivity())
                    mViewModel.updateSchedule(list.get(i), "update_schedule")
                    mViewModel.keyEvent.observe(requireActivity(), Observer { s: String? ->
                        if (s == "update_schedule") {
                            EventBus.getDefault().post(EventMessage.getInstance("update_schedule"))
                        }
                    })
                }
            }
        }

        // 待办列表中的完成按钮
        getWaitNoteAdapter().setOnItemChildClickListener { adapter, view, i ->
            val list = waitingNotes
            // Same toggle as the regular list, applied to the waiting list and its adapter
            // positions.
            if (view.getId() == R.id.iv_adapter_note_complete) {
                if (list != null && list.size > 0) {
                    list.get(i).isComplete = !list.get(i).isComplete
                    // 同步子项的完成状态
                    if (!list.get(i).content.isNullOrEmpty()) {
                        val gson: Gson = Gson()
                        val type = object : TypeToken<List<ScheduleItem?>?>() {
                        }.type
                        val items = gson.fromJson<MutableList<ScheduleItem>?>(list.get(i).content, type)
                        if (items != null && items.size > 0) {
                            for (item in items) {
                                item.setComplate(list.get(i).isComplete)
                            }
                        }
                        list.get(i).content = (gson.toJson(items))
                    }

                    mViewModel.keyEvent.removeObservers(requireActivity())
                    // The updated note is written through the same view model path, so either list
                    // leads to the same reload.
                    mViewModel.updateSchedule(list.get(i), "update_schedule")
                    mViewModel.keyEvent.observe(requireActivity(), Observer { s: String? ->
                        if (s == "update_schedule") {
                            EventBus.getDefault().post(EventMessage.getInstance("update_schedule"))
                        }
                    })
                }
            }
        }

        // 每日任务列表中的记事项点击操作
        getNoteAdapter().setOnItemClickListener { adapter, view, i ->
            val list = otherNotes
            // Opens the editor for the tapped note's noteId; the result returns to
            // onActivityResult under REQUEST_NOTE.
            if (list != null && list.size > 0) {
                // 打开记事详情
                startActivityForResult(
                    Intent(requireActivity(), ScheduleEditActivity::class.java)
                        .putExtra("noteId", list.get(i).noteId), REQUEST_NOTE
                )
            }
        }

        getWaitNoteAdapter().setOnItemClickListener { adapter, view, i ->
            val list = waitingNotes
            // Waiting notes open the same editor, so both lists share one return path.
            if (list != null && list.size > 0) {
                // 打开记事详情
                startActivityForResult(
                    Intent(requireActivity(), ScheduleEditActivity::class.java)
                        .putExtra("noteId", list.get(i).noteId), REQUEST_NOTE
                )
            }
        }

        // 选择日期对话框
        ClickHelper.bind(requireView().findViewById<LinearLayout>(R.id.ll_choose_date), object : ClickListener {
            // A new picker is built on every tap rather than kept between taps.
            override fun onClick() {
                // Any exception while building or showing the picker is swallowed, so the tap then
                // shows nothing and reports nothing.
                try {
                    // 时间选择器
                    val pvtlder = TimePickerBuilder(requireActivity()) { date, v ->
                        // 选中事件回调
                        selectDate(date)
                    }

                    pvtlder.setTimeSelectChangeListener { }
                    // Flags follow the picker's year, month, day, hour, minute, second order, so
                    // only the date columns are shown.
                    pvtlder.setType(booleanArrayOf(true, true, true, false, false, false))
                    pvtlder.isDialog(true)
                    pvtlder.addOnCancelClickListener { }
                    pvtlder.setItemVisibleCount(5)
                    pvtlder.setLineSpacingMultiplier(2f)
                    pvtlder.setSubmitColor(resources.getColor(2131099696))
                    pvtlder.setCancelColor(resources.getColor(2131099696))
                    pvtlder.setTextColorCenter(resources.getColor(2131099696))
                    pvtlder.setOutSideCancelable(true)

                    // Every builder option must be set before build, since pvTime is created from
                    // the builder's state at this point.
                    pvTime = pvtlder.build()

                    // 设置弹窗
                    val dialog: Dialog = pvTime.dialog
                    // The dialog exists because isDialog(true) was set; the check guards the
                    // window setup that follows.
                    if (dialog != null) {

                        // Makes the picker content span the full width and sit at the bottom of
                        // the dialog with no side margins.
                        val params = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.BOTTOM
                        )
                        params.leftMargin = 0
                        params.rightMargin = 0
                        pvTime.dialogContainerLayout.setLayoutParams(params)

                        val dialogWindow = dialog.getWindow()
                        if (dialogWindow != null) {
                            dialogWindow.setWindowAnimations(2131821271) //修改动画样式
                            dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                            dialogWindow.setDimAmount(0.3f)
                        }
                    }

                    // The picker always opens on the current moment, not on the day selected in
                    // the calendar.
                    pvTime.setDate(Calendar.getInstance())
                    pvTime.show()
                } catch (e: Exception) {
                }
            }
        })

        // 回到今天
        requireView().findViewById<ImageView>(R.id.iv_home_today).setOnClickListener(View.OnClickListener {
            requireView().findViewById<TextView>(R.id.tv_home_date).setText(SimpleDateFormat("yyyy.MM").format(Date()))
            requireView().findViewById<CalendarView>(R.id.calendarView).scrollToCurrent()
        })
    }

    // 选择日期
    fun selectDate(date: Date) {
        // Formatting and splitting yields three parts, year, month and day; SimpleDateFormat's MM
        // gives 1 to 12, so the month passed on is one-based, unlike java.util.Calendar's
        // zero-based MONTH.
        var date = SimpleDateFormat("yyyy-MM-dd").format(date)
        val list = date.split("-")
        val y = list.get(0).toInt()
        val m = list.get(1).toInt()
        val d = list.get(2).toInt()
        requireView().findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(y, m, d)
    }

    /**
     * finishRefresh runs right after the query is started, so the spinner stops before the
     * observer has delivered the new month.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        //更新数据
        reloadNotes()
        refreshLayout.finishRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 记事页返回后刷新
        if (requestCode == REQUEST_NOTE && resultCode == 101) {
            EventBus.getDefault().post(EventMessage.getInstance("update_schedule"))
        }
    }

    /// 刷新任务列表包括日历状态
    fun reloadNotes() {
        //得到当前月份的日期信息
        val calendarViewObject = requireView().findViewById<CalendarView>(R.id.calendarView)
        // The query range runs from the first to the last CalendarInfo of the current month grid;
        // a null or empty grid skips the query and keeps the old data.
        if (calendarViewObject.getCurrentMonthCalendars() != null &&
            calendarViewObject.getCurrentMonthCalendars()!!.size > 0
        ) {
            // Each query swaps in a new LiveData: drop the observer left on the previous one.
            mViewModel.schedules.removeObservers(requireActivity())
            //获取当月数据
            mViewModel.queryScheduleByTime(
                calendarViewObject.getCurrentMonthCalendars()!!.get(0).timeInMillis,
                calendarViewObject.getCurrentMonthCalendars()!!.get(calendarViewObject.getCurrentMonthCalendars()!!.size - 1).timeInMillis
            )
            // Each delivery resets both day lists, caches the month list, clears every day mark,
            // redistributes for the selected day and re-marks days only when the list is
            // non-empty, so an empty month shows no marks and the empty view.
            mViewModel.schedules.observe(
                requireActivity(),
                Observer { list: List<Note> ->
                    otherNotes = ArrayList()
                    waitingNotes = ArrayList()
                    monthNotes = list

                    val calendarViewave = requireView().findViewById<CalendarView>(R.id.calendarView)
                    calendarViewave.clearSchemeDate()
                    // The selected calendar is forced non-null in the next call, so this path
                    // requires the calendar to have a selection.
                    val calendarViewInfo = calendarViewave.getSelectedCalendar()

                    distributeNotes(calendarViewInfo!!, list)
                    if (list.size > 0) {
                        markSchemeDates(list)
                    }
                })
        }

    }


    // 保存新任务
    fun stampAndSave(note: Note) {
        // Stamps the current time in milliseconds before handing the note to saveNote.
        note.updateTime = System.currentTimeMillis()

        this.saveNote(note)
    }

    // 为记事添加标记
    fun markSchemeDates(list: List<Note>) {
        // Keyed by the CalendarInfo's string form, so a day covered by several notes is put in the
        // map only once.
        val map = HashMap<String, CalendarInfo>()

        val calendarViewObject = requireView().findViewById<CalendarView>(R.id.calendarView)
        if (calendarViewObject.getCurrentMonthCalendars() != null &&
            calendarViewObject.getCurrentMonthCalendars()!!.size > 0
        ) {
            //循环每一天的数据
            for (d in 0 until calendarViewObject.getCurrentMonthCalendars()!!.size) {
                //得到当前日期(每循环一次就是新的一天)
                val currentDate =
                    SimpleDateFormat("yyyyMMdd").format(Date(calendarViewObject.getCurrentMonthCalendars()!!.get(d).timeInMillis))
                // yyyyMMdd as an integer compares in calendar order, because the fixed-width year
                // digits sit above the month and the month above the day; day 31 of month 1
                // therefore encodes below day 1 of month 2.
                val currentDateObject = currentDate.toInt()
                for (i in 0 until list.size) {
                    //记事开始日期
                    val date =
                        SimpleDateFormat("yyyyMMdd").format(list.get(i).startDayTime!!)
                    // startDayTime and endDayTime are forced non-null, so every note in the list
                    // must carry both.
                    val start = date.toInt()

                    //记事结束日期
                    val endDate =
                        SimpleDateFormat("yyyyMMdd").format(list.get(i).endDayTime!!)
                    val end = endDate.toInt()

                    // 判断日期段有值
                    if (start <= currentDateObject && end >= currentDateObject) {
                        // Both ends are inclusive, so a note starting and ending on the same day
                        // marks just that day.
                        map.put(
                            calendarViewObject.getCurrentMonthCalendars()!!.get(d).toString(),
                            calendarViewObject.getCurrentMonthCalendars()!!.get(d)
                        )
                    }
                }
            }
        }
        // Called even with an empty map, which leaves no day marked.
        calendarViewObject.setSchemeDate(map)
    }

    fun getPickerDialog(): ScheduleEditDialog? {
        return pickerDialog
    }

    /**
     * Order matters: old keyEvent observers are removed, the insert is requested, and the new
     * observer reacts only to the "save_schedule_insert" reply.
     */
    public fun saveNote(note: Note) {
        // Each call swaps in a new keyEvent: drop the observer left on the previous one.
        mViewModel.keyEvent.removeObservers(requireActivity())
        //执行插入
        mViewModel.insertSchedule(note, "save_schedule_insert")

        mViewModel.keyEvent.observe(requireActivity(),
            Observer { resultStr: String? ->
                // 插入成功后执行以下操作
                if (resultStr.equals("save_schedule_insert")) {
                    Toast.makeText(requireActivity(), "创建成功", Toast.LENGTH_SHORT).show()
                    //保存成功后重新获取数据
                    EventBus.getDefault().post(EventMessage.getInstance("update_schedule"))

                    // Schedules the reminder for the note just inserted, after the toast and the
                    // reload message.
                    NoteReminder.remind(note)
                }
            })
    }

    /// 根据选择的日期分配任务
    fun distributeNotes(
        calendarInfo: CalendarInfo,
        list: List<Note>?
    ) {
        // Converts the selected day to the same yyyyMMdd integer used for the note spans, so the
        // range check below is a plain numeric comparison.
        val currentDate =
            SimpleDateFormat("yyyyMMdd").format(Date(calendarInfo.timeInMillis))
        val currentDateObject = currentDate.toInt()

        // A null or empty list appends nothing, so the lists keep whatever the caller left in
        // them.
        if (list != null && list.size > 0) {
            for (i in 0 until list.size) {
                //记事开始日期
                val date =
                    SimpleDateFormat("yyyyMMdd").format(list.get(i).startDayTime!!)
                val start = date.toInt()

                //记事结束日期
                val dates =
                    SimpleDateFormat("yyyyMMdd").format(list.get(i).endDayTime!!)
                val end = dates.toInt()

                // Inclusive on both ends, matching the day marking in markSchemeDates.
                if (start <= currentDateObject && end >= currentDateObject) {
                    //未完成的记事设置提醒
                    if (!list.get(i).isComplete) {
                        // Every incomplete note covering the day gets a reminder call each time
                        // distribution runs, including on reselecting the same day.
                        NoteReminder.remind(list.get(i))
                    }

                    //如果是待办
                    if (list.get(i).isWaiting) {
                        // A note goes to exactly one list, chosen by its isWaiting flag.
                        waitingNotes.add(list.get(i))
                    } else {
                        otherNotes.add(list.get(i))
                    }
                }
            }
        }

        //隐藏列表数据
        requireView().findViewById<RecyclerView>(R.id.rv_notes).setVisibility(View.GONE)
        //隐藏待办列表
        requireView().findViewById<RecyclerView>(R.id.rv_wait_transact).setVisibility(View.GONE)
        //隐藏待办标题
        requireView().findViewById<TextView>(R.id.tv_wait_title).setVisibility(View.GONE)
        //隐藏日期标题
        requireView().findViewById<TextView>(R.id.tv_list_date).setVisibility(View.GONE)
        //展示空视图
        requireView().findViewById<LinearLayout>(R.id.ll_empty).setVisibility(View.VISIBLE)
        //判断时间
        if (calendarInfo!!.isToday) {
            // The date title reads "今日" for today and month-day otherwise, written without zero
            // padding.
            requireView().findViewById<TextView>(R.id.tv_list_date).setText("今日")
        } else {
            //显示日期
            requireView().findViewById<TextView>(R.id.tv_list_date)
                .setText(calendarInfo!!.month.toString() + "-" + calendarInfo!!.day)
        }

        //如果任何数据存在
        if (otherNotes != null && otherNotes.size > 0) {
            //将已完成的放到最后（升序）
            otherNotes.sortWith(compareBy<Note>({ it.endFlag }, { it.startTime }))
            // Sorting ascending by endFlag then startTime and reversing gives descending order;
            // the stable sort by isComplete then moves completed notes last while keeping that
            // order, so with equal endFlag, start times 5 and 9 incomplete and 7 complete end up
            // as 9, 5, 7.
            otherNotes.reverse()
            otherNotes.sortBy { it.isComplete }
            // The adapter receives this very list object, which the click handlers index into by
            // position.
            getNoteAdapter().setNewData(otherNotes)

            //展现数据
            requireView().findViewById<RecyclerView>(R.id.rv_notes).setVisibility(View.VISIBLE)
            //显示顶部日期
            requireView().findViewById<TextView>(R.id.tv_list_date).setVisibility(View.VISIBLE)
            //隐藏空视图
            requireView().findViewById<LinearLayout>(R.id.ll_empty).setVisibility(View.GONE)
        }
        // Handled independently of the regular list, so a day with only waiting notes shows the
        // waiting section and still hides the empty view.
        if (waitingNotes != null && waitingNotes.size > 0) {
            //将已完成的放到最后（升序）
            waitingNotes.sortWith(compareBy<Note>({ it.endFlag }, { it.startTime }))
            waitingNotes.reverse()
            waitingNotes.sortBy { it.isComplete }
            getWaitNoteAdapter().setNewData(waitingNotes)

            //展现数据
            requireView().findViewById<RecyclerView>(R.id.rv_wait_transact).setVisibility(View.VISIBLE)
            //显示待办标题
            requireView().findViewById<TextView>(R.id.tv_wait_title).setVisibility(View.VISIBLE)
            //隐藏空视图
            requireView().findViewById<LinearLayout>(R.id.ll_empty).setVisibility(View.GONE)
        }
    }

    // 新任务操作
    private class NewTaskClickAction(val host: CalendarHomeFragment) : ClickListener {
        /**
         * REMIND_PERMISSIONS is empty below API 33, so only newer systems ask for the notification
         * permission here.
         */
        override fun onClick() {
            val activity = this.host.requireActivity()
            activity.checkPermisssion(REMIND_PERMISSIONS, 1) {
                // 当前选中的日期
                val calendarInfo =
                    host.requireView().findViewById<CalendarView>(R.id.calendarView)
                        .getSelectedCalendar()
                // 检查是否在今天
                val isToday =
                    host.requireView().findViewById<CalendarView>(R.id.calendarView)
                        .getSelectedCalendar().isToday
                // A fresh dialog is made on each tap, seeded with the selected day and whether it
                // is today.
                host.setSchedule(
                    ScheduleEditDialog(
                        host.requireActivity(),
                        calendarInfo,
                        isToday
                    )
                )
                // The dialog was just stored through setSchedule, so this check passes whenever
                // the block reaches it.
                if (host.getPickerDialog() != null) {
                    host.getPickerDialog()!!.setStyle(
                        DialogFragment.STYLE_NORMAL,
                        2131820776
                    )

                    //设置监听
                    host.getPickerDialog()!!
                        .setListener(SaveNoteAction(host))

                    // Shown through the activity's fragment manager, so the host must still be
                    // attached to an activity.
                    host.getPickerDialog()!!.show(host.getActivity()!!.supportFragmentManager)
                }
            }
        }
    }

    /**
     * Receives the note the dialog produced and saves it through stampAndSave after the same
     * permission check as opening the dialog.
     */
    private class SaveNoteAction(val host: CalendarHomeFragment) : ScheduleEditDialog.ScheduleListener {
        override fun onResult(note: Note) {
            val activity = this.host.requireActivity()
            activity.checkPermisssion(REMIND_PERMISSIONS, 1) {
                host.stampAndSave(note)
            }

        }
    }

    fun setSchedule(pickerDialog: ScheduleEditDialog) {
        this.pickerDialog = pickerDialog
    }

    override fun getLayoutId(): Int {
        return 2131492957
    }

    /**
     * The view model comes from Koin's getViewModel for this fragment.
     */
    override fun createViewModel(): ScheduleViewModel {
        return getViewModel<ScheduleViewModel>()
    }

    /**
     * Left empty; loading starts in initViews through the posted reloadNotes and the month
     * listener.
     */
    override fun initData() {
    }

    override fun initObserver() {
    }

    /**
     * Delivered on the main thread, so reloadNotes can touch views even when the message is posted
     * from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(yhmessage: EventMessage) {
        if (yhmessage.message.equals("update_schedule")) {
            reloadNotes()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops later "update_schedule" messages from reaching a fragment whose
        // view is gone, where requireView would throw.
        EventBus.getDefault().unregister(this)
    }

    fun getNoteAdapter(): NoteListAdapter {
        return noteModelLazy.value
    }

    fun getWaitNoteAdapter(): NoteListAdapter {
        return waitModelLazy.value
    }

    companion object {
        /**
         * Request code matched in onActivityResult to recognise returns from the note editor.
         */
        private const val REQUEST_NOTE = 100

        /** Reminders post notifications, which Android 13 and later ask the user for. */
        private val REMIND_PERMISSIONS =
            if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.POST_NOTIFICATIONS) else arrayOf()
    }
}
