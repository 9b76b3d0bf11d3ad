package app.util2;

import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.K_2;
import androidx.fragment.app.V_2;
import androidx.fragment.app.q_2;

import app.videolist.AddToListFragment;
import app.video.ui.VideoDetailFragment;

import com.fenvaro.videolibrary.ui.folder.FolderFragment;
import com.fenvaro.videolibrary.ui.playlist.PlayListFragment;

public abstract class FragmentTransactionsKt {
    /**
     * Does nothing unless type is 4. Both fragments share one container, and showFirst picks which
     * of the two goes to A or is newly added.
     */
    public static final void showPlaylistOrEmpty(K_2 fragmentManager, int containerId, int type, boolean showFirst, String emptyMessage) {
        Intrinsics.checkNotNullParameter(fragmentManager, "<this>");
        Intrinsics.checkNotNullParameter(emptyMessage, "emptyMessage");
        if (type == 4) {
            AddToListFragment.Factory factory = AddToListFragment.FACTORY;
            q_2 findFragmentByTag = fragmentManager.o0(factory.getTag());
            q_2 findFragmentByTag2 = fragmentManager.o0(PlayListFragment.Companion.getTag());
            V_2 beginTransaction = fragmentManager.s();
            Intrinsics.checkNotNullExpressionValue(beginTransaction, "beginTransaction(...)");
            if (showFirst) {
                if (findFragmentByTag == null) {
                    // A new instance is built only when the add-to-list tag lookup finds nothing,
                    // so type and emptyMessage apply only to that first creation.
                    beginTransaction.c(containerId, factory.newInstance(type, emptyMessage), factory.getTag());
                } else {
                    beginTransaction.A(findFragmentByTag);
                }
                // The other fragment is passed to p only when its lookup found one; both changes
                // go in one transaction.
                if (findFragmentByTag2 != null) {
                    beginTransaction.p(findFragmentByTag2);
                }
                beginTransaction.i();
                return;
            }
            if (findFragmentByTag2 == null) {
                beginTransaction.c(containerId, new PlayListFragment(), PlayListFragment.Companion.getTag());
            } else {
                beginTransaction.A(findFragmentByTag2);
            }
            if (findFragmentByTag != null) {
                beginTransaction.p(findFragmentByTag);
            }
            beginTransaction.i();
        }
    }

    /**
     * Type 1 selects the folder fragment; any other value, including unexpected ones, selects the
     * details fragment.
     */
    public static final void showFolderOrDetails(K_2 fragmentManager, int containerId, int type) {
        Intrinsics.checkNotNullParameter(fragmentManager, "<this>");
        V_2 beginTransaction = fragmentManager.s();
        Intrinsics.checkNotNullExpressionValue(beginTransaction, "beginTransaction(...)");
        if (type == 1) {
            FolderFragment.Factory factory = FolderFragment.FACTORY;
            q_2 findFragmentByTag = fragmentManager.o0(factory.getTag());
            if (findFragmentByTag == null) {
                beginTransaction.c(containerId, new FolderFragment(), factory.getTag());
            } else {
                beginTransaction.A(findFragmentByTag);
            }
            q_2 findFragmentByTag2 = fragmentManager.o0(VideoDetailFragment.FACTORY.getTag());
            if (findFragmentByTag2 != null) {
                beginTransaction.p(findFragmentByTag2);
            }
        } else {
            VideoDetailFragment.Factory factory2 = VideoDetailFragment.FACTORY;
            q_2 findFragmentByTag3 = fragmentManager.o0(factory2.getTag());
            if (findFragmentByTag3 == null) {
                // Mask 31 sets all five low bits, so every argument of newInstance takes its
                // default and the values passed are ignored.
                beginTransaction.c(containerId, VideoDetailFragment.Factory.newInstance$default(factory2, (Long) null, 0, (String) null, false, (String) null, 31, (Object) null), factory2.getTag());
            } else {
                beginTransaction.A(findFragmentByTag3);
            }
            q_2 findFragmentByTag4 = fragmentManager.o0(FolderFragment.FACTORY.getTag());
            if (findFragmentByTag4 != null) {
                beginTransaction.p(findFragmentByTag4);
            }
        }
        // Both branches end in one call, so the two fragment changes are applied together.
        beginTransaction.i();
    }
}
