package com.kk.taurus.playerbase.render

/**
 * Stand-in for PlayerBase (served by no registry): how the picture fills the video view. FIT
 * shows it whole, FILL covers the view (cropping), MATCH stretches it, ORIGIN keeps its own
 * pixels, 16_9 and 4_3 fit it at that shape.
 */
enum class AspectRatio {
    AspectRatio_16_9,
    AspectRatio_4_3,
    AspectRatio_MATCH_PARENT,
    AspectRatio_FILL_PARENT,
    AspectRatio_FIT_PARENT,
    AspectRatio_ORIGIN,
}
