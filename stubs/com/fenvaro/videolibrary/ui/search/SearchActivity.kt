package com.fenvaro.videolibrary.ui.search

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Temporary stand-in, not outside code: the first-commit SearchActivity (src/main/java) joins the
 * build in step 12 and this file goes then. It holds only the entry the library lists call.
 */
class SearchActivity : AppCompatActivity() {
    class IntentFactory {
        /**
         * TEMPORARY addition (step 13, the playlist screens' picker): the real SearchActivity's
         * createIntent, same name and parameters; it goes with this file when step 12 joins the
         * real screen. The picker answers with "video_list" and "playlist_title".
         */
        fun createIntent(context: Context, key: String, function: Int, title: String, resultCode: Int, selectVideoIds: ArrayList<*>): Intent =
            Intent(context, SearchActivity::class.java)
                .putExtra("search_key", key).putExtra("search_function", function).putExtra("search_title", title)
                .putExtra("search_code", resultCode)
                .putParcelableArrayListExtra("select_playlist_list", ArrayList(selectVideoIds.filterIsInstance<android.os.Parcelable>()))

        fun startSearch(context: Context, key: String, function: Int, title: String, selectVideoIds: ArrayList<*>) {
            context.startActivity(Intent(context, SearchActivity::class.java)
                .putExtra("search_key", key).putExtra("function", function).putExtra("title", title))
        }
    }

    companion object {
        @JvmField
        val factory = IntentFactory()
    }
}
