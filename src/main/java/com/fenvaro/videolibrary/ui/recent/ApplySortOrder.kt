/*
 * Splits the sort order on dashes and shows its field and flag on the fragment's sort icon, or
 * falls back to a fixed default.
 */
package com.fenvaro.videolibrary.ui.recent

import android.text.TextUtils

class ApplySortOrder(
    private val sortOrder: String,
    private val fragment: RecentVideoFragment
) {

    suspend operator fun invoke() {
        // Expected format: "<field>-<boolean>"
        val split = TextUtils.split(sortOrder, "-")
        // E.g. "name-TRUE" gives name and true; no dash or an extra dash falls to the default.
        if (split.size == 2) {
            fragment.updateSortIcon(split[0], split[1].toBoolean())
        } else {
            fragment.updateSortIcon("date_modified", false)
        }
    }

}
