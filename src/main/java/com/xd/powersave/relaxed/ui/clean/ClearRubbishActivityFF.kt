/*
 * Runs a two-phase junk-cleaning screen: a timed scan that reveals a size total in stages, then a
 * timed clear that slides category rows away before opening a finish screen. initView derives the
 * shown size from CleanSizeManager and starts the scan. The scan's completion relabels tv_stop,
 * and only a tap on that relabelled button starts the clear. Both phases are RxJava interval
 * timers observed on the main thread and share mdDisposable, which back navigation and onPause
 * dispose.
 */
package com.xd.powersave.relaxed.ui.clean

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.util.CleanSizeManager
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.view.NumberAnimTextView
import com.xd.powersave.relaxed.util.ClickBinder
import com.xd.powersave.relaxed.util.DensityHelper
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.util.StatusBarHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.yh_activity_clear_rubbish.*
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit
import java.util.Locale

class ClearRubbishActivityFF : BaseKSDActivity() {
    /**
     * Holds the running timer. startClear can only begin after the scan timer has completed, so
     * overwriting this field never drops a live subscription.
     */
    private var mdDisposable: Disposable? = null
    /**
     * One tenth of the stored size, rounded to two decimals. The scan shows multiples of it as
     * staged progress.
     */
    private var rubbishSize: Double = 0.0
    private var animator: ValueAnimator? = null;
    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.yh_activity_clear_rubbish
    }

    /**
     * Back navigation is honoured only while this is false. onPause resets it to false.
     */
    private var isStartLoadGG = false;
    override fun initView(savedInstanceState: Bundle?) {
        PrefUtils.put("isFirst",true) //已经进来了
        StatusBarHelper.applyTopPadding(this, rl_waste)
        StatusBarHelper.initStatusBar(this, false)

        ClickBinder.bind(rl_waste, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        ClickBinder.bind(tv_stop, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // Matches the button text exactly. One label closes the screen and the label set
                // at scan completion starts clearing. Any other text, including the one set below,
                // falls through, so repeated taps cannot start a second clear timer.
                if (tv_stop.text.toString() == "停止") {
                    onBackPressed()
                } else if (tv_stop.text.toString() == "放心清理") {
                    tv_stop.text = "清理中"
                    tv_scan_finish1.text = "清理中"
                    tv_scan_finish2.text = "清理中"
                    startClear()
                }
            }
        })

        rubbishSize =
            String.format(Locale.US, "%.2f", CleanSizeManager.getInstance().size / 10).toDouble()
        tv_rubbish_size.setDuration(1600)
        // This 1600 ms count ends as the scan's tick 1 arrives, and tick 1 continues from the same
        // value.
        tv_rubbish_size.setNumberString("0.00", rubbishSize.toString())
        startTest()
    }

    // Slides each rubbish category off screen one per second, then opens the finish page
    private fun startClear() {
        var index: Long = 0
        // The start value and initial delay are both index, which is 0, so tick 0 fires at once.
        // Ticks 0 to 4 each slide one row a full screen width. Tick 5 matches no branch and gives
        // the last slide time to finish before completion at about 5000 ms.
        mdDisposable = Observable.intervalRange(
            index,
            6,
            index,
            1000,
            TimeUnit.MILLISECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                when (it) {
                    0L -> {
                        val width: Float = DensityHelper.getScreenWidth(this)
                        animator = ObjectAnimator.ofFloat(
                            ll_hclj,
                            "translationX",
                            0F, width
                        ).apply {
                            duration = 1000
                            start()
                        }
                    }
                    1L -> {
                        val width: Float = DensityHelper.getScreenWidth(this)
                        animator = ObjectAnimator.ofFloat(
                            ll_xzcl,
                            "translationX",
                            0F, width
                        ).apply {
                            duration = 1000
                            start()
                        }
                    }
                    2L -> {
                        val width: Float = DensityHelper.getScreenWidth(this)
                        animator = ObjectAnimator.ofFloat(
                            ll_gglj,
                            "translationX",
                            0F, width
                        ).apply {
                            duration = 1000
                            start()
                        }
                    }
                    3L -> {
                        val width: Float = DensityHelper.getScreenWidth(this)
                        animator = ObjectAnimator.ofFloat(
                            ll_wyazb,
                            "translationX",
                            0F, width
                        ).apply {
                            duration = 1000
                            start()
                        }
                    }
                    4L -> {
                        val width: Float = DensityHelper.getScreenWidth(this)
                        animator = ObjectAnimator.ofFloat(
                            ll_qtlj,
                            "translationX",
                            0F, width
                        ).apply {
                            duration = 1000
                            start()
                        }
                    }
                }
            }
            .doOnComplete {
                // Zeroing the shared size first means later readers of CleanSizeManager see
                // nothing left to clean.
                CleanSizeManager.getInstance().size = 0.0;
                toFinish()
            }
            .subscribe()

    }

    // Staged scan: every other tick marks one category done and raises the shown size
    private fun startTest() {
        // Puts all five rows in the in-progress state, so completion icons appear only as their
        // stage is reached.
        iv_progress_complate_1.visibility = View.GONE
        iv_progress_complate_2.visibility = View.GONE
        iv_progress_complate_3.visibility = View.GONE
        iv_progress_complate_4.visibility = View.GONE
        iv_progress_complate_5.visibility = View.GONE
        progressbar_1.visibility = View.VISIBLE
        progressbar_2.visibility = View.VISIBLE
        progressbar_3.visibility = View.VISIBLE
        progressbar_4.visibility = View.VISIBLE
        progressbar_5.visibility = View.VISIBLE
        var index: Long = 0
        // Ten ticks run from 0 to 9, the first after 800 ms and then every 800 ms. Odd ticks 1, 3,
        // 5 and 7 land at 1600, 3200, 4800 and 6400 ms, and completion follows tick 9 at about
        // 8000 ms.
        mdDisposable = Observable.intervalRange(
            index,
            10,
            800,
            800,
            TimeUnit.MILLISECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                when (it) {
                    1L -> {
                        iv_progress_complate_1.visibility = View.VISIBLE
                        progressbar_1.visibility = View.GONE
                        // Each 1600 ms count spans two ticks, so it finishes just as the next odd
                        // tick starts counting from the value it reached.
                        tv_rubbish_size.setDuration(1600)
                        // With rubbishSize 10, the display climbs from 10 to 30 here, then to 60
                        // and 80, and ends at the full stored 100.
                        tv_rubbish_size.setNumberString(
                            rubbishSize.toString(),
                            (rubbishSize * 3).toString()
                        )
                    }
                    3L -> {
                        iv_progress_complate_2.visibility = View.VISIBLE
                        progressbar_2.visibility = View.GONE
                        tv_rubbish_size.setDuration(1600)
                        tv_rubbish_size.setNumberString(
                            (rubbishSize * 3).toString(),
                            (rubbishSize * 6).toString()
                        )
                    }
                    5L -> {
                        iv_progress_complate_3.visibility = View.VISIBLE
                        progressbar_3.visibility = View.GONE
                        tv_rubbish_size.setDuration(1600)
                        tv_rubbish_size.setNumberString(
                            (rubbishSize * 6).toString(),
                            (rubbishSize * 8).toString()
                        )
                    }
                    7L -> {
                        iv_progress_complate_4.visibility = View.VISIBLE
                        progressbar_4.visibility = View.GONE
                        tv_rubbish_size.setDuration(1600)
                        tv_rubbish_size.setNumberString(
                            (rubbishSize * 8).toString(),
                            CleanSizeManager.getInstance().size.toString()
                        )
                    }
                }
            }
            .doOnComplete {
                // The fifth row has no odd tick and is marked done only here. The new button label
                // is what enables the clear branch in the click handler.
                iv_progress_complate_5.visibility = View.VISIBLE
                progressbar_5.visibility = View.GONE
                tv_stop.text = "放心清理"
                tv_scan_finish1.text = "扫描完成"
                tv_scan_finish2.text = "扫描完成"
            }
            .subscribe()
    }

    private fun toFinish() {
        // finish() removes this screen, so back from the finish page does not return here.
        startActivity<FinishActivityFF>(Pair("from_statu", 2))
        finish()
    }

    override fun onBackPressed() {
        if (!isStartLoadGG) {
            // Disposing before leaving stops further ticks from touching the views of a finishing
            // activity.
            mdDisposable?.dispose()
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Any pause ends the screen. toFinish also reaches here, where disposing the already
        // completed timer changes nothing.
        mdDisposable?.dispose()
        isStartLoadGG = false
        finish()
    }
}
