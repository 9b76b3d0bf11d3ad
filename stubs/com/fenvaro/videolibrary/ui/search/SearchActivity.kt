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
