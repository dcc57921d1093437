/*
 * Lists device images from MediaStore, lets the user tick some, and returns their file paths to
 * the caller. loadPhotos fills the photos list and hands that same list to PhotoAdapter; it keeps
 * only files that still exist and whose extension is jpg, png, jpeg or bmp. Taps on an item's
 * check view toggle it through the adapter and move selectedCount up or down, within a cap set by
 * the "isSelectorqNumber" extra. The next-step button gathers the chosen paths and finishes with
 * result code 101 and the key "photos".
 */
package com.rentatra.jkffvxc.kkkkkd

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.fyyydy.xbcbvc.PhotoItem
import com.qs.wifi.fxllzs.R
import com.rentatra.jkffvxc.kkkkkd.vvvbbc.PhotoAdapter
import com.app.dialog.base.BaseActivity
import app.util.net.ClickBinder
import app.util.net.StatusBarUtil
import java.io.File

class PhotoSelectActivity:BaseActivity() {

    /**
     * One adapter instance, created on first use and shared by loadPhotos and both click handlers
     * through getAdapter.
     */
    private val adapterLazy = lazy { PhotoAdapter(this) }
    var selectedPaths = ArrayList<String>()
    var photos = ArrayList<PhotoItem>()
    /**
     * Read from the "isSelectorqNumber" extra, default 0; the cap is 6 minus this value, so 2
     * allows 4 picks and 0 allows 6.
     */
    var maxCount=0
    /**
     * The check handler keeps this counter in step with the isChoose flags; nothing recounts it
     * from the list.
     */
    var selectedCount=0

    override fun getLayoutId() = 2131492906

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text="选择图片"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        if(intent!=null)
        {
            maxCount=intent.getIntExtra("isSelectorqNumber",0)
        }

        val topLayout = findViewById<View>(R.id.ly_top_title)

        StatusBarUtil.setTopPadding(this,topLayout)
        loadPhotos(this)
        getAdapter().setOnItemChildClickListener { adapter, view, position ->
            when(view.id) {
                // At the cap, only unchosen items are refused, so a chosen one can still be
                // unticked. With a cap of 4 and 4 chosen, tapping a fifth item shows the toast and
                // changes nothing.
                R.id.check -> {
                    // 6 photos at most, less the count passed in "isSelectorqNumber"
                    if(selectedCount==(6-maxCount)&&!photos.get(position).isChoose)
                    {
                        Toast.makeText(this, "最多支持选择${6-maxCount}张", Toast.LENGTH_SHORT).show()
                    }
                    else
                    {
                        getAdapter().toggleSelect(position)
                        // The flag is read after toggleSelect, so true means the item was just
                        // chosen.
                        if(photos.get(position).isChoose)
                        {
                            selectedCount+=1
                        }
                        else
                        {
                            selectedCount-=1
                        }
                    }



                    findViewById<TextView>(R.id.tv_selector_number).setText("已选择图片${selectedCount}张")

                }
            }
        }
        val cancel = findViewById<TextView>(R.id.tv_next_step)
        ClickBinder.bind(cancel,object :ClickBinder.ClickListener{
            override fun onClick() {
                if(selectedCount>0)
                {
                    collectSelectedPaths()
                }
                else
                {
                    Toast.makeText(this@PhotoSelectActivity, "请选择图片", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    fun loadPhotos(context: Context) {
        photos.clear()
        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(imageUri, null, null, null, null)

        if (cursor == null || cursor.count <= 0) {
            try {
                if (Build.VERSION.SDK.toInt() < 14) {
                    cursor?.close()
                    return
                }
            }
            catch (e:Exception)
            {

            }

        }

        cursor!!.apply {
            while (moveToNext()) {
                val path = getString(getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // This is the text after the last dot. With no dot, lastIndexOf gives -1, so the
                // whole path is compared.
                val extension = path.substring(path.lastIndexOf(".") + 1)
                if (extension.lowercase() == "jpg" ||
                    extension.lowercase() == "png" ||
                    extension.lowercase() == "jpeg" ||
                    extension.lowercase() == "bmp") {
                    // Index entries whose file no longer exists on disk are skipped.
                    if (File(path).exists()) {
                        val photoitem = PhotoItem()
                        photoitem.path=path
                        photos.add(photoitem)
                    }
                }
            }
        }
        try {
            cursor.close()
        }
        catch (e:Exception)
        {

        }


        val recyclerView = findViewById<RecyclerView>(R.id.rv_photo_album)
        recyclerView.adapter = getAdapter()
        // The adapter gets the photos list itself, so positions from the click listener index
        // photos directly.
        getAdapter().setNewData(photos)
    }

    private fun getAdapter(): PhotoAdapter {
        return adapterLazy.value
    }

    private fun returnResult() {
        val data = Intent().apply {
            putStringArrayListExtra("photos", selectedPaths)
        }
        setResult(101, data)
        finish()
    }

        @SuppressLint("SuspiciousIndentation")
        private fun collectSelectedPaths() {
            // A new list is built on each call, so repeated taps do not add duplicate paths.
            selectedPaths = ArrayList<String>()
            for(i in photos.indices)
            {
                if(photos.get(i).isChoose)
                {
                    if(photos.get(i).path!=null&&!photos.get(i).path.isNullOrEmpty())
                    selectedPaths.add(photos.get(i).path!!)
                }
            }

            returnResult()
        }




}
