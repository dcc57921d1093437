/*
 * Shows a single-choice list of projects and hands the current selectedProject to a registered
 * listener on every dismissal. The list is built once from ProjectStore plus five fixed entries
 * placed in front. Then the entry whose name matches the preset project is checked. Confirm runs
 * inside the loadFullAd callback and copies the first checked entry into selectedProject before
 * dismissing. Projects created through a child ProjectDialog are appended checked and saved to
 * ProjectStore. Deletions remove the entry from both the store and the list.
 */
package com.rentatra.jkffvxc.kkkkkd.dialog

import android.content.Context
import com.main.app.App
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.fyyydy.xbcbvc.ProjectBean
import com.qs.wifi.fxllzs.R
import com.rentatra.jkffvxc.kkkkkd.vvvbbc.ProjectAdapter
import util.loadFull as loadFullAd
import app.module.schedule.common.store.ProjectStore
import app.util.net.ClickBinder
import core.base.common.showToast

/**
 * 项目选择弹窗
 */
class ProjectSelectDialog(val mcontext: Context = App.getContext(), selectedProject: ProjectBean? = null) : BaseDialogFragment() {

    /**
     * Set by the constructor, updateProject and confirm. It is the value passed to onSelect in
     * dismiss.
     */
    var selectedProject: ProjectBean? = null
    /**
     * Changed in place by every select, add and delete, each followed by
     * adapter.notifyDataSetChanged.
     */
    private var projects: MutableList<ProjectBean> = ArrayList()
    private val adapter: ProjectAdapter by lazy {
        ProjectAdapter()
    }
    private var createDialog: ProjectDialog? = null
    private var listener: ProjectSelectListener? = null

    init {
        this.selectedProject = selectedProject
    }

    /**
     * Cancel also goes through here, so the listener receives the last stored selection, not the
     * list's current check flags.
     */
    override fun dismiss() {
        listener?.onSelect(this.selectedProject)
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 2131821273);
    }

    fun updateProject(project: ProjectBean?) {
        // Returns before touching any state when the view has not been created yet.
        view?.findViewById<RecyclerView>(R.id.ry_project) ?: return
        this.selectedProject = project
        if (projects.size <= 0) {
            return
        }
        // A project without name and icon counts as no selection
        val isBlankProject = project?.projectName.isNullOrEmpty() && project?.iconLevel == 0
        // For a null project, null == 0 makes isBlankProject false, but the null test still sends
        // it to the reset below. A named project returns here and leaves the check flags as they
        // are.
        if (this.selectedProject != null && !isBlankProject) {
            return
        }
        var i = 0
        val size = projects.size - 1
        while (i <= size) {
            projects[i].isCheck = false
            i++
        }
        // Index 0 is the "无" entry that initProjectList inserts first.
        projects[0].isCheck = true
        adapter.notifyDataSetChanged()
    }

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    fun setListener(listener: ProjectSelectListener) {
        this.listener = listener
    }

    private fun initViews() {
        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // With an empty list nothing happens and the dialog stays open. If no entry is
            // checked, selectedProject keeps its earlier value, so the toast only appears when
            // that value is also null.
            requireActivity().loadFullAd {
                if (projects.size > 0) {
                    val size = projects.size
                    for (i in 0 until size) {
                        if (projects[i].isCheck) {
                            selectedProject = projects[i]
                            break
                        }
                    }
                    if (selectedProject == null) {
                        Toast.makeText(mcontext, "请选择项目", Toast.LENGTH_SHORT).show()
                        return@loadFullAd
                    }
                    dismiss()
                }
            }
        }
        initProjectList()
        requireView().findViewById<RecyclerView>(R.id.ry_project)?.apply {
            adapter = this@ProjectSelectDialog.adapter
            this@ProjectSelectDialog.adapter.setNewData(projects)
        }
        val tvCustom = requireView().findViewById<TextView>(R.id.tv_custom)
        ClickBinder.bind(tvCustom, object : ClickBinder.ClickListener {
            override fun onClick() {
                // The cap of 10 is checked against the stored custom projects, not the displayed
                // list.
                if (ProjectStore.projects != null && ProjectStore.projects.size == 10){
                    showToast("自定义已达上限")
                    return
                }
                // The create dialog is reused, and each click replaces its confirm listener.
                if (createDialog == null) {
                    createDialog = ProjectDialog(mcontext, 1)
                }
                createDialog!!.setOnProjectConfirmListener(object : ProjectDialog.OnProjectConfirmListener {
                    override fun onProjectConfirmed(iconId: Int, iconLevel: Int, projectName: String) {
                        /** 先排他处理 */
                        if (projects.size > 0) {
                            val size = projects.size - 1
                            for (i in 0..size) {
                                projects[i].isCheck = false
                            }
                        }
                        val createTime = System.currentTimeMillis()
                        projects.add(
                            ProjectBean(
                                projectName,
                                iconId,
                                iconLevel,
                                true,
                                createTime
                            )
                        )
                        adapter.notifyDataSetChanged()
                        // The stored copy shares createTime with the displayed entry but is saved
                        // unchecked.
                        ProjectStore.save(ProjectBean(projectName, iconId, iconLevel, false, createTime))
                    }
                })
                // showNow commits the fragment immediately, so clearName runs on a dialog that is
                // already shown.
                createDialog!!.showNow(childFragmentManager, "newCreatProjectDialog")
                createDialog!!.clearName()
            }
        })
        // Tapping an item makes it the only checked entry. Tapping delete removes the entry at
        // that position from the store and then from the list.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.item_layout) {
                val size = projects.size
                for (i in 0 until size) {
                    projects[i].isCheck = false
                }
                projects[position].isCheck = true
                this.adapter.notifyDataSetChanged()
            }
            if (view.id == R.id.iv_delete) {
                ProjectStore.delete(projects[position])
                projects.removeAt(position)
                this.adapter.notifyDataSetChanged()

            }
        }
    }

    private fun initProjectList() {
        // The list is built only when it is empty, so edits made in this instance survive a view
        // rebuild. Each add at a fixed index pushes the store entries back: a store holding A and
        // B gives [无, 工作, 生活, 购物, 旅行, A, B].
        if (projects.size == 0) {
            projects.addAll(ProjectStore.projects)
            projects.add(0, ProjectBean("无", 0, 0, true))
            projects.add(1, ProjectBean("工作", 1, 18))
            projects.add(2, ProjectBean("生活", 2, 6))
            projects.add(3, ProjectBean("购物", 3, 14))
            projects.add(4, ProjectBean("旅行", 4, 3))
        }
        // Matching uses the name only. Flags are cleared up to the first match, and the loop stops
        // there. When nothing matches, no entry stays checked.
        if (projects.size > 0 && selectedProject != null && !selectedProject!!.projectName.isNullOrEmpty() && selectedProject!!.iconLevel != 0){
            val last = projects.size -1
            for (index in 0..last) {
                projects[index].isCheck = false
                if (projects[index].projectName.equals(selectedProject!!.projectName)) {
                    projects[index].isCheck = true
                    break
                }
            }
        }
    }


    override fun getLayoutId(): Int {
        return 2131492952
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ProjectSelectListener {
        /**
         * Called from dismiss, and the project may be null when nothing was ever selected.
         */
        fun onSelect(project: ProjectBean?)
    }
}
