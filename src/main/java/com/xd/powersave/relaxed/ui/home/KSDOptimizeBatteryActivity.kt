/*
 * Runs a timed battery optimization: initView starts an RxJava interval whose ticks are handled on
 * the main thread, and each tick shows a status message and either writes a system setting or
 * records a choice in preferences. On the last tick it opens the finish screen and closes itself.
 * The disposable kept in subscribe is released in onDestroy, so no ticks arrive after the activity
 * is gone. Back navigation is blocked in both onBackPressed and dispatchKeyEvent, so the user
 * leaves only through the finish screen.
 */
package com.xd.powersave.relaxed.ui.home

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.PrefUtils
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable

class KSDOptimizeBatteryActivity : BaseKSDActivity() {

    /**
     * Handle for the tick stream; it is null until initView runs and is disposed in onDestroy.
     */
    private var subscribe: Disposable? = null

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_optimize_battery
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
    }

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {
        // The flag is written as soon as the view is set up, before any optimization step has run.
        PrefUtils.put("isFirst1", true)
        // Seven ticks, 800 ms apart: one optimization step per tick, then the finish screen
        subscribe = Flowable.intervalRange(0L, 7L, 0L, 800L, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(object : Consumer<Long> {
                    // observeOn puts every tick on the main thread, so the view lookups and
                    // setting writes here run on the UI thread; intervalRange emits only the
                    // values 0 through 6, one branch each.
                    override fun accept(tick: Long?) {
                        Log.e("123:", "==" + tick)
                        if (tick != null) {
                            if (tick == 0L) {
                                findViewById<TextView>(R.id.tv_content).text = "调节息屏时间中…"
                                // The timeout is in milliseconds, so 15 * 1000 gives 15 seconds.
                                // Writing Settings.System needs permission to modify system
                                // settings; an exception thrown here ends the tick stream, and the
                                // later steps and the finish screen would not run.
                                Settings.System.putInt(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, 15 * 1000)
                            } else if (tick == 1L) {
                                findViewById<TextView>(R.id.tv_content).text = "调节亮度模式中…"
                                // Manual mode is set first so that the fixed brightness level
                                // written next takes effect and is not replaced by automatic
                                // brightness.
                                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                                Settings.System.putInt(contentResolver,
                                        Settings.System.SCREEN_BRIGHTNESS, 63)
                                PrefUtils.put("light_level", 0)
                            } else if (tick == 2L) {
                                findViewById<TextView>(R.id.tv_content).text = "关闭屏幕旋转中…"
                                // 0 turns off auto-rotation in the system setting, and the
                                // preference records the same off state.
                                Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                                PrefUtils.put("screen_rotation", false)
                            } else if (tick == 3L) {
                                findViewById<TextView>(R.id.tv_content).text = "关闭自动同步中…"
                                // From this step on, the steps only record state in preferences
                                // and change no system setting.
                                PrefUtils.put("synchro", false)
                            } else if (tick == 4L) {
                                findViewById<TextView>(R.id.tv_content).text = "关闭触控震动中…"
                                PrefUtils.put("shock", false)
                            } else if (tick == 5L) {
                                findViewById<TextView>(R.id.tv_content).text = "关闭蓝牙中…"
                                PrefUtils.put("bluetooth", false)
                            } else if (tick == 6L) {
                                // 6 is the last value emitted, so the finish screen opens 6 × 800
                                // = 4800 ms after the start.
                                toOptFinish()
                            }
                        }
                    }

                })
                .subscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ?. call covers the case where subscribe was never assigned.
        subscribe?.dispose()
    }

    private fun toOptFinish() {
        // Keeps the finish screen from opening when the activity is already closing.
        if (isFinishing) return
        startActivity(Intent(this, KSDOptFinishActivity::class.java))
        finish()
    }

    /**
     * Left empty and without calling super, so a back press never closes this screen.
     */
    override fun onBackPressed() {

    }

    // The back key is swallowed while the optimization runs
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
