/*
 * Checks three file-cleaning screens: install packages found on external storage, and video, photo
 * and audio files listed from the media store. FakeMedia is registered as the media provider, so
 * the screens read and delete rows that the tests insert, and real files are written under the
 * external storage root. list() settles and lays out the recycler so its rows exist before tap()
 * clicks them. confirmDelete() walks the two dialogs that a deletion shows.
 */
package com.xd.powersave.relaxed.clean

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.clean.AudioFileActivityFF
import com.xd.powersave.relaxed.ui.clean.InstallPkgActivityFF
import com.xd.powersave.relaxed.ui.clean.VideoPhotoActivityFF
import com.xd.powersave.relaxed.ui.clean.dialog.FFDeleteFileDialog
import com.xd.powersave.relaxed.ui.clean.dialog.FFDeleteFileFinishDialog
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The media provider's rows (id, path, size) per kind: images, video, audio. */
class FakeMedia : ContentProvider() {
    /**
     * Keyed by the kind segment of the uri; each row holds id, path and size, in the same order as
     * the cursor's columns.
     */
    private val rows = mutableMapOf<String, MutableList<Array<Any?>>>()
    /**
     * One counter serves all kinds, so an id never repeats between tables.
     */
    private var nextId = 1L
    private fun of(u: Uri) = rows.getOrPut(u.pathSegments[1]) { mutableListOf() }
    override fun onCreate() = true
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf("_id", "_data", "_size")).apply { of(u).forEach { addRow(it) } }
    override fun insert(u: Uri, v: ContentValues?): Uri {
        // The values must hold _data and _size; the returned uri ends with the id just given.
        of(u).add(arrayOf(nextId, v!!.getAsString("_data"), v.getAsLong("_size")))
        return ContentUris.withAppendedId(u, nextId++)
    }
    override fun delete(u: Uri, s: String?, a: Array<String>?) =
        if (of(u).removeIf { it[0] == ContentUris.parseId(u) }) 1 else 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun getType(u: Uri): String? = null
}

@RunWith(RobolectricTestRunner::class)
class CleanFilesTest {
    @get:Rule val rx = RxClock()
    /**
     * Registered under the media store authority, so the screens' queries through MediaStore reach
     * these rows.
     */
    private val media = Robolectric.setupContentProvider(FakeMedia::class.java, MediaStore.AUTHORITY)
    private val root = Environment.getExternalStorageDirectory()

    private fun file(name: String, size: Int) = File(root, name).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }
    private fun row(uri: Uri, f: File) = media.insert(uri, ContentValues().apply { put("_data", f.path); put("_size", f.length()) })
    /**
     * Idles the main looper first so queued list updates land, then measures unbounded and lays
     * out tall enough that every row gets a view holder.
     */
    private fun Activity.list() = findViewById<RecyclerView>(R.id.recycler_view).also {
        shadowOf(Looper.getMainLooper()).idle()
        it.measure(0, 0); it.layout(0, 0, 1080, 4000)
    }
    private fun Activity.tap(pos: Int) = list().findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    /**
     * Expects a confirmation dialog that names the chosen count, confirms it, and then expects the
     * finished dialog on top.
     */
    private fun Activity.confirmDelete(count: Int) {
        click(R.id.tv_clear)
        val ask = ShadowDialog.getLatestDialog() as FFDeleteFileDialog
        assertEquals("您勾选了${count}个文件，是否确认删除？", ask.findViewById<TextView>(R.id.tv_content).text)
        ask.findViewById<TextView>(R.id.tv_sure).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is FFDeleteFileFinishDialog)
    }

    @Test fun installPackagesListedAndChosenOnesDeleted() {
        val a1 = file("a.apk", 1024)
        val b = file("Download/b.apk", 2048)
        // Not a package file, so the list holds only the two apks.
        file("c.txt", 10)
        val a = Robolectric.buildActivity(InstallPkgActivityFF::class.java).setup().get()
        assertEquals(2, a.list().adapter!!.itemCount)
        assertEquals("已选择0个", a.text(R.id.tv_select_count))
        assertFalse(a.findViewById<TextView>(R.id.tv_clear).isEnabled)
        val row = a.list().findViewHolderForAdapterPosition(0)!!.itemView
        val first = row.findViewById<TextView>(R.id.tv_name).text
        // The order of the two apks is not fixed, so the expected size follows whichever name came
        // first: 1024 bytes shows as 1.00KB and 2048 as 2.00KB.
        assertEquals(if (first == "a.apk") "1.00KB" else "2.00KB", row.findViewById<TextView>(R.id.tv_size).text)
        assertEquals(R.mipmap.iv_nol_apk, shadowOf(row.findViewById<ImageView>(R.id.iv_icon).drawable).createdFromResId)
        a.tap(0)
        assertTrue(a.findViewById<TextView>(R.id.tv_clear).isEnabled)
        assertEquals("已选择1个", a.text(R.id.tv_select_count))
        a.confirmDelete(1)
        // Only the file behind row 0 is gone, whichever one that was.
        assertEquals(first == "a.apk", !a1.exists())
        assertEquals(first == "b.apk", !b.exists())
        assertEquals(1, a.list().adapter!!.itemCount)
        assertEquals("已选择0个", a.text(R.id.tv_select_count))
    }

    @Test fun videosThenPhotosFromMediaStoreDeleted() {
        val photo = file("DCIM/p.jpg", 100)
        val video = file("Movies/v.mp4", 200)
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo)
        row(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video)
        // file_type 1 lists videos and photos together. Row 0 is the video, which is deleted from
        // disk and from the fake video table while the photo stays.
        val a = Robolectric.buildActivity(VideoPhotoActivityFF::class.java, Intent().putExtra("file_type", 1)).setup().get()
        assertEquals("视频、图片专清", a.text(R.id.tv_title))
        assertEquals(2, a.list().adapter!!.itemCount)
        a.tap(0)
        assertEquals("已选择1张", a.text(R.id.tv_select_count))
        a.confirmDelete(1)
        assertFalse(video.exists())
        assertTrue(photo.exists())
        assertEquals(0, media.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.count)
        assertEquals(1, a.list().adapter!!.itemCount)
    }

    @Test fun audioSelectionStopsAtTenAndDeletesThem() {
        // The files are 1 to 11 bytes in size, and each is also listed in the audio table.
        val files = (1..11).map { file("Music/$it.mp3", it) }
        files.forEach { row(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, it) }
        val a = Robolectric.buildActivity(AudioFileActivityFF::class.java).setup().get()
        (0..10).forEach { a.tap(it) }
        assertEquals("一次最多删除10个文件", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择10个", a.text(R.id.tv_select_count))
        // Unchecking row 0 and checking row 10 keeps ten chosen, so after the deletion only
        // files[0] remains and the list has one row.
        a.tap(0)
        a.tap(10)
        a.confirmDelete(10)
        assertEquals(listOf(files[0]), files.filter { it.exists() })
        assertEquals(1, a.list().adapter!!.itemCount)
    }
}
