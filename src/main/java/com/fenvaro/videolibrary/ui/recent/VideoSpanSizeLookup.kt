package com.fenvaro.videolibrary.ui.recent

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Reads fragment.mVideoAdapter on every call, so the adapter must be set before layout.
 */
class VideoSpanSizeLookup(
    private val fragment: RecentVideoFragment
) : GridLayoutManager.SpanSizeLookup() {

    // Items of view type 2 or 3 take two spans, all others one.
    override fun getSpanSize(position: Int)
        = if (fragment.mVideoAdapter.getItemViewType(position) == 2
        || fragment.mVideoAdapter.getItemViewType(position) == 3) 2 else 1

}
