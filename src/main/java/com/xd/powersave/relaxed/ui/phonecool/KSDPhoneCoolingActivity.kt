/*
 * The cooling scan is driven by one main-thread Handler. initData either leaves at once or fills
 * the app grid and the step list and calls nextStep(0). Each nextStep posts the next index, so the
 * steps chain one after another until the list runs out. The steps list is the same object handed
 * to the adapter, so marking an item done and notifying that position is enough to redraw it.
 * onDestroy clears the handler, which stops a chain that is still running.
 */
package com.xd.powersave.relaxed.ui.phonecool

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.config.KSDAConfig
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.util.StatusBarHelper
import kotlinx.android.synthetic.main.activity_phone_cooling.*
import java.util.Date

/**
 * The cooling scan: the installed apps' icons and four steps, one done every 800 ms. At the end the
 * time is stored as start_cooling_time, the result screen opens with type 1 and the caller gets 301.
 */
class KSDPhoneCoolingActivity : BaseKSDActivity() {
    private val handler = Handler(Looper.getMainLooper())
    private val steps = mutableListOf<KSDPhoneCpuScanBean>()
    private val cpuAdapter by lazy { KSDPhohoCpuAdapter(this) }

    override fun setLayoutId(): Int = R.layout.activity_phone_cooling

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, rl_top)
        iv_back.setOnClickListener { finish() }
    }

    override fun initData() {
        // Within 30 minutes of the last cooling there is nothing to do: the result screen says so.
        if (Date().time - PrefUtils.getLong("start_cooling_time") < 30 * 60 * 1000) {
            startActivity(Intent(this, KSDPhoneColingFinshActivity::class.java).putExtra("type", 0))
            finish()
            return
        }
        // Keeps only apps without FLAG_SYSTEM, minus this app itself; the count of these icons is
        // what the second step reports.
        val icons = packageManager.getInstalledApplications(0)
            .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 && it.packageName != packageName }
            .map { it.loadIcon(packageManager) }
        val appAdapter = KSDAppListAdapter(this)
        rv_app.layoutManager = GridLayoutManager(this, 5)
        rv_app.adapter = appAdapter
        appAdapter.setNewInstance(icons.toMutableList())

        // The temperature is truncated by toInt, so 36.8 shows as 36.
        steps.add(KSDPhoneCpuScanBean("检测电池温度：${KSDAConfig.getInstance().getTemperature().toInt()}°C"))
        steps.add(KSDPhoneCpuScanBean("扫描已安装应用：${icons.size}个"))
        steps.add(KSDPhoneCpuScanBean("分析CPU状态"))
        steps.add(KSDPhoneCpuScanBean("完成降温"))
        rv_cpu.layoutManager = LinearLayoutManager(this)
        rv_cpu.adapter = cpuAdapter
        cpuAdapter.setNewInstance(steps)
        nextStep(0)
    }

    private fun nextStep(index: Int) {
        // The index check runs inside the delayed block, so one more 800 ms tick passes after the
        // fourth row is marked: five ticks, 4 s in all, before the finish screen opens.
        handler.postDelayed({
            if (index < steps.size) {
                steps[index].isComplate = true
                cpuAdapter.notifyItemChanged(index)
                nextStep(index + 1)
            } else {
                PrefUtils.put("start_cooling_time", Date().time)
                startActivity(Intent(this, KSDPhoneColingFinshActivity::class.java).putExtra("type", 1))
                setResult(301)
                finish()
            }
        }, 800)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }
}
