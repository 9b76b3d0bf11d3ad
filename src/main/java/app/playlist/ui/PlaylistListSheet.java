/*
 * Dialog anchored at the bottom of the screen that lists playlists and lets the user pick one or
 * ask for a new one. newInstance puts the starting list into the arguments, onCreate copies it
 * into playlists, onCreateView inflates the binding, and onViewCreated shows that list at once.
 * onViewCreated then asks the activity-scoped VideoViewModel to load all playlists, and each
 * published list replaces the shown one through updateAdapter. Clicks reach the caller only
 * through the ItemListener given to setListener; with none set, they do nothing beyond dismissing
 * where the code dismisses.
 */
package app.playlist.ui;

import android.graphics.Color;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import edgeinsets.SystemBarUtils;

import app.binding.ListWithHeaderBinding;

import app.video.VideoViewModelFactory;
import app.video.VideoViewModel;

import android.app.Application;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.videolibrary.ui.playlist.PlayListAdapter;

import java.util.ArrayList;
import java.util.List;

import res.StringRes;
import res.StyleRes;
import model.Playlist;

public final class PlaylistListSheet extends DialogFragment {
    /**
     * Assigned in onCreateView; onViewCreated and updateAdapter read it, so both rely on
     * onCreateView having run first.
     */
    private ListWithHeaderBinding binding;
    private PlayListAdapter adapter;
    private ItemListener listener;
    /**
     * Built on first getValue, not at construction, because createViewModel needs the fragment
     * attached to an activity.
     */
    private final Lazy viewModel = LazyKt.lazy(() -> createViewModel(this));
    /**
     * The same list instance is kept for the fragment's life; onCreate clears it before refilling,
     * so a second onCreate does not duplicate entries.
     */
    private final List<Playlist> playlists = new ArrayList();

    /**
     * The list is stored under "playlist_key", the key onCreate reads.
     */
    public static PlaylistListSheet newInstance(ArrayList<Playlist> playLists) {
        PlaylistListSheet playlistListFragment = new PlaylistListSheet();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("playlist_key", playLists);
        playlistListFragment.setArguments(bundle);
        return playlistListFragment;
    }

    /** The header button asks for a new playlist; picking a row adds to that one. */
    public interface ItemListener {
        void onCreatePlayListClick(PlaylistListSheet fragment);

        // By default a click on an item does nothing
        default void onItemClick(View view, Playlist playlist, int i) {
        }

        void onItemSelect(Playlist playlist, int i);
    }

    /**
     * Static accessor used by the adapter callback in onViewCreated.
     */
    public static final ItemListener getListener(PlaylistListSheet sheet) {
        return sheet.listener;
    }

    private final VideoViewModel getViewModel() {
        return (VideoViewModel) this.viewModel.getValue();
    }

    private static final VideoViewModel createViewModel(PlaylistListSheet playlistListFragment) {
        FragmentActivity requireActivity = playlistListFragment.requireActivity();
        Application application = playlistListFragment.requireActivity().getApplication();
        // The activity is the ViewModelProvider owner, so every fragment of that activity asking
        // for VideoViewModel gets the same instance.
        return (VideoViewModel) new ViewModelProvider(requireActivity, new VideoViewModelFactory(application)).get(VideoViewModel.class);
    }

    /**
     * Bound to btnClose. It forwards to onCreatePlayListClick and leaves the sheet open.
     */
    private static final void onCloseClick(PlaylistListSheet playlistListFragment, View it) {
        ItemListener _listener = playlistListFragment.listener;
        if (_listener != null) {
            _listener.onCreatePlayListClick(playlistListFragment);
        }
    }

    /**
     * Each published value replaces the whole adapter list and decides the empty view. The adapter
     * is assigned in onViewCreated before the observer is added.
     */
    private static final Unit updateAdapter(PlaylistListSheet playlistListFragment, List list) {
        PlayListAdapter playListAdapter = playlistListFragment.adapter;
        // The new list replaces the adapter contents as a whole, including the starting list
        // submitted in onViewCreated.
        playListAdapter.submitList(list);
        // An empty result shows the empty layout; a result with three playlists hides it.
        playlistListFragment.binding.layoutEmpty.getRoot().setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // Returns Unit so the method fits the Function1 that FunctionObserver invokes.
        return Unit.INSTANCE;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Mask 30 keeps the defaults for every argument after the activity
        SystemBarUtils.INSTANCE.setBarColorsAndAppearance(requireActivity(), false, 0, 0, false);
        Bundle extras = getArguments();
        if (extras != null) {
            // A missing key yields null, which is swapped for an empty list so addAll below always
            // gets a list.
            ArrayList p02 = extras.getParcelableArrayList("playlist_key");
            ArrayList playLists = p02;
            if (p02==null) {
                playLists = new ArrayList();
            }
            this.playlists.clear();
            this.playlists.addAll(playLists);
        }
        // setStyle has to be called before the dialog is built, which is why it sits in onCreate
        // rather than a later callback.
        setStyle(2, StyleRes.list_sheet);
    }

    public final void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ListWithHeaderBinding inflated = ListWithHeaderBinding.inflate(layoutInflater, viewGroup, false);
        this.binding = inflated;
        RelativeLayout root = inflated.getRoot();
        return root;
    }

    @Override  // android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change closes the sheet, so the size worked out in onStart is never
        // kept after the display metrics change.
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.dimAmount = 0.6f;
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // The sheet takes 56% of the screen height; on a 1999 px tall screen that is
                // 1119.44, and the int cast below truncates it to 1119.
                double height = displayMetrics.heightPixels * 0.56d;
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(displayMetrics.widthPixels, (int) height);
                // The dimAmount edit on the fetched attributes only takes effect once they are
                // written back here.
                window.setAttributes(layoutParams);
                // A transparent window background leaves only the inflated layout visible as the
                // sheet.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.binding.layoutEmpty.tvEmpty.setText(getString(StringRes.no_playlist));
        View emptyView = this.binding.layoutEmpty.getRoot();
        // The empty view is decided from the argument list first, then from each result of the
        // view model (updateAdapter).
        emptyView.setVisibility((!this.playlists.isEmpty() && this.playlists.size() != 0) ? View.GONE : View.VISIBLE);
        RecyclerView recyclerView = this.binding.recyclerView;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity(), 1, false));
        FragmentActivity requireActivity = requireActivity();
        this.adapter = new PlayListAdapter(requireActivity, 0, false);
        recyclerView.setAdapter(this.adapter);
        this.binding.btnClose.setOnClickListener(v -> onCloseClick(PlaylistListSheet.this, v));
        PlayListAdapter playListAdapter = this.adapter;
        // Selecting an item notifies onItemSelect and then dismisses the sheet. A click on an item's view only
        // forwards to onItemClick, without D2.
        playListAdapter.setListener(new PlayListAdapter.OnPlaylistItemListener() {
            @Override
            public void onItemClick(Playlist item, int i) {
                // Item selection reports onItemSelect, then dismisses; the dismiss runs even with
                // no listener set.
                PlaylistListSheet.ItemListener _listener = PlaylistListSheet.getListener(PlaylistListSheet.this);
                if (_listener != null) {
                    _listener.onItemSelect(item, i);
                }
                PlaylistListSheet.this.dismiss();
            }

            @Override
            public void onMoreClick(View view, Playlist item, int i) {
                // The adapter's more-click is routed to ItemListener.onItemClick, whose default
                // body is empty.
                PlaylistListSheet.ItemListener _listener = PlaylistListSheet.getListener(PlaylistListSheet.this);
                if (_listener != null) {
                    _listener.onItemClick(view, item, i);
                }
            }
        });
        // Shows the argument list right away, before the view model has published anything.
        this.adapter.submitList(this.playlists);
        // Loading is started before observing; the view lifecycle owner stops delivery once the
        // view is destroyed and hands the latest value over when it becomes active.
        getViewModel().loadAllPlayLists();
        Function1<Object, Unit> function = (it) -> updateAdapter(PlaylistListSheet.this, (List) it);
        getViewModel().getGetAllPlayList().observe(getViewLifecycleOwner(), new FunctionObserver(function));
    }
}
