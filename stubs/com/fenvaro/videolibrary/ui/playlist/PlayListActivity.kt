package com.fenvaro.videolibrary.ui.playlist

import androidx.appcompat.app.AppCompatActivity

/**
 * Temporary stand-in, not outside code: the first-commit PlayListActivity (src/main/java) joins the
 * build in step 13 and this file goes then. Home's drawer only opens it by its class.
 */
class PlayListActivity : AppCompatActivity()
