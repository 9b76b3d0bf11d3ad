/*
 * Callback interface through which PromotionHelper delivers the parsed promotion list.
 */
package promotion

/** Receives the cross-promotion app list once it is read; returns true when it took the list. */
interface AppListCallback {
    fun onAppListLoaded(list: ArrayList<*>?): Boolean
}
