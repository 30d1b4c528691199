/*
 * Builds a promo dialog whose contents depend on an integer type given at construction. During
 * init, types 1, 2 and 3 each set a title, a message and an animated image in tv_submit_te, and
 * tapping that image opens a matching screen and closes the dialog. Type 1 first asks for
 * storage-write permission and opens its screen only once that is granted. Any other type leaves
 * only the close icon wired.
 */
package com.xd.powersave.relaxed.dialog

import android.Manifest
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.home.KSDBatteryOptActivity
import com.xd.powersave.relaxed.ui.home.KSDDeepClearActivity
import com.xd.powersave.relaxed.ui.home.KSDPhoneSpeedActivity
import kotlinx.android.synthetic.main.sj_dialog_home2.*

class KSDHomeDialog : KSDBaseDialog {

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_home2
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Void? {
        return null
    }

    override fun setExitAnim(): Void? {
        return null
    }

    // For type 1 this must be an AppCompatActivity, because both RxPermissions and startActivity
    // cast it to one when the image is tapped.
    var hcontext: Context? = null
    // The constructor always overwrites the -1 default.
    var type: Int? = -1
    var intent: Intent? = null

    constructor(context: Context, type: Int) : super(context) {
        hcontext = context
        this.type = type
    }


    override fun init() {
        findViewById<ImageView>(R.id.iv_push_cancle).setOnClickListener { dismiss() }
        when (type) {
            1 -> {
                // tv_submit_te is both the GIF target and the tap target.
                Glide.with(hcontext!!).load(R.mipmap.yx_iv_gif_js).into(tv_submit_te)
                tv_title.setText("一键清理")
                tv_content.setText("内存空间严重不足")
                tv_submit_te.setOnClickListener {
                    val rxPermissions = RxPermissions(hcontext as AppCompatActivity)
                    // requestEach emits one result per requested permission, so the subscriber
                    // here runs once for the single storage permission.
                    rxPermissions
                            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe { permission ->
                                if (permission.granted) {
                                    (hcontext as AppCompatActivity).startActivity(Intent(hcontext, KSDDeepClearActivity::class.java))
                                } else {
                                    // When permission is denied, a long toast is shown and no
                                    // screen opens.
                                    Toast.makeText(hcontext, "您还未授予存储权限，该功能无法使用", Toast.LENGTH_LONG).show()
                                }
                            }
                    // The dialog closes right after the request starts, not when the result
                    // arrives. The callback then works through hcontext rather than the dialog.
                    dismiss()
                }
            }
            2 -> {
                Glide.with(hcontext!!).load(R.mipmap.yx_iv_gif_sd).into(tv_submit_te)
                tv_title.setText("一键加速")
                tv_content.setText("手机卡顿")
                tv_submit_te.setOnClickListener {
                    // The intent field is replaced on every tap.
                    intent = Intent(hcontext, KSDPhoneSpeedActivity::class.java)
                    hcontext!!.startActivity(intent)
                    dismiss()
                }
            }
            3 -> {
                Glide.with(hcontext!!).load(R.mipmap.yx_iv_gif_zq).into(tv_submit_te)
                tv_title.setText("一键省电")
                tv_content.setText("手机耗电应用过多")
                tv_submit_te.setOnClickListener {
                    intent = Intent(hcontext, KSDBatteryOptActivity::class.java)
                    hcontext!!.startActivity(intent)
                    dismiss()
                }
            }
        }
    }

}
