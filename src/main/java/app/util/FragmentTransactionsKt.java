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
        if (type == 4) {
            AddToListFragment.Companion factory = AddToListFragment.Companion;
            Fragment findFragmentByTag = fragmentManager.findFragmentByTag(factory.getTag());
            Fragment findFragmentByTag2 = fragmentManager.findFragmentByTag(PlayListFragment.Companion.getTag());
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            Intrinsics.checkNotNullExpressionValue(beginTransaction, "beginTransaction(...)");
            if (showFirst) {
                if (findFragmentByTag == null) {
                    // A new instance is built only when the add-to-list tag lookup finds nothing,
                    // so type and emptyMessage apply only to that first creation.
                    beginTransaction.add(containerId, factory.newInstance(type, emptyMessage), factory.getTag());
                } else {
                    beginTransaction.show(findFragmentByTag);
                }
                // The other fragment is hidden only when its lookup found one; both changes
                // go in one transaction.
                if (findFragmentByTag2 != null) {
                    beginTransaction.hide(findFragmentByTag2);
                }
                beginTransaction.commit();
                return;
            }
            if (findFragmentByTag2 == null) {
                beginTransaction.add(containerId, new PlayListFragment(), PlayListFragment.Companion.getTag());
            } else {
                beginTransaction.show(findFragmentByTag2);
            }
            if (findFragmentByTag != null) {
                beginTransaction.hide(findFragmentByTag);
            }
            beginTransaction.commit();
        }
    }

    /**
     * Type 1 selects the folder fragment; any other value, including unexpected ones, selects the
     * details fragment.
     */
    public static final void showFolderOrDetails(FragmentManager fragmentManager, int containerId, int type) {
        Intrinsics.checkNotNullParameter(fragmentManager, "<this>");
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(beginTransaction, "beginTransaction(...)");
        if (type == 1) {
            FolderFragment.Factory factory = FolderFragment.FACTORY;
            Fragment findFragmentByTag = fragmentManager.findFragmentByTag(factory.getTag());
            if (findFragmentByTag == null) {
                beginTransaction.add(containerId, new FolderFragment(), factory.getTag());
            } else {
                beginTransaction.show(findFragmentByTag);
            }
            Fragment findFragmentByTag2 = fragmentManager.findFragmentByTag(RecentVideoFragment.class.getSimpleName());
            if (findFragmentByTag2 != null) {
                beginTransaction.hide(findFragmentByTag2);
            }
        } else {
            String detailsTag = RecentVideoFragment.class.getSimpleName();
            Fragment findFragmentByTag3 = fragmentManager.findFragmentByTag(detailsTag);
            if (findFragmentByTag3 == null) {
                // Every argument of newInstance takes its default.
                beginTransaction.add(containerId, RecentVideoFragment.Companion.newInstance("", 0, new ArrayList<>(), true, null), detailsTag);
            } else {
                beginTransaction.show(findFragmentByTag3);
            }
            Fragment findFragmentByTag4 = fragmentManager.findFragmentByTag(FolderFragment.FACTORY.getTag());
            if (findFragmentByTag4 != null) {
                beginTransaction.hide(findFragmentByTag4);
            }
        }
        // Both branches end in one call, so the two fragment changes are applied together.
        beginTransaction.commit();
    }
}
