package com.fenvaro.videolibrary.ui.recent

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Temporary stand-in, not outside code: the first-commit RecentDetailActivity (src/main/java)
 * joins the build in step 12 and this file goes then. It holds only the entry the home library calls.
 */
class RecentDetailActivity : AppCompatActivity() {
    class Launcher {
        fun start(context: Context) = context.startActivity(Intent(context, RecentDetailActivity::class.java))
    }

    companion object {
        @JvmField
        val launcher = Launcher()
    }
}
