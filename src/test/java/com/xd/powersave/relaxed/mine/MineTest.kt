/*
 * Robolectric tests for the screen built by KSDMeActivity and the screens it opens, covering the
 * version label, the auto-check toggle, permission rows, feedback, the agreement pages,
 * unregistering, and a few API and validation helpers. Once per class, a local ApiServer starts on
 * a free port and its base URL is published in the "ksd.api.url" system property before any
 * activity is built. Each test builds activities with setup(), clicks views, and advances the
 * paused main looper through idle(). Where a server reply must come back, waitFor alternates
 * looper runs with real sleeps. The KSDAConfig singleton and PrefUtils hold state that the
 * assertions read back.
 */
package com.xd.powersave.relaxed.mine

import ApiServer
import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.apix.*
import com.xd.powersave.relaxed.config.KSDAConfig
import com.xd.powersave.relaxed.dialog.KSDBZDialog
import com.xd.powersave.relaxed.dialog.KSDLocationPermissionDialog
import com.xd.powersave.relaxed.ui.KSDManageSpaceActivity
import com.xd.powersave.relaxed.ui.mine.*
import com.xd.powersave.relaxed.ui.web.KSDWebActivity
import com.xd.powersave.relaxed.util.PermissionHelper
import com.xd.powersave.relaxed.util.PrefUtils
import org.junit.AfterClass
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MineTest {
    companion object {
        private lateinit var server: HttpServer

        @BeforeClass @JvmStatic fun startServer() {
            // Port 0 lets the system pick a free port, and the next line reads the real one back
            // from server.address.
            server = ApiServer.start(0)
            System.setProperty("ksd.api.url", "http://127.0.0.1:${server.address.port}/")
        }

        /**
         * A delay of 0 stops the server without waiting for open exchanges to finish.
         */
        @AfterClass @JvmStatic fun stopServer() = server.stop(0)
    }

    private fun me() = Robolectric.buildActivity(KSDMeActivity::class.java).setup().get()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * idleFor moves the paused main looper's clock forward by ms and runs whatever falls due, so
     * the default of 0 runs only tasks due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Runs the main looper until [done], while the server answers on its own threads. */
    private fun waitFor(done: () -> Boolean) {
        // 250 rounds of a 20 ms sleep allow about 5 s of real time for the server thread before
        // the test fails.
        repeat(250) {
            // Runs posted main-thread callbacks first, so a reply handed back to the UI thread is
            // visible to done().
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    @Test fun meScreen() {
        val me = me()
        val version = me.packageManager.getPackageInfo(me.packageName, 0).versionName
        assertEquals("V $version", me.text(R.id.tv_version))

        // Reads the toggle before clicking so the test holds whatever value is stored; the last
        // assertion checks that a freshly built screen shows the flipped state.
        val was = me.findViewById<View>(R.id.iv_check).isSelected
        me.click(R.id.iv_check)
        assertEquals(!was, KSDAConfig.getInstance().isAutoCheck)

        me.click(R.id.rl_update1)
        assertEquals("您已是最新版本", toast())

        me.click(R.id.pro_bz)
        val request = shadowOf(me).lastRequestedPermission
        // Robolectric records the permission request but never answers it, so the denial is fed
        // back by hand.
        me.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertTrue(ShadowDialog.getLatestDialog() is KSDBZDialog)
        // Drops the activities started so far, so nextStartedActivity below returns the
        // battery-settings intent.
        shadowOf(me).clearNextStartedActivities()

        me.click(R.id.pro_battery)
        val battery = shadowOf(me).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.action)
        assertEquals("package:${me.packageName}", battery.dataString)

        me.click(R.id.pro_xfc)
        // Nothing has started after 499 ms, and one more millisecond releases the start, which
        // pins the delay at exactly 500 ms.
        idle(499)
        assertNull(shadowOf(me).peekNextStartedActivity())
        idle(1)
        // Robolectric does not launch started activities, so the target is built from the recorded
        // intent.
        val usage = Robolectric.buildActivity(KSDUsageDialogActivity::class.java, shadowOf(me).nextStartedActivity).setup().get()
        assertTrue((usage.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable).isRunning)

        me.click(R.id.rl_gywm)
        val about = Robolectric.buildActivity(KSDAboutUsActivity::class.java, shadowOf(me).nextStartedActivity).setup().get()
        assertEquals("V$version", about.text(R.id.tv_version))
        assertEquals(!was, me().findViewById<View>(R.id.iv_check).isSelected)
    }

    @Test fun feedback() {
        val screen = Robolectric.buildActivity(KSDFeedbackActivity::class.java).setup().get()
        fun submit(content: String, contact: String) {
            screen.findViewById<EditText>(R.id.et_content).setText(content)
            screen.findViewById<EditText>(R.id.et_contact).setText(contact)
            screen.click(R.id.tv_submit)
        }
        // Content that is only a space counts as empty.
        submit(" ", "13912345678")
        assertEquals("请输入反馈内容", toast())
        submit("耗电太快", "1234")
        assertEquals("请输入正确的手机号码", toast())

        // One character over MAX_CONTENT passes the local checks, so the reply has arrived once
        // the toast stops showing the earlier phone-number message.
        submit("长".repeat(ApiServer.MAX_CONTENT + 1), "13912345678")
        waitFor { toast() != "请输入正确的手机号码" }
        assertEquals("反馈内容不能超过${ApiServer.MAX_CONTENT}字", toast())
        assertFalse(screen.isFinishing)

        submit("耗电太快", "13912345678")
        // The screen finishes itself only after a successful submit.
        waitFor { screen.isFinishing }
        assertEquals("提交成功，感谢您的反馈", toast())
        // Each FEEDBACKS entry holds the content at index 0 and the contact at index 1.
        assertTrue(ApiServer.FEEDBACKS.any { it[0] == "耗电太快" && it[1] == "13912345678" })
    }

    @Test fun agreements() {
        val me = me()
        mapOf(R.id.rl_invite1 to "user_agreement", R.id.rl_ys to "privacy_agreement",
            R.id.rl_sdk to "sdk_list_agreement", R.id.rl_detailed to "detailed_list_agreement").forEach { (row, key) ->
            me.click(row)
            val web = Robolectric.buildActivity(KSDWebActivity::class.java, shadowOf(me).nextStartedActivity).setup().get()
            // The web page's title must match the label in the first child of the clicked row.
            assertEquals((me.findViewById<ViewGroup>(row).getChildAt(0) as TextView).text, web.text(R.id.tv_title))
            val page = shadowOf(web.findViewById<WebView>(R.id.web_view))
            // The page body arrives from the server asynchronously, so the test waits until
            // loadDataWithBaseURL has been called.
            waitFor { page.lastLoadDataWithBaseURL != null }
            assertEquals(ApiServer.AGREEMENTS[key], page.lastLoadDataWithBaseURL.data)
        }
    }

    @Test fun unregister() {
        val me = me()
        fun Dialog.text() = findViewById<TextView>(R.id.tv_content).text.toString()
        me.click(R.id.rl_delete_user)
        assertEquals("撤销协议后将自动退出应用，是否继续？", ShadowDialog.getLatestDialog().text())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        me.click(R.id.rl_account_unregist)
        val first = ShadowDialog.getLatestDialog()
        assertEquals("注销账号后将自动退出应用，是否继续？", first.text())
        first.findViewById<View>(R.id.tv_cancel).performClick()
        // Three seconds of looper time with the same dialog still on top, no finish and no toast
        // show that cancelling schedules nothing.
        idle(3000)
        assertSame(first, ShadowDialog.getLatestDialog())
        assertFalse(me.isFinishing)
        assertNull(toast())

        me.click(R.id.rl_account_unregist)
        // The sure button is taken from the first dialog after the row is clicked again, so the
        // same dialog instance is reused.
        first.findViewById<View>(R.id.tv_sure).performClick()
        val second = ShadowDialog.getLatestDialog()
        assertNotSame(first, second)
        assertEquals("确定注销账号吗？", second.text())
        second.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已注销，3s后将自动退出应用", toast())
        // The exit fires at exactly 3000 ms, because at 2999 ms the screen is not yet finishing.
        idle(2999)
        assertFalse(me.isFinishing)
        idle(1)
        assertTrue(me.isFinishing)
        // Unregistering also clears auto-check and the "update_flag" preference.
        assertFalse(KSDAConfig.getInstance().isAutoCheck)
        assertFalse(PrefUtils.getBoolean("update_flag", true))

        me.click(R.id.rl_delete_user)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", toast())
    }

    @Test fun manageSpaceAndLocationDialog() {
        val screen = Robolectric.buildActivity(KSDManageSpaceActivity::class.java).setup().get()
        assertTrue(screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is TextView)
        var agreed = 0
        // agreed must equal 1 after every button, so only tv_sure calls onClickAgree, while
        // tv_cancel and iv_close just dismiss.
        listOf(R.id.tv_sure, R.id.tv_cancel, R.id.iv_close).forEach { button ->
            val dialog = KSDLocationPermissionDialog(screen)
            dialog.onClickListen = object : KSDLocationPermissionDialog.OnClickListen {
                override fun onClickAgree() { agreed++ }
            }
            dialog.show()
            dialog.findViewById<View>(button).performClick()
            assertFalse(dialog.isShowing)
            assertEquals(1, agreed)
        }
    }

    @Test fun rules() {
        // apiData returns the data for code 200, even when it is null, and for any other code it
        // throws KSDApiException carrying the code and message.
        assertEquals("d", KSDApiResult(200, "ok", "d").apiData())
        assertNull(KSDApiResult<String?>(200, "ok", null).apiData())
        val error = assertThrows(KSDApiException::class.java) { KSDApiResult(500, "busy", "d").apiData() }
        assertEquals(500 to "busy", error.code to error.message)

        assertEquals(newUrl, getHost(NEW_URL))
        // Any key other than NEW_URL ends in UninitializedPropertyAccessException, as asserted
        // here.
        assertThrows(UninitializedPropertyAccessException::class.java) { getHost(NEW_URL + 1) }

        assertTrue(PermissionHelper.isPhoneNumber("13912345678"))
        // Accepted: 11 digits starting with 13. Rejected: a 12 prefix, 10 or 12 digits, and null.
        listOf("12912345678", "1391234567", "139123456789", null).forEach { assertFalse(it, PermissionHelper.isPhoneNumber(it)) }
    }
}
