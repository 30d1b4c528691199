/*
 * Scans device storage for videos, photos or both, according to the "file_type" intent extra, and
 * lists them in a four-column grid where the user can tick files and delete them. initView sets
 * the title, binds the back and clear buttons, and starts the scan. The scan fills the files list
 * on an IO thread, then on the main thread hides the scanning view and calls loadData to build the
 * adapter. Every change to the selection goes through refreshCount, which keeps the counter text
 * and the clear button in step with the adapter's selected items. The scan subscription is
 * disposed when the user goes back and when the activity is destroyed.
 */
package com.xd.powersave.relaxed.ui.clean

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.util.PermissionHelper.deleteFileDialog
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.ui.clean.adapter.FFVideoPhotoAdapter
import com.xd.powersave.relaxed.ui.clean.bean.FileManager
import com.xd.powersave.relaxed.ui.clean.bean.VideoPhoto
import com.xd.powersave.relaxed.ui.clean.dialog.FFDeleteFileFinishDialog
import com.xd.powersave.relaxed.util.ClickBinder
import com.xd.powersave.relaxed.util.StatusBarHelper
import com.xd.powersave.relaxed.util.ToastUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class VideoPhotoActivityFF : BaseKSDActivity() {

    /**
     * Filled only by the scan in startScan, then passed to the adapter in loadData.
     */
    private var files: MutableList<VideoPhoto> = mutableListOf()

    /**
     * Holds the scan subscription so it can be disposed, which keeps the completion step from
     * touching views after the user leaves.
     */
    private var mdDisposable: Disposable? = null
    var mAdapter: FFVideoPhotoAdapter? = null

    // 1 视频和图片 2 图片 3 短视频
    private var file_type: Int? = null

    override fun initView(bundle: Bundle?) {

        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarHelper.initStatusBar(this, true)
        // Defaults to 1 when the extra is missing. A value other than 1, 2 or 3 leaves the
        // layout's own title, and the scan adds nothing, so the grid shows its empty view.
        file_type = intent?.getIntExtra("file_type", 1)
        when (file_type) {
            1 -> findViewById<TextView>(R.id.tv_title).text = "视频、图片专清"
            2 -> findViewById<TextView>(R.id.tv_title).text = "图片专清"
            3 -> findViewById<TextView>(R.id.tv_title).text = "短视频专清"
        }

        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_waste), object :
            ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                onBackPressed()
            }
        })

        ClickBinder.bind(findViewById<TextView>(R.id.tv_clear), object :
            ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // The selection is read when the button is tapped, and its size is shown in the
                // confirm dialog. The deletion runs only from the dialog's callback.
                var datas: List<VideoPhoto>? =
                    mAdapter?.data?.filter { c -> c.isSelect }
                this@VideoPhotoActivityFF.deleteFileDialog(
                    datas?.size ?: 0
                ) {
                    deleteVideoPhoto(datas)
                }
            }
        })


        startScan()
    }

    /**
     * Returns with no dialog on a null or empty list. Only files that FileManager reports as
     * deleted leave the adapter, so failed ones stay listed and stay selected. The finish dialog
     * is shown however many deletions succeeded.
     */
    fun deleteVideoPhoto(datas: List<VideoPhoto>?) {
        if (datas.isNullOrEmpty()) return

        for (photo in datas) {
            if (FileManager.getInstance(this).deleteVideoPhoto(photo)) {
                mAdapter?.data?.remove(photo)
            }
        }
        mAdapter?.notifyDataSetChanged()
        refreshCount()

        FFDeleteFileFinishDialog(this).show()
    }

    private fun startScan() {
        // Emits no items, only completion. The work is the side effect of filling files, with
        // videos placed before photos for type 1.
        mdDisposable = Flowable.create(FlowableOnSubscribe<Int> { emitter ->
            when (file_type) {
                1 -> {
                    val videos = FileManager.getInstance(this@VideoPhotoActivityFF).videos
                    val photos = FileManager.getInstance(this@VideoPhotoActivityFF).photos
                    files.addAll(videos)
                    files.addAll(photos)
                }
                2 -> files.addAll(FileManager.getInstance(this@VideoPhotoActivityFF).photos)
                3 -> files.addAll(FileManager.getInstance(this@VideoPhotoActivityFF).videos)
            }

            emitter.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete{
                findViewById<RelativeLayout>(R.id.rl_scaning).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                loadData()
            }.subscribe()
    }

    private fun loadData() {
        mAdapter = FFVideoPhotoAdapter(this)
        mAdapter?.setEmptyView(R.layout.yh_recycler_empty)
        mAdapter?.setNewInstance(files)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            GridLayoutManager(this, 4).apply {
                this.orientation = RecyclerView.VERTICAL
            }
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        // Limits the selection to 10 files. With 10 selected, tapping an unselected item shows the
        // toast and changes nothing, while tapping a selected item still clears it, leaving 9.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val videoPhoto =
                adapter.data[position] as VideoPhoto
            val count = mAdapter?.data?.filter { c -> c.isSelect }?.size
            if (count != null && count >= 10 && !videoPhoto.isSelect) {
                ToastUtil.show("一次最多删除10个文件")
                return@setOnItemClickListener
            }
            videoPhoto.isSelect = !videoPhoto.isSelect
            adapter.notifyItemChanged(position)
            refreshCount()
        }
        refreshCount()
    }

    private fun refreshCount() {
        // Before the scan finishes the adapter is null and the count is null, which takes the zero
        // branch and keeps the clear button disabled.
        val count = mAdapter?.data?.filter { c -> c.isSelect }?.size
        if (count != null && count > 0) {
            findViewById<TextView>(R.id.tv_select_count).text = "已选择" + count + "张"
            findViewById<TextView>(R.id.tv_clear).isEnabled=true
            findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(R.color.colorAccent))
        } else {
            findViewById<TextView>(R.id.tv_select_count).text = "已选择0张"
            findViewById<TextView>(R.id.tv_clear).isEnabled=false
            findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(R.color.colorAccent))
        }
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.yh_activity_video_photo
    }

    override fun onBackPressed() {
        // Stops an unfinished scan before the activity closes.
        mdDisposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        mdDisposable?.dispose()
    }

}
