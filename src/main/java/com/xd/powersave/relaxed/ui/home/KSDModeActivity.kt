/*
 * Lets the user pick one of four power-saving modes and applies the chosen one to system settings
 * and stored preferences. Every mode tap goes through checkAndRequestPermission. If the app may
 * already write system settings, it runs the follow-up action at once; otherwise it offers a
 * permission dialog and keeps the action in mthen until onActivityResult sees request 999 return
 * with the permission granted. Mode 1 opens KSDModeCustomActivity and is recorded only when
 * request 1002 returns, while modes 2 to 4 go through KSDModeSwitchDialog and then refreshData.
 * refreshUI marks the selected mode from the stored mode_type, so it must run after each write.
 */
package com.xd.powersave.relaxed.ui.home

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.app.KSDMyApplication
import com.xd.powersave.relaxed.dialog.KSDModeSwitchDialog
import com.xd.powersave.relaxed.dialog.KSDSettingPermissionDialog
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.ClickBinder
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.util.StatusBarHelper
import com.xd.powersave.relaxed.util.ToastUtil
import kotlinx.android.synthetic.main.sj_activity_mode.*

class KSDModeActivity : BaseKSDActivity() {
    override fun setLayoutId(): Int {
        return R.layout.sj_activity_mode
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, rl_top)
        StatusBarHelper.initStatusBar(this)
        PrefUtils.put("isFirst1", true)
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        ClickBinder.bind(ll_mode1, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                showModeDialog(1)
            }
        })
        ClickBinder.bind(ll_mode2, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                showModeDialog(2)
            }
        })
        ClickBinder.bind(ll_mode3, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                showModeDialog(3)
            }
        })
        ClickBinder.bind(ll_mode4, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                showModeDialog(4);
            }
        })
        // Marks the mode saved earlier as soon as the screen opens.
        refreshUI();
    }

    val ss = arrayOf(
        android.Manifest.permission.WRITE_SETTINGS
    )
    // Holds the pending action across the trip to the system settings screen. Each call overwrites
    // it, so only the latest tap's action can run.
    private var mthen: (() -> Unit)? = null
    private fun checkAndRequestPermission(then: (() -> Unit)? = null) {
        this.mthen = then;
        if (Settings.System.canWrite(KSDMyApplication.context)) {
            then?.invoke()
        } else {
            // Once the user refuses, this file never clears the flag. Later taps then only show a
            // toast, and the action is dropped without the dialog appearing again.
            if (PrefUtils.getBoolean("isRefuse")) {
                ToastUtil.show("请到设置-应用-权限管理中开启修改系统设置权限")
                return;
            }

            //开启权限
            val dialog = KSDSettingPermissionDialog(this)
            dialog.setOnClickListen(object : KSDSettingPermissionDialog.OnClickListen {
                override fun onClickAgree() {
                    val intent =
                        Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:$packageName"))
                    // The code 999 must match the branch in onActivityResult, which is the only
                    // place the stored action runs after this screen.
                    startActivityForResult(intent, 999)
                }

                override fun onClickRefuse() {
                    PrefUtils.put("isRefuse", true)
                }
            })
            dialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings screen's result code is not used. The permission is checked again directly,
        // so returning without granting it only shows a toast.
        if (requestCode == 999) {
            if (Settings.System.canWrite(KSDMyApplication.context)) {
                mthen?.invoke()
            } else {
                ToastUtil.show("此功能需要开启权限才可使用")
            }
        } else if (requestCode == 1002) {
            // The custom screen's result code is ignored, so returning from it in any way records
            // mode 1.
            refreshData(1)
        }
    }

    // Any type outside 1 to 4 does nothing.
    private fun showModeDialog(type: Int) {
        if (type == 1) {
            checkAndRequestPermission {
                startActivityForResult(Intent(this, KSDModeCustomActivity::class.java), 1002)
            }
        } else if (type == 2 || type == 3 || type == 4) {
            checkAndRequestPermission {
                val dialog = KSDModeSwitchDialog(this, type)
                dialog.setOnClickListen(object : KSDModeSwitchDialog.OnClickListen {
                    // The dialog passes back a type, which is applied as given.
                    override fun onClickAgree(type: Int) {
                        refreshData(type)
                    }
                })
                dialog.show()
            }
        }
    }

    // Stores mode_type before the when block, so type 1 is recorded and shown even though it has
    // no branch and writes no system settings. Types 2 to 4 call Settings.System.putInt, which
    // needs the write-settings permission checked in showModeDialog.
    fun refreshData(type: Int) {
        PrefUtils.put("mode_type", type)
        when (type) {
            2 -> {
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                )
                PrefUtils.put("light_level", 4)
                // Types 2 and 3 store the same values except this flag, which is true here and
                // false for type 3.
                PrefUtils.put("shock", true)
                PrefUtils.put("synchro", false)
                PrefUtils.put("bluetooth", false)
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION,
                    0
                )
                PrefUtils.put("screen_rotation", false)
                val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // The location provider is not switched off in code. When GPS is on, the location
                // settings screen is opened instead, and onActivityResult has no branch for 1001.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(intent, 1001)
                }
            }
            3 -> {
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                )
                PrefUtils.put("light_level", 4)
                PrefUtils.put("shock", false)
                PrefUtils.put("synchro", false)
                PrefUtils.put("bluetooth", false)
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION,
                    0
                )
                PrefUtils.put("screen_rotation", false)
                val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(intent, 1001)
                }
            }
            4 -> {
                // Unlike types 2 and 3, this mode switches brightness to manual and then writes a
                // fixed raw brightness value, storing light_level 0 rather than 4.
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                )
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 0x3F)
                PrefUtils.put("light_level", 0)
                PrefUtils.put("shock", false)
                PrefUtils.put("synchro", false)
                PrefUtils.put("bluetooth", false)
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION,
                    0
                )
                PrefUtils.put("screen_rotation", false)
                val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(intent, 1001)
                }
            }
        }
        // Runs for every type, including 1, so the highlighted mode follows the value just stored.
        refreshUI()
    }

    private fun refreshUI() {
        // Each view compares against its own number, so at most one is selected. A stored value
        // outside 1 to 4 leaves none selected.
        image_mode1.setSelected(PrefUtils.getInt("mode_type") == 1)
        image_mode2.setSelected(PrefUtils.getInt("mode_type") == 2)
        image_mode3.setSelected(PrefUtils.getInt("mode_type") == 3)
        image_mode4.setSelected(PrefUtils.getInt("mode_type") == 4)
    }
}
