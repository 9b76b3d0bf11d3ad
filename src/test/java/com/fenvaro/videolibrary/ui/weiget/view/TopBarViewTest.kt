/*
 * Robolectric tests for TopBarView's modes. Each test switches the bar with one change method,
 * then checks which views show and what the listener hears. The listener appends one string per
 * callback to calls, with the text attached for the search callbacks. A test can therefore assert
 * the exact order of events, including the text changes that clearing a field produces.
 */
package com.fenvaro.videolibrary.ui.weiget.view

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import com.fenvaro.video.videoplayer5.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TopBarViewTest {
    /**
     * Starts empty in every test, since JUnit 4 builds a new test object for each test method.
     */
    private val calls = mutableListOf<String>()
    private val bar = TopBarView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)).apply {
        addOnClickListener(object : TopBarView.TopBarListener {
            override fun onBackClick() { calls += "back" }
            override fun onNavigateBack() { calls += "navigateBack" }
            override fun onSortClick() { calls += "sort" }
            override fun onLayoutClick() { calls += "layout" }
            override fun onSelectAllClick() { calls += "selectAll" }
            override fun onAddListClick() { calls += "addList" }
            override fun onFolderChecked() { calls += "folder" }
            override fun onSearchTextChanged(title: String) { calls += "search:$title" }
            override fun onSelectSearchTextChanged(title: String) { calls += "selectSearch:$title" }
        })
    }

    private fun view(id: Int): View = bar.findViewById(id)
    /**
     * One Boolean per id, in the order given; it is true only for VISIBLE.
     */
    private fun shown(vararg ids: Int) = ids.map { view(it).visibility == View.VISIBLE }

    @Test
    fun defaultModeOffersSortAndLayoutAndBackLeavesTheScreen() {
        // The default mode is set before the title.
        bar.changeDefault()
        bar.setTitle("Videos")
        assertEquals(listOf(true, true, true, false, false), shown(R.id.tv_title, R.id.btn_sort, R.id.btn_layout, R.id.layout_search, R.id.iv_select_all))
        view(R.id.btn_sort).performClick()
        view(R.id.btn_layout).performClick()
        // In default mode, back reports onNavigateBack rather than onBackClick.
        view(R.id.iv_back).performClick()
        assertEquals(listOf("sort", "layout", "navigateBack"), calls)
    }

    @Test
    fun chooseModeOffersSelectAllAndBackEndsTheChoice() {
        bar.changeChoose()
        assertEquals(listOf(true, false, false), shown(R.id.iv_select_all, R.id.btn_sort, R.id.btn_layout))
        view(R.id.iv_select_all).performClick()
        view(R.id.iv_back).performClick()
        // In choose mode, back reports onBackClick instead.
        assertEquals(listOf("selectAll", "back"), calls)

        // Add mode swaps the select-all button for the add-to-list button.
        bar.changeAdd()
        assertEquals(listOf(true, false), shown(R.id.iv_add_list, R.id.iv_select_all))
        view(R.id.iv_add_list).performClick()
        assertEquals("addList", calls.last())
    }

    @Test
    fun searchModeReportsEachKeywordAndClearEmptiesIt() {
        bar.changeSearch()
        assertEquals(listOf(true, false), shown(R.id.layout_search, R.id.tv_title))
        // Each text change is reported at once, and the clear button shows while the field holds
        // text.
        bar.getEtSearch().setText("cat")
        assertEquals(View.VISIBLE, view(R.id.iv_clear).visibility)
        // Clearing empties the field, which reports the empty keyword "search:" and hides the
        // clear button again.
        view(R.id.iv_clear).performClick()
        assertEquals(listOf("search:cat", "search:"), calls)
        assertEquals(View.GONE, view(R.id.iv_clear).visibility)
    }

    @Test
    fun selectSearchOpensItsFieldAndBackClosesIt() {
        bar.changeSelectSearch()
        view(R.id.iv_select_search).performClick()
        // showLayoutSelectSearch tells whether the select-search field is open.
        assertEquals(true, bar.showLayoutSelectSearch())
        assertEquals(listOf(true, false, false), shown(R.id.layout_search_search, R.id.tv_title, R.id.iv_select_search))
        bar.getEtSelectSearch().setText("dog")
        // Back here closes the select-search field and empties it, so "selectSearch:" is reported
        // before "back".
        view(R.id.iv_back).performClick()
        assertEquals(false, bar.showLayoutSelectSearch())
        assertEquals(listOf(false, true, true), shown(R.id.layout_search_search, R.id.tv_title, R.id.iv_select_search))
        assertEquals(listOf("selectSearch:dog", "selectSearch:", "back"), calls)
    }

    @Test
    fun switchModeShowsTheTabsInsteadOfTitleAndBack() {
        bar.changeSwitch()
        // The tabs replace the title and back button, while the sort button stays.
        assertEquals(listOf(true, false, false, true), shown(R.id.layout_switch_container, R.id.tv_title, R.id.iv_back, R.id.btn_sort))
        view(R.id.btn_switch_folder).performClick()
        assertEquals(listOf("folder"), calls)
        // Once the folder tab is picked, the video tab has no background, which is how the test
        // sees that it is no longer chosen.
        assertEquals(null, view(R.id.btn_switch_video).background)
    }
}
