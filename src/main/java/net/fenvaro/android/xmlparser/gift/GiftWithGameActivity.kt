/*
 * Lists the promoted apps that are not on the device and opens the store page of the one tapped.
 * The list is taken once from PromotionHelper.getGifts in onCreate, so an app installed while this
 * screen is open stays listed until the screen is created again.
 */
package net.fenvaro.android.xmlparser.gift

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.video.videoplayer5.R
import promotion.PromotedApp
import promotion.PromotionHelper

/** The gift list: the promoted apps not on the device; a tap opens the app's store page. */
class GiftWithGameActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift)
        // Opening this screen marks the gift badge read, which hides the toolbar dot the next time
        // GiftBadgeActionView.notifyUpdate runs.
        PromotionHelper.setGiftBadgeRead(this)
        findViewById<View>(R.id.gift_back).setOnClickListener { finish() }
        val gifts = PromotionHelper.getGifts()
        val list = findViewById<ListView>(R.id.gift_list)
        // When there are no gifts, the ListView shows gift_empty instead.
        list.emptyView = findViewById(R.id.gift_empty)
        list.adapter = object : BaseAdapter() {
            override fun getCount() = gifts.size
            override fun getItem(position: Int): PromotedApp = gifts[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled row is reused and only its two texts are rewritten.
                val view = convertView ?: layoutInflater.inflate(R.layout.item_gift, parent, false)
                view.findViewById<TextView>(R.id.gift_name).text = gifts[position].name
                view.findViewById<TextView>(R.id.gift_description).text = gifts[position].description
                return view
            }
        }
        // openStore also records the package, so checkOnResume can greet that app once it is
        // installed.
        list.setOnItemClickListener { _, _, position, _ -> PromotionHelper.openStore(this, gifts[position].packageName) }
    }
}
