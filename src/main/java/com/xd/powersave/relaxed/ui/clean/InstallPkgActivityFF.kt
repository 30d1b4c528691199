/*
 * Scans storage through FileManager on an io thread, then lists the results on the main thread in
 * a selectable RecyclerView. The user can select at most 10 rows and delete them after a
 * confirmation dialog. The scan writes the shared files list, and loadData hands it to the adapter
 * only after the scan completes. mAdapter stays null until then, so the clear button and
 * refreshCount use null-safe calls. Every change to the selection or the list goes through
 * refreshCount, which keeps the counter label and the clear button state in step.
 */
package com.xd.powersave.relaxed.ui.clean

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.util.PermissionHelper.deleteFileDialog
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.ui.clean.adapter.FFInstallPkgAdapter
import com.xd.powersave.relaxed.ui.clean.bean.FileBean
import com.xd.powersave.relaxed.ui.clean.bean.FileManager
import com.xd.powersave.relaxed.ui.clean.dialog.FFDeleteFileFinishDialog
import com.xd.powersave.relaxed.util.ClickBinder
import com.xd.powersave.relaxed.util.StatusBarHelper
import com.xd.powersave.relaxed.util.ToastUtil
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.BackpressureStrategy
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class InstallPkgActivityFF : BaseKSDActivity() {

        /**
         * Created only in loadData, after the scan completes, so it is null while scanning.
         */
        var mAdapter: FFInstallPkgAdapter? = null
        private var mdDisposable: Disposable? = null
        /**
         * Written on the io thread by the scan and read on the main thread in loadData after
         * completion.
         */
        private var files: MutableList<FileBean> = java.util.ArrayList()
        override fun setLayoutId(): Int {
            return R.layout.yh_activity_install_pkg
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
                    // The selection is captured when the button is tapped, and the callback
                    // deletes exactly these items. Before the list loads, selected is null and
                    // count is 0.
                    val selected = mAdapter?.data?.filter { it.isSelect }
                    val count = selected?.size ?: 0

                    this@InstallPkgActivityFF.deleteFileDialog(count) {
                        deleteAPKFile(selected)
                    }
                }
            })
            startScan()
        }


        private fun deleteAPKFile(supportables: List<FileBean>?) {
            // A null or empty selection returns early, with no refresh and no finish dialog.
            if (supportables.isNullOrEmpty()) return

            for (file in supportables) {
                // Only files that FileManager reports as deleted leave the list. Failed ones stay
                // selected and are still counted by refreshCount.
                if (FileManager.getInstance(this).deleteApk(file)) {
                    mAdapter?.data?.remove(file)
                }
            }
            // A full refresh is used because removed rows can sit at any positions.
            mAdapter?.notifyDataSetChanged()
            refreshCount()
            // The finish dialog shows after any non-empty attempt, even if some deletions failed.
            FFDeleteFileFinishDialog(this).show()
        }


        // Scans for APK files in the background, then shows the list on the main thread
        private fun startScan() {
            // The emitter sends no items and only signals completion, so only the doOnComplete
            // step does any work.
            mdDisposable = Flowable.create(FlowableOnSubscribe<Int> {
                files = FileManager.getInstance(this).getFilesByType(1)
                it.onComplete()
            }, BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    // This runs on the main thread because of observeOn, so views can be changed
                    // here.
                    findViewById<RelativeLayout>(R.id.rl_scaning).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                    loadData()
                }
                .subscribe()
        }


        private fun loadData() {
            mAdapter = FFInstallPkgAdapter(this)
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
            mAdapter!!.setEmptyView(R.layout.yh_recycler_empty)
            mAdapter!!.setNewInstance(files)
            mAdapter!!.setOnItemClickListener { adapter, view, position ->
                val file = adapter.data[position] as FileBean
                val selectCount = mAdapter?.data?.filter { it.isSelect }?.size
                // The limit applies only when selecting. With 10 rows selected, tapping an
                // unselected row shows a toast and changes nothing, while tapping a selected row
                // drops the count to 9.
                if (selectCount != null && selectCount >= 10 && !file.isSelect) {
                    ToastUtil.show("一次最多删除10个文件")
                } else {
                    file.isSelect = !file.isSelect
                    adapter.notifyItemChanged(position)
                    refreshCount()
                }
            }
            // Syncs the label and the button with whatever selection state the new list carries.
            refreshCount()
        }

        override fun initData() {
        }


        private fun refreshCount() {
            val count = mAdapter?.data?.filter { it.isSelect }?.size
            // A null count, meaning there is no adapter yet, is treated as zero and disables the
            // clear button.
            if (count != null && count > 0) {
                findViewById<TextView>(R.id.tv_select_count).text = "已选择" + count + "个"
                findViewById<TextView>(R.id.tv_clear).isEnabled = true
                findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(R.color.colorAccent))
            } else {
                findViewById<TextView>(R.id.tv_select_count).text = "已选择0个"
                findViewById<TextView>(R.id.tv_clear).isEnabled = false
                findViewById<TextView>(R.id.tv_clear).setTextColor(resources.getColor(R.color.colorAccent))
            }
        }

        override fun onBackPressed() {
            // Disposing first stops a scan that is still running from touching the views of a
            // closing screen.
            mdDisposable?.dispose()
            super.onBackPressed()
        }

        override fun onDestroy() {
            super.onDestroy()
            // This covers exits that skip onBackPressed.
            mdDisposable?.dispose()
        }
    }
