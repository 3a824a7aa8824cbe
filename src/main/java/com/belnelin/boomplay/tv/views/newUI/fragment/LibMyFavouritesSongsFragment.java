/*
 * Shows one of two song lists in a vertical RecyclerView: the signed-in user's favourite songs or
 * the play history, chosen by a type string that newInstance puts in the arguments. onCreate
 * registers a broadcast receiver and a CurrentTrackTracker over musicList. onCreateView reads the
 * type, binds the views, attaches a MusicListAdapter over that same list and fills it. refreshList
 * is the one reload path: it runs at view setup, on a received broadcast and after the edit dialog
 * returns, refilling musicList in place, notifying the adapter and updating the count. onDestroy
 * unregisters what onCreate registered and releases the adapter.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.custom.TotalSongsText;
import com.belnelin.boomplay.tv.views.media.CurrentTrackTracker;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.media.PlaylistIndexListener;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.adpter.MusicListAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.base.NavigationCallback;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.MusicEditDialog;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class LibMyFavouritesSongsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set only by newInstance and not kept in the arguments, so a fragment the system rebuilds
     * through the no-argument constructor has it null; every use below checks for that.
     */
    private NavigationCallback host;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.tv_track_count)
    TextView mTrackCouTextView;

    @BindView(R.id.btn_play_all)
    ImageButton btnPlayAll;

    @BindView(R.id.playall_title_layout)
    RelativeLayout playallTitleLayout;

    @BindView(R.id.tv_op_tag)
    TextView playallTv;

    @BindView(R.id.select_all_layout)
    ImageButton selectAllLayout;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.btn_back)
    ImageButton btnBack;

    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;

    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;

    @BindView(R.id.bt_empty_tx)
    TextView btEmptyTx;

    @BindView(R.id.empty_tx)
    TextView emptyTx;

    @BindView(R.id.lib_myfavourites_longs_layout)
    RelativeLayout libMyfavouriteSongsLayout;

    /**
     * One list object is handed to both the adapter and the tracker; it is cleared and refilled
     * but never reassigned, so any reference they keep stays current.
     */
    private List<Music> musicList = new ArrayList<>();
    private MusicListAdapter musicAdapter;
    private CurrentTrackTracker playbackHelper;
    /**
     * Expected to be "My Favourite Songs" or "Last Played", copied from the arguments in
     * onCreateView. Any other value loads no songs but gets the history title and the history
     * play-all source.
     */
    private String fragmentType;

    private BroadcastReceiver changeReceiver;
    /**
     * Either registered action, a local music deletion or a favourite change, triggers a full
     * reload; the intent's contents are not read.
     */
    class ChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
        }

    }

    /**
     * Rebuilds musicList from the caches. When signed in (non-empty uid), favourites come from the
     * user's favourite cache and history from a copy of the play history, and each also sets its
     * empty-state message. When signed out, only history is loaded, so the favourites list stays
     * empty. The play-all bar and the empty layout are then toggled so that exactly one shows:
     * with 0 songs the bar hides and the empty layout appears.
     */
    private void loadMusicList(){
        musicList.clear();
        if(!TextUtils.isEmpty(UserSession.getInstance().getCurrentUid())){
            if(fragmentType.equals("My Favourite Songs")){
                musicList.addAll(UserSession.getInstance().getFavoriteCache().getMusics());
                emptyTx.setText(getActivity().getString(R.string.my_favourites_songs_empty));
            }else if(fragmentType.equals("Last Played")){
                musicList.addAll(CacheManager.getInstance().getMusicPlayHistory().copyHistory());
                emptyTx.setText(R.string.last_played_songs_empty);
            }
        }else{
                if(fragmentType.equals("Last Played")) {
                musicList.addAll(CacheManager.getInstance().getMusicPlayHistory().copyHistory());
            }
        }
        if (musicList.size()> 0){
            playallTitleLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }else{
            playallTitleLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Runs from onCreate, before any view exists; both the receiver and the tracker stay
     * registered until onDestroy undoes them.
     */
    private void registerReceiverAndPlayback() {
        changeReceiver = new ChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC");
        intentFilter.addAction("notification_favorite_change");
        getActivity().registerReceiver(changeReceiver, intentFilter);

        // The tracker is handed musicList while it is still empty; later refills happen in place
        // on this same object.
        playbackHelper = new CurrentTrackTracker<>(getActivity());
        playbackHelper.setTracks(musicList);
        playbackHelper.register();
    }

    /**
     * The type goes into the arguments bundle so it survives recreation, while host is only a
     * plain field.
     */
    public static LibMyFavouritesSongsFragment newInstance(NavigationCallback host, String type) {
        LibMyFavouritesSongsFragment fragment = new LibMyFavouritesSongsFragment();
        fragment.host = host;
        Bundle args = new Bundle();
        args.putString("fragmentType", type);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The list is reloaded before notifyDataSetChanged so the adapter redraws the new contents,
     * and the count text is built from the new size. This needs the views and the adapter that
     * onCreateView creates.
     */
    private void refreshList() {
        loadMusicList();
        musicAdapter.notifyDataSetChanged();
        String songTotal = TotalSongsText.getTotalSongsText(musicList.size());
        mTrackCouTextView.setText(songTotal);
    }
    @Override
    public void onClick(View v){
        // The root layout is also routed here but matches no case, so its clicks do nothing.
        switch (v.getId()) {
            case R.id.select_all_layout:
                // Edit dialog mode is 2 for favourites and 3 otherwise. Whatever result the dialog
                // reports, the list is reloaded to reflect the edits.
                int type =3;
                if(fragmentType.equals("My Favourite Songs")){
                    type =2;
                }
                ObjectListener listener = new ObjectListener() {
                    @Override
                    public void onResult(Object result) {
                        refreshList();
                    }
                };

                MusicEditDialog.show(getActivity(), musicList, listener , type);
                break;
            // The play-all button and its label act alike: musicList is converted to music files
            // and played from index 0, tagged as favourites or, for any other type, as history.
            case R.id.btn_play_all:
            case R.id.tv_op_tag:
                if(fragmentType.equals("My Favourite Songs")){
                    PlaybackManager.getInstance().playList(MusicFile.newMusicFiles(musicList), 0, Playlist.TRACKS_LIST_FAVORITE, null);
                }else{
                    PlaybackManager.getInstance().playList(MusicFile.newMusicFiles(musicList), 0, Playlist.TRACKS_LIST_HISTORY, null);
                }
                break;
            // The empty-state button first leaves this screen, then posts an RxBus event asking
            // for the jump to the home page.
            case R.id.bt_empty_tx:
                if (host != null) {
                    host.onBackPressed();
                }
                RxBus.getInstance().post(new MainFragment.JumpHomeEvent("Jump_to_the_home_page"));
                break;
            case R.id.btn_back:
                if (host != null) {
                    host.onBackPressed();
                }
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens once per fragment instance rather than once per view, matching the
        // unregister in onDestroy.
        registerReceiverAndPlayback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every fragmentType.equals call below dereferences this value, so the fragment must be
        // created through newInstance with a non-null type.
        Bundle args = getArguments();
        if (args != null) {
            fragmentType = args.getString("fragmentType");
        }
        View view = inflater.inflate(R.layout.fragment_lib_myfavourites_songs_layout, null) ;
        // Fills every @BindView field from the inflated view; the views used below and in
        // refreshList are null until this runs.
        ButterKnife.bind(this, view);
        if (host instanceof MainActivity) {
            MainActivity activity = (MainActivity)host;
        }
        fragmentType.equals("My Favourite Songs");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The list's adapter: a tap plays the list with its type, favourites 2 and history 3, as Play all does.
        musicAdapter = new MusicListAdapter(getActivity(), R.layout.item_local_edit_song, musicList,
                fragmentType.equals("My Favourite Songs") ? 2 : 3, null, null, null, null, null, false);
        recyclerView.setAdapter(musicAdapter);
        musicAdapter.onAttachToRecycler(recyclerView);

        // Sets the count from the still-empty list and wires the click listeners; refreshList then
        // overwrites the count.
        initViews(view);
        if (fragmentType.equals("My Favourite Songs")) {
            tvTitle.setText(getActivity().getString(R.string.my_favorite_song));
        } else {
            tvTitle.setText(getActivity().getString(R.string.play_history));
        }
        playbackHelper.setListener(new PlaylistIndexListener() {
            @Override
            public void onIndexChanged(int index) {
            }
        });

        // Data is loaded last, after the adapter and views are ready, so the first fill is drawn.
        refreshList();
       return view;
    }

    @Override
    public void onDestroy() {
        // The receiver and tracker are created in onCreate, but the adapter exists only if
        // onCreateView ran, hence each check.
        if (changeReceiver != null) {
            getActivity().unregisterReceiver(changeReceiver);
        }
        if (playbackHelper != null) {
            playbackHelper.unregister();
        }
        if (musicAdapter != null) {
            musicAdapter.release();
        }
        super.onDestroy();
    }
    /**
     * Routes each clickable view to this fragment's onClick, which tells them apart by view ID.
     */
    public void initViews(View view) {
        String songTotal = TotalSongsText.getTotalSongsText(musicList.size());
        mTrackCouTextView.setText(songTotal);
        selectAllLayout.setOnClickListener(this);
        btnPlayAll.setOnClickListener(this);
        playallTv.setOnClickListener(this);
        libMyfavouriteSongsLayout.setOnClickListener(this);
        btEmptyTx.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

}
