/*
 * Feeds a RecyclerView four full-size picture pages. Each position maps to one drawable id, and
 * each page is a plain ImageView built in code rather than inflated from a layout.
 */
package adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.videoplayer5.R

/** The guide's four pages: one picture each (placeholder art: the skin previews' colours). */
class GuideAdapter(private val activity: Activity) : RecyclerView.Adapter<GuideAdapter.PageHolder>() {
    /**
     * Page order: position n binds pages[n], so both the item count and the valid binding
     * positions follow this array's size.
     */
    private val pages = intArrayOf(
        R.drawable.bg_skin_view_default,
        R.drawable.bg_skin_view_blue,
        R.drawable.bg_skin_view_green,
        R.drawable.bg_skin_view_purple
    )

    class PageHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val image = ImageView(activity)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // FIT_XY stretches each picture to fill the whole page and ignores its aspect ratio.
        image.scaleType = ImageView.ScaleType.FIT_XY
        return PageHolder(image)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.image.setImageResource(pages[position])
    }

    override fun getItemCount(): Int = pages.size
}
