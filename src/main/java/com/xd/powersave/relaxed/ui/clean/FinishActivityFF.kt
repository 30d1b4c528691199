/*
 * Shows a completion screen after a cleanup task, choosing its title from an integer intent extra
 * and offering three follow-on cleanup entries. Each entry's click goes through ClickBinder, then
 * through checkPermisssion with the permissions from PermissionHelper.getPermissions(), and only
 * that callback opens the next screen. Only the deep-clean entry closes this screen afterwards.
 */
package com.xd.powersave.relaxed.ui.clean

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.util.PermissionHelper
import com.xd.powersave.relaxed.util.PermissionHelper.checkPermisssion
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.ClickBinder
import com.xd.powersave.relaxed.util.StatusBarHelper
import org.jetbrains.anko.startActivity

class FinishActivityFF : BaseKSDActivity() {
    override fun setLayoutId(): Int {
        return R.layout.yh_activity_activity_finish
    }

    override fun initView(bundle: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_com_title))
        StatusBarHelper.initStatusBar(this, false)
        // A missing "from_statu" extra falls back to 1, so the title reads as phone optimization
        // finished.
        val from_status = intent.getIntExtra("from_statu", 1)
        when (from_status) {//1代表手机优化，2代表垃圾清理，3代表手机加速，4代表电池修复,5代表微信专清，其他值按电池修复显示
            1 -> findViewById<TextView>(R.id.tv_common_title).setText("手机优化完成")
            2 -> findViewById<TextView>(R.id.tv_common_title).setText("垃圾清理完成")
            3 -> findViewById<TextView>(R.id.tv_common_title).setText("手机加速完成")
            4 -> findViewById<TextView>(R.id.tv_common_title).setText("电池修复完成")
            5 -> findViewById<TextView>(R.id.tv_common_title).setText("微信专清完成")
            else -> findViewById<TextView>(R.id.tv_common_title).setText("电池修复完成")
        }
        // The back arrow only closes this screen and starts nothing else.
        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener(View.OnClickListener { finish() })
        ClickBinder.bind(findViewById(R.id.ll_sdql), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // Navigation happens only inside the callback passed to checkPermisssion, not
                // directly on click.
                this@FinishActivityFF.checkPermisssion(PermissionHelper.getPermissions()) {
                    startActivity<DeepClearActivityFF>()
                    // Closing here drops this screen from the back stack, so Back from the
                    // deep-clean screen skips it.
                    finish()
                }
            }
        })

        ClickBinder.bind(findViewById(R.id.ll_dspzq), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                this@FinishActivityFF.checkPermisssion(PermissionHelper.getPermissions()) {
                    // The same screen class serves both of the last two entries, and only the
                    // "file_type" value differs: 3 here, 2 below. This screen stays open, so Back
                    // returns to it.
                    startActivity<VideoPhotoActivityFF>("file_type" to 3)
                }
            }
        })

        ClickBinder.bind(findViewById(R.id.ll_tpzq), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                this@FinishActivityFF.checkPermisssion(PermissionHelper.getPermissions()) {
                    startActivity<VideoPhotoActivityFF>("file_type" to 2)
                }
            }
        })
    }

    /**
     * Nothing is loaded here, because all setup happens in initView.
     */
    override fun initData() {
    }

}
