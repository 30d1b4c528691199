/*
 * Runs a speed-up screen that counts a label from 0 to 100 percent, waits four one-second ticks,
 * then lowers the stored speed value by a random amount, records the time and opens the finish
 * screen. initView picks the random amount and starts the timer, and the timer's completion calls
 * toFinish. A back press or onPause disposes the timer first, so leaving early keeps the stored
 * speed value as it was.
 */
package com.xd.powersave.relaxed.ui.clean

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.util.CleanSizeManager
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.ClickBinder
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.util.StatusBarHelper
import com.xd.powersave.relaxed.view.NumberAnimTextView

import java.util.concurrent.TimeUnit

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlin.random.Random

import org.jetbrains.anko.startActivity

class PhoneSpeedActivityFF : BaseKSDActivity() {
    private var isStartLoadGG = false
    private var mdDisposable: Disposable? = null

    private var speedup: Int = 0

    override fun setLayoutId(): Int {
        return R.layout.yh_activity_phone_speed
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {

        PrefUtils.put("isFirst", true)
        StatusBarHelper.applyTopPadding(this, findViewById(R.id.rl_waste))
        StatusBarHelper.initStatusBar(this, false)

        ClickBinder.bind(findViewById<View>(R.id.rl_waste), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        ClickBinder.bind(findViewById(R.id.tv_stop), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        // Random.nextInt(9) yields 0 to 8, so speedup falls between 3 and 11; a draw of 4 gives 7.
        speedup = (Random.nextInt(9) + 3)
        // The 4000 ms count matches the timer, which emits at 1, 2, 3 and 4 seconds and then
        // completes.
        findViewById<NumberAnimTextView>(R.id.tv_speedup).duration = 4000
        findViewById<NumberAnimTextView>(R.id.tv_speedup).setNumberString("0", "100")
        findViewById<NumberAnimTextView>(R.id.tv_speedup).setPostfixString("%")
        startTest()
    }

    private fun startTest() {

        // Four one-second ticks, then store the result and open the finish page
        mdDisposable = Flowable.intervalRange(0, 4, 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {

            }
            .doOnComplete {
                findViewById<TextView>(R.id.tv_stop).visibility=View.GONE
                // The stored speed value drops by speedup; e.g. 80 with speedup 5 becomes 75.
                CleanSizeManager.getInstance().setSpeedValue(CleanSizeManager.getInstance().getSpeedValue() - speedup)
                // Saves the moment of this speed-up, in epoch milliseconds, under "speed_time".
                PrefUtils.put("speed_time", System.currentTimeMillis());


                toFinish()
            }
            .subscribe()


    }


    private fun toFinish() {
        startActivity<FinishActivityFF>("from_statu" to 3)
        isStartLoadGG = false
        finish()
    }

    override fun onBackPressed() {
        if (!isStartLoadGG) {
            // Disposing before closing stops the completion step from changing the speed value
            // after the screen is gone.
            mdDisposable?.dispose()
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Starting the finish screen also pauses this one, but the timer has already completed by
        // then, so this dispose only matters when the user leaves early.
        mdDisposable?.dispose()
        isStartLoadGG = false
        finish()
    }
}
