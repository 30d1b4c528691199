/*
 * Hosts the home screen: after the base class inflates sj_activity_main and calls initView, a
 * single KSDHomeFragmentNew is placed in fl_container and the first tab is styled as selected. The
 * fourth tab opens KSDMeActivity as a separate screen instead of swapping fragments. Both onCreate
 * and onNewIntent read notification extras: a string under "intent" picks one of three home tool
 * activities to launch, and a nonzero "index" opens KSDHomeDialog. Back must be pressed twice
 * within 2000 ms to finish.
 */
package com.xd.powersave.relaxed.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.ImmersionBar
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.dialog.KSDHomeDialog
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.ui.home.KSDBatteryOptActivity
import com.xd.powersave.relaxed.ui.home.KSDHomeFragmentNew
import com.xd.powersave.relaxed.ui.home.KSDPhoneHCoolingActivity
import com.xd.powersave.relaxed.ui.home.KSDPhoneSpeedActivity
import com.xd.powersave.relaxed.ui.mine.KSDMeActivity
import com.xd.powersave.relaxed.util.NullCheckUtil
import kotlinx.android.synthetic.main.sj_activity_main.*

class MainActivity : BaseKSDActivity() {
    // Time of the last back press that showed the exit toast; it starts at 0, so the first press
    // shows the toast.
    private var firstTime: Long = 0
    private lateinit var homeFragment: KSDHomeFragmentNew
    private var lastPosition:Int = 0 //当前fragment的位置
    private var isNotSplash: Boolean = false
    private var lastIntent: Intent? = null


    override fun setLayoutId(): Int = R.layout.sj_activity_main

    public var isbz = false;
    var lodTime: Long = 0;
    val handler = Handler();
    override fun initView(savedInstanceState: Bundle?) {
        //设置共同沉浸式样式
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.color000000).init();
        lodTime = System.currentTimeMillis();
        // Reuses a fragment already attached to fl_container, such as one restored by the fragment
        // manager after recreation, so a second copy is not created; the isInitialized check keeps
        // one set earlier.
        if (!::homeFragment.isInitialized) {
            homeFragment = supportFragmentManager.findFragmentById(R.id.fl_container) as? KSDHomeFragmentNew ?: KSDHomeFragmentNew()
        }
        setDefaultFragment()
        ll_four.setOnClickListener { startActivity(Intent(this, KSDMeActivity::class.java)) }
    }


    // Puts both tabs into the unselected look, with grey text and the plain icons.
    private fun updateDefault() {

        ll_one.isSelected = false
        ll_four.isSelected = false
        tv_one.setTextColor(resources.getColor(R.color.color_cccccc))
        tv_four.setTextColor(resources.getColor(R.color.color_cccccc))
        iv_one.setImageResource(R.mipmap.icon_home)
        iv_four.setImageResource(R.mipmap.icon_setting)
    }


    private fun hideFragment(transaction: FragmentTransaction) {
        // Checked first because reading an uninitialized lateinit property throws.
        if (::homeFragment.isInitialized) {
            transaction.hide(homeFragment)
        }
    }

    private fun setDefaultFragment() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // Adds only when the fragment is not already added, so a restored fragment is not put into
        // the container twice.
        if (!homeFragment.isAdded) transaction.add(R.id.fl_container, homeFragment).commit()

        tv_one.setTextColor(resources.getColor(R.color.colorAccent))

        iv_one.setImageResource(R.mipmap.icon_home_selected)

        ll_one.isSelected = true
    }


    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // Example: a press at 10000 ms with firstTime 0 shows the toast and stores 10000; a press
        // at 11500 ms differs by 1500 and finishes, while one at 12500 ms would show the toast
        // again.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime;
        } else {
            finish();
        }
    }



    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData() {
    }



    // super.onCreate runs the base setup, including initView, before the notification extras are
    // handled, so the home fragment is already set up when a tool activity is launched on top.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //获取推送的消息
        dealPushResponse(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        dealPushResponse(intent)
    }

    private fun dealPushResponse(intent: Intent?) {
        // Reset on each call so a target from an earlier intent is not reused when this one has
        // none.
        isNotSplash = false
        lastIntent = null
        //点击通知，打开activity  参数要存储在intent里面
        if (null != intent) {
            val notificationClick = intent.getStringExtra("intent")
            if (NullCheckUtil.isNotEmpty(notificationClick)) {
                // Unrecognised values leave lastIntent null, so nothing is started, but the extra
                // is still removed below.
                when (notificationClick) {
                    "charge" -> {
                        isNotSplash = true
                        lastIntent = Intent(this, KSDBatteryOptActivity::class.java)
                    }
                    "speed" -> {
                        isNotSplash = true
                        lastIntent = Intent(this, KSDPhoneSpeedActivity::class.java)
                    }
                    "dcjw" -> {
                        isNotSplash = true
                        lastIntent = Intent(this, KSDPhoneHCoolingActivity::class.java)
                    }
                }
                lastIntent?.let {
                    startActivity(it)
                }
                // Clears the extra from the activity's own intent, so a later read of getIntent()
                // does not see the notification again.
                getIntent().removeExtra("intent")
            }

            val index = intent.getIntExtra("index", 0)
            // 0 is both the default and the value meaning no dialog.
            if (index != 0) {
                showIndexDialog(index)
            }
        }

    }

    private fun showIndexDialog(position: Int) {
        val dialog = KSDHomeDialog(this, position)
        if (!dialog.isShowing) {
            dialog.show()
        }
    }


}
