/*
 * The sure button opens this app's system details page and then closes the dialog; cancel only
 * closes it. Type 0 replaces the content text, and any other type keeps the layout's own text.
 */
package com.xd.powersave.relaxed.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import com.xd.powersave.relaxed.R

/**
 * 壁纸：type 0 为存储权限被拒绝，确定前往应用设置开启
 */
class KSDBZDialog(private val mContext: Context, private val type: Int) : KSDBaseDialog(mContext) {

    override fun init() {
        if (type == 0) {
            findViewById<TextView>(R.id.tv_content).text = "设置壁纸需要存储权限，请在设置中开启"
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // The package: URI selects this app's own page in the system settings.
            mContext.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mContext.packageName)))
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    override fun getContentViewId(): Int = R.layout.sj_dialog_mine_confirm

}
