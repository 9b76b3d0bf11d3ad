package com.fenvaro.videolibrary.ui.recent

import android.os.Bundle
import android.os.Parcelable

class RestoreFileBeans(
    private val bundle: Bundle,
    private val fragment: RecentVideoFragment
) {

    suspend operator fun invoke() {
        // A missing "mFileBeans" entry leaves the current fileBeans untouched instead of emptying
        // them.
        bundle.getParcelableArrayList<Parcelable>("mFileBeans")?.let {
            fragment.fileBeans.clear()
            fragment.fileBeans.addAll(it)
        }
    }

}
