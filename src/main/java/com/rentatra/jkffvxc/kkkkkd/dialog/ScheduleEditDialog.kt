package com.rentatra.jkffvxc.kkkkkd.dialog

import android.widget.ImageView
import android.widget.TextView
import app.util.net.ClickBinder
import com.qs.wifi.app.R
import app.ads.net.loadInterstitialAd

class ScheduleEditDialog : BaseDialogFragment() {

    /**
     * Created on the first tap and reused after that. Each later tap sets the listener again
     * before showing.
     */
    private var isToday: ProjectDialog? = null

    // 优先级选择弹窗
    private var priorityDialog: PriorityPickerDialog? = null

    inner class ShowSheetCallback() : ClickBinder.ClickCallback {
        override fun onClick() {
            // Nothing in this block runs until loadInterstitialAd invokes the callback passed to
            // it.
            loadInterstitialAd(requireActivity()) {
                if (isToday == null) {
                    isToday = ProjectDialog(appContext, 2)
                }

                isToday!!.setListener(object : ProjectDialog.OnProjectSelectListener {

                    override fun onProjectSelected(projectName: String?, projectId: Int) {
                        // projectName!! throws if the picker reports a null name, before any id or
                        // view is updated.
                        listener.setBelongName(projectName!!)
                        listener.setBelongId(projectId)
                        // Project id 0 gets the rs_belong icon. Any other id gets rs_belong_f.
                        if (projectId == 0) {
                            val v = requireView()
                            v.findViewById<ImageView>(R.id.iv_project).setImageResource(R.drawable.rs_belong)
                        } else {
                            val v = requireView()
                            v.findViewById<ImageView>(R.id.iv_project).setImageResource(R.drawable.rs_belong_f)
                        }
                        // 更新UI显示当前选中的项目名称
                        val v = requireView()
                        val tvProject = v.findViewById<TextView>(R.id.tv_project)
                        tvProject.text = projectName
                    }
                })

                isToday!!.show(childFragmentManager)
                // The picker receives the stored priority name, not the project name.
                isToday!!.selectBackground(listener.getPriorityName())
            }
        }
    }

    inner class ShowPriorityCallback() : ClickBinder.ClickCallback {
        override fun onClick() {
            loadInterstitialAd(requireActivity()) {
                // 隐藏所有展开区域
                hideExpandedPanels()

                // Priority state is 0 while the picker is open. The dismiss listener below sets it
                // back to 1.
                setPriorityState(0)
                if (priorityDialog == null) {
                    priorityDialog = PriorityPickerDialog(appContext)
                }

                priorityDialog!!.setDismissListener(object : PriorityPickerDialog.OnDismissListener {

                    override fun onDismiss() {
                        setPriorityState(1)
                    }
                })

                // 设置优先级选择监听
                priorityDialog!!.setPriorityListener(object : PriorityPickerDialog.OnPrioritySelectListener {
                    override fun onPrioritySelected(priorityContent: String, priority: Int) {
                        listener.updatePriority(priority)
                        listener.setPriorityName(priorityContent)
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
                // The current priority is applied after show, so a reused dialog starts from the
                // stored value.
                priorityDialog!!.setPriority(listener.getPriority())
            }
        }
    }


    inner class ShowRemarkCallback() : ClickBinder.ClickCallback {
        override fun onClick() {
            loadInterstitialAd(requireActivity()) {
                if (selectedProject == null) {
                    selectedProject = RemarkDialog(appContext)
                }

                selectedProject!!.setRemarkListener(object : RemarkDialog.OnRemarkChangeListener {

                    override fun onRemarkChanged(remark: String) {
                        // The remark view updates before the remark is saved.
                        requireView().findViewById<TextView>(R.id.tv_remark).text = remark
                        listener.saveRemark(remark)
                    }
                })

                selectedProject!!.show(childFragmentManager)
            }
        }
    }

    inner class ShowDetailCallback() : ClickBinder.ClickCallback {
        override fun onClick() {
            loadInterstitialAd(requireActivity()) { showDetail() }
        }
    }
}
