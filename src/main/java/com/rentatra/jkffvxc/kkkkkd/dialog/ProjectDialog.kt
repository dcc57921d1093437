/*
 * Lets the user pick a project colour from 18 backgrounds and, when type is not 2, also an icon
 * from 18 and a name, then reports the choice through OnProjectConfirmListener. setupViews must
 * run once the view exists: it resets the icon and background lists, fills them, binds them to
 * their RecyclerViews and wires the click handlers. The selection lives in selectedIcon and
 * selectedColor, both 1-based with 0 meaning nothing chosen, and the click handlers keep the item
 * flags in step with them. selectBackground and clearName adjust an already built view from
 * outside.
 */
package com.rentatra.jkffvxc.kkkkkd.dialog

import android.content.Context
import com.main.app.App
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.module.schedule.common.store.MonthIconStore as ThemeRegistry
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.bean.ProjectIconItem
import com.common.bean.ThemeBackgroundWrapper
import com.qs.wifi.app.R
import com.calendar.planner.ui.adapter.BackgroundAdapter
import com.calendar.planner.ui.adapter.IconAdapter

/**
 * With type 2 the name field, icon list and colour tip are hidden and only a colour is asked for;
 * with type 1 confirm also requires a non-blank name and a chosen icon.
 */
class ProjectDialog(val mcontext: Context = App.getContext(), val type: Int = 2) : BaseDialogFragment() {

    private var icons = mutableListOf<ProjectIconItem>()

    private var backgrounds = mutableListOf<ThemeBackgroundWrapper>()

    /**
     * While null, tapping confirm does nothing at all, not even dismissing the dialog.
     */
    private var listener: OnProjectConfirmListener? = null

    private val iconAdapter by lazy { IconAdapter() }

    private val bgAdapter by lazy { BackgroundAdapter() }

    /**
     * 1-based position in icons of the chosen icon, so position 3 is stored as 4; 0 means no icon
     * chosen.
     */
    private var selectedIcon = 0

    /**
     * 1-based number of the chosen background, which equals that background's iconColorLevel
     * because backgrounds are created with levels 1 to 18 in order; 0 means no colour chosen.
     */
    private var selectedColor = 0

    interface OnProjectConfirmListener {
        fun onProjectConfirmed(icon: Int, background: Int, name: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 2131821273)
    }

    /**
     * Appends 18 unselected backgrounds with iconColorLevel 1 to 18, so position p carries level
     * p+1. For type 1 the first one is marked selected to match the selectedColor of 1 that
     * setupViews sets.
     */
    fun initBackgrounds() {
        var index = 1
        while (index <= 18) {
            val iconBg = ThemeBackgroundWrapper()
            iconBg.iconColorLevel = index
            iconBg.isSelector = false
            backgrounds.add(iconBg)
            index++
        }
        if (type == 1) {
            backgrounds[0].isSelector = true
            bgAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Appends 18 icons with iconLevel 1 to 18 and colour level 0, a level no background uses. For
     * type 1 the first icon gets colour level 1, mirroring the preset icon 1 and colour 1.
     */
    fun initIcons() {
        var index = 1
        while (index <= 18) {
            val iconItem = ProjectIconItem()
            iconItem.iconColorLevel = 0
            iconItem.iconLevel = index
            icons.add(iconItem)
            ++index
        }
        if (type == 1) {
            icons[0].iconColorLevel = 1
            iconAdapter.notifyDataSetChanged()
        }
    }

    override
    fun getLayoutId(): Int = 2131492944

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    fun setupViews() {
        if (type == 2) {
            requireView().findViewById<EditText>(R.id.et_project_name).visibility = View.GONE
            requireView().findViewById<ViewGroup>(R.id.ry_project).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_color_tip).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_title).text = "选择颜色"
        } else {
            // Any type other than 2 starts with icon 1 and colour 1 already chosen, so confirm can
            // pass without any tap.
            selectedIcon = 1
            selectedColor = 1
        }
        // Fresh lists so the init calls below, which only append, start from empty instead of
        // adding another 18 items each time setupViews runs.
        icons = ArrayList()
        backgrounds = ArrayList()
        requireView().findViewById<TextView>(R.id.tv_cancle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checks run in the order name, icon, colour; the first failure shows a toast and
                // returns, leaving the dialog open. With type 2 only the colour check applies.
                if (listener != null) {
                    val projectName = requireView().findViewById<EditText>(R.id.et_project_name).text.toString()
                    if (projectName.trim().isEmpty() && type == 1) {
                        Toast.makeText(mcontext, "项目名称不能为空", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (selectedIcon == 0 && type == 1) {
                        Toast.makeText(mcontext, "请选择一个项目图标", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (selectedColor == 0) {
                        Toast.makeText(mcontext, "请选择一个颜色", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The name is read from the field again without trimming, so surrounding
                    // spaces reach the listener.
                    listener!!.onProjectConfirmed(selectedIcon, selectedColor, requireView().findViewById<EditText>(R.id.et_project_name).text.toString())
                    dismiss()
                }
            }
        })

        initIcons()
        val ry_project: RecyclerView? = view?.findViewById(R.id.ry_project)
        if (ry_project != null) {
            ry_project.adapter = iconAdapter
            iconAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Icon taps are ignored until a colour is chosen. Otherwise every icon is
                    // cleared and only the tapped one takes the current colour; tapping position 3
                    // with colour 5 sets icons[3].iconColorLevel to 5 and selectedIcon to 4.
                    if (selectedColor != 0) {
                        var i = 0
                        val len = icons.size
                        while (i < len) {
                            icons[i].iconColorLevel = 0
                            i++
                        }
                        icons[position].iconColorLevel = selectedColor
                        selectedIcon = position + 1
                        iconAdapter.notifyDataSetChanged()
                    }
                }
            })
        }
        iconAdapter.setNewData(icons)
        initBackgrounds()
        val ry_project_bg: RecyclerView? = view?.findViewById(R.id.ry_project_bg)
        if (ry_project_bg != null) {
            ry_project_bg.adapter = bgAdapter
        }
        // Tapping position p sets selectedColor to p+1, marks only that background selected and
        // recolours the chosen icon with that background's level, also p+1; position 4 gives
        // colour 5.
        bgAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                selectedColor = position + 1
                var i = 0
                val len = backgrounds.size
                while (i < len) {
                    backgrounds[i].isSelector = false
                    i++
                }
                backgrounds[position].isSelector = true
                bgAdapter.notifyDataSetChanged()
                if (selectedIcon != 0) {
                    val ren = icons[selectedIcon - 1]
                    ren.iconColorLevel = backgrounds[position].iconColorLevel
                    // Only the chosen icon is redrawn, since every other icon already holds level
                    // 0 from initIcons or the icon click handler.
                    iconAdapter.notifyItemChanged(selectedIcon -1)
                }
            }
        })
        bgAdapter.setNewData(backgrounds)
    }

    /**
     * Does nothing before the view exists; otherwise empties the name field.
     */
    fun clearName(){
        if(view?.findViewById<EditText>(R.id.et_project_name) != null){
            requireView().findViewById<EditText>(R.id.et_project_name).setText("")
        }
    }

    /**
     * Does nothing until the view exists and the backgrounds are filled. monthViewBackground must
     * be a key of the ThemeRegistry map. The mapped value is a 1-based colour: 5 selects position
     * 4 alone, and 0 stays at position 0. A chosen icon takes the colour.
     */
    fun selectBackground(monthViewBackground: String) {
        if(view?.findViewById<RecyclerView>(R.id.ry_project_bg)!= null && bgAdapter != null && backgrounds.size > 0){
            var bgColor = ThemeRegistry.months.get(monthViewBackground)!!.toInt()
            selectedColor = bgColor
            var selectPosition = bgColor
            if(bgColor != 0){
                selectPosition = bgColor -1
            }
            backgrounds.forEach { it.isSelector = false }
            backgrounds[selectPosition].isSelector = true
            bgAdapter.notifyDataSetChanged()
            // The icon takes the raw mapped value, so a mapped 0 leaves the icon at level 0 and
            // sets selectedColor to 0, which confirm then rejects even though position 0 shows as
            // selected.
            if (selectedIcon != 0) {
                icons[selectedIcon - 1].iconColorLevel = bgColor
                iconAdapter.notifyItemChanged(selectedIcon - 1)
            }
        }
    }

    fun setOnProjectConfirmListener(listener: OnProjectConfirmListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
