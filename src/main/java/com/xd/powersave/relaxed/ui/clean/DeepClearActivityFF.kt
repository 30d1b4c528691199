/*
 * Shows how much internal storage is in use, runs a timed scan animation that marks three file
 * categories as finished one after another, and then lets each category open its own screen. When
 * the view is set up, it reads storage sizes and starts the scan; the scan emits on an IO thread
 * and updates views on the main thread. The Disposable in mdDisposable is shared by the scan, the
 * back handler and onDestroy, so leaving the screen stops the pending emissions. Category rows
 * stay disabled and have no click handlers until the scan's completion callback runs.
 */
package com.xd.powersave.relaxed.ui.clean

import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.view.NumberAnimTextView
import com.xd.powersave.relaxed.util.ClickBinder
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.util.StatusBarHelper
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity
import java.text.DecimalFormat

class DeepClearActivityFF : BaseKSDActivity() {
    /**
     * Holds the running scan subscription so onBackPressed and onDestroy can cancel it; it stays
     * null until startTest runs.
     */
    private var mdDisposable: Disposable? = null

    override fun setLayoutId(): Int {
        return R.layout.yh_activity_deep_clear
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Writes true under the key "isFirst" each time this screen's view is set up.
        PrefUtils.put("isFirst", true)
        val rlWaste = findViewById<RelativeLayout>(R.id.rl_waste)
        StatusBarHelper.applyTopPadding(this, rlWaste)
        StatusBarHelper.initStatusBar(this, false)
        // Both the header and the stop button go through onBackPressed, so either one disposes the
        // scan before the activity closes.
        ClickBinder.bind(rlWaste, object : ClickBinder.OnEventClickListener {

            override fun onEventClick() {
                onBackPressed()
            }
        })
        ClickBinder.bind(findViewById<TextView>(R.id.tv_stop), object : ClickBinder.OnEventClickListener {

            override fun onEventClick() {
                onBackPressed()
            }
        })
        // Rows stay disabled until the scan completes; doOnComplete enables them again and only
        // then binds their clicks.
        findViewById<LinearLayout>(R.id.ll_azb).isEnabled = false
        findViewById<LinearLayout>(R.id.ll_sptp).isEnabled = false
        findViewById<LinearLayout>(R.id.ll_ypwj).isEnabled = false
        val totalBytes = totalInternalMemorySize * 1f
        // Used bytes are converted to GiB by dividing by 1024 three times, for example 48 × 1024³
        // bytes gives 48.0.
        val usedGb = (totalInternalMemorySize - availableInternalMemorySize) * 1f / 1024f / 1024f / 1024f
        // Percentage of storage used, truncated to an int: with 64 GB total and 16 GB available,
        // 48 / 64 × 100 = 75. Each getter call makes a new StatFs, so the two sizes are read
        // separately.
        findViewById<NumberAnimTextView>(R.id.tv_opt_score).text = ((totalInternalMemorySize - availableInternalMemorySize) * 1f / totalInternalMemorySize * 100).toInt().toString()
        // DecimalFormat "#.0" keeps one decimal and leaves out a leading zero, so 0.5 GB is shown
        // as ".5GB".
        findViewById<TextView>(R.id.tv_av_tot_memory).text = "已用/共：" + DecimalFormat("#.0").format(usedGb.toDouble()) + "GB/" + DecimalFormat("#.0").format((totalBytes / (1024f * 1024f * 1024f)).toDouble()) + "GB"
        startTest()
    }

    override fun initData() {
    }

    /**
     * Emissions arrive at about 0 s, 1 s, 2 s and 3 s, with completion about 50 ms after the last
     * one. Value 0 matches no branch of the when, so row 1 turns complete at about 1 s and row 3
     * at about 3 s.
     */
    private fun startTest() {
        // Simulated scan: each step is reported as finished one second after the previous one
        mdDisposable = Flowable.create<Int>({ emitter ->
            emitter.onNext(0)
            try {
                // Sleeping blocks the IO thread, not the UI thread, because subscribeOn moves the
                // emitter to Schedulers.io.
                Thread.sleep(1000)
            } catch (e: Exception) {
            }

            emitter.onNext(1)
            try {
                Thread.sleep(1000)
            } catch (e: Exception) {
            }

            emitter.onNext(2)
            try {
                Thread.sleep(1000)
            } catch (e: Exception) {
            }

            emitter.onNext(3)
            try {
                Thread.sleep(50)
            } catch (e: Exception) {
            }

            emitter.onComplete()
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext({ integer ->
            when {
                (integer == 1) -> {
                    // Each numbered step swaps its progress bar and arrow for a completion icon
                    // and changes its label to "scan complete".
                    findViewById<TextView>(R.id.tv_progress_name_1).text = "扫描完成"
                    findViewById<ImageView>(R.id.iv_progress_complate_1).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.progressbar_1).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_next_1).visibility = View.GONE
                }
                (integer == 2) -> {
                    findViewById<TextView>(R.id.tv_progress_name_2).text = "扫描完成"
                    findViewById<ImageView>(R.id.iv_progress_complate_2).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.progressbar_2).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_next_2).visibility = View.GONE
                }
                (integer == 3) -> {
                    findViewById<TextView>(R.id.tv_progress_name_3).text = "扫描完成"
                    findViewById<ImageView>(R.id.iv_progress_complate_3).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.progressbar_3).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_next_3).visibility = View.GONE
                }
            }
        }).doOnComplete {
            findViewById<TextView>(R.id.tv_scan_state).text = "扫描完成"
            findViewById<TextView>(R.id.tv_stop).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_progress_complate_1).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_progress_complate_2).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_progress_complate_3).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_next_1).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_next_2).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_next_3).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_azb).isEnabled = true
            findViewById<LinearLayout>(R.id.ll_sptp).isEnabled = true
            findViewById<LinearLayout>(R.id.ll_ypwj).isEnabled = true
            // Handlers are bound only here, so tapping a row before the scan completes does
            // nothing.
            setClickLisner()
        }.subscribe()
    }

    private fun setClickLisner() {
        ClickBinder.bind(findViewById<LinearLayout>(R.id.ll_azb), object : ClickBinder.OnEventClickListener {

            override fun onEventClick() {
                this@DeepClearActivityFF.startActivity<InstallPkgActivityFF>()
            }
        })
        ClickBinder.bind(findViewById<LinearLayout>(R.id.ll_sptp), object : ClickBinder.OnEventClickListener {

            override fun onEventClick() {
                // Passes file_type = 1 to VideoPhotoActivityFF as an intent extra.
                this@DeepClearActivityFF.startActivity<VideoPhotoActivityFF>(
                        "file_type" to 1
                )
            }
        })
        ClickBinder.bind(findViewById<LinearLayout>(R.id.ll_ypwj), object : ClickBinder.OnEventClickListener {

            override fun onEventClick() {
                this@DeepClearActivityFF.startActivity<AudioFileActivityFF>()
            }
        })
    }

    override fun onBackPressed() {
        // The scan is disposed before the activity finishes, so no later emission touches views
        // that are being torn down.
        mdDisposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also disposes when the activity is destroyed by another path, for example by the system;
        // disposing twice has no further effect.
        mdDisposable?.dispose()
    }

    val totalInternalMemorySize: Long
        get() {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            // Block size and block count are widened to Long before multiplying, because the
            // product can overflow an Int on large storage.
            val blockSize = stat.blockSize.toLong()
            val totalBlocks = stat.blockCount.toLong()
            return totalBlocks * blockSize
        }

    val availableInternalMemorySize: Long
        get() {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSize.toLong()
            // Counts only the blocks available to the app, so used space also includes blocks that
            // are reserved for the system.
            val availableBlocks = stat.availableBlocks.toLong()
            return availableBlocks * blockSize
        }
}
