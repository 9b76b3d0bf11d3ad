/*
 * Switches which of two fragments is visible in one container. Each fragment is looked up by tag,
 * added when absent or shown when found, and the other one is hidden if present. All changes for a
 * switch go into a single transaction that is committed at the end. Reusing the tags means
 * repeated calls show existing fragments instead of adding duplicates.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import app.videolist.AddToListFragment;
import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment;

import com.fenvaro.videolibrary.ui.folder.FolderFragment;
import com.fenvaro.videolibrary.ui.playlist.PlayListFragment;

public abstract class FragmentTransactionsKt {
    /**
     * Does nothing unless type is 4. Both fragments share one container, and showFirst picks which
     * of the two is shown or newly added.
     */
    public static final void showPlaylistOrEmpty(FragmentManager fragmentManager, int containerId, int type, boolean showFirst, String emptyMessage) {
        Intrinsics.checkNotNullParameter(fragmentManager, "<this>");
        Intrinsics.checkNotNullParameter(emptyMessage, "emptyMessage");
        // Any other type leaves the fragment manager untouched, and no transaction is committed.
        if (type == 4) {
            AddToListFragment.Companion factory = AddToListFragment.Companion;
            Fragment addToList = fragmentManager.findFragmentByTag(factory.getTag());
            Fragment playList = fragmentManager.findFragmentByTag(PlayListFragment.Companion.getTag());
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Intrinsics.checkNotNullExpressionValue(transaction, "beginTransaction(...)");
            if (showFirst) {
                if (addToList == null) {
                    // The new AddToListFragment is created with the same type, which is always 4
                    // here, together with the empty message.
                    transaction.add(containerId, factory.newInstance(type, emptyMessage), factory.getTag());
                } else {
                    transaction.show(addToList);
                }
                // The other fragment is hidden only when its lookup found one; both changes
                // go in one transaction.
                if (playList != null) {
                    transaction.hide(playList);
                }
                transaction.commit();
                return;
            }
            if (playList == null) {
                // PlayListFragment is created with its no-argument constructor and tagged with its
                // companion's tag, the same tag the lookup above uses.
                transaction.add(containerId, new PlayListFragment(), PlayListFragment.Companion.getTag());
            } else {
                transaction.show(playList);
            }
            if (addToList != null) {
                transaction.hide(addToList);
            }
            transaction.commit();
        }
    }

    /**
     * Type 1 shows the FolderFragment and hides the RecentVideoFragment, and every other type does
     * the reverse. Unlike showPlaylistOrEmpty, a transaction is always committed.
     */
    public static final void showFolderOrDetails(FragmentManager fragmentManager, int containerId, int type) {
        Intrinsics.checkNotNullParameter(fragmentManager, "<this>");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "beginTransaction(...)");
        if (type == 1) {
            FolderFragment.Factory factory = FolderFragment.FACTORY;
            Fragment folder = fragmentManager.findFragmentByTag(factory.getTag());
            if (folder == null) {
                transaction.add(containerId, new FolderFragment(), factory.getTag());
            } else {
                transaction.show(folder);
            }
            // RecentVideoFragment is tagged with its class's simple name, so this lookup and the
            // add in the other branch must use the same tag.
            Fragment details = fragmentManager.findFragmentByTag(RecentVideoFragment.class.getSimpleName());
            if (details != null) {
                transaction.hide(details);
            }
        } else {
            String detailsTag = RecentVideoFragment.class.getSimpleName();
            Fragment details = fragmentManager.findFragmentByTag(detailsTag);
            if (details == null) {
                // Every argument of newInstance takes its default.
                transaction.add(containerId, RecentVideoFragment.Companion.newInstance("", 0, new ArrayList<>(), true, null), detailsTag);
            } else {
                transaction.show(details);
            }
            Fragment folder = fragmentManager.findFragmentByTag(FolderFragment.FACTORY.getTag());
            if (folder != null) {
                transaction.hide(folder);
            }
        }
        // A single commit applies the add or show together with the hide.
        transaction.commit();
    }
}
