/*
 * Gives RecyclerView rows a custom easing when they are added, by setting the row view's animator
 * interpolator once the default add has been queued.
 */
package animator

import android.view.animation.Interpolator
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/** Rows come in with the given interpolator; the rest animates as DefaultItemAnimator does. */
class ItemAnimator(private val interpolator: Interpolator) : DefaultItemAnimator() {
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean =
        super.animateAdd(holder).also { holder.itemView.animate().interpolator = interpolator }
}
