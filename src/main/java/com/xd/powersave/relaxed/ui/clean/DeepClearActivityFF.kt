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
    private var mdDisposable: Disposable? = null

    override fun setLayoutId(): Int {
        return R.layout.yh_activity_deep_clear
    }

    override fun initView(savedInstanceState: Bundle?) {
        PrefUtils.put("isFirst", true)
        val rlWaste = findViewById<View>(R.id.rl_waste) as RelativeLayout
        StatusBarHelper.applyTopPadding(this, rlWaste)
        StatusBarHelper.initStatusBar(this, false)
        ClickBinder.bind(rlWaste, object : ClickBinder.OnEventClickListener {

            override fun onEventClick() {
                onBackPressed()
            }
        })
        val tvStop = findViewById<View>(R.id.tv_stop) as TextView
        ClickBinder.bind(tvStop, object : ClickBinder.OnEventClickListener {

            override fun onEventClick() {
                onBackPressed()
            }
        })
        // The three rows stay disabled until the scan completes. The complete handler re-enables
        // them and binds their clicks.
        val ll_azb = findViewById<View>(R.id.ll_azb) as LinearLayout
        ll_azb.isEnabled = false
        val ll_sptp = findViewById<View>(R.id.ll_sptp) as LinearLayout
        ll_sptp.isEnabled = false
        val ll_ypwj = findViewById<View>(R.id.ll_ypwj) as LinearLayout
        ll_ypwj.isEnabled = false
        val memoryInfo1 = totalInternalMemorySize * 1f
        // Used bytes converted to GiB through three divisions by 1024. For example, 51,539,607,552
        // used bytes gives 48.0.
        val memoryInfo2 = (totalInternalMemorySize - availableInternalMemorySize) * 1f / 1024f / 1024f / 1024f
        val tvOptScore = findViewById<View>(R.id.tv_opt_score) as NumberAnimTextView
        // Percent of the data partition in use, truncated by toInt(). For example, 64 GB total
        // with 16 GB available shows 75. A total of 0 gives a NaN quotient, which toInt() turns
        // into 0.
        tvOptScore.text = ((totalInternalMemorySize - availableInternalMemorySize) * 1f / totalInternalMemorySize * 100).toInt().toString() + ""
        val tvAvTotMemory = findViewById<View>(R.id.tv_av_tot_memory) as TextView
        // "#.0" keeps one decimal but no leading zero, so a value under 1 prints as ".5".
        tvAvTotMemory.text = "已用/共：" + DecimalFormat("#.0").format(memoryInfo2.toDouble()) + "GB/" + DecimalFormat("#.0").format((memoryInfo1 / (1024f * 1024f * 1024f)).toDouble()) + "GB"
        startTest()
    }

    override fun initData() {
    }

    /**
     * Walks rows 1 to 3 from scanning to done. The value 0 matches no branch and only starts the
     * timing.
     */
    private fun startTest() {
        // Simulated scan: each step is reported as finished one second after the previous one
        mdDisposable = Flowable.create<Int>({ emitter ->
            emitter.onNext(0)
            // If the sleep is interrupted, the exception is swallowed and emission carries on.
            try {
                Thread.sleep((1 * 1000).toLong())
            } catch (e: Exception) {
            }

            emitter.onNext(1)
            try {
                Thread.sleep((1 * 1000).toLong())
            } catch (e: Exception) {
            }

            emitter.onNext(2)
            try {
                Thread.sleep((1 * 1000).toLong())
            } catch (e: Exception) {
            }

            emitter.onNext(3)
            try {
                // The short pause lets the third check icon show before the complete handler hides
                // all check icons.
                Thread.sleep((50).toLong())
            } catch (e: Exception) {
            }

            // Only after this do the rows become enabled and clickable.
            emitter.onComplete()
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext({ integer ->
            when {
                (integer == 1) -> {
                    val tvProgressName1 = findViewById<View>(R.id.tv_progress_name_1) as TextView
                    tvProgressName1.text = "扫描完成"
                    val ivProgressComplate1 = findViewById<View>(R.id.iv_progress_complate_1) as ImageView
                    ivProgressComplate1!!.visibility = View.VISIBLE
                    val progressBar1 = findViewById<View>(R.id.progressbar_1) as ProgressBar
                    progressBar1!!.visibility = View.GONE
                    val ivNext1 = findViewById<View>(R.id.iv_next_1) as ImageView
                    ivNext1.visibility = View.GONE
                }
                (integer == 2) -> {
                    val tvProgressName2 = findViewById<View>(R.id.tv_progress_name_2) as TextView
                    tvProgressName2!!.text = "扫描完成"
                    val ivProgressComplate2 = findViewById<View>(R.id.iv_progress_complate_2) as ImageView
                    ivProgressComplate2!!.visibility = View.VISIBLE
                    val progressBar2 = findViewById<View>(R.id.progressbar_2) as ProgressBar
                    progressBar2!!.visibility = View.GONE
                    val ivNext2 = findViewById<View>(R.id.iv_next_2) as ImageView
                    ivNext2.visibility = View.GONE
                }
                (integer == 3) -> {
                    val tvProgressName3 = findViewById<View>(R.id.tv_progress_name_3) as TextView
                    tvProgressName3!!.text = "扫描完成"
                    val ivProgressComplate3 = findViewById<View>(R.id.iv_progress_complate_3) as ImageView
                    ivProgressComplate3!!.visibility = View.VISIBLE
                    val progressBar3 = findViewById<View>(R.id.progressbar_3) as ProgressBar
                    progressBar3!!.visibility = View.GONE
                    val ivNext3 = findViewById<View>(R.id.iv_next_3) as ImageView
                    ivNext3.visibility = View.GONE
                }
            }
        }).doOnComplete {
            val tvScanState = findViewById<View>(R.id.tv_scan_state) as TextView
            tvScanState!!.text = "扫描完成"
            val tvStop = findViewById<View>(R.id.tv_stop) as TextView
            tvStop!!.visibility = View.GONE
            // Every step's check icon is hidden here and its arrow shown again, which reverses the
            // per-step state set in doOnNext.
            val ivProgressComplate1 = findViewById<View>(R.id.iv_progress_complate_1) as ImageView
            ivProgressComplate1!!.visibility = View.GONE
            val ivProgressComplate2 = findViewById<View>(R.id.iv_progress_complate_2) as ImageView
            ivProgressComplate2!!.visibility = View.GONE
            val ivProgressComplate3 = findViewById<View>(R.id.iv_progress_complate_3) as ImageView
            ivProgressComplate3!!.visibility = View.GONE
            val ivNext1 = findViewById<View>(R.id.iv_next_1) as ImageView
            ivNext1.visibility = View.VISIBLE
            val ivNext2 = findViewById<View>(R.id.iv_next_2) as ImageView
            ivNext2.visibility = View.VISIBLE
            val ivNext3 = findViewById<View>(R.id.iv_next_3) as ImageView
            ivNext3!!.visibility = View.VISIBLE
            val ll_azb = findViewById<View>(R.id.ll_azb) as LinearLayout
            ll_azb.isEnabled = true
            val ll_sptp = findViewById<View>(R.id.ll_sptp) as LinearLayout
            ll_sptp.isEnabled = true
            val ll_ypwj = findViewById<View>(R.id.ll_ypwj) as LinearLayout
            ll_ypwj.isEnabled = true
            // Clicks are bound only after the scan, so tapping a row earlier does nothing.
            setClickLisner()
        }.subscribe()
    }

    private fun setClickLisner() {
        val ll_azb = findViewById<View>(R.id.ll_azb) as LinearLayout
        ClickBinder.bind(ll_azb, object : ClickBinder.OnEventClickListener {

            override fun onEventClick() {
                this@DeepClearActivityFF.startActivity<InstallPkgActivityFF>()
            }
        })
        val ll_sptp = findViewById<View>(R.id.ll_sptp) as LinearLayout
        ClickBinder.bind(ll_sptp, object : ClickBinder.OnEventClickListener {

            override fun onEventClick() {
                this@DeepClearActivityFF.startActivity<VideoPhotoActivityFF>(
                        "file_type" to 1
                )
            }
        })
        val ll_ypwj = findViewById<View>(R.id.ll_ypwj) as LinearLayout
        ClickBinder.bind(ll_ypwj, object : ClickBinder.OnEventClickListener {

            override fun onEventClick() {
                this@DeepClearActivityFF.startActivity<AudioFileActivityFF>()
            }
        })
    }

    override fun onBackPressed() {
        // Disposing ends the timed sequence, so the complete handler does not run after leaving.
        mdDisposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        mdDisposable?.dispose()
    }

    /**
     * Bytes on the partition from Environment.getDataDirectory(). Each getter builds a fresh
     * StatFs, so every read is a new snapshot.
     */
    val totalInternalMemorySize: Long
        get() {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            // Widening to Long before multiplying keeps large partitions from overflowing Int. For
            // example, 16,000,000 blocks of 4096 bytes is about 65.5 GB.
            val blockSize = stat.blockSize.toLong()
            val totalBlocks = stat.blockCount.toLong()
            return totalBlocks * blockSize
        }

    val availableInternalMemorySize: Long
        get() {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSize.toLong()
            // availableBlocks counts only blocks usable by apps, so reserved blocks show up as
            // used in initView.
            val availableBlocks = stat.availableBlocks.toLong()
            return availableBlocks * blockSize
        }
}
