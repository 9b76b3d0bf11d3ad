package com.kk.taurus.playerbase.entity

import android.net.Uri
import java.io.Serializable

/**
 * Stand-in for PlayerBase (com.kk.taurus.playerbase, served by no registry), written from the
 * app's callers: what a video view plays, a path, a content uri or a network address, and its
 * title.
 */
class DataSource(private val address: String?, val title: String? = null) : Serializable {
    val uri: Uri?
        get() = address?.let { Uri.parse(it) }
}
