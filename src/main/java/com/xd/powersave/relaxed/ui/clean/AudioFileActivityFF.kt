/*
 * Scans the device's audio files on an io thread through FileManager, then on the main thread
 * hides the scanning view, shows the content and fills a four-column grid with the results.
 * Tapping an item toggles its selection, with at most ten selected at a time, and refreshCount
 * keeps the count label and clear button in step with the selection. The clear button passes the
 * selection count to deleteFileDialog, whose callback runs deleteAudio on the selected items. The
 * scan subscription is kept in mdDisposable and disposed on back press and on destroy.
 */
package com.xd.powersave.relaxed.ui.clean

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.util.PermissionHelper.deleteFileDialog
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.ui.clean.adapter.FFAudioAdapter
import com.xd.powersave.relaxed.ui.clean.bean.AudioBean
import com.xd.powersave.relaxed.ui.clean.bean.FileManager
import com.xd.powersave.relaxed.ui.clean.dialog.FFDeleteFileFinishDialog
import com.xd.powersave.relaxed.util.ClickBinder
import com.xd.powersave.relaxed.util.StatusBarHelper
import com.xd.powersave.relaxed.util.ToastUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

// 音频文件清理
class AudioFileActivityFF : BaseKSDActivity() {


    /**
     * Holds the scan subscription so onBackPressed and onDestroy can dispose it while the scan may
     * still be running on the io thread.
     */
    private var mdDisposable: Disposable? = null

    /**
     * Null until loadData runs after the scan completes, so uses before then go through safe calls
     * and see no data.
     */
    public var mAdapter: FFAudioAdapter? = null



    /**
     * Empty until the scan assigns the result of getMusics; loadData then hands it to the adapter.
     */
    private var files: MutableList<AudioBean> = ArrayList<AudioBean>()



    override fun setLayoutId(): Int {
        return R.layout.yh_activity_audio_file
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarHelper.initStatusBar(this, true)

        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_waste), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                onBackPressed()
            }
        })

        ClickBinder.bind(findViewById<TextView>(R.id.tv_clear), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // If the scan has not finished, mAdapter is null, so list is null and size falls
                // back to 0; deleteAudio then gets null and does nothing.
                val list =
                    mAdapter?.data?.filter { it.isSelect }
                val size = list?.size ?: 0
                this@AudioFileActivityFF.deleteFileDialog(
                    size
                ) { deleteAudio(list) }
            }
        })

        startScan()
    }

    /**
     * Deletes each selected file through FileManager and removes only those reported as deleted
     * from the adapter data, so a failed file stays listed and stays selected. The refresh, count
     * update and finish dialog run once after the loop, and a null or empty list skips all of
     * them.
     */
    fun deleteAudio(list: List<AudioBean>?) {
        if (list!=null && list.isNotEmpty()) {
            for (item in list) {
                val audioSuccess = FileManager.getInstance(this).deleteAudio(item)
                if (audioSuccess) {
                    mAdapter?.data?.remove(item)
                }
            }

            mAdapter?.notifyDataSetChanged()
            refreshCount()
            FFDeleteFileFinishDialog(this).show()
        }
    }

    // 后台扫描音频文件，扫描完成后显示列表
    private fun startScan() {
        mdDisposable = Flowable.create(
            object : FlowableOnSubscribe<Int> {
                override fun subscribe(it: FlowableEmitter<Int>) {
                    // files is replaced here, before it.onComplete() runs. loadData reads files only from
                    // the run() block below, after this has finished.
                    files =
                        FileManager.getInstance(this@AudioFileActivityFF).getMusics()
                    // No items are emitted, only completion, which triggers the doOnComplete block
                    // below; with nothing emitted, the ERROR backpressure strategy is never hit.
                    it.onComplete()
                }
            },
            BackpressureStrategy.ERROR
        )
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            ) .doOnComplete(object :Action{
                // Runs on the main thread because of observeOn, which is why views can be changed
                // here.
                override fun run() {
                    findViewById<RelativeLayout>(R.id.rl_scaning).visibility = View.GONE

                    findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE

                    loadData()
                }
            })

            .subscribe()
    }

    private fun loadData() {
        mAdapter = FFAudioAdapter(this)
        // Four columns that scroll vertically.
        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter

        // Shown when the scan found no audio files.
        mAdapter!!.setEmptyView(R.layout.yh_recycler_empty)
        // The adapter is built only after the scan, so it starts from the scanned files list.
        mAdapter!!.setNewInstance(files)
        mAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val audioBean = adapter.data[position] as AudioBean
                val selectCount = mAdapter?.data?.count { it.isSelect }
                // With 10 already selected, tapping an unselected item only shows the toast;
                // tapping a selected one still deselects it, e.g. 10 becomes 9.
                if (selectCount != null && selectCount >= 10 && !audioBean.isSelect) {
                    ToastUtil.show("一次最多删除10个文件")
                } else {
                    audioBean.isSelect = !audioBean.isSelect
                    adapter.notifyItemChanged(position)
                    refreshCount()
                }
            }
        })

        // Sets the label and button state for the freshly loaded list before any tap.
        refreshCount()
    }

    private fun refreshCount() {
        // A null count, as before loadData builds the adapter, falls into the zero branch, so the
        // clear button stays disabled.
        val selectCount = mAdapter?.data?.count { it.isSelect }
        if (selectCount != null && selectCount > 0) {
            findViewById<TextView>(R.id.tv_select_count).text = "已选择${selectCount}个"
            findViewById<TextView>(R.id.tv_clear).isEnabled = true
            findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(R.color.colorAccent))
        } else {
            findViewById<TextView>(R.id.tv_select_count).text = "已选择0个"
            findViewById<TextView>(R.id.tv_clear).isEnabled = false
            findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(R.color.colorAccent))
        }
    }


    override fun onBackPressed() {

        // Stops a scan still in progress so its completion block does not touch views after
        // leaving.
        mdDisposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also covers exits that do not pass through onBackPressed.
        mdDisposable?.dispose()
    }

}
