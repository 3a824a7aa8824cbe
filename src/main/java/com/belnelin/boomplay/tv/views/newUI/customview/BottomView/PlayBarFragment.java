/*
 * Runs the bottom play bar: a looping carousel of the current playlist's tracks, a play/pause
 * button, a playlist button and a progress bar, all driven by the shared player from
 * PlaybackManager. refresh builds a new pager adapter from the playlist and moves to the selected
 * track's page. It runs on resume and whenever the track-changed broadcast arrives. When a swipe
 * settles on a new page, the page listener maps the pager position back to a track index, asks the
 * player to play it and locks the pager for a second. Player callbacks in playbackListener keep
 * the button, loading spinner and progress bar in step, and a teaching overlay shows until the
 * user swipes after play was first started.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.BottomView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.media.MusicPlayer;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.PlayerListener;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.MusicPlaylistDialog;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.RealtimeBlurView;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.play.ProgressListener;

import java.util.ArrayList;
import java.util.List;

public class PlayBarFragment extends Fragment implements ProgressListener, View.OnClickListener {

    private Context context;

    BottomPlayBarViewPager viewPager;
    ProgressBar loadingBar, progressBar;
    ImageView playButton, playListButton;
    BroadcastReceiver trackChangeReceiver;
    PlayBarPagerAdapter pagerAdapter;
    RelativeLayout teachingLayer;


    /**
     * Argument key for the flag that is passed on to the pager adapter and to the playlist dialog.
     */
    public static String FRESH_SKIN_ARG_KEY = "onFreshSkinToPlayList";
    /**
     * currentPosition is the last page selected in the pager. lastPosition is the page of the
     * track already playing, so -1 means none yet, and a scroll that settles back on that page
     * plays nothing.
     */
    int currentPosition = 0;
    int lastPosition = -1;

    MusicPlaylistDialog blurDialog;

    View customPlayCntlView;

    RealtimeBlurView blurringView;
    Handler handler = new Handler();
    /**
     * Kept in a field so that onDestroy can cancel an unlock that is still pending.
     */
    Runnable unlockRunnable;


    private void bindClicks() {
        playButton.setOnClickListener(this);
        playListButton.setOnClickListener(this);
    }


    /**
     * onPageSelected only records the page. The settled state then decides whether to switch
     * tracks.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.e("onPageScroll", "state=" + state);
            // Work is done only once scrolling settles, so a fling across several pages plays just
            // the page it ends on.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (lastPosition != currentPosition) {
                    if (getPlayer().getPlaylist() != null && getPlayer().getPlaylist().size() != 0) {
                        // Touches are blocked for 1000 ms after each track switch, and the posted
                        // runnable lifts the lock.
                        viewPager.setIsLock(true);
                        unlockRunnable = new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setIsLock(false);
                            }
                        };
                        handler.postDelayed(unlockRunnable, 1000);
                        // With 3 tracks the pages are 0 to 4. Settling on page 0 gives track 2 and
                        // jumps without animation to page 3, that track's real page. Page 4 gives
                        // track 0 and jumps to page 1. Page 2 gives track 1 with no jump.
                        int size = getPlayer().getPlaylist().getMusicList().size();
                        int itemPos = 0;
                        // positions 0 and size + 1 are the carousel's wrap-around copies
                        if (currentPosition == 0) {
                            itemPos = size - 1;
                            viewPager.setCurrentItem(size, false);
                        } else if (currentPosition == size + 1) {
                            itemPos = 0;
                            viewPager.setCurrentItem(1, false);
                        } else {

                            itemPos = currentPosition - 1;
                        }
                        // Stores the real page of the chosen track, not its wrap copy, so a later
                        // settle on that page does not replay it.
                        lastPosition = itemPos + 1;
                        // Clamps the index into 0 to size - 1 before it is passed to playAt.
                        if (itemPos < 0) {
                            itemPos = 0;
                        } else if (itemPos >= size) {
                            itemPos = size - 1;
                        }
                        getPlayer().playAt(itemPos);

                        // Only a user drag completes the swipe lesson. The flag is set in the
                        // pager's touch hooks and cleared here once the lesson is recorded.
                        if (viewPager.isHandSwipe()) {
                            PreferenceUtils.putBoolean("is_commplete_teach", true);
                            updateTeachingLayer();
                            viewPager.setIsHandSwip(false);
                        }
                    }

                }

            }

        }

        @Override
        public void onPageSelected(int position) {
            Log.e("onPageScroll", "position=" + position);
            currentPosition = position;
        }
    };


    /**
     * While the overlay shows, the pager is dimmed to 10% opacity. INVISIBLE hides the overlay but
     * keeps its layout space.
     */
    private void updateTeachingLayer() {
        if (shouldShowTeaching()) {
            viewPager.setAlpha(0.1f);
            teachingLayer.setVisibility(View.VISIBLE);
        } else {
            teachingLayer.setVisibility(View.INVISIBLE);
            viewPager.setAlpha(1f);
        }
    }


    /**
     * There are three states. Playing and prepared shows pause. Playing but not yet prepared shows
     * the pause-with-loading icon and the spinner. Anything else shows play.
     */
    private void updatePlayButton() {

        if (getPlayer().isPlaying()) {
            if (getPlayer().isPrepared()) {
                playButton.setImageResource(R.drawable.btn_playbar_pause);
                loadingBar.setVisibility(View.INVISIBLE);
            } else {
                playButton.setImageResource(R.drawable.btn_playbar_pause_n_loading);
                loadingBar.setVisibility(View.VISIBLE);
            }
        } else {
            playButton.setImageResource(R.drawable.btn_playbar_play);
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    private MusicPlayer getPlayer() {
        return PlaybackManager.getInstance().getPlayer();
    }


    /**
     * Stores the flag in the arguments, where refresh and onClick read it back through
     * getArguments.
     */
    public static PlayBarFragment newInstance(boolean fresh) {
        PlayBarFragment fragment = new PlayBarFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(FRESH_SKIN_ARG_KEY, fresh);
        fragment.setArguments(bundle);

        return fragment;
    }


    /**
     * True only when there is a non-empty playlist, the swipe lesson is not marked complete, and
     * canPlayTrack has already set its play flag.
     */
    private boolean shouldShowTeaching() {
        MusicPlayer player = getPlayer();
        Playlist playlist = player.getPlaylist();
        if (playlist == null || playlist.size() == 0) {
            return false;
        }

        if (PreferenceUtils.getBoolean("is_commplete_teach")) {
            return false;
        }

        if (!PreferenceUtils.getBoolean("is_click_play_btn")) {
            return false;
        }

        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_play_ctrl_bar, container, false);
    }

    TextView tvTeachingSlide;
    ProgressBar leftProgressBar;
    ProgressBar rightProgressBar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views and listeners are bound here, but the adapter is only built later, in refresh from
        // onResume.
        viewPager = view.findViewById(R.id.bottom_viewpager);

        viewPager.addOnPageChangeListener(pageListener);
        playButton = view.findViewById(R.id.bottom_play_button);
        playListButton = view.findViewById(R.id.play_btn_list);
        progressBar = view.findViewById(R.id.play_progressbar);
        loadingBar = view.findViewById(R.id.playBarLoadingBtn);
        teachingLayer = view.findViewById(R.id.teaching_layer);
        tvTeachingSlide = view.findViewById(R.id.tv_teaching_slide);
        customPlayCntlView = view.findViewById(R.id.playctrlView);
        blurringView = view.findViewById(R.id.blurring_view);
        leftProgressBar = view.findViewById(R.id.left_arrow);
        rightProgressBar = view.findViewById(R.id.right_arrow);


        bindClicks();

        // On a track change the bar is rebuilt and an open playlist dialog is refreshed. It is
        // unregistered in onDestroy, or here when the view is created again.
        if (trackChangeReceiver != null) context.unregisterReceiver(trackChangeReceiver);
        trackChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the track-changed action registered below is handled. refresh redraws the
                // bar for the new track.
                if (intent.getAction().equals("playing.music.changed.action")) {
                    refresh();
                    if (blurDialog != null) {
                        blurDialog.refreshData(getActivity());
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("playing.music.changed.action");
        getActivity().registerReceiver(trackChangeReceiver, intentFilter);
    }

    /**
     * Always builds a fresh adapter, because the field is cleared first, from a copy of the
     * playlist's tracks. It then goes to the selected track's page. A missing or empty playlist
     * gives the adapter's single placeholder page.
     */
    public void refresh() {
        this.pagerAdapter = null;
        Playlist pl = getPlayer().getPlaylist();
        List<MusicFile> musicFiles = pl == null ? new ArrayList<>() : new ArrayList<>(pl.getMusicList());
        int currentTrack = 0;

        // currentTrack stays 0 when no track is selected, so the first track's page is shown.
        if (getPlayer().getPlaylist() != null && getPlayer().getPlaylist().getSelectedTrack() != null) {
            currentTrack = getPlayer().getPlaylist().getSelected();
        }
        boolean fresh = getArguments().getBoolean(FRESH_SKIN_ARG_KEY, false);

        if (pagerAdapter == null) {
            this.pagerAdapter = new PlayBarPagerAdapter(context, musicFiles, fresh);
            viewPager.setAdapter(this.pagerAdapter);
            this.pagerAdapter.setViewPager(viewPager);
        } else {
            this.pagerAdapter.appendItems(musicFiles);
        }


        // The page index is the track index plus one, because page 0 holds the wrap copy of the
        // last track. Example: track 2 is on page 3. lastPosition is set first, so the settle
        // after this jump does not play the same track again.
        if (pl != null && currentTrack >= 0) {
            lastPosition = currentTrack + 1;
            viewPager.setCurrentItem(currentTrack + 1);
        }

        // Drops the drag positions and any lock left from an earlier swipe.
        viewPager.resetTouch();


        // The bar is zeroed here, and syncProgress then restores the player's real position.
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }
        syncProgress();

        updateTeachingLayer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh also registers playbackListener again through syncProgress, then the button is
        // brought in line with the player's current state.
        refresh();
        updatePlayButton();
    }

    @Override
    public void onDestroy() {
        // Unregisters the broadcast receiver, clears the pager's touch state and cancels any
        // pending unlock before the fragment goes away.
        if (trackChangeReceiver != null) context.unregisterReceiver(trackChangeReceiver);
        if (viewPager != null) {
            viewPager.resetTouch();
        }
        handler.removeCallbacks(unlockRunnable);
        super.onDestroy();
    }

    /**
     * Gets player events once syncProgress hands it to PlaybackManager. Each callback updates the
     * bar's views directly.
     */
    public PlayerListener playbackListener = new PlayerListener() {
        @Override
        public boolean canPlayTrack(MusicFile track) {
            if (getPlayer().isPaused()) {
                playButton.setImageResource(R.drawable.btn_playbar_pause_n_loading);
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                loadingBar.setVisibility(View.INVISIBLE);
                playButton.setImageResource(R.drawable.btn_playbar_pause);
            }
            PreferenceUtils.putBoolean("is_click_play_btn", true);
            updateTeachingLayer();
            return true;
        }

        @Override
        public void onError(int errCode, String msg) {
            if (!TextUtils.isEmpty(msg)) {
                CommonDialogs.showToast(context, msg);
            }
        }

        @Override
        public void onAutoPlayChanged(boolean show) {
            if (PlaybackManager.getInstance().getPlaylist() == null) return;
            MusicFile musicFile = PlaybackManager.getInstance().getPlaylist().getSelectedTrack();
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
            // The maximum is in seconds. Example: a 215000 ms track gives 215, the same unit as
            // getPositionSeconds used in syncProgress.
            progressBar.setMax(musicFile.getDuration() / 1000);
            loadingBar.setVisibility(View.INVISIBLE);
            if (show) {
                playButton.setImageResource(R.drawable.btn_playbar_pause);
            } else {
                playButton.setImageResource(R.drawable.btn_playbar_play);
            }
        }

        @Override
        public void onPlaybackStarted() {
            if (getPlayer().isPrepared()) {
                playButton.setImageResource(R.drawable.btn_playbar_pause);
                loadingBar.setVisibility(View.INVISIBLE);
            } else {
                playButton.setImageResource(R.drawable.btn_playbar_pause_n_loading);
                loadingBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onProgress(int progress) {
            progressBar.setProgress(progress);
        }

        @Override
        public void onPlaylistTypeChanged(int type) {

        }

        @Override
        public void onBufferingUpdate(int percent) {
            // Scales the buffered percent to the bar's maximum. Example: 40 percent of a maximum
            // of 215 gives 86.
            int secondProgress = (int) (percent / 100f * progressBar.getMax());
            progressBar.setSecondaryProgress(secondProgress);
        }

        @Override
        public void onPaused() {
            playButton.setImageResource(R.drawable.btn_playbar_play);
            loadingBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStopped() {
            // A stop resets both progress values and the play icon, whatever was showing before.
            playButton.setImageResource(R.drawable.btn_playbar_play);

            if (progressBar != null) {
                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(0);
            }
            loadingBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPlayModeChanged(int mode) {
        }
    };

    /**
     * Hands playbackListener to PlaybackManager, then aligns the bar with the selected track. The
     * maximum becomes the duration in seconds. The progress is moved to the player position only
     * when the two differ by more than one second. Example: bar 10 and player 12 moves it to 12,
     * while bar 10 and player 11 leaves it.
     */
    private void syncProgress() {
        //listen on current music
        PlaybackManager.getInstance().setPlayerListener(playbackListener);
        MusicPlayer player = PlaybackManager.getInstance().getPlayer();
        if (player == null || player.getPlaylist() == null || player.getPlaylist().isEmpty()) {
            // nothing to sync
        } else {
            MusicFile musicFile = player.getPlaylist().getSelectedTrack();
            // A playlist with no selected track leaves the bar at zero.
            if (musicFile == null) {
                if (progressBar != null) {
                    progressBar.setProgress(0);
                    progressBar.setSecondaryProgress(0);
                }
                return;
            }

            if (progressBar != null) {
                int progress = progressBar.getProgress();
                if (progressBar.getMax() != musicFile.getDuration() / 1000)
                    progressBar.setMax(musicFile.getDuration() / 1000);
                if (player.getPositionSeconds() - progress > 1 || progress - player.getPositionSeconds() > 1)
                    progressBar.setProgress(player.getPositionSeconds());
            }
        }
    }

    @Override
    public void onFractionChanged(float fraction) {

    }

    @Override
    public void onClick(View v) {
        // With no playlist, the play button starts the unsynced local tracks from index 0, or does
        // nothing if there are none. Otherwise it toggles between pause and play. The playlist
        // button shows a toast for an empty playlist; otherwise it shows one dialog, created once
        // and reused.
        switch (v.getId()) {
            case R.id.bottom_play_button:
                MusicPlayer player = PlaybackManager.getInstance().getPlayer();
                if (player.getPlaylist() == null) {
                    List<MusicFile> list = LocalMediaManager.getInstance().getUnsyncedMusicList();
                    if (list == null || list.size() == 0) return;
                    PlaybackManager.getInstance().playList(list, 0, Playlist.TRACKS_LIST_TRACKS, null);
                } else {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.play(false);
                    }
                }
                break;
            case R.id.play_btn_list:
                Playlist playlist = PlaybackManager.getInstance().getPlaylist();
                if (playlist == null || playlist.getMusicList().size() == 0) {
                    CommonDialogs.showToast(context, context.getString(R.string.playlist_no_song));
                    return;
                }
                if (blurDialog == null) {
                    blurDialog = new MusicPlaylistDialog();
                }

                boolean fresh = getArguments().getBoolean(FRESH_SKIN_ARG_KEY, false);
                blurDialog.show(getActivity(), fresh);
                break;
        }
    }

}
