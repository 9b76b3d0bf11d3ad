/*
 * Robolectric tests for the BottomOperateView action bar. Its four buttons are always read in one
 * order: add, remove, share, delete. Each test checks the buttons' tint, the listener callback
 * each button fires, and that hiding a button or detaching the listener changes what the bar shows
 * or reports.
 */
package com.fenvaro.videolibrary.ui.weiget.view

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import com.fenvaro.video.videoplayer5.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BottomOperateViewTest {
    /**
     * The app theme is applied so the bar can inflate and resolve its colours.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val bar = BottomOperateView(context)
    private val buttons = listOf(R.id.iv_add_to_play_list, R.id.iv_remove_to_play_list, R.id.iv_share, R.id.iv_delete)
        .map { bar.findViewById<ImageView>(it) }

    /**
     * Reads each button's tint colour in button order; the !! fails if a button has no tint list.
     */
    private fun tints() = buttons.map { it.imageTintList!!.defaultColor }

    @Test
    fun buttonsLookEnabledOnlyWhileSomethingIsSelected() {
        // false gives all four buttons the disabled colour, and true gives them the normal tint.
        bar.unSelectCount(false)
        assertEquals(List(4) { context.getColor(R.color.icon_disabled) }, tints())
        bar.unSelectCount(true)
        assertEquals(List(4) { context.getColor(R.color.icon_tint) }, tints())
    }

    @Test
    fun eachButtonReportsItsTapAndHiddenButtonsTakeNoSpace() {
        val calls = mutableListOf<String>()
        bar.addOnClickListener(object : BottomOperateView.OnOperateClickListener {
            override fun onAddToPlayListClick() { calls += "add" }
            override fun onRemoveFromPlayListClick() { calls += "remove" }
            override fun onShareClick() { calls += "share" }
            override fun onDeleteClick() { calls += "delete" }
        })
        buttons.forEach { it.performClick() }
        assertEquals(listOf("add", "remove", "share", "delete"), calls)

        // The button is hidden with GONE, so it takes no room in the bar.
        bar.isSHowRemoveToPlayListBtn(false)
        assertEquals(View.GONE, buttons[1].visibility)
        bar.removeOnClickListener()
        buttons[0].performClick()
        // After removeOnClickListener a tap reports nothing, so the list keeps its four calls.
        assertEquals(4, calls.size)
    }
}
