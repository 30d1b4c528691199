/*
 * Covers the rubbish scan, speed-up, result and deep-clean screens, whose timers run on RxJava.
 * RxClock swaps the schedulers for each test, so a scan only advances when pass() is called. The
 * top-level helpers, which CleanFilesTest also uses, read views and pop started intents. Each test
 * builds a screen, moves the clock, and checks the texts, the stored values and the next screen
 * opened.
 */
package com.xd.powersave.relaxed.clean

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.clean.*
import com.xd.powersave.relaxed.ui.clean.dialog.FFDialog
import com.xd.powersave.relaxed.ui.clean.dialog.FFPermissionDialog
import com.xd.powersave.relaxed.util.CleanSizeManager
import com.xd.powersave.relaxed.util.PrefUtils
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/** RxJava timers run on a test clock; io and main-thread work runs at once on the test thread. */
class RxClock : ExternalResource() {
    /**
     * Only computation work such as interval and timer waits on this clock; none of it moves until
     * pass() advances the clock.
     */
    private val clock = TestScheduler()
    override fun before() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Trampoline runs io and main-thread work at once on the calling thread, so results are in
        // place before the next line of the test.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }
    override fun after() {
        // Restores the default schedulers so that no later test is left on the test clock.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }
    fun pass(seconds: Long) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        // Two seconds of looper time let the animations and posted work that the ticks started
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
fun Activity.click(id: Int) = findViewById<android.view.View>(id).performClick()
/**
 * Pops one intent from the application's started queue, so each call sees a later start, or null.
 */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
fun Intent?.opens(type: Class<*>, key: String? = null, value: Int = 0) {
    assertEquals(type.name, this?.component?.className)
    // The -1 default makes a missing extra fail unless -1 was expected.
    if (key != null) assertEquals(value, this!!.getIntExtra(key, -1))
}

@RunWith(RobolectricTestRunner::class)
class CleanScreensTest {
    @get:Rule val rx = RxClock()

    @Test fun rubbishScanCountsToCacheSizeThenClearsIt() {
        val junk = File(RuntimeEnvironment.getApplication().cacheDir, "junk.bin")
        // 3 MiB go into the internal cache and 2 KiB into the external one; after nine seconds of
        // scanning, the size shows as 3.0, with one decimal and a dot.
        junk.writeBytes(ByteArray(3 * 1048576))
        val small = File(RuntimeEnvironment.getApplication().externalCacheDir, "small.bin").apply { writeBytes(ByteArray(2048)) }
        // A locale that writes decimals with a comma.
        val locale = java.util.Locale.getDefault()
        java.util.Locale.setDefault(java.util.Locale.GERMANY)
        // The comma locale is in force only while the screen is set up, and finally restores the
        // default even if setup throws.
        val a = try { Robolectric.buildActivity(ClearRubbishActivityFF::class.java).setup().get() } finally { java.util.Locale.setDefault(locale) }
        rx.pass(9)
        assertEquals("放心清理", a.text(R.id.tv_stop))
        assertEquals("3.0", a.text(R.id.tv_rubbish_size))
        a.click(R.id.tv_stop)
        rx.pass(6)
        // By the time the result opens with from_statu 2, the clear animation has moved the row
        // sideways, and both files and the stored size are gone.
        assertNotEquals(0f, a.findViewById<android.view.View>(R.id.ll_qtlj).translationX)
        nextStarted().opens(FinishActivityFF::class.java, "from_statu", 2)
        assertFalse(junk.exists() || small.exists())
        assertEquals(0.0, CleanSizeManager.getInstance().size, 0.0)
    }

    @Test fun backOrPauseStopsTheScan() {
        val back = Robolectric.buildActivity(ClearRubbishActivityFF::class.java).setup().get()
        // One screen is left by a back press and the other by a pause; after nine seconds both are
        // finishing, and the stop button still shows its scanning text.
        back.onBackPressed()
        val paused = Robolectric.buildActivity(ClearRubbishActivityFF::class.java).setup().pause().get()
        rx.pass(9)
        for (a in listOf(back, paused)) {
            assertTrue(a.isFinishing)
            assertEquals("停止", a.text(R.id.tv_stop))
        }
    }

    @Test fun speedUpLowersStoredValueAndOpensResult() {
        val before = CleanSizeManager.getInstance().speedValue
        Robolectric.buildActivity(PhoneSpeedActivityFF::class.java).setup()
        rx.pass(4)
        // Within four seconds the stored speed value drops by 3 to 11, and the time of the run is
        // saved.
        assertTrue(before - CleanSizeManager.getInstance().speedValue in 3..11)
        assertTrue(PrefUtils.getLong("speed_time") > 0)
        nextStarted().opens(FinishActivityFF::class.java, "from_statu", 3)
    }

    @Test fun resultRowsAskForStorageFirst() {
        // Each result() builds a new screen with from_statu 2, so each permission request starts
        // fresh.
        fun result() = Robolectric.buildActivity(FinishActivityFF::class.java, Intent().putExtra("from_statu", 2)).setup().get()
        /** Asks on a fresh screen (one request at a time each) and answers every permission alike. */
        fun askAndAnswer(result: Int) = result().apply {
            click(R.id.ll_tpzq)
            val ask = ShadowDialog.getLatestDialog() as FFPermissionDialog
            ask.findViewById<TextView>(R.id.tv_agree).performClick()
            val req = shadowOf(this).lastRequestedPermission
            assertTrue(Manifest.permission.READ_EXTERNAL_STORAGE in req.requestedPermissions)
            // Asking for permissions starts the system request activity; popping it here keeps the
            // later nextStarted() checks clear of it.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted()?.action)
            onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size) { result })
        }
        // One answer per request: one dialog when refused, one start when granted.
        askAndAnswer(PackageManager.PERMISSION_DENIED)
        // A refusal shows one FFDialog and starts nothing; a grant opens photos with file_type 2
        // and nothing else.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is FFDialog })
        assertNull(nextStarted())
        askAndAnswer(PackageManager.PERMISSION_GRANTED)
        nextStarted().opens(VideoPhotoActivityFF::class.java, "file_type", 2)
        assertNull(nextStarted())

        val a = result()
        assertEquals("垃圾清理完成", a.text(R.id.tv_common_title))
        // With storage already granted, the rows open at once without the permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        a.click(R.id.ll_dspzq)
        nextStarted().opens(VideoPhotoActivityFF::class.java, "file_type", 3)
        a.click(R.id.ll_sdql)
        // The deep-clean row also closes the result screen.
        nextStarted().opens(DeepClearActivityFF::class.java)
        assertTrue(a.isFinishing)
    }

    @Test fun deepCleanShowsDataPartitionThenOpensRows() {
        // Robolectric's blocks are 4096 bytes, so 2^20 blocks make 4 GB and 2^18 free blocks make
        // 1 GB, leaving 3 GB used of 4 GB; the expected score is 75.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 18, 1 shl 18)
        val a = Robolectric.buildActivity(DeepClearActivityFF::class.java).setup().get()
        assertEquals("75", a.text(R.id.tv_opt_score))
        assertEquals("已用/共：3.0GB/4.0GB", a.text(R.id.tv_av_tot_memory))
        assertEquals("扫描完成", a.text(R.id.tv_scan_state))
        a.click(R.id.ll_sptp)
        // Each row opens its own file screen; the video and photo row passes file_type 1.
        nextStarted().opens(VideoPhotoActivityFF::class.java, "file_type", 1)
        a.click(R.id.ll_azb)
        nextStarted().opens(InstallPkgActivityFF::class.java)
        a.click(R.id.ll_ypwj)
        nextStarted().opens(AudioFileActivityFF::class.java)
    }
}
