/*
 * Shorthand for one-step fragment transactions, each committed with commit(), which throws if the
 * manager has already saved its state.
 */
package fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun FragmentManager.add(containerId: Int, fragment: Fragment, tag: String) {
    beginTransaction().add(containerId, fragment, tag).commit()
}

fun FragmentManager.hide(fragment: Fragment) {
    beginTransaction().hide(fragment).commit()
}

fun FragmentManager.show(fragment: Fragment) {
    beginTransaction().show(fragment).commit()
}

/** Removes the fragments found under [tags]; tags with no fragment are skipped. */
fun FragmentManager.removeByTags(vararg tags: String) {
    val found = tags.mapNotNull { findFragmentByTag(it) }
    // No transaction is started when none of the tags match.
    if (found.isEmpty()) return
    // All the fragments found go in one transaction, so they are removed together.
    beginTransaction().apply { found.forEach { remove(it) } }.commit()
}
