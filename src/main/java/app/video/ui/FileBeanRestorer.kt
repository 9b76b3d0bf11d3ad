package app.video.ui

import android.os.Bundle
import android.os.Parcelable

/**
 * A missing key leaves fileBeans untouched; a present list replaces its whole contents.
 */
fun FileBeanRestorer(bundle: Bundle, fragment: VideoListFragment) {
    val fileBeans: List<FileBean>? = bundle.getParcelableArrayList<Parcelable>("mFileBeans") as List<FileBean>?
    if (fileBeans != null) {
        fragment.fileBeans.clear()
       fragment.fileBeans.addAll(fileBeans)
    }
}
