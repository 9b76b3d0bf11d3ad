/*
 * Wraps one fragment, created only through create, for helpers that need it.
 */
package helper

import androidx.fragment.app.Fragment

/** Holds the fragment a screen's helpers work for. */
class FragmentHelper private constructor(val fragment: Fragment) {
    companion object {
        @JvmStatic
        fun create(fragment: Fragment) = FragmentHelper(fragment)
    }
}
