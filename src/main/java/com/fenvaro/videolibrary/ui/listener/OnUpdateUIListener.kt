/*
 * Every method has a default body, so an implementer picks any subset and calls to the others do
 * nothing.
 */
package com.fenvaro.videolibrary.ui.listener

/**
 * What a library list tells the screen that hosts it (the activity, or the fragment holding the
 * tabs): its title, its select mode and count, whether pull-to-refresh may start, and back.
 * A host overrides what it shows; the rest does nothing.
 */
interface OnUpdateUIListener {
    /** A pull-to-refresh asks the host to read the library again. */
    fun onRefresh() = onUpdateUI()

    /**
     * onRefresh forwards here by default, so a host that overrides only onUpdateUI also answers
     * pull-to-refresh.
     */
    fun onUpdateUI() {}

    fun setRefreshEnabled(enabled: Boolean) {}

    fun setRefreshing(refreshing: Boolean) {}

    fun onListScrolled() {}

    /** normal: no selection going on; selecting: the list is in select mode; title: its title then. */
    fun onSelectModeChanged(normal: Boolean, selecting: Boolean, title: String) {}

    fun onSelectionChanged(count: Int, isAll: Boolean) {}

    fun updateTitle(title: String) {}

    /** A list of the given function shows title; for a folder (function 1) key is its path, else "". */
    fun updateFunctionTitle(function: Int, title: String, key: String) {}

    fun refreshData(videos: Boolean, folders: Boolean) {}

    /** Whether back leaves the screen (true) or goes back inside the library. */
    fun setBackEnabled(enabled: Boolean) {}
}
