/*
 * Helpers for the library's UI tests. FakeMediaStore is a provider whose rows are arrays ordered
 * like its columns, each row backed by a small file and an input stream registered with the
 * resolver. A test first calls freshLibrary, which clears singletons, provider state and stored
 * settings before the database is built. The other helpers act as a user would (opening home,
 * picking from the drawer, opening a row's sheet, selecting rows) and wait for the UI through
 * eventually. eventually spins the main looper until a condition holds or 10 seconds pass; await
 * is built on it to return a LiveData's next value.
 */
package app.video

import android.content.ContentProvider
import android.app.Application
import android.app.RecoverableSecurityException
import android.app.RemoteAction
import android.content.res.AssetFileDescriptor
import android.graphics.drawable.Icon
import android.os.ParcelFileDescriptor
import android.os.Bundle
import android.content.Intent
import android.content.ClipData
import android.app.PendingIntent
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertTrue
import java.time.Duration
import app.binding.ItemCardBinding
import app.playlist.ui.VideoActionsSheet
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.videoplayer5.R
import com.fenvaro.video.videoplayer5.ui.MainActivity
import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment
import com.fenvaro.videolibrary.ui.recent.VideoAdapter
import com.fenvaro.videolibrary.ui.toggle.ToggleFragment
import org.robolectric.shadows.ShadowStatFs
import android.provider.MediaStore
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.video.privatevault.VideoRepository
import com.fenvaro.videostore.db.VideoStoreDatabase
import kotlinx.coroutines.runBlocking
import model.VideoItem
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.dataStore
import util.PermissionUtils
import java.io.ByteArrayInputStream
import java.io.File

/** MediaStore rows a test makes: each row is a video file in the test's cache folder. */
class FakeMediaStore : ContentProvider() {
    companion object {
        /**
         * Each row is an array indexed like columns: index 0 is the id, 1 the file path, 2 the
         * display name. query, insert and openAssetFile take the lock on this list.
         */
        val rows = mutableListOf<Array<Any?>>()
        /** The uris of the delete requests asked for (Android 11+: the user confirms them). */
        val deleteRequests = mutableListOf<Uri>()
        /** The next write is refused until the user grants it, as MediaStore does for another app's file. */
        var refuseNextWrite = false
        /** A row whose file is read from this pipe (a FIFO the test writes), so a copy waits mid-way. */
        var pipe: Pair<Long, File>? = null
        /** MediaStore never gives a gone row's id again. */
        var lastId = 0L
        val columns = arrayOf(
            "_id", "_data", "_display_name", "title", "_size", "duration", "width", "height",
            "mime_type", "datetaken", "date_added", "date_modified"
        )

        /**
         * The file always gets 16 zero bytes, whatever size the row records. title is the name
         * without its extension, and date_added and date_modified are dateTaken in seconds: a
         * dateTaken of 1_500_000 ms gives 1500.
         */
        fun add(id: Long, path: String, mime: String = "video/mp4", dateTaken: Long = System.currentTimeMillis(),
                size: Long = 16L, duration: Long = 1000L, width: Int = 640, height: Int = 360) {
            File(path).apply { parentFile?.mkdirs(); writeBytes(ByteArray(16)) }
            val name = File(path).name
            val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
            // openInputStream on the row's uri yields 16 bytes through this supplier.
            shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(ByteArray(16)) }
            // After add(7, ...), insert's next id is 8.
            lastId = maxOf(lastId, id)
            rows.add(arrayOf(id, path, name, name.substringBeforeLast("."), size, duration, width, height, mime, dateTaken, dateTaken / 1000, dateTaken / 1000))
        }
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // A collection uri has no numeric last segment and returns every row; selection and sort
        // are ignored.
        val id = uri.lastPathSegment?.toLongOrNull()
        val cursor = MatrixCursor(projection ?: columns)
        // The rows are filtered into a copy under the lock, and the cursor is filled from the
        // copy.
        for (row in synchronized(rows) { rows.filter { id == null || it[0] == id } }) {
            cursor.addRow((projection ?: columns).map { row[columns.indexOf(it)] })
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    /** A new row whose file the caller then writes, under the row's relative path. */
    override fun insert(uri: Uri, values: ContentValues?): Uri = synchronized(rows) {
        val id = ++lastId
        // The row's path is cacheDir/relative_path/display_name; add writes 16 bytes there, which
        // the caller then overwrites.
        add(id, "${context!!.cacheDir}/${values!!.getAsString("relative_path")}/${values.getAsString("_display_name")}")
        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
    }
    /**
     * No row is ever removed and 0 is always returned.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    /** A new display name moves the row's file in its folder, as MediaStore does from Android 11. */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        // The refusal applies once: the flag is cleared before throwing, so a retry after the
        // grant succeeds. The RecoverableSecurityException carries a RemoteAction whose
        // PendingIntent is the grant.
        if (refuseNextWrite) {
            refuseNextWrite = false
            val grant = PendingIntent.getActivity(context, 0, Intent("grant"), PendingIntent.FLAG_IMMUTABLE)
            throw RecoverableSecurityException(SecurityException("not the owner"), "grant",
                RemoteAction(Icon.createWithResource(context, android.R.drawable.ic_delete), "grant", "grant", grant))
        }
        // An unknown id, or values without a display name, updates nothing; other values are
        // ignored.
        val row = rows.firstOrNull { it[0] == uri.lastPathSegment?.toLongOrNull() } ?: return 0
        val name = values?.getAsString("_display_name") ?: return 0
        // The target stays in the row's own folder, with only the name changed.
        val target = File(File(row[1] as String).parent, name)
        File(row[1] as String).renameTo(target)
        row[1] = target.path
        row[2] = name
        return 1
    }

    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor {
        val id = uri.lastPathSegment!!.toLong()
        // Reads the FIFO read-only and with unknown length, and only for the row id the pipe
        // names.
        pipe?.takeIf { it.first == id }?.let {
            return AssetFileDescriptor(ParcelFileDescriptor.open(it.second, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH)
        }
        // first throws NoSuchElementException for an id with no row.
        val file = File(synchronized(rows) { rows.first { it[0] == id } }[1] as String)
        return AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode)), 0, file.length())
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        // Any method name is taken as a delete request, and every item's uri is recorded.
        val clip = extras!!.getParcelable<ClipData>("clip_data")!!
        (0 until clip.itemCount).forEach { deleteRequests.add(clip.getItemAt(it).uri) }
        return Bundle().apply { putParcelable("result", PendingIntent.getActivity(context, 0, Intent("confirm"), PendingIntent.FLAG_IMMUTABLE)) }
    }
}

/** A library as a test starts it: no singletons left, the fake MediaStore, media access, no stored settings. */
fun freshLibrary(app: Application): VideoStoreDatabase {
    // The reset comes before the provider is registered and before getInstance, so the database is
    // built after the old instance is closed.
    resetSingletons()
    Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    shadowOf(app).grantPermissions(*PermissionUtils.requiredMediaPermissions())
    // Blocks until every stored setting is removed.
    runBlocking { app.dataStore.edit { it.clear() } }
    return VideoStoreDatabase.getInstance(app)
}

/** Home as a user opens it, with room on the device: its own scan fills the Videos tab from the MediaStore rows. */
fun openHome(count: Int = FakeMediaStore.rows.size): MainActivity {
    // 100,000 blocks, all of them free and available, so space checks see room.
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
    val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Waits until the Videos list shows count items, by default one per row.
    eventually { home.videoRows().adapter?.itemCount == count }
    return home
}

/** A drawer entry as a user picks it: the toolbar's button that says it opens the menu, then the entry. */
fun pickFromDrawer(home: MainActivity, id: Int) {
    val button = ArrayList<View>()
    // The toolbar button is found by its content description.
    home.findViewById<View>(R.id.toolbar).findViewsWithText(button, "Open the menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
    button.single().performClick()
    // The drawer slides in as home is drawn.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    val decor = home.window.decorView
    // The decor view is drawn once onto a bitmap of its own size.
    decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
    // Fails here if the drawer is not open, before the entry is picked.
    assertTrue(home.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerVisible(GravityCompat.START))
    home.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(id, 0)
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * The cast throws if no fragment carries the ToggleFragment tag.
 */
fun MainActivity.library() = supportFragmentManager.findFragmentByTag(ToggleFragment.TAG) as ToggleFragment

/** The rows of the screen's (first) video list. */
fun FragmentActivity.videoRows(): RecyclerView =
    supportFragmentManager.fragments.filterIsInstance<RecentVideoFragment>().firstOrNull()?.view
        ?.findViewById(R.id.fast_scroll_recycler_view) ?: RecyclerView(this)

/** The row of the video in the list, once it is laid out. */
fun RecyclerView.rowOf(id: Long): View {
    val position = (adapter as VideoAdapter).currentList.indexOfFirst { it.videoId == id }
    // A holder exists only once its row has been laid out.
    eventually { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The more button of the video's row in the screen's list: its action sheet. */
fun FragmentActivity.videoSheet(id: Long): ItemCardBinding {
    // Taps the row's more icon, waits until the sheet's view exists, then binds ItemCardBinding to
    // it.
    videoRows().rowOf(id).findViewById<View>(R.id.icon).performClick()
    eventually { supportFragmentManager.findFragmentByTag(VideoActionsSheet.FACTORY.tag)?.view != null }
    return ItemCardBinding.bind(supportFragmentManager.findFragmentByTag(VideoActionsSheet.FACTORY.tag)!!.requireView())
}

/** Selects the videos by touch: a long press on the first, then a tap on each other one. */
fun RecyclerView.select(vararg ids: Long) {
    // The long press starts selection, then each tap adds one more video.
    rowOf(ids.first()).performLongClick()
    ids.drop(1).forEach { rowOf(it).performClick() }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Drops the database and repository singletons a previous test made. */
fun resetSingletons() {
    // Closes the database held in the static instance field and sets the field to null, so
    // getInstance builds a new one.
    VideoStoreDatabase::class.java.getDeclaredField("instance").apply {
        isAccessible = true
        (get(null) as VideoStoreDatabase?)?.close()
        set(null, null)
    }
    // Sets SingletonHolder's instance field on VideoRepository.Companion to null, so the next use
    // creates a new repository.
    util.SingletonHolder::class.java.getDeclaredField("instance").apply {
        isAccessible = true
        set(VideoRepository.Companion, null)
    }
    // The provider's companion state outlives a test, so it is cleared here too.
    FakeMediaStore.rows.clear()
    FakeMediaStore.deleteRequests.clear()
    FakeMediaStore.refuseNextWrite = false
    FakeMediaStore.pipe = null
    FakeMediaStore.lastId = 0L
}

fun video(id: Long, folder: String, title: String = "v$id", private: Boolean = false, size: Long = 10L) = VideoItem().apply {
    videoId = id
    this.title = title
    displayName = "$title.mp4"
    path = "$folder/$title.mp4"
    uri = "content://media/external/video/media/$id"
    folderPath = folder
    folderName = File(folder).name
    this.size = size
    isPrivateVideo = private
    dateTaken = System.currentTimeMillis()
    dateModified = id
}

/** Runs the main looper until the condition holds (work runs on background threads too). */
fun eventually(condition: () -> Boolean) {
    // A 10-second deadline; past it, check throws IllegalStateException("timed out").
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Each pass runs the main looper's queued tasks and then sleeps 10 ms so background
        // threads can move on. The condition is tested first, so one that already holds returns at
        // once.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The next value the LiveData delivers: a value it held before is skipped. */
@Suppress("UNCHECKED_CAST")
fun <T> LiveData<T>.await(): T {
    // When the LiveData already holds a value, observeForever delivers it at once; skipping that
    // one returns the next. Holding a value gives values [old, new] and returns values[1].
    val stale = if (isInitialized) 1 else 0
    val values = mutableListOf<Any?>()
    val observer = Observer<T> { values.add(it) }
    observeForever(observer)
    eventually { values.size > stale }
    // The observer is removed so later values are not collected.
    removeObserver(observer)
    return values[stale] as T
}
