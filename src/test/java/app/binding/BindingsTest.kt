/*
 * Inflates one view-binding class for each kind of root layout under the app theme. Each check
 * compares the root's exact class and then confirms that a bound child sits where the binding
 * says. A layout edit that changes a root type or drops an id then fails here, rather than when
 * the screen that uses it is inflated.
 */
package app.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvaro.video.videoplayer5.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import skin.support.constraint.SkinCompatConstraintLayout

/** One binding for each kind of root: each inflates its layout and finds its views. */
@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    /**
     * The layouts are inflated with the app theme so that the attributes they read from it
     * resolve.
     */
    private val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    @Test
    fun eachBindingInflatesItsLayoutAndBindsItsViews() {
        // The one-argument inflate is the form for a root with no parent.
        val top = ActivityTopBarBinding.inflate(inflater)
        assertEquals(ConstraintLayout::class.java, top.root.javaClass)
        assertSame(top.root, top.topBar.parent)

        val row = ItemProgressBinding.inflate(inflater, null, false)
        // Compared by exact class, so the skin-support subclass must stay the row's root.
        assertEquals(SkinCompatConstraintLayout::class.java, row.root.javaClass)
        // The row's "more" button is what the playlist adapter looks up by ResourceIds.ivMore.
        assertSame(row.ivMore, row.root.findViewById(res.ResourceIds.ivMore))

        val list = VideoListBinding.inflate(inflater, null, false)
        assertEquals(FrameLayout::class.java, list.root.javaClass)
        assertSame(list.root, list.recyclerView.parent)

        val empty = ItemLinearBinding.inflate(inflater, null, false)
        assertEquals(LinearLayout::class.java, empty.root.javaClass)
        assertSame(empty.root, empty.llAddList.parent)

        val sheet = ListWithHeaderBinding.inflate(inflater, null, false)
        assertEquals(RelativeLayout::class.java, sheet.root.javaClass)
        // layoutEmpty is the binding of an included layout. Its own root, not the sheet's root,
        // must be the parent of tvEmpty.
        assertSame(sheet.layoutEmpty.root, sheet.layoutEmpty.tvEmpty.parent)
    }
}
