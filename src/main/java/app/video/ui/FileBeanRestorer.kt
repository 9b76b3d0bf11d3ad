/*
 * Replaces the fragment's fileBeans with the MediaFileInfo list saved in the Bundle under
 * "mFileBeans"; with no such entry, fileBeans stays as it was.
 */
package app.video.ui

import android.os.Bundle
import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment
import model.MediaFileInfo

fun FileBeanRestorer(bundle: Bundle, fragment: RecentVideoFragment) {
    val fileBeans: List<MediaFileInfo>? = bundle.getParcelableArrayList<MediaFileInfo>("mFileBeans")
    if (fileBeans != null) {
        fragment.fileBeans.clear()
       fragment.fileBeans.addAll(fileBeans)
    }
}
