/*
 * Shows a list of optimization steps: each row has the step name and a state text whose string and
 * color both follow isComplete. setData holds the caller's list rather than a copy, and it redraws
 * every row through notifyDataSetChanged.
 */
package com.solvenex.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.model.bean.OptimizeItem
import com.qs.wifi.fxllzs.R

/**
 * 优化步骤列表：每行显示步骤名称，已完成的步骤显示完成状态。
 */
class OptimizeItemAdapter(private val context: Context) :
    RecyclerView.Adapter<OptimizeItemAdapter.ViewHolder>() {

    private var data: List<OptimizeItem> = emptyList()

    fun setData(items: List<OptimizeItem>) {
        data = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_optimize, parent, false))

    /**
     * A completed step reads optimize_done in its own color, and every other step reads
     * optimize_running.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.name.text = item.name
        holder.state.setText(if (item.isComplete) R.string.optimize_done else R.string.optimize_running)
        holder.state.setTextColor(context.getColor(if (item.isComplete) R.color.optimize_done else R.color.optimize_running))
    }

    override fun getItemCount() = data.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
        val state: TextView = view.findViewById(R.id.tv_state)
    }
}
