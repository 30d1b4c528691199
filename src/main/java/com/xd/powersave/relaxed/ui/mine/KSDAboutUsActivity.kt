/*
 * About screen. The layout id is returned from setLayoutId and the back icon finishes the
 * activity. initData styles the top bar and status bar through StatusBarHelper, then fills in the
 * title and the app's version.
 */
package com.xd.powersave.relaxed.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.AppVersionHelper
import com.xd.powersave.relaxed.util.StatusBarHelper

/**
 * 关于我们
 */
class KSDAboutUsActivity : BaseKSDActivity() {

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_about_us
    }

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {

        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_top))

        StatusBarHelper.initStatusBar(this)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"

        // Prefixes the version name with V, so a version name of 1.2.0 shows as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V${AppVersionHelper.getVersionName()}"
    }


}
