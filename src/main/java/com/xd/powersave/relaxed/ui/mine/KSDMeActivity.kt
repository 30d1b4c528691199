/*
 * Builds the "me" screen: views are bound in initView and initData, and each row either starts a
 * system settings screen, a permission request, a web page, another activity or a confirmation
 * dialog. Delayed work goes through two Handlers: mHandler posts launches of
 * KSDUsageDialogActivity 500 ms after a click and is cleared in onDestroy, while handler posts
 * mGoUnlockTask 3000 ms after the user confirms in the delete-user dialog or in the second
 * unregister dialog. mGoUnlockTask resets the auto-check and update flags and clears the account
 * through AccountHelper.
 */
package com.xd.powersave.relaxed.ui.mine

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.umeng.analytics.MobclickAgent
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.config.KSDAConfig
import com.xd.powersave.relaxed.config.UpdateConfig
import com.xd.powersave.relaxed.dialog.KSDBZDialog
import com.xd.powersave.relaxed.dialog.KSDDeleteUserDialog
import com.xd.powersave.relaxed.dialog.KSDUnRegistAccountDialog
import com.xd.powersave.relaxed.util.PermissionHelper.click
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.ui.web.WebHelper
import com.xd.powersave.relaxed.util.AccountHelper
import com.xd.powersave.relaxed.util.AppVersionHelper
import com.xd.powersave.relaxed.util.ClickBinder
import com.xd.powersave.relaxed.util.ConsumerTypes
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.util.StatusBarHelper
import com.xd.powersave.relaxed.util.ToastUtil

import kotlinx.coroutines.Job

import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener

/**
 * Screen activity whose layout comes from setLayoutId; the view setup is split between initView
 * and initData overrides.
 */
class KSDMeActivity : BaseKSDActivity() {

    private var launch1: Job? = null


    /**
     * Created on first click of the unregister row and reused after that, so the same dialog
     * instance is shown again on later clicks.
     */
    var unRegistAccountDialog: KSDUnRegistAccountDialog? = null
    /**
     * Second-step unregister dialog, created with mode 1, and shown only from onClickAgree of the
     * first dialog.
     */
    private var unRegistAccountDialogTwo: KSDUnRegistAccountDialog? = null

    override fun initData() {
        // Checks READ_EXTERNAL_STORAGE through SoulPermission; if it is already granted or the
        // user grants it, the empty onAllPermissionOk runs and nothing else happens.
        findViewById<LinearLayout>(R.id.pro_bz).setOnClickListener {
            SoulPermission.getInstance()
                .checkAndRequestPermissions(
                    Permissions.build(Manifest.permission.READ_EXTERNAL_STORAGE),
                    object : CheckRequestPermissionsListener {
                        override fun onPermissionDenied(permissions: Array<Permission>?) {
                            // On denial a KSDBZDialog built with argument 0 is shown, with this
                            // activity as its context.
                            KSDBZDialog(this@KSDMeActivity, 0).show()
                        }

                        override fun onAllPermissionOk(permissions: Array<Permission>?) {
                        }

                    })
        }

        findViewById<LinearLayout>(R.id.pro_xfc).setOnClickListener {
            // The 500 ms delay goes through mHandler, so onDestroy's removeCallbacksAndMessages
            // cancels a launch that is still pending when the screen is destroyed.
            mHandler.postDelayed({
                startActivity(
                    Intent(
                        this@KSDMeActivity,
                        KSDUsageDialogActivity::class.java
                    )
                )
            }, 500)
        }

        findViewById<LinearLayout>(R.id.pro_nitifa).setOnClickListener {
            mHandler.postDelayed({
                startActivity(
                    Intent(
                        this@KSDMeActivity,
                        KSDUsageDialogActivity::class.java
                    )
                )
            }, 500)
        }
        findViewById<LinearLayout>(R.id.pro_sp).setOnClickListener {
            mHandler.postDelayed({
                startActivity(
                    Intent(
                        this@KSDMeActivity,
                        KSDUsageDialogActivity::class.java
                    )
                )
            }, 500)
        }
        findViewById<LinearLayout>(R.id.pro_battery).setOnClickListener {
            requestIgnoreBatteryOptimizations()
        }
        // Starts the system usage-access settings screen first and then, 500 ms later, starts
        // KSDUsageDialogActivity, which stacks above the settings screen.
        ClickBinder.bind(findViewById<LinearLayout>(R.id.pro_usage), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                val intent: Intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                // RESULT_ACTION_USAGE_ACCESS_SETTINGS (4) is the request code, kept distinct from
                // REQUEST_BACKRUN (2) so the two results can be told apart.
                startActivityForResult(intent, RESULT_ACTION_USAGE_ACCESS_SETTINGS)

                mHandler.postDelayed({
                    startActivity(
                        Intent(
                            this@KSDMeActivity,
                            KSDUsageDialogActivity::class.java
                        )
                    )
                }, 500)
            }
        })

    }

    override fun onResume() {
        super.onResume()
    }
    //忽略电池优化
    fun requestIgnoreBatteryOptimizations() {
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:$packageName")
            startActivityForResult(intent, REQUEST_BACKRUN)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every delayed launch still queued on mHandler. Passing null removes all callbacks
        // and messages, not one specific runnable.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Assigned in initView from ConsumerTypes; reading it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var manufacturer: String
    private var notificationEnabled = false
    /**
     * Bound to the main looper explicitly, so the posted startActivity calls run on the UI thread.
     */
    val mHandler = Handler(Looper.getMainLooper())

    var deleteUserDialog: KSDDeleteUserDialog? = null
    override fun setLayoutId(): Int = R.layout.sj_fragment_me

    override fun initView(savedInstanceState: Bundle?) {
        // Writes the "isFirst1" preference as true every time this screen's views are set up.
        PrefUtils.put("isFirst1", true)
        StatusBarHelper.applyTopPadding(this,findViewById<RelativeLayout>(R.id.rl_mine_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        manufacturer = ConsumerTypes.getManufacturer()
        findViewById<LinearLayout>(R.id.ll_setting).visibility=View.GONE

        findViewById<TextView>(R.id.tv_version).text = "V " + AppVersionHelper.getVersionName()
        // The button's selected state mirrors KSDAConfig's auto-check setting. It is read here
        // once and then flipped and written back on each click, so view and config stay equal.
        findViewById<ImageButton>(R.id.iv_check).isSelected = KSDAConfig.getInstance().isAutoCheck
        findViewById<ImageButton>(R.id.iv_check).click {
            findViewById<ImageButton>(R.id.iv_check).isSelected = !findViewById<ImageButton>(R.id.iv_check).isSelected

            KSDAConfig.getInstance().setAutoCheck(findViewById<ImageButton>(R.id.iv_check).isSelected)
        }
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_update1), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@KSDMeActivity, "jcgx")
                // The version row performs no network check; it logs the "jcgx" event and always
                // shows the same toast.
                ToastUtil.show("您已是最新版本")
            }
        })


        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_invite1), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@KSDMeActivity, "xhys")
                WebHelper.showWeb(this@KSDMeActivity, "user_agreement", "用户协议")
            }
        })


        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_gywm), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@KSDMeActivity, "gywm")
                startActivity(Intent(this@KSDMeActivity, KSDAboutUsActivity::class.java))
            }
        })


        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_yjfk), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@KSDMeActivity, "yjfk")
                startActivity(Intent(this@KSDMeActivity, KSDFeedbackActivity::class.java))
            }
        })


        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_ys), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@KSDMeActivity, "ysxy")
                WebHelper.showWeb(this@KSDMeActivity, "privacy_agreement", "隐私政策")

            }
        })


        // First step of account unregistering. The agree listener is set again on every click,
        // replacing the earlier one, and it opens the second dialog rather than acting itself.
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_account_unregist), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog = KSDUnRegistAccountDialog(this@KSDMeActivity, 0)
                }
                unRegistAccountDialog!!.setSurekListen(object : KSDUnRegistAccountDialog.OnClickListen {
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                })
                unRegistAccountDialog!!.show()
            }
        })


        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_sdk), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                WebHelper.showWeb(this@KSDMeActivity, "sdk_list_agreement", "第三方SDK列表")
            }
        })

        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_detailed), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                WebHelper.showWeb(this@KSDMeActivity, "detailed_list_agreement", "收集个人信息明示清单")
            }
        })



        // The confirm listener shows a toast and schedules mGoUnlockTask 3 s later on handler.
        // Each confirm posts another run.
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_delete_user), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {

                if (deleteUserDialog == null) {
                    deleteUserDialog = KSDDeleteUserDialog(this@KSDMeActivity)
                }
                deleteUserDialog!!.setSureListen(object : KSDDeleteUserDialog.OnClickListen {
                    override fun onClickSure() {

                        Toast.makeText(
                            this@KSDMeActivity,
                            "已撤销协议，3s后将自动退出应用",
                            Toast.LENGTH_SHORT
                        ).show()
                        handler.postDelayed(mGoUnlockTask, 3000)
                    }
                })
                deleteUserDialog!!.show()
            }
        })


    }

    /**
     * The no-argument Handler constructor uses the Looper of the thread that creates the activity.
     */
    var handler = Handler()
    /**
     * Removing all of handler's pending work first means overlapping confirms reset once. For
     * example, delete confirmed at 0 s and unregister at 1 s queue runs at 3 s and 4 s; the 3 s
     * run removes the 4 s one.
     */
    val mGoUnlockTask: Runnable = Runnable {
        //移除所有的消息队列中的任务
        handler.removeCallbacksAndMessages(null)
        KSDAConfig.getInstance().setAutoCheck(false)
        UpdateConfig.setUpdateFlag(false)
        // Runs after the two config flags are turned off, so the account is cleared last.
        AccountHelper.getInstance().clearAccount()

    }

    /**
     * Request codes for startActivityForResult; each constant has a distinct value.
     */
    private final val REQUEST_NOTIFA = 1
    private final val REQUEST_BACKRUN = 2
    private final val REQUEST_CODE_SET_WALLPAPER = 3
    val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 4
    private var pendingFlag = false


    /**
     * Lazily creates the mode-1 unregister dialog and re-registers its agree listener on every
     * call. Confirming shows a toast and schedules the same mGoUnlockTask as the delete-user flow,
     * 3000 ms later on handler.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = KSDUnRegistAccountDialog(this, 1)
        }
        unRegistAccountDialogTwo!!.setSurekListen(object : KSDUnRegistAccountDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(
                    this@KSDMeActivity,
                    "已注销，3s后将自动退出应用",
                    Toast.LENGTH_SHORT
                ).show()
                handler.postDelayed(mGoUnlockTask, 3000)
            }
        })
        unRegistAccountDialogTwo!!.show()
    }




}
