/*
 * A toolbar view that opens the gift list when tapped and shows a dot while gifts remain and the
 * badge is unread. The dot's state is set in init and afterwards only when a caller calls
 * notifyUpdate.
 */
package net.fenvaro.android.xmlparser.widget.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.fenvaro.video.videoplayer5.R
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity
import promotion.PromotionHelper

/** The toolbar's gift button: a dot shows while there are gifts the user has not looked at. */
class GiftBadgeActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val dot: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_gift_badge, this, true)
        dot = findViewById(R.id.gift_badge_dot)
        setOnClickListener { context.startActivity(Intent(context, GiftWithGameActivity::class.java)) }
        notifyUpdate()
    }

    fun notifyUpdate() {
        // PromotionHelper only ever sets the read flag to true, so once the gift list has been
        // opened the dot stays hidden.
        dot.visibility = if (!PromotionHelper.isGiftHidden() && !PromotionHelper.isGiftBadgeRead(context)) VISIBLE else GONE
    }
}
