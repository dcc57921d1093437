/*
 * Binds each project tag: its name, its icon and colour levels on two drawables, a check mark for
 * the picked one and a delete button. Taps on the whole row and on delete both arrive through the
 * child-click listener, which tells them apart by view id.
 */
package com.rentatra.jkffvxc.kkkkkd.vvvbbc

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fyyydy.xbcbvc.ProjectBean
import com.qs.wifi.fxllzs.R

/** 项目标签列表：点选一项（item_layout），自定义项目可删除（iv_delete）。 */
class ProjectAdapter : BaseQuickAdapter<ProjectBean, BaseViewHolder>(R.layout.item_project) {

    init {
        addChildClickViewIds(R.id.item_layout, R.id.iv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: ProjectBean) {
        holder.setText(R.id.tv_project_name, item.projectName)
        holder.getView<ImageView>(R.id.iv_project_color).drawable.level = item.iconColorLevel
        holder.getView<ImageView>(R.id.iv_project_label).drawable.level = item.iconLevel
        // INVISIBLE keeps the mark's space whether the tag is picked or not. The delete button
        // below uses GONE and gives its space up.
        holder.getView<View>(R.id.iv_check).visibility = if (item.isCheck) View.VISIBLE else View.INVISIBLE
        // Only the user's own projects carry a creation time, and only they can be deleted.
        holder.getView<View>(R.id.iv_delete).visibility = if (item.createTime != 0L) View.VISIBLE else View.GONE
    }
}
