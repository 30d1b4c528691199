/*
 * Home screen fragment that shows the battery level, a charge or discharge time estimate, and
 * buttons that open the app's tool screens. A fragment-scoped KSDBatteryViewModel feeds two
 * LiveData streams. Change events update the percent field and the level views. Connect events
 * open the charging screen and redraw the time text from that stored percent, so the time appears
 * only after at least one change event. The permission helper stores its callback in mthen, and
 * onActivityResult runs it once the user returns from the system write-settings page with the
 * permission granted.
 */
package com.xd.powersave.relaxed.ui.home

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.lifecycle.ViewModelProviders
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.app.KSDMyApplication
import com.xd.powersave.relaxed.config.KSDAConfig
import com.xd.powersave.relaxed.dialog.KSDSettingPermissionDialog
import com.xd.powersave.relaxed.ui.phonecool.KSDBatteryChangeEvent
import com.xd.powersave.relaxed.ui.phonecool.KSDBatteryConnectEvent
import com.xd.powersave.relaxed.model.KSDUpdateRequest
import com.xd.powersave.relaxed.ui.base.BaseKSDVMFragment
import com.xd.powersave.relaxed.ui.clean.ClearRubbishActivityFF
import com.xd.powersave.relaxed.ui.clean.PhoneSpeedActivityFF
import com.xd.powersave.relaxed.ui.mine.KSDMeActivity
import com.xd.powersave.relaxed.ui.netspeed.SJNetSpeedHomeActivityFF
import com.xd.powersave.relaxed.ui.phonecool.KSDPcActivity
import com.xd.powersave.relaxed.util.ClickBinder
import com.xd.powersave.relaxed.util.NullCheckUtil
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.util.ChannelUtil
import com.xd.powersave.relaxed.util.ToastUtil
import com.xd.powersave.relaxed.util.StatusBarHelper
import com.xd.powersave.relaxed.view.CircularProgressView
import com.xd.powersave.relaxed.ui.phonecool.KSDBatteryViewModel
import com.xd.powersave.relaxed.vm.KSDMainViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The main view model comes from Koin through initVM, while the battery view model is created
 * separately in initView.
 */
class KSDHomeFragmentNew : BaseKSDVMFragment<KSDMainViewModel>() {
    var builder: NotificationCompat.Builder? = null
    /**
     * Holds the last charging state seen, starting at false. The charging screen is therefore
     * launched only on a false-to-true change, and also when the very first event already reports
     * connected.
     */
    private var isConnected = false
    /**
     * Kept as a field because the permission result arrives later in onActivityResult, which has
     * no other way to reach the callback.
     */
    private var mthen: (() -> Unit)? = null
    var bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    var clearSize = 1.0

    var wxSize = 46.0

    var deepSize = 1.0

    val ss = arrayOf(Manifest.permission.WRITE_SETTINGS)
    /**
     * Stays at -1 until the first battery change event arrives. reftime returns early while it is
     * -1, and refreshUI picks the battery icon from this field rather than from the event.
     */
    private var percent = -1
    override fun setLayoutResId(): Int {
        return R.layout.sj_fragment_home_new
    }

    override fun initVM(): KSDMainViewModel =
        getViewModel(clazz = KSDMainViewModel::class)

    override fun initView() {
        StatusBarHelper.applyTopPadding(requireContext(), requireView().findViewById(R.id.rl_home_top))


        PrefUtils.put("isFirst1", true)
        // ViewModelProviders.of(this) scopes this view model to the fragment, so it lives as long
        // as the fragment does.
        val viewModel = ViewModelProviders.of(this).get(
            KSDBatteryViewModel::class.java
        )
// 监听充电状态改变
        viewModel.batteryConnectEventMutableLiveData.observe(this
        ) { ksdBatteryConnectEvent ->
            if (isConnected != ksdBatteryConnectEvent.isConnected) {
                // The new state is stored before any activity is launched, so a repeated connected
                // event does not open the charging screen a second time.
                isConnected = ksdBatteryConnectEvent.isConnected
                if (ksdBatteryConnectEvent.isConnected) {
                    startActivity(
                        Intent(
                            requireActivity(),
                            KSDChargingPowerActivity::class.java
                        )
                    )
                }
            }
            // Runs on every connect event, even when the state has not changed, so the time text
            // is rebuilt from whatever percent was last stored.
            reftime(ksdBatteryConnectEvent.isConnected)
        }
// 监听电量变化
        viewModel.batteryChangeEventMutableLiveData.observe(this
        ) { ksdBatteryChangeEvent ->
            if (percent != ksdBatteryChangeEvent.percent) {
                // The field must be set before refreshUI, because the icon choice there reads the
                // field rather than event.percent.
                percent = ksdBatteryChangeEvent.percent
                refreshUI(ksdBatteryChangeEvent)
            }
        }
        // Each binding below opens one activity when its view is tapped. Which taps get through is
        // decided inside ClickBinder.
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_setting), object :
            ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), KSDMeActivity::class.java))
            }
        })
        ClickBinder.bind(
            requireView().findViewById<View>(R.id.tv_home_dcyj),
            object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    startActivity(
                        Intent(
                            requireActivity(),
                            KSDBatteryLifeWarnActivity::class.java
                        )
                    )
                }
            })
        ClickBinder.bind(
            requireView().findViewById<View>(R.id.tv_home_wdgj),
            object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    startActivity(Intent(requireActivity(), KSDPcActivity::class.java))
                }
            })
        ClickBinder.bind(
            requireView().findViewById<View>(R.id.tv_home_sjjs),
            object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    startActivity(
                        Intent(
                            requireActivity(),
                            PhoneSpeedActivityFF::class.java
                        )
                    )
                }
            })
        ClickBinder.bind(
            requireView().findViewById<View>(R.id.tv_home_ljql),
            object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    startActivity(
                        Intent(
                            requireActivity(),
                            ClearRubbishActivityFF::class.java
                        )
                    )
                }
            })
        ClickBinder.bind(
            requireView().findViewById<View>(R.id.tv_home_wlcs),
            object : ClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    startActivity(
                        Intent(
                            requireActivity(),
                            SJNetSpeedHomeActivityFF::class.java
                        )
                    )
                }
            })
    }

    /**
     * 检查并请求权限
     * @param mthen Function0<Unit>?
     */
    private fun checkAndRequestPermission(mthen: (() -> Unit)? = null) {
        // The callback is stored even when permission is already granted, so a later result with
        // code 999 runs the most recently passed callback.
        this.mthen = mthen
        if (Settings.System.canWrite(KSDMyApplication.context)) {
            mthen?.invoke()
        } else {
            // Once the refuse button has been pressed, the dialog is never shown again and only a
            // toast appears. Nothing in this class resets the isRefuse flag.
            if (PrefUtils.getBoolean("isRefuse")) {
                ToastUtil.show("请到设置-应用-权限管理中开启修改系统设置权限")
                return
            }
            val permissionDialog = KSDSettingPermissionDialog(requireContext())
            permissionDialog.setOnClickListen(object : KSDSettingPermissionDialog.OnClickListen {
                override fun onClickAgree() {
                    PrefUtils.put("isFirst1", true)
                    // 跳转到系统设置页面请求权限
                    val intent = Intent(
                        android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + requireContext().packageName)
                    )
                    // The request code 999 must match the check in onActivityResult, or the stored
                    // callback will never run.
                    startActivityForResult(intent, 999)
                }

                override fun onClickRefuse() {
                    PrefUtils.put("isRefuse", true)
                }
            })
            permissionDialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 请求码与之前发送的请求码一致时处理结果
        if (requestCode == 999) {
            // 处理权限请求结果
            if (Settings.System.canWrite(KSDMyApplication.context)) {
                // 权限已经授予
                mthen?.invoke()
            } else {
                // 权限未授予
                ToastUtil.show("此功能需要开启权限才可使用")
            }
        }
    }

    /**
     * 更新电量UI
     * @param event
     */
    private fun refreshUI(event: KSDBatteryChangeEvent) {
        if (!NullCheckUtil.isEmpty(event.batteryTem)) {
            KSDAConfig.getInstance().temperature = event.batteryTem!!.toDouble()
        }
        requireView().findViewById<TextView>(R.id.tv_electricity_top).text = event.percent.toString()
        requireView().findViewById<CircularProgressView>(R.id.circular_progress)
            .setProgress(event.percent)
        // Icon bands are 0–4, 5–20, 21–50, 51–95 and above 95. For example, 37 picks
        // ic_battery_two, while a negative percent matches no band and leaves the icon unchanged.
        if (percent in 0..4) requireView().findViewById<ImageView>(R.id.iv_electricity)
            .setImageResource(R.mipmap.ic_battery) else if (percent in 5..20) requireView().findViewById<ImageView>(
            R.id.iv_electricity
        ).setImageResource(R.mipmap.ic_battery_one) else if (percent in 21..50) requireView().findViewById<ImageView>(
            R.id.iv_electricity
        ).setImageResource(R.mipmap.ic_battery_two) else if (percent in 51..95) requireView().findViewById<ImageView>(
            R.id.iv_electricity
        ).setImageResource(R.mipmap.ic_battery_three) else if (percent > 95) requireView().findViewById<ImageView>(
            R.id.iv_electricity
        ).setImageResource(R.mipmap.ic_battery_four)
    }

    /**
     * 计算剩余时间
     * @param connected
     */
    private fun reftime(connected: Boolean) {
        // If a connect event arrives before any change event, nothing is written to tv_time1.
        if (percent == -1) return
        // On versions below Lollipop the time text is never set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (connected) {
                // 是否充满
                if (percent == 100) {
                    requireView().findViewById<TextView>(R.id.tv_time1).text = "已充满"
                } else {
                    // The charging estimate allows ten minutes per missing percent. At 40%, (100 −
                    // 40) × 10 / 60f gives 10.0 hours, shown as 10 hours 0 minutes. The
                    // multiplication stays in Int and only the division by 60f is done in float.
                    requireView().findViewById<TextView>(R.id.tv_time1)
                        .setText(getTime(((100 - percent) * 10 / 60f)))
                }
            } else {
                // While discharging, 100% shows the same full text as when charging, and no
                // batteryTime is stored for it.
                if (percent == 100) {
                    requireView().findViewById<TextView>(R.id.tv_time1).text = "已充满"
                } else {
                    // The discharge estimate allows ten minutes per remaining percent. For
                    // example, 75 gives 750 / 60f = 12.5 hours, shown as 12 hours 30 minutes.
                    val hours = percent * 10 / 60f
                    // Only the discharge estimate is saved to KSDAConfig; the charging branch
                    // never updates batteryTime.
                    KSDAConfig.getInstance().batteryTime = hours.toDouble()
                    requireView().findViewById<TextView>(R.id.tv_time1).setText(getTime(hours))
                }
            }
        }
    }

    /**
     * 格式化时间
     * @param hours
     * @return
     */
    private fun getTime(hours: Float): String {
        // The whole hours come from truncating hours, and the minutes from truncating the fractional
        // part times 60. For 7.5 that is 7 and 30; for 2.99 it is 2 and 59, since nothing is
        // rounded up.
        return Math.abs(hours.toInt()).toString() + "小时" + Math.abs(((hours - hours.toInt()) * 60).toInt())
            .toString() + "分钟"
    }

    override fun startObserve() {
    }

    override fun initData() {
        val ksdUpdateRequest = KSDUpdateRequest()
        ksdUpdateRequest.setAppSource("qssdds")
        ksdUpdateRequest.setChannelName(ChannelUtil.getChannelName(requireActivity()))
        ksdUpdateRequest.setConfigKey("version_message_info")
    }

    override fun onResume() {
        super.onResume()
    }
}
