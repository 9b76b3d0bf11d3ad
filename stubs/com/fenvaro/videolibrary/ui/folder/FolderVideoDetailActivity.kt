package com.fenvaro.videolibrary.ui.folder

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Temporary stand-in, not outside code: the first-commit FolderVideoDetailActivity (src/main/java)
 * joins the build in step 12 and this file goes then. It holds only the entry the Folders tab calls.
 */
class FolderVideoDetailActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context, folderPath: String, title: String) {
            context.startActivity(Intent(context, FolderVideoDetailActivity::class.java)
                .putExtra("folderPath", folderPath).putExtra("title", title))
        }
    }
}
