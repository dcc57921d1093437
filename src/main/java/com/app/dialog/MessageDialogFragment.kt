/*
 * Shows a dialog whose layout is inflated in onCreateView and whose message is set in
 * onViewCreated, from messageResId or else a fallback string resource. Child views are found
 * through findCachedView, which fills a per-fragment HashMap lazily. onDestroyView empties that
 * map.
 */
package com.app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.qs.wifi.fxllzs.R

class MessageDialogFragment : DialogFragment() {
    @JvmField
    var views: HashMap<Int, View>? = null

    // 要显示的文本资源 ID，为空时使用默认文本
    @JvmField
    var messageResId: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(2131493017, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 使用 findCachedView 方法获取 TextView 引用，等同于 tvMessage as TextView
        val tvMessage = findCachedView(R.id.tvMessage) as TextView

        // 设置 TextView 的文本内容
        tvMessage.text = getString(
            this@MessageDialogFragment.messageResId ?: 2131755060
        )
    }

    override fun onDestroyView() {
        // Clearing is needed because the cached views belong to the destroyed hierarchy, and a
        // recreated view would otherwise get stale references.
        super.onDestroyView()

        // 清除缓存的视图列表，相当于 _$_clearFindViewByIdCache()
        clearViews()
    }

    /**
     * Returns null until getView() exists; otherwise it looks the ID up once and stores the view
     * so later calls skip findViewById.
     */
    fun findCachedView(i: Int): View? {
        if (views == null) {
            views = HashMap()
        }

        var view: View? = views!![i]
        if (view == null) {
            val root = getView()
            if (root == null) {
                return null
            }
            view = root.findViewById<View>(i)
            views!![i] = view
        }

        return view
    }

    fun clearViews() {
        views?.clear()
    }
}
