/*
 * Bottom-sheet style screen that plays a frame animation from the image in its layout. onCreate
 * pins the window to the bottom at full width and content height, then starts the animation kept
 * in drawable. onDestroy stops it if it is still running.
 */
package com.xd.powersave.relaxed.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.xd.powersave.relaxed.R

class KSDUsageDialogActivity : AppCompatActivity() {
    private var drawable: AnimationDrawable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sj_activity_usage_dialog)

        //布居于屏幕底部
        window.setGravity(Gravity.BOTTOM);
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        // The attributes are written back so that the changed width and height take effect on the
        // window.
        window.attributes = lp
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        drawable = findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable
        drawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (null != drawable && drawable!!.isRunning) {
            drawable!!.stop()
        }
    }
}
