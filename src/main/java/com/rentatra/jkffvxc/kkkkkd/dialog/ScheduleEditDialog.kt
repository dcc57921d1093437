/*
 * Collects one new schedule entry into a Note draft and passes it to a ScheduleListener.
 * BaseDialog calls onViewReady, which runs initViews. initViews creates the draft, fills in
 * default start and end times from the given date or from today, seeds the photo list with an
 * "add" entry, and binds a handler to each toolbar control. Most handlers first wait for
 * loadInterstitialAd and then open a child dialog (time, priority, project, remark, month
 * background). Each child dialog's callback writes fields into the draft and swaps icons. save()
 * validates the draft, serializes subtasks and photos to JSON and hands the draft to the listener.
 * setListener must run before save() does anything. The keyboard is hidden while a child dialog is
 * open and shown again when it closes.
 */
package com.rentatra.jkffvxc.kkkkkd.dialog

import android.app.Dialog
import android.content.Context
import com.main.app.App
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fyyydy.xbcbvc.ProjectBean as Project
import com.fyyydy.xbcbvc.ScheduleItem
import com.fyyydy.xbcbvc.CalendarEvent
import com.google.gson.Gson
import com.qs.wifi.fxllzs.R
import com.rentatra.jkffvxc.kkkkkd.vvvbbc.EditorPhotoAdapter
import com.rentatra.jkffvxc.kkkkkd.vvvbbc.SubTaskAdapter as SubtaskAdapter
import com.rentatra.jkffvxc.kkkkkd.PhotoSelectActivity

import java.util.ArrayList
import java.util.Calendar

import app.util.net.ClickBinder
import com.melvotor.entity.Note
import com.calendar.model.CalendarInfo as DateInfo
import app.module.schedule.common.store.ProjectStore
import app.module.schedule.common.dialog.ConfirmDialog
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import app.module.schedule.common.store.MonthIconStore
import util.checkPermisssion
import util.getStoragePermissions
import util.loadInter as loadInterstitialAd
import java.text.SimpleDateFormat

/**
 * Edit dialog for one new schedule entry. It builds a Note draft and hands it to the
 * ScheduleListener only after start time, end time and title are all set.
 */
class ScheduleEditDialog(
    mContext: Context = App.getContext(),
    date: DateInfo? = null,
    isToday: Boolean = false
) : BaseDialogFragment() {

    /**
     * Context passed to the constructor, which defaults to App.getContext(). getAppContext()
     * returns it for toasts and for the child dialogs built here.
     */
    private var context: Context
    /**
     * A null date means none was given. initViews then uses today from 00:00 to 23:59, and the
     * time picker receives 0 as its start.
     */
    private var date: DateInfo?
    private var isToday = false

    /**
     * Created on the first tap of iv_pic. That tap is also the only path here that launches the
     * photo picker whose result onActivityResult handles.
     */
    var imageAdapter: EditorPhotoAdapter? = null
    /**
     * initViews seeds this list with the single entry "add", which the photo grid uses as the add
     * button. Picked paths are inserted in front of it, so a size of 1 means no photos have been
     * chosen.
     */
    var photoPaths: MutableList<String>? = null
    private var projectDialog: ProjectSelectDialog? = null
    var exitConfirmDialog: ConfirmDialog? = null
    /**
     * The adapter is not built until getLazySubtaskAdapter() is first called, and the same
     * instance is reused after that.
     */
    private val subtaskAdapterLazy = lazy { SubtaskAdapter(getAppContext(), 0) }
    var monthBgDialog: ProjectDialog? = null
    private var selectedProject: Project? = null

    /**
     * A new ScheduleTimeDialog replaces this on every tap of iv_date, so no earlier selection
     * state carries over.
     */
    var datePicker: ScheduleTimeDialog? = null

    var priorityDialog: PriorityPickerDialog? = null
    /**
     * Holds the added subtasks. The subtaskAdd handler stops accepting entries once the list
     * reaches 10.
     */
    var subtasks: MutableList<ScheduleItem>? = null
    /**
     * toggleKeyboard(0) hides the keyboard only while this is true. save() sets it to true. The
     * fl_root layout listener also sets it on every layout pass.
     */
    var isSubmitted: Boolean = false

    private var listener: ScheduleListener? = null

    /**
     * Built in initViews. Every handler below dereferences it with !!, so none of them may run
     * before initViews.
     */
    var draft: Note? = null
    var repeatPicker: RepeatDialog? = null
    private var remarkDialog: RemarkDialog? = null

    /**
     * Copies the constructor arguments into the fields that the rest of the dialog reads.
     */
    init {
        this.context = mContext
        this.date = date
        this.isToday = isToday
    }

    override fun getLayoutId(): Int {
        // Layout resource id that BaseDialog inflates for this dialog.
        return 2131492935
    }


    /**
     * Uses the dialog that BaseDialog builds and attaches a show listener to it, so the title
     * field can take focus once the dialog appears.
     */
    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val onCreateDialog = super.onCreateDialog(bundle)
        onCreateDialog.setOnShowListener(DialogShowListener(onCreateDialog))
        return onCreateDialog
    }

    /**
     * When the dialog appears, schedules toggleKeyboard(1) on fl_root 50 ms later. Nothing is
     * scheduled if fl_root is missing, and the delayed call is skipped if et_title is gone by
     * then. The Dialog constructor argument is not used.
     */
    inner class DialogShowListener(dialog: Dialog) :
        DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface) {
            if (view?.findViewById<RelativeLayout>(R.id.fl_root) != null) {
                view!!.findViewById<RelativeLayout>(R.id.fl_root).postDelayed(object : Runnable {
                    override fun run() {
                        if (view?.findViewById<EditText>(R.id.et_title) != null) {
                            toggleKeyboard(1)
                        }
                    }
                }, 50) // delay is in millisecond
            }
        }
    }

    fun setListener(listener: ScheduleListener) {
        this.listener = listener
    }

    override fun onResume() {
        // On each resume, sets the window width and height to -1 and reapplies the attributes
        // before calling super.onResume().
        val window = dialog!!.window
        val layoutParams = window!!.attributes
        layoutParams.width = -1
        layoutParams.height = -1
        dialog!!.window!!.attributes = layoutParams
        super.onResume()
    }

    /**
     * Resolves the tag for a chosen project, writes it into the draft and then switches between
     * the tag views. A null project, or one that matches nothing, resets the draft to "无标签" with
     * both icon levels at 0.
     */
    fun selectProject(project: Project?) {
        var matchedProject: Project? = null
        val projects: List<Project>? = ProjectStore.projects
        if (projects != null && projects.isNotEmpty()) {
            var i = 0
            matchedProject =
                null
            val size = projects.size
            // Scans every stored project. Any stored name contained in the chosen name counts as a
            // match, and a later match overwrites an earlier one. For example, a chosen "工作计划"
            // matches a stored "工作".
            while (i < size) {
                if (project != null) {
                    if (project.projectName.contains(projects[i].projectName, false)) {
                        matchedProject =
                            projects[i]
                    }
                }
                i++
            }
        }

        // A chosen name containing any of these four fixed names is accepted as it is, even when
        // the store has no entry for it.
        if (project != null) {
            if (project.projectName.contains("工作", false) ||
                project.projectName.contains("生活", false) ||
                project.projectName.contains("购物", false) ||
                project.projectName.contains("旅行", false)
            ) {
                matchedProject = project
            }
        }
        selectedProject = matchedProject
        // On a match, the name and levels come from the passed project, not from the matched store
        // entry.
        if (matchedProject != null && project != null) {
            draft!!.setProjectName(
                project.projectName
            )
            draft!!.setIconLevel(
                project.iconLevel
            )
            draft!!.setIconColorLevel(
                project.iconColorLevel
            )
        } else if (matchedProject == null) {
            draft!!.setProjectName("无标签")
            draft!!.setIconLevel(0)
            draft!!.setIconColorLevel(0)
        }


        // Shows ry_tag with both drawable levels when both levels are non-zero and the name is not
        // "无标签". Shows the plain iv_tag icon when both levels are 0 and the name is "无标签". Any
        // mixed state leaves both views as they were.
        if (draft != null
            && (draft!!.getIconLevel() == null || draft!!.getIconLevel()!! != 0)
            && (draft!!.getIconColorLevel() == null || draft!!.getIconColorLevel()!! != 0)
            && !draft!!.getProjectName()
                .contains("无标签", false)
        ) {
            requireView().findViewById<RelativeLayout>(R.id.ry_tag).setVisibility(View.VISIBLE)
            requireView().findViewById<ImageView>(R.id.iv_tag).setVisibility(
                View.GONE
            )
            requireView().findViewById<ImageView>(R.id.iv_project_color)
                .getDrawable()
                .setLevel(
                    draft!!.getIconColorLevel()!!
                )
            requireView().findViewById<ImageView>(R.id.iv_project_label)
                .getDrawable()
                .setLevel(
                    draft!!.getIconLevel()!!
                )
        } else if (draft!!.getIconLevel() == 0
            && draft!!.getIconColorLevel() == 0
            && draft!!.getProjectName().contains("无标签", false)
        ) {
            requireView().findViewById<ImageView>(R.id.iv_tag).setImageResource(2131558643)
            requireView().findViewById<RelativeLayout>(R.id.ry_tag).setVisibility(
                View.GONE
            )
            requireView().findViewById<ImageView>(R.id.iv_tag).setVisibility(
                View.VISIBLE
            )
        }
    }

    /**
     * initViews runs only when BaseDialog passes a non-null view. Without it, draft stays null and
     * the handlers are never bound.
     */
    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        view?.let {
            initViews()
        }
    }

    /**
     * Closes the inline panels and reuses a single ProjectSelectDialog. The select listener is set
     * again on every open. The keyboard is hidden before the dialog shows and comes back in
     * onSelect. updateProject runs after show with the current selection.
     */
    fun showProjectPicker() {
        hideAllPanels()
        if (projectDialog == null) {
            projectDialog = ProjectSelectDialog(context, selectedProject)
        }
        projectDialog!!.setListener(object : ProjectSelectDialog.ProjectSelectListener {
            override fun onSelect(project: Project?) {
                toggleKeyboard(1)
                selectProject(project)
            }

        })
        toggleKeyboard(0)
        projectDialog!!.show(childFragmentManager)
        projectDialog!!.updateProject(selectedProject)
    }

    /**
     * With 1, makes et_title focusable, focuses it and requests the soft input. Any other value
     * requests hiding, but only while isSubmitted is true.
     */
    fun toggleKeyboard(show: Int) {

        val inputMethodManager: InputMethodManager =
            requireView().findViewById<EditText>(R.id.et_title).getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        if (show == 1) {
            requireView().findViewById<View>(R.id.et_title).setFocusable(true)
            requireView().findViewById<View>(R.id.et_title).setFocusableInTouchMode(true)
            requireView().findViewById<View>(R.id.et_title).requestFocus()

            inputMethodManager.showSoftInput(
                requireView().findViewById<EditText>(R.id.et_title),
                2
            )

            inputMethodManager.toggleSoftInput(
                2,
                1
            )
        } else {
            // isSubmitted is true right after save(), or after a layout pass in which fl_root's
            // bottom moved up. Otherwise the hide request is skipped.
            if (isSubmitted) {
                inputMethodManager.hideSoftInputFromWindow(
                    requireView().findViewById<EditText>(R.id.et_title).getWindowToken(),
                    2
                )
                inputMethodManager.toggleSoftInput(
                    0,
                    0
                )
            }
        }
    }

    /**
     * Handles only requestCode 100, which AddButtonListener uses to start PhotoSelectActivity,
     * together with resultCode 101 and non-null data. Any exception thrown while handling the
     * result is swallowed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 100 && resultCode == 101 && data != null) {
                val stringArrayList: List<String>? =
                    data.getStringArrayListExtra("photos")

                if (photoPaths == null) {
                    photoPaths = ArrayList()
                }
                if (stringArrayList != null) {
                    // Inserting at index 0 keeps "add" last. For example, ["add"] plus ["a", "b"]
                    // becomes ["a", "b", "add"].
                    photoPaths!!.addAll(0, stringArrayList)
                }
                imageAdapter!!.notifyDataSetChanged()
                // photoPaths was made non-null above, so the iv_pic image changes on every result
                // that gets this far.
                if (photoPaths != null) {
                    requireView().findViewById<ImageView>(R.id.iv_pic).setImageResource(2131558636)
                }
            }
        } catch (unused: Exception) {
        }
    }

    /**
     * Does nothing, without any toast, when no listener is set. Otherwise the checks run in order
     * (start time, end time, then title), and the first failing check shows its toast and returns.
     * A start or end of 0 counts as unset.
     */
    fun save() {
        val listener = this.listener
        if (listener != null) {
            if (draft!!.getStartTime() == 0L) {
                Toast.makeText(context, "请选择日程的开始时间", 0).show()
                return
            }
            if (draft!!.getEndTime() == 0L) {
                Toast.makeText(context, "请选择日程的结束时间", 0).show()
                return
            }
            if (requireView().findViewById<EditText>(R.id.et_title).text.toString().trim().isEmpty()) {
                Toast.makeText(context, "请输入日程标题", 0).show()
                return
            }
            // the stored title has all whitespace removed
            draft!!.setTitle(
                Regex("\\s").replace(
                    requireView().findViewById<EditText>(R.id.et_title).text.toString().trim(),
                    ""
                )
            )
            // JSON is written only for non-empty lists. photoPaths is serialized exactly as held,
            // including the "add" entry.
            if (subtasks != null && subtasks!!.size > 0) {
                draft!!.setSubtaskJson(Gson().toJson(subtasks))
            }
            if (photoPaths != null && photoPaths!!.size > 0) {
                draft!!.setPhotoJson(Gson().toJson(photoPaths))
            }
            // The draft goes to the listener first. isSubmitted is then set to true so that
            // toggleKeyboard(0) actually hides the keyboard before dismiss().
            listener.onResult(draft!!)
            isSubmitted = true
            toggleKeyboard(0)
            dismiss()
        }
    }

    private fun initViews() {
        setCancelable(false)

        // A fresh draft is created each time the view is built, so the pickers below always start
        // from an empty Note.
        draft = Note()

        // The label reads "今天" for today and otherwise shows the date's year, month and day. The
        // start time is the DateInfo's own timeInMillis.
        if (this.date != null) {
            //设置为各自的日期
            if (this.isToday) {
                requireView().findViewById<TextView>(R.id.tvTimeShow).text = "今天"
            } else {
                requireView().findViewById<TextView>(R.id.tvTimeShow).text = "${date!!.year}年${date!!.month}月${date!!.day}日"
            }
            draft!!.setStartTime(date!!.timeInMillis)

            //默认结束时间选择当天日期最后一个小时
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, date!!.year)
            // DateInfo.month is treated as 1-based here, just as it is printed in the label.
            // Calendar.MONTH is 0-based, so month 3 becomes MONTH 2.
            calendar.set(Calendar.MONTH, this.date!!.month - 1)
            calendar.set(Calendar.DATE, this.date!!.day)
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            draft!!.setEndTime(calendar.timeInMillis)
        } else {
            //开始时间设置为0点，结束时间设置当天日期最后一个小时
            val calendar: Calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            draft!!.setStartTime(calendar.timeInMillis)

            val endCalendar: Calendar = Calendar.getInstance()
            endCalendar[Calendar.HOUR_OF_DAY] = 23
            endCalendar[Calendar.MINUTE] = 59

            draft!!.setEndTime(endCalendar.timeInMillis)
        }

        // Both lists are rebuilt here. "add" is the entry that the photo grid's click handler
        // checks for before it opens the picker.
        subtasks = mutableListOf<ScheduleItem>()
        photoPaths = mutableListOf<String>()
        photoPaths!!.add("add")


        /**
         * 关闭
         */
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_close), object : ClickBinder.ClickListener{
            // Closes immediately when draft is null. It also closes immediately when the title is
            // blank, there are no subtasks, and photoPaths is null or holds only "add". Any other
            // case asks for confirmation first. For example, a blank title with photos ["a",
            // "add"] asks.
            override fun onClick() {
                if (draft == null) {
                    toggleKeyboard(0)
                    this@ScheduleEditDialog.dismiss()
                    return
                }

                if (requireView().findViewById<EditText>(R.id.et_title).text.toString().trim().isEmpty()
                ) {
                    if (subtasks == null || subtasks!!.size == 0) {
                        if (photoPaths == null) {
                            toggleKeyboard(0)
                            this@ScheduleEditDialog.dismiss()
                            return
                        }
                        if (photoPaths != null && photoPaths!!.size == 1) {
                            toggleKeyboard(0)
                            this@ScheduleEditDialog.dismiss()
                            return
                        }
                    }
                }
                //弹框提醒

                if (exitConfirmDialog == null) {
                    // The confirm dialog is created once and reused. Its confirm listener is set
                    // again before each show.
                    exitConfirmDialog = ConfirmDialog(getAppContext(), "", "当前编辑的内容还未保存，退出后将清空内容，是否提出？")
                }
                exitConfirmDialog!!.setListener(object : ConfirmDialog.ConfirmListener {
                    override fun onConfirm() {
                        toggleKeyboard(0)
                        this@ScheduleEditDialog.dismiss()
                    }
                })
                exitConfirmDialog!!.show()

            }

        })


        /**
         * 时间选择弹窗
         */
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_date), OpenEventDialogListener())


        // Opens the priority picker through ShowPriorityCallback after the interstitial callback.
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_priority), ShowPriorityCallback())

        /**
         * 项目标签
         */
        ClickBinder.bind(requireView().findViewById<RelativeLayout>(R.id.ry_tag), ShowProjectCallback())

        // ry_tag and iv_tag both open the project picker. selectProject shows only one of them at
        // a time.
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_tag), OpenProjectPickerListener())

        /**
         * 子任务
         */
        requireView().findViewById<ImageView>(R.id.iv_subtask).setOnClickListener(object : View.OnClickListener {
            // Closes the other panels and toggles ll_subtask. When subtasks exist, the keyboard is
            // hidden and rv_task is shown. The adapter, its data and the delete handler are
            // attached only while rv_task is still hidden.
            override fun onClick(v: View) {
                hideAllPanels()
                if (requireView().findViewById<LinearLayout>(R.id.ll_subtask).getVisibility() == 8) {
                    requireView().findViewById<LinearLayout>(R.id.ll_subtask)
                        .setVisibility(View.VISIBLE)
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_subtask).setVisibility(
                        View.GONE
                    )
                }
                if (subtasks != null && subtasks!!.size > 0) {
                    toggleKeyboard(0)
                    if (requireView().findViewById<RecyclerView>(R.id.rv_task).getVisibility() == 8) {
                        requireView().findViewById<RecyclerView>(R.id.rv_task).adapter =
                            getLazySubtaskAdapter()
                        getLazySubtaskAdapter().setNewData(subtasks as List<ScheduleItem>)
                        getLazySubtaskAdapter().setOnItemChildClickListener(object :
                            OnItemChildClickListener {
                            override fun onItemChildClick(
                                adapter: BaseQuickAdapter<*, *>,
                                view: View,
                                position: Int
                            ) {
                                // Removes the tapped subtask. When the list becomes empty, the
                                // count and list are hidden and the subtask icon is reset.
                                // Otherwise the count text is updated.
                                if (view.id == R.id.iv_del) {
                                    if (subtasks != null) {
                                        subtasks!!.removeAt(position)
                                        if (subtasks!!.size == 0) {
                                            requireView().findViewById<TextView>(R.id.tv_child_task_number)
                                                .setVisibility(View.GONE)
                                            requireView().findViewById<RecyclerView>(R.id.rv_task)
                                                .setVisibility(View.GONE)
                                            requireView().findViewById<ImageView>(R.id.iv_subtask)
                                                .setImageResource(2131558640)
                                        } else {
                                            requireView().findViewById<TextView>(R.id.tv_child_task_number)
                                                .setText("" + subtasks!!.size)
                                        }
                                    }
                                    // Runs after any iv_del tap, whether or not anything was
                                    // removed, so the list redraws to match subtasks.
                                    getLazySubtaskAdapter().notifyDataSetChanged()
                                }
                            }
                        })
                    }
                    requireView().findViewById<RecyclerView>(R.id.rv_task).setVisibility(
                        View.VISIBLE
                    )
                }
            }
        })


        // Tapping either text field closes the inline panels and the subtask list, so they do not
        // cover the input.
        requireView().findViewById<EditText>(R.id.et_subtask).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideAllPanels()
                requireView().findViewById<RecyclerView>(R.id.rv_task).setVisibility(View.GONE)
            }
        })

        requireView().findViewById<EditText>(R.id.et_title).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideAllPanels()
                requireView().findViewById<RecyclerView>(R.id.rv_task).setVisibility(View.GONE)
            }
        })
        // Rejects blank input. It also rejects the eleventh entry: with 10 subtasks it shows a
        // toast and adds nothing. Otherwise it appends the trimmed text, clears the field, shows
        // the new count and switches the subtask icon.
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.subtaskAdd),object : ClickBinder.ClickListener {
            override fun onClick() {
                if (requireView().findViewById<EditText>(R.id.et_subtask).text.toString().trim()
                        .isEmpty()) {
                    Toast.makeText(
                        getAppContext(),
                        "请输入子任务内容",
                        0
                    ).show()
                    return
                }

                if (subtasks != null && subtasks!!.size == 10) {
                    Toast.makeText(
                        getAppContext(),
                        "子任务最多可创建10条",
                        0
                    ).show()
                    return
                }

                // Copies subtasks into a local value so the null check and the add use the same
                // list.
                val scheduleItem: MutableList<ScheduleItem>? = subtasks


                if (scheduleItem != null) {
                    scheduleItem.add(
                        ScheduleItem(
                            requireView().findViewById<EditText>(
                                R.id.et_subtask
                            ).getText().toString().trim()
                        )
                    )

                    requireView().findViewById<EditText>(R.id.et_subtask).setText("")
                    requireView().findViewById<TextView>(R.id.tv_child_task_number)
                        .setVisibility(View.VISIBLE)
                    requireView().findViewById<TextView>(R.id.tv_child_task_number)
                        .setText("" + subtasks!!.size)
                    requireView().findViewById<ImageView>(R.id.iv_subtask).setImageResource(2131558637)
                }
            }
        })

        // The visibility of isWaitTransact is the toggle state. A GONE label turns waiting on in
        // the draft and shows the label; any other visibility turns it off.
        requireView().findViewById<ImageView>(R.id.iv_matter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideAllPanels()
                toggleKeyboard(0)
                val textView: TextView =
                    this@ScheduleEditDialog.requireView()
                        .findViewById<TextView>(R.id.isWaitTransact)
                if (textView.getVisibility() == View.GONE) {
                    this@ScheduleEditDialog.requireView().findViewById<TextView>(R.id.isWaitTransact)
                        .setVisibility(View.VISIBLE)
                    this@ScheduleEditDialog.requireView().findViewById<ImageView>(R.id.iv_matter)
                        .setImageResource(2131558631)
                    draft!!.setWaitTransact(true)
                } else {
                    this@ScheduleEditDialog.requireView().findViewById<ImageView>(R.id.iv_matter)
                        .setImageResource(2131558633)
                    this@ScheduleEditDialog.requireView().findViewById<TextView>(R.id.isWaitTransact)
                        .setVisibility(View.GONE)
                    draft!!.setWaitTransact(false)
                }
            }
        })


        // AddButtonListener shows the photo grid and builds its adapter on the first tap.
        requireView().findViewById<ImageView>(R.id.iv_pic)
            .setOnClickListener(AddButtonListener())

        // hideAllPanels has just set ly_more to GONE if it was visible. A tap therefore leaves the
        // panel open rather than toggling it closed.
        requireView().findViewById<ImageView>(R.id.iv_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideAllPanels()
                toggleKeyboard(0)
                if (this@ScheduleEditDialog.requireView().findViewById<LinearLayout>(R.id.ly_more)
                        .getVisibility() == View.GONE
                ) {
                    this@ScheduleEditDialog.requireView().findViewById<LinearLayout>(R.id.ly_more)
                        .setVisibility(View.VISIBLE)
                }
            }
        })

        // The selected state of iv_is_postpone is the postpone flag. It starts false, and the
        // draft's postpone value is written only when this view is tapped.
        requireView().findViewById<ImageView>(R.id.iv_is_postpone).setSelected(false)

        // Flips the selection, copies the new value into draft.postpone, and picks the icon that
        // matches the new state.
        requireView().findViewById<ImageView>(R.id.iv_is_postpone).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val selected: Boolean =
                    !this@ScheduleEditDialog.requireView().findViewById<ImageView>(R.id.iv_is_postpone)
                        .isSelected
                requireView().findViewById<ImageView>(R.id.iv_is_postpone).setSelected(selected)
                draft!!.setPostpone(selected)
                if (requireView().findViewById<ImageView>(R.id.iv_is_postpone).isSelected) {
                    requireView().findViewById<ImageView>(R.id.iv_is_postpone)
                        .setImageResource(2131558598)
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_is_postpone)
                        .setImageResource(2131558597)
                }
            }
        })


        // The remark and month-background rows each open their dialog after the interstitial
        // callback.
        ClickBinder.bind(requireView().findViewById<LinearLayout>(R.id.ly_remark), ShowRemarkCallback())

        ClickBinder.bind(requireView().findViewById<LinearLayout>(R.id.ly_month_bg), ShowMonthBgCallback())

        // The create button goes through save(), so all validation happens there.
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_create_schedule), object :ClickBinder.ClickListener{
            override fun onClick() {
                save()
            }
        })


        // Recomputed on every layout change, which overwrites the value that save() set. For
        // example, oldBottom 2000 and bottom 1200 give a difference of 800 and set true. An
        // unchanged or taller layout, or a zero bottom, sets false.
        requireView().findViewById<RelativeLayout>(R.id.fl_root)
            .addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // the layout shrinking means the soft keyboard is shown
                    isSubmitted = oldBottom != 0 && bottom != 0 && oldBottom - bottom > 0
                    val heightDifference = oldBottom - bottom
                    Log.v("高度", heightDifference.toString())
                }
            })
        // Swaps the create button image between two resources depending on whether the trimmed
        // title is empty. The button stays clickable either way, and save() does the actual check.
        requireView().findViewById<EditText>(R.id.et_title)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    val charSequence = s.toString()
                    if (charSequence.trim().isEmpty()) {
                        requireView().findViewById<ImageView>(
                            R.id.iv_create_schedule
                        ).setImageResource(2131558638)
                    } else requireView().findViewById<ImageView>(
                        R.id.iv_create_schedule
                    ).setImageResource(2131558639)
                }
            })
        // The month background drawable starts at level 1.
        requireView().findViewById<ImageView>(R.id.iv_month_bg).getDrawable().setLevel(1)
    }

    /**
     * Hides ly_more, rv_img and rv_task only if they are VISIBLE. ll_subtask and the child dialogs
     * are left alone.
     */
    fun hideAllPanels() {
        if (requireView().findViewById<LinearLayout>(R.id.ly_more).getVisibility() == View.VISIBLE) {
            requireView().findViewById<LinearLayout>(R.id.ly_more).setVisibility(View.GONE)
        }
        val rv: RecyclerView = requireView().findViewById<RecyclerView>(R.id.rv_img)
        if (rv.getVisibility() == View.VISIBLE) {
            rv.setVisibility(View.GONE)
        }
        if (requireView().findViewById<RecyclerView>(R.id.rv_task).getVisibility() == View.VISIBLE) {
            requireView().findViewById<RecyclerView>(R.id.rv_task).setVisibility(
                View.GONE
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun getDate(): DateInfo? {
        return date;
    }

    fun getAppContext(): Context {
        return context;
    }

    /**
     * The first call creates the adapter, and every later call returns that same instance.
     */
    fun getLazySubtaskAdapter(): SubtaskAdapter {
        return subtaskAdapterLazy.value;
    }

    /**
     * After the interstitial callback, reuses one ProjectDialog built with 2. It sets the confirm
     * listener, shows the dialog, and then preselects the draft's current backgroundName.
     */
    inner class ShowMonthBgCallback() : ClickBinder.ClickListener {
        override fun onClick() {
            requireActivity().loadInterstitialAd {
                if (monthBgDialog == null) {
                    monthBgDialog = ProjectDialog(getAppContext(), 2)
                }

                monthBgDialog!!.setOnProjectConfirmListener(MonthSelectListener(this@ScheduleEditDialog))

                monthBgDialog!!.show(childFragmentManager)
                monthBgDialog!!.selectBackground(draft!!.backgroundName)
            }
        }
    }

    /**
     * Shows the priority picker after the interstitial callback. The dialog is reused across taps,
     * and its dismiss and select listeners are set again before each show.
     */
    inner class ShowPriorityCallback() : ClickBinder.ClickListener {
        override fun onClick() {
            requireActivity().loadInterstitialAd {
                // 隐藏所有展开区域
                hideAllPanels()

                // The keyboard hides while the picker is open; the dismiss listener below shows it
                // again.
                toggleKeyboard(0)
                if (priorityDialog == null) {
                    priorityDialog = PriorityPickerDialog(getAppContext())
                }

                priorityDialog!!.setDismissListener(object : PriorityPickerDialog.OnDismissListener {

                    override fun onDismiss() {
                        toggleKeyboard(1)
                    }
                })

                // 设置优先级选择监听
                priorityDialog!!.setPriorityListener(object : PriorityPickerDialog.OnPrioritySelectListener {
                    // Stores the priority and its name on the draft. Values 0 to 3 each get their
                    // own iv_priority image; any other value is stored but leaves the icon
                    // unchanged.
                    override fun onPrioritySelected(priorityContent: String, priority: Int) {
                        draft!!.setPriority(priority)
                        draft!!.setPriorityName(priorityContent)
                        // 按优先级切换图标
                        when (priority) {
                            0 -> {
                                val v = requireView()
                                v.findViewById<ImageView>(R.id.iv_priority).setImageResource(2131558572)
                            }

                            1 -> {
                                val v = requireView()
                                v.findViewById<ImageView>(R.id.iv_priority).setImageResource(2131558576)
                            }

                            2 -> {
                                val v = requireView()
                                v.findViewById<ImageView>(R.id.iv_priority).setImageResource(2131558574)
                            }

                            3 -> {
                                val v = requireView()
                                v.findViewById<ImageView>(R.id.iv_priority).setImageResource(2131558570)
                            }

                            else -> {}
                        }
                    }
                })

                priorityDialog!!.show(childFragmentManager)
                // The picker is preset with the draft's priority after it is shown.
                priorityDialog!!.setPriority(draft!!.getPriority())
            }
        }
    }


    /**
     * Reuses one RemarkDialog. Each change writes the remark to both tv_remark and the draft.
     */
    inner class ShowRemarkCallback() : ClickBinder.ClickListener {
        override fun onClick() {
            requireActivity().loadInterstitialAd {
                if (remarkDialog == null) {
                    remarkDialog = RemarkDialog(getAppContext())
                }

                remarkDialog!!.setRemarkListener(object : RemarkDialog.OnRemarkChangeListener {

                    override fun onRemarkChanged(remark: String) {
                        requireView().findViewById<TextView>(R.id.tv_remark).text = remark
                        draft!!.setRemark(remark)
                    }
                })

                remarkDialog!!.show(childFragmentManager)
            }
        }
    }

    /**
     * Opens the project picker after the interstitial callback, the same way
     * OpenProjectPickerListener does.
     */
    inner class ShowProjectCallback() : ClickBinder.ClickListener {
        override fun onClick() {
            requireActivity().loadInterstitialAd { showProjectPicker() }
        }
    }

    private inner class MonthSelectListener(
        private val fragment: ScheduleEditDialog
    ) : ProjectDialog.OnProjectConfirmListener {
        override fun onProjectConfirmed(position: Int, newSelectMap: Int, projectName: String) {
            val ivMonth: ImageView = fragment.requireView().findViewById(R.id.iv_month_bg)
            // The same index sets the drawable level and picks the month name, so it must be a
            // valid index into MonthIconStore.names.
            ivMonth.drawable.level = newSelectMap
            fragment.draft!!.backgroundName = MonthIconStore.names[newSelectMap]
        }
    }

    private inner class OpenProjectPickerListener : ClickBinder.ClickListener {
        override fun onClick() {
            requireActivity().loadInterstitialAd {
                showProjectPicker()
            }
        }
    }

    /**
     * Closes the other panels, hides the keyboard and makes rv_img visible. The adapter and its
     * child-click handler are built only on the first tap.
     */
    private inner class AddButtonListener : View.OnClickListener {
        override fun onClick(v: View?) {
            hideAllPanels()
            toggleKeyboard(0)

            if (requireView().findViewById<RecyclerView>(R.id.rv_img).visibility == View.GONE) {
                requireView().findViewById<RecyclerView>(R.id.rv_img).visibility = View.VISIBLE
            }
            if (imageAdapter == null) {
                imageAdapter = EditorPhotoAdapter(requireContext())
                requireView().findViewById<RecyclerView>(R.id.rv_img).adapter = imageAdapter
                imageAdapter!!.setNewData(photoPaths)
                imageAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
                    override fun onItemChildClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        // child view id from the item layout
                        if (view.id == 2131296617) {
                            // Asks for storage permissions with code 2. Once they are granted, the
                            // picker opens only when the tapped entry is "add". The current list
                            // size is passed as "isSelectorqNumber"; for example, ["a", "add"]
                            // passes 2.
                            requireActivity().checkPermisssion(getStoragePermissions(), 2) {
                                if (photoPaths!![position] == "add") {
                                    startActivityForResult(
                                        Intent(requireContext(), PhotoSelectActivity::class.java)
                                            .putExtra("isSelectorqNumber", photoPaths?.size ?: 0),
                                        100
                                    )
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Builds a new ScheduleTimeDialog on each tap, with startRange true. It closes the panels and
     * hides the keyboard first.
     */
    private inner class OpenEventDialogListener : ClickBinder.ClickListener {
        override fun onClick() {
            requireActivity().loadInterstitialAd {
                hideAllPanels()
                toggleKeyboard(0)

                // With no date set, 0 tells the time dialog that no start was given.
                val initialTime = date?.timeInMillis ?: 0L

                datePicker = ScheduleTimeDialog(
                    requireContext(),
                    startRange = true,
                    startDayTime = initialTime
                ).apply {

                    setOnDismissListener(object : ScheduleTimeDialog.OnDismissListener {
                        override fun onDismiss() {
                            // Opening hides the keyboard and dismissing shows it again.
                            toggleKeyboard(1)
                        }
                    })
                    setOnSelectListener(object : ScheduleTimeDialog.OnSelectListener {
                        override fun onSelected(event: CalendarEvent) {
                            // Both labels use the default locale's month-day pattern and are
                            // joined with "- " for tvTimeShow.
                            val startDate =
                                SimpleDateFormat("MM月dd日").format(event.startDayTime)
                            val endDate =
                                SimpleDateFormat("MM月dd日").format(event.endDayTime)
                            this@ScheduleEditDialog.requireView().findViewById<TextView>(R.id.tvTimeShow).text =
                                "$startDate- $endDate"

                            // Each field of the event goes to the draft.
                            draft!!.startTime = event.startDayTime
                            draft!!.endTime = event.endDayTime
                            draft!!.isAllDay = event.isAllDay
                            draft!!.remindType = event.remindType
                            draft!!.remindHour = event.remindHourTime
                            draft!!.remindMinute = event.remindMineTime
                            draft!!.repeatType = event.repeatType
                            draft!!.repeatContent = event.repeatContent

                        }
                    })
                }
                datePicker!!.show(childFragmentManager)
            }
        }
    }

    /**
     * Single callback that save() calls with the validated draft, just before the dialog dismisses
     * itself.
     */
    interface ScheduleListener {
        fun onResult(draft: Note)
    }

}
