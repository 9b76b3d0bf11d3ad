/*
 * Replaces the fragment's file list with the MediaFileInfo list saved under "mFileBeans" in a
 * bundle.
 */
package com.fenvaro.videolibrary.ui.recent

import android.os.Bundle
import model.MediaFileInfo

class RestoreFileBeans(
    private val bundle: Bundle,
    private val fragment: RecentVideoFragment
) {

    suspend operator fun invoke() {
        // If the key is absent, the existing list is kept rather than cleared.
        bundle.getParcelableArrayList<MediaFileInfo>("mFileBeans")?.let {
            fragment.fileBeans.clear()
            fragment.fileBeans.addAll(it)
        }
    }

}
