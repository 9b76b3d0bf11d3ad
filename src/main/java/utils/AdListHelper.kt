/*
 * Leaves list contents and positions unchanged, so list indexes and video indexes always match.
 */
package utils

/**
 * Ad rows in a video list. Native ads never fill here, so no row is put in: the list and the
 * positions stay those of the videos.
 */
object AdListHelper {
    /**
     * Returns a new list, so changing it leaves the caller's list alone.
     */
    fun <T> insertAds(list: List<T>): List<T> = ArrayList(list)

    fun <T> removeAds(list: List<T>): List<T> = list

    fun getRealPosition(position: Int): Int = position
}
