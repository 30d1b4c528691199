/*
 * Common base for the app's activities: onCreate applies the theme from ThemeHelper, inflates the
 * layout id from setLayoutId, locks portrait, registers with ActivityStack, sets the status bar
 * and then calls initView followed by initData. Subclasses supply those three abstract methods and
 * may override the status bar or snack bar hooks. The activity leaves ActivityStack in onDestroy,
 * and one lazily created KSDProgressDialogFragment backs the progress dialog show and dismiss
 * calls.
 */
package com.xd.powersave.relaxed.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.util.ThemeHelper
import com.xd.powersave.relaxed.ui.KSDProgressDialogFragment
import com.xd.powersave.relaxed.util.ActivityStack

abstract class BaseKSDActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme is in place before any view is inflated.
        setTheme(ThemeHelper.theme())
        super.onCreate(savedInstanceState)
        // Inflated before initActivity so a subclass's initView can reach its views.
        setContentView(setLayoutId())
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        ActivityStack.getInstance().add(this)
        initImmersionBar()
        setSmartSnackBar()
        initActivity(savedInstanceState)

    }


    protected open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }

    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color000000)
            .init()
    }

    open fun setSmartSnackBar() {}

    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun initData()
    abstract fun setLayoutId(): Int



    private lateinit var progressDialogFragment: KSDProgressDialogFragment

    fun showProgressDialog(type: Int) {
        if (!::progressDialogFragment.isInitialized) {
            progressDialogFragment = KSDProgressDialogFragment.newInstance()
        }
        if (!progressDialogFragment.isAdded) {
            // The isAdded guard stops a second show of the same fragment instance while it is
            // attached.
            progressDialogFragment.show(supportFragmentManager, type, false)
        }
    }

    fun dismissProgressDialog() {
        if (::progressDialogFragment.isInitialized) {
            if (progressDialogFragment.isVisible) {
                // Allows dismissal even after the activity state has been saved, where a plain
                // dismiss would throw.
                progressDialogFragment.dismissAllowingStateLoss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().remove(this)
    }







}
