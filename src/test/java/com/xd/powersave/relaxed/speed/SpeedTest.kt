/*
 * Robolectric tests for the network speed screens: starting a run, the history list, the direct
 * speed screen, and the result pages. Once per class, a local SpeedTestServer serves the download,
 * and its URL is passed through the "ksd.speed.url" system property, which is cleared afterwards.
 * Runs happen on real threads, so await alternates main-looper steps with real sleeps until a
 * probe returns a value. Results are checked in the started intents, the KSDAConfig speed, the
 * history store, and PrefUtils.
 */
package com.xd.powersave.relaxed.speed

import SpeedTestServer
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.config.KSDAConfig
import com.xd.powersave.relaxed.ui.netspeed.*
import com.xd.powersave.relaxed.util.PrefUtils
import org.junit.AfterClass
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SpeedTest {
    companion object {
        private lateinit var server: HttpServer

        @BeforeClass @JvmStatic
        fun startServer() {
            // Port 0 lets the system choose a free port.
            server = SpeedTestServer.start(0)
            System.setProperty("ksd.speed.url", "http://localhost:${server.address.port}/download")
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.stop(0)
            System.clearProperty("ksd.speed.url")
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * A null intent makes Robolectric build a default intent for T.
     */
    private inline fun <reified T : Activity> start(intent: Intent? = null) =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /** Lets the test's threads run in real time and the main looper follow, until probe gives a value. */
    private fun <T> await(tries: Int = 200, probe: () -> T?): T? {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            probe()?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    private fun started() = shadowOf(app).nextStartedActivity

    @Test
    fun homeRunsTheTestSavesItAndOpensTheResult() {
        val home = start<SJNetSpeedHomeActivityFF>()
        home.click(R.id.tv_start)
        assertEquals("测速中...", home.text(R.id.tv_start))
        assertNotNull(await { home.text(R.id.tv_speed).takeIf { it != "0" } })
        // Clicked again mid-run. The checks below show one result screen opens, the button returns
        // to 开始测速, and no second screen follows within 80 tries.
        home.click(R.id.tv_start)
        val next = await(probe = ::started)!!
        assertEquals(SJNetSpeedFinishActivityFF::class.java.name, next.component?.className)
        // The extra key is spelled "netspeetbean" and must match the one the screen writes.
        val bean = next.getSerializableExtra("netspeetbean") as SJNetSpeedBeanFF
        assertTrue(bean.downSpeed.toFloat() > 0)
        assertEquals(KSDAConfig.getInstance().speed, bean.downSpeed.toFloat(), 0f)
        assertEquals("测速完成", ShadowToast.getTextOfLatestToast())
        assertEquals("开始测速", home.text(R.id.tv_start))
        assertNull(await(80, ::started))
        // The history holds exactly this run's speed.
        assertEquals(listOf(bean.downSpeed), SJNetSpeedHistoryUtilsFF.getHistoryList().map { it.downSpeed })
    }

    @Test
    fun homeWithoutNetworkOnlyWarns() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        val home = start<SJNetSpeedHomeActivityFF>()
        home.click(R.id.tv_start)
        assertEquals("当前无网络，请连接网络", ShadowToast.getTextOfLatestToast())
        assertEquals("开始测速", home.text(R.id.tv_start))
    }

    @Test
    fun historyShowsTheNewestTwentyAndDeleteEmptiesIt() {
        // Adds 21 entries, t0 to t20, so the list shows the newest 20 first (t20 down to t1) and
        // t0 is dropped.
        repeat(21) { i -> SJNetSpeedHistoryUtilsFF.addNetSpeed(SJNetSpeedBeanFF().apply { createTime = "t$i" }) }
        val screen = start<SJNetSpeedHistoryActivityFF>()
        val adapter = screen.findViewById<RecyclerView>(R.id.recycler_view).adapter as SJNetSpeedHistoryAdapterFF
        assertEquals((20 downTo 1).map { "t$it" }, adapter.data.map { it.createTime })
        screen.click(R.id.iv_delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // Confirming the delete empties the adapter, shows its empty view, hides the delete icon
        // and clears the stored history.
        assertTrue(adapter.data.isEmpty() && adapter.hasEmptyView())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.iv_delete).visibility)
        assertTrue(SJNetSpeedHistoryUtilsFF.getHistoryList().isEmpty())
    }

    @Test
    fun speedScreenTestsAtOnceThenShowsTheResultAndSkipsWithinFiveMinutes() {
        start<SJNetSpeedActivityFF>()
        // The speed screen starts a run as soon as it opens, with no click, and passes from_statu
        // 6 to the result screen.
        val next = await(probe = ::started)!!
        assertEquals(SJFinishActivityFF::class.java.name, next.component?.className)
        assertEquals(6, next.getIntExtra("from_statu", 0))
        val speed = KSDAConfig.getInstance().speed
        assertTrue(speed > 0)
        val result = start<SJFinishActivityFF>(next)
        assertEquals("${speed}MB/S", result.text(R.id.tv_finish_context))
        assertTrue(System.currentTimeMillis() - PrefUtils.getLong("net_time") < 60_000)
        // A second start within five minutes of "net_time" goes straight to the result screen and
        // finishes itself.
        val again = start<SJNetSpeedActivityFF>()
        assertEquals(SJFinishActivityFF::class.java.name, started()?.component?.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun bandwidthTiersTakeTheirLowerBound() {
        val intent = Intent(app, SJFinishActivityFF::class.java).putExtra("from_statu", 6)
        // Each speed maps to the highest tier not above it: 5 gives 50, 15 gives 100, and 150
        // gives 1000.
        for ((speed, tier) in listOf(0f to 0, 5f to 50, 10f to 100, 15f to 100, 60f to 500, 120f to 1000, 150f to 1000)) {
            KSDAConfig.getInstance().speed = speed
            assertEquals("相当于${tier}MB带宽", start<SJFinishActivityFF>(intent).text(R.id.tv_style_ok))
        }
    }

    @Test
    fun finishScreenShowsItsBean() {
        val bean = SJNetSpeedBeanFF().apply {
            // Each field gets a distinct value, so the list below pins which view shows which
            // field.
            wifiName = "lab"; deviceName = "phone"; downSpeed = "5.20"; upSpeed = "12"; nds = "30"; createTime = "2024-01-02 03:04"
        }
        val screen = start<SJNetSpeedFinishActivityFF>(Intent(app, SJNetSpeedFinishActivityFF::class.java).putExtra("netspeetbean", bean))
        assertEquals(listOf("lab", "12", "5.20", "30", "2024-01-02 03:04", "phone"),
            listOf(R.id.tv_wifi_name, R.id.tv_down_speed, R.id.tv_up_speed, R.id.tv_nds, R.id.tv_create_time, R.id.tv_device_model).map { screen.text(it) })
    }
}
