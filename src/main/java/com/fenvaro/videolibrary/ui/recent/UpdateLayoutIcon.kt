/*
 * Sets the top bar's layout-mode icon from a mode number: 0 picks the default icon, 1 the
 * alternate one.
 */
package com.fenvaro.videolibrary.ui.recent

import androidx.core.content.ContextCompat
import res.ImageRes

class UpdateLayoutIcon(
    private val mode: Int,
    private val fragment: RecentVideoFragment
) {

    suspend operator fun invoke() {
        // Any other mode leaves the current icon unchanged, and a null top bar is skipped.
        if (mode == 0) {
            // requireContext throws if the fragment is not attached, so this must run while it is.
            fragment.topBarView?.setLayoutImageDrawable(
                ContextCompat.getDrawable(
                    fragment.requireContext(),
                    ImageRes.layoutModeDefaultIcon
                )
            )
        } else if (mode == 1) {
            fragment.topBarView?.setLayoutImageDrawable(
                ContextCompat.getDrawable(
                    fragment.requireContext(),
                    ImageRes.layoutModeAlternateIcon
                )
            )
        }
    }

}
