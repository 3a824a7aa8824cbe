/*
 * Runs the full-screen music player screen, which shows the track from the shared PlaybackManager
 * with its cover, its time and seek bar, its favourite state and its lyrics. The activity only
 * forwards lifecycle events to the nested presenter. The presenter finds its views in createView,
 * and bindActivity then fills the screen, or closes it when no track is selected. After that, the
 * presenter's PlayerListener (installed by updateTrackInfo) and a broadcast receiver live from
 * onStart to onStop keep the screen current. Lyrics are fetched through LyricsLoader, parsed on an
 * io thread and drawn on the main thread. createView must run before bindActivity, because
 * bindActivity writes straight into the views it finds.
 */
package com.belnelin.boomplay.tv.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.account.info.UserInfoRefresher;
import com.belnelin.boomplay.tv.tvbase.BasePresenterActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.tvcommon.download.MusicDownloadHelper;
import com.belnelin.boomplay.tv.util.ToastUtils;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.custom.LyricParser;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;
import com.belnelin.boomplay.tv.views.holders.ItemInfo;
import com.belnelin.boomplay.tv.views.media.MusicPlayer;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.PlayerListener;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newmodel.LycisInfo;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.play.PlaybackEventBus;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.loader.LyricsLoader;
import com.belnelin.boomplay.tv.views.util.ImageLoadListener;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;
import com.belnelin.boomplay.tv.views.custom.AlwaysMarqueeTextView;
import com.belnelin.boomplay.tv.widget.LrcView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The presenter type is named both as the type argument and in getPresenterClass, so the two must
 * change together.
 */
public class MusicPlayerActivity extends BasePresenterActivity<MusicPlayerActivity.MusicPlayerPresenter> {
    /**
     * Non-null only between onStart and onStop; onStop tests it so it never unregisters the same
     * receiver twice.
     */
    private BroadcastReceiver playingReceiver;

    /**
     * Builds a fresh receiver on each call, which pairs every onStart registration with exactly
     * one unregistration in onStop.
     */
    private void registerPlayingReceiver() {
        this.playingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter below holds only this action, so the check just drops any other
                // intent delivered to the receiver.
                if (!"playing.music.changed.action".equals(intent.getAction())) {
                    return;
                }
                // On a track change the cover is reloaded first, then lyric animation is turned
                // back on so the new track's lyrics fade in. Track info and lyrics are refreshed
                // only when a playlist exists.
                presenter.loadCover();
                presenter.setAnimateLyrics(true);
                if (PlaybackManager.getInstance().getPlaylist() != null) {
                    MusicFile music = presenter.getPlayer().getPlaylist().getSelectedTrack();
                    presenter.updateTrackInfo(music);
                    presenter.loadLyric(music);
                }
                // Shows the loading spinner until the new track reports prepared.
                presenter.refreshPlayState();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("playing.music.changed.action");
        registerReceiver(this.playingReceiver, filter);
    }

    /**
     * Adds no extras: the screen reads everything it shows from PlaybackManager.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(), MusicPlayerActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Class getPresenterClass() {
        return MusicPlayerPresenter.class;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Hands the activity to the presenter, which either fills the screen or finishes the
        // activity when no track is selected.
        this.presenter.bindActivity(this);
    }

    /**
     * Clears the extern-single-play flag on the selected track. updateProgress reads that flag to
     * decide whether a missing file disables seeking.
     */
    @Override
    protected void releaseResources() {
        Playlist list = PlaybackManager.getInstance().getPlaylist();
        if (list != null && list.getSelectedTrack() != null) {
            list.getSelectedTrack().setExternPlaySingleMusic(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lyrics shown after a resume appear without the fade; the track-change receiver sets the
        // flag back to true.
        this.presenter.setAnimateLyrics(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so track-change broadcasts are handled only
        // while the screen is started.
        registerPlayingReceiver();
    }

    @Override
    protected void onStop() {
        BroadcastReceiver receiver = this.playingReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
            this.playingReceiver = null;
        }
        super.onStop();
    }

    /**
     * Owns every view of the screen and the lyric state. Callbacks from the player, the receiver,
     * the controls and the lyric loader all funnel into its update methods.
     */
    public static class MusicPlayerPresenter implements PresenterView {
        /**
         * Read by showLyrics to decide whether the alpha_z animation is applied to the lyric view.
         */
        private boolean animateLyrics = true;
        private SeekBar seekBar;
        private ImageView playButton;
        private ProgressBar loadingBar;
        private ImageView modeButton;
        private ImageButton favoriteButton;
        private TextView currentTimeView;
        private TextView totalTimeView;
        private RelativeLayout lyricContainer;
        private LrcView lrcView;
        private ImageView albumImage;
        private TextView artistNameView;
        private TextView albumNameView;
        private AlwaysMarqueeTextView songNameView;
        /**
         * Lyric metadata from the last accepted load. onProgress reads it to decide on line
         * syncing and showLyrics reads it to choose between the full and the preview display.
         */
        private LycisInfo lycInfo;
        private MusicPlayerActivity activity;
        private View rootView;
        /**
         * Replaced by a new parser for each accepted lyric result; showLyrics reads its parsed
         * lines.
         */
        private LyricParser lyricsRepository;
        private LyricsLoader lyricLoader = new LyricsLoader();
        /**
         * True from the start to the end of a touch drag. Meanwhile onProgress skips its updates
         * so player ticks don't move the thumb under the user's finger.
         */
        private boolean isSeeking = false;
        /**
         * Installed on PlaybackManager by updateTrackInfo. Across these callbacks the pause
         * drawable marks the paused state, the play drawable marks the playing state, and
         * btn_playpage_start with a visible spinner marks a track still loading.
         */
        private PlayerListener playlistListener = new PlayerListener() {
            @Override
            public void onPaused() {
                MusicPlayerPresenter.this.playButton.setImageResource(R.drawable.tv_music_player_pause);
                MusicPlayerPresenter.this.loadingBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPlayModeChanged(int mode) {
                // Keeps the mode icon in step with the player and toasts the name of the new mode.
                MusicPlayerPresenter.this.modeButton.setImageResource(MediaUtils.getPlayModeDrawable(mode));
                CommonDialogs.showToastById(activity, MediaUtils.getPlayModeString(mode));
            }

            @Override
            public boolean canPlayTrack(MusicFile music) {
                updateTrackInfo(music);
                if (MusicPlayerPresenter.this.getPlayer().isPaused()) {
                    MusicPlayerPresenter.this.playButton.setImageResource(R.drawable.btn_playpage_start);
                    MusicPlayerPresenter.this.loadingBar.setVisibility(View.VISIBLE);
                } else {
                    MusicPlayerPresenter.this.playButton.setImageResource(R.drawable.tv_music_player_play);
                    MusicPlayerPresenter.this.loadingBar.setVisibility(View.INVISIBLE);
                }
                lrcView.resetPlayback();
                return true;
            }

            @Override
            public void onError(int what, String message) {
                if (!TextUtils.isEmpty(message)) {
                    CommonDialogs.showToast(activity, message);
                }
            }

            @Override
            public void onPlaybackStarted() {
                // Event code 3 is dispatched on PlaybackEventBus only once the player is prepared;
                // before that the loading state is shown.
                if (MusicPlayerPresenter.this.getPlayer().isPrepared()) {
                    MusicPlayerPresenter.this.playButton.setImageResource(R.drawable.tv_music_player_play);
                    MusicPlayerPresenter.this.loadingBar.setVisibility(View.INVISIBLE);
                    PlaybackEventBus.getInstance().dispatchEvent(3);
                } else {
                    MusicPlayerPresenter.this.playButton.setImageResource(R.drawable.btn_playpage_start);
                    MusicPlayerPresenter.this.loadingBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAutoPlayChanged(boolean isAuto) {
                // Hides the spinner and picks the icon from isAuto. It then re-reads the current
                // position with updateProgress(…, false) rather than zeroing it, and passes the
                // track duration to the lyric view.
                MusicPlayerPresenter.this.loadingBar.setVisibility(View.INVISIBLE);
                if (isAuto) {
                    MusicPlayerPresenter.this.playButton.setImageResource(R.drawable.tv_music_player_play);
                } else {
                    MusicPlayerPresenter.this.playButton.setImageResource(R.drawable.tv_music_player_pause);
                }
                MusicPlayerPresenter.this.updateProgress(MusicPlayerPresenter.this.getPlayer().getPlaylist().getSelectedTrack(), false);
                MusicPlayerPresenter.this.lrcView.setDuration(MusicPlayerPresenter.this.getPlayer().getPlaylist().getSelectedTrack().getDuration());
            }

            @Override
            public void onProgress(int progress) {
                if (!isSeeking) {
                    // The tick is in seconds, the same unit as the seek bar's max, which
                    // updateProgress sets to the duration in milliseconds divided by 1000.
                    int positionInSeconds = progress;
                    if (MusicPlayerPresenter.this.getPlayer().getPlaylist() != null) {
                        MusicFile music = MusicPlayerPresenter.this.getPlayer().getPlaylist().getSelectedTrack();
                        // Clamp so the label and the bar never run past the track's duration. For
                        // example, with a duration of 240000 and a tick of 245, both show 240. The
                        // clamp applies only when the duration is positive.
                        if (music != null && music.getDuration() > 0 && progress > music.getDuration() / 1000) {
                            positionInSeconds = music.getDuration() / 1000;
                        }
                    }

                    MusicPlayerPresenter.this.currentTimeView.setText(MediaUtils.formatDuration((long) positionInSeconds));
                    MusicPlayerPresenter.this.seekBar.setProgress(positionInSeconds);
                    // In lyric display mode 1 only the time label and the bar follow the tick.
                    if (MusicPlayerPresenter.this.lrcView.getDisplayMode() == 1) {
                        return;
                    }

                    // Lines advance only for synced lyrics (sync status 1) that are approved
                    // (lyric status 1) or belong to the user. updateLine takes milliseconds, so a
                    // tick of 75 becomes 75000. The view is redrawn only when updateLine returns
                    // true, which avoids redrawing an unchanged line.
                    if (MusicPlayerPresenter.this.lycInfo != null && MusicPlayerPresenter.this.lycInfo.getSyncStatus() == 1 && (MusicPlayerPresenter.this.lycInfo.getLyricStatus() == 1 || MusicPlayerPresenter.this.lycInfo.isOwner()) && MusicPlayerPresenter.this.lrcView.updateLine(positionInSeconds * 1000)) {
                        MusicPlayerPresenter.this.lrcView.invalidate();
                    }
                }

            }

            @Override
            public void onStopped() {
                // Resets the bar and the current time to 0 while keeping the track's total time
                // and max.
                MusicPlayerPresenter.this.updateProgress(MusicPlayerPresenter.this.getPlayer().getPlaylist().getSelectedTrack(), true);
                MusicPlayerPresenter.this.playButton.setImageResource(R.drawable.tv_music_player_pause);
            }

            @Override
            public void onBufferingUpdate(int percent) {
                // Scales the buffered percent to the bar's range in seconds. With a max of 240,
                // 50% gives 120, and 33% gives 79.2, which is truncated to 79.
                int secondaryProgress = (int) (percent / 100.0F * MusicPlayerPresenter.this.seekBar.getMax());
                MusicPlayerPresenter.this.seekBar.setSecondaryProgress(secondaryProgress);
            }

            @Override
            public void onPlaylistTypeChanged(int type) {
            }
        };

        /**
         * Judges by isPrepared alone, unlike updatePlayButton, which also checks isPlaying.
         */
        private void refreshPlayState() {
            if (this.getPlayer().isPrepared()) {
                this.playButton.setImageResource(R.drawable.tv_music_player_play);
                this.loadingBar.setVisibility(View.INVISIBLE);
            } else {
                this.playButton.setImageResource(R.drawable.btn_playpage_start);
                this.loadingBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Prefers the locally stored copy of the track and copies the given track's duration onto
         * it. The bar works in whole seconds: a duration of 240000 ms gives a max of 240. reset
         * zeroes the position; otherwise the player's current position is kept.
         */
        private void updateProgress(MusicFile music, boolean reset) {
            if (music == null) {
                // With no track the bar is emptied and disabled, so it cannot be dragged.
                this.seekBar.setProgress(0);
                this.seekBar.setSecondaryProgress(0);
                this.seekBar.setEnabled(false);
            } else {
                MusicFile localMusic = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());
                MusicFile display = localMusic != null ? localMusic : music;
                display.setDuration(music.getDuration());
                if (reset) {
                    this.currentTimeView.setText(MediaUtils.formatDuration(0L));
                    this.totalTimeView.setText(MediaUtils.formatDuration((long) (display.getDuration() / 1000)));
                    this.seekBar.setProgress(0);
                    this.seekBar.setSecondaryProgress(0);
                    this.seekBar.setMax(display.getDuration() / 1000);
                    this.seekBar.setEnabled(true);
                } else {
                    this.totalTimeView.setText(MediaUtils.formatDuration((long) (display.getDuration() / 1000)));
                    int progress = this.getPlayer().getPositionSeconds();
                    this.seekBar.setProgress(progress);
                    this.seekBar.setSecondaryProgress(0);
                    this.seekBar.setMax(display.getDuration() / 1000);
                    this.seekBar.setEnabled(true);
                }

                // Seeking is disabled for local or external tracks whose file is missing
                if ((MusicTypeResolver.isLocalFile(display.getMusicID()) || display.isExternPlaySingleMusic()) && !(new File(display.getFilePath())).isFile()) {
                    this.seekBar.setEnabled(false);
                }

            }
        }

        /**
         * Fetches the player from the singleton on every call instead of caching it, so the
         * presenter always follows the manager's current player.
         */
        private MusicPlayer getPlayer() {
            return PlaybackManager.getInstance().getPlayer();
        }

        /**
         * Does nothing for a logged-out user, so the button keeps its previous icon. With
         * showtips, the toast reports the state the cache holds after the toggle.
         */
        private void updateFavorite(MusicFile music, boolean showtips) {
            if (UserSession.getInstance().isLoggedIn()) {
                boolean isFavorite = UserSession.getInstance().getFavoriteCache().isFavorite(music.getItemID(), "MUSIC");
                if (isFavorite) {
                    favoriteButton.setImageResource(R.drawable.tv_btn_playlist_check_favorite);
                    if (showtips) {
                        ToastUtils.showToastRes(R.string.add_to_favourites);
                    }
                } else {
                    favoriteButton.setImageResource(R.drawable.tv_music_player_favorite);
                    favoriteButton.setVisibility(View.VISIBLE);
                    if (showtips) {
                        ToastUtils.showToastRes(R.string.remove_from_favourites);
                    }
                }
            }
        }

        /**
         * Holds the activity weakly and drops results once the activity is gone or finishing.
         */
        class LyricsCallback implements LyricsLoader.LoadCallback {
            WeakReference<MusicPlayerActivity> activityRef;

            LyricsCallback(MusicPlayerActivity activity) {
                this.activityRef = new WeakReference(activity);
            }

            @Override
            public void onSuccess(final Object lycics) {
                final MusicPlayerActivity activity = this.activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    final MusicFile selectedMusic = MusicPlayerPresenter.this.getPlayer().getPlaylist().getSelectedTrack();
                    // A result is taken when it is non-null, when no lyrics are held yet, or when
                    // the held lyrics belong to another track. A null result therefore never wipes
                    // lyrics already shown for the selected track, for example held ID 42 with
                    // track 42 selected.
                    if (lycics != null || MusicPlayerPresenter.this.lycInfo == null || !String.valueOf(MusicPlayerPresenter.this.lycInfo.getMusicID()).equals(selectedMusic.getMusicID())) {
                        // lycInfo is replaced here even when the next check then skips drawing it.
                        MusicPlayerPresenter.this.lycInfo = (LycisInfo) lycics;
                        // Draws only lyrics whose music ID (as a string) matches the selected
                        // track, so a late response for a previous track is not shown.
                        if (selectedMusic == null || MusicPlayerPresenter.this.lycInfo == null || String.valueOf(MusicPlayerPresenter.this.lycInfo.getMusicID()).equals(selectedMusic.getMusicID())) {
                            // Clears the old text and starts a fresh parser before parsing, so
                            // lines from the previous track cannot mix in.
                            MusicPlayerPresenter.this.lrcView.setText("");
                            MusicPlayerPresenter.this.lyricsRepository = new LyricParser();
                            // Parsing runs on an io thread; the emitted 1 only signals completion
                            // to the main-thread consumer.
                            Observable.create(new ObservableOnSubscribe<Integer>() {
                                @Override
                                public void subscribe(ObservableEmitter<Integer> emitter) {
                                    MusicPlayerPresenter.this.lyricsRepository.parseLyrics(MusicPlayerPresenter.this.lycInfo);
                                    emitter.onNext(1);
                                    emitter.onComplete();
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) {
                                    // Checked again because the activity may have begun finishing
                                    // while parsing ran.
                                    if (!activity.isFinishing()) {
                                        MusicPlayerPresenter.this.showLyrics(selectedMusic);
                                    }

                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable th) {
                Activity activity = this.activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    if (th instanceof ResultException) {
                        CommonDialogs.showToast(activity, ((ResultException) th).getDesc());
                    } else {
                        CommonDialogs.showToast(activity, th.getMessage());
                    }

                }
            }
        }

        /**
         * Non-platform tracks show "no lyric" at once and are never loaded. Platform tracks show a
         * loading text until LyricsCallback answers, and the duration is set even when no player
         * exists.
         */
        private void loadLyric(MusicFile musicFile) {
            this.lyricContainer.setVisibility(View.VISIBLE);
            if (!musicFile.isPlatform()) {
                this.lrcView.setText(R.string.no_lyric);
                this.lrcView.invalidate();
            } else {
                if (PlaybackManager.getInstance().getPlayer() != null) {
                    this.lyricContainer.clearAnimation();
                    this.lrcView.setText(R.string.loading_lyric);
                    this.lyricLoader.loadLocalLyrics(musicFile, new LyricsCallback(this.activity));
                }
                this.lrcView.setDuration(musicFile.getDuration());
                this.lrcView.invalidate();
                this.lrcView.clearAnimation();
            }
        }

        /**
         * Shows "no lyric" for an empty parse. Full lyrics are shown when there is no creator,
         * when the lyric status is 1 or when the user is the owner. Anyone else gets a preview: a
         * header naming the creator, some lines, then a "..." item.
         */
        private void showLyrics(MusicFile musicFile) {
            List lyricSentenceList = lyricsRepository.getLines();
            if (lyricSentenceList.size() == 0) {
                lrcView.setText(R.string.no_lyric);
            } else {
                this.lyricContainer.setVisibility(View.VISIBLE);
                if (lycInfo.getCreateUser() == null || lycInfo.getLyricStatus() == 1 || lycInfo.isOwner()) {
                    lrcView.setLrcList(lyricSentenceList);
                } else {
                    // Lyrics added by another user are shown only as a short preview
                    List shortLyrics = new ArrayList<>();
                    String prompt = lycInfo.getCreateUser().getName() + " has added lyrics:";
                    ItemInfo userInfoItem = new ItemInfo();
                    userInfoItem.setName(prompt);
                    shortLyrics.add(userInfoItem);
                    if (this.lycInfo.getSyncStatus() == 0) {
                        if (lyricSentenceList.size() <= 3) {
                            for (int i = 0; i < lyricSentenceList.size(); i++) {
                                shortLyrics.add(lyricSentenceList.get(i));
                            }
                        } else {
                            shortLyrics.add(lyricSentenceList.get(0));
                            shortLyrics.add(lyricSentenceList.get(1));
                            shortLyrics.add(lyricSentenceList.get(2));
                        }
                    } else if (this.lycInfo.getSyncStatus() == 1) {
                        if (lyricSentenceList.size() <= 6) {
                            for (int j = 3; j < lyricSentenceList.size(); j++) {
                                shortLyrics.add(lyricSentenceList.get(j));
                            }
                        } else {
                            shortLyrics.add(lyricSentenceList.get(3));
                            shortLyrics.add(lyricSentenceList.get(4));
                            shortLyrics.add(lyricSentenceList.get(5));
                        }
                    }

                    ItemInfo ellipsis = new ItemInfo();
                    ellipsis.setName("...");
                    shortLyrics.add(ellipsis);
                    lrcView.setLrcList(shortLyrics);
                }
            }

            // Any old animation is cleared first, so a new fade never stacks on a running one.
            lrcView.clearAnimation();
            if (this.animateLyrics) {
                this.lrcView.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.alpha_z));
            }

            if (musicFile != null) {
                lrcView.setDuration(musicFile.getDuration());
            }

            lrcView.invalidate();
        }

        /**
         * Does nothing for null. Each call sets this presenter's listener on PlaybackManager
         * again. Labels come from the local copy when there is one, but favourite state uses the
         * given track.
         */
        private void updateTrackInfo(MusicFile music) {
            if (music != null) {
                int mode = this.getPlayer().getPlaylist().getPlayMode();
                modeButton.setImageResource(MediaUtils.getPlayModeDrawable(mode));
                PlaybackManager.getInstance().setPlayerListener(this.playlistListener);
                MusicFile localMusic = LocalMediaManager.getInstance().getMusicFile(music.getMusicID());
                MusicFile display = localMusic != null ? localMusic : music;
                songNameView.setText(display.getName().trim());
                if (!(display.getBeArtist() == null || TextUtils.isEmpty(display.getBeArtist().getName()))) {
                    artistNameView.setText("- " + display.getBeArtist().getName().trim() + " -");
                }

                // A non-empty plain artist string overwrites the name set above. When neither is
                // present, the label keeps the previous track's text.
                if (!TextUtils.isEmpty(display.getArtist())) {
                    artistNameView.setText("- " + display.getArtist() + " -");
                }

                albumNameView.setText(display.getAlbumt());
                if (PlaybackManager.getInstance().getPlaylist() != null) {
                    // Progress is taken from the playlist's selected track, not from the track
                    // passed in, without resetting the position.
                    updateProgress(PlaybackManager.getInstance().getPlaylist().getSelectedTrack(), false);
                } else {
                    updateProgress(null, false);
                }

                updateFavorite(music, false);
                updatePlayButton();
            }
        }

        private void bindControls() {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Last reported value in seconds; onStopTrackingTouch seeks to it.
                private int progress;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    this.progress = progress;
                    currentTimeView.setText(MediaUtils.formatDuration((long) progress));
                    // A remote's left/right step has no touch to release: it seeks at once.
                    if (fromUser && !isSeeking) {
                        onStopTrackingTouch(seekBar);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isSeeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    isSeeking = false;
                    // With a max of 240 and 120 buffered, a seek to 150 is ignored. A buffer of 0
                    // or a full one allows any target.
                    int secondaryProgress = seekBar.getSecondaryProgress();
                    int total = seekBar.getMax();
                    // Do not seek beyond the part buffered so far
                    if (secondaryProgress > 0 && secondaryProgress < total && this.progress > secondaryProgress) {
                        return;
                    }
                    // The bar is in seconds and seekTo takes milliseconds: 90 becomes 90000.
                    getPlayer().seekTo(this.progress * 1000);
                }
            });
            rootView.findViewById(R.id.playpage_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPlayer().next();
                }
            });
            rootView.findViewById(R.id.playpage_previous).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPlayer().previous();
                }
            });
            rootView.findViewById(R.id.playpage_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    togglePlayPause();
                }
            });
            rootView.findViewById(R.id.playpage_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the list screen only when the playlist holds at least one song;
                    // otherwise a toast says it is empty.
                    Playlist musicPlaylist = PlaybackManager.getInstance().getPlaylist();
                    if (musicPlaylist != null && musicPlaylist.getMusicList().size() != 0) {
                        MusicPlayerListActivity.start(MusicPlayerPresenter.this.activity);
                    } else {
                        CommonDialogs.showToast(MusicPlayerPresenter.this.activity, MusicPlayerPresenter.this.activity.getResources().getString(R.string.playlist_no_song));
                    }
                }
            });
            rootView.findViewById(R.id.playpage_mode).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPlayer().reset();
                }
            });
            rootView.findViewById(R.id.playpage_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only platform tracks can be downloaded. If MusicTypeResolver.isDrmRestricted
                    // reports the ID, a toast is shown instead of the download dialog.
                    Music music = MusicPlayerPresenter.this.getPlayer().getPlaylist().getSelectedTrack();
                    if (music != null && music.isPlatform()) {
                        if (MusicTypeResolver.isDrmRestricted(music.getMusicID())) {
                            CommonDialogs.showToastById(MusicPlayerPresenter.this.activity, R.string.song_have_been_downloaded);
                        } else {
                            MusicDownloadHelper.showDownloadDialog(MusicPlayerPresenter.this.activity, music, null);
                        }
                    }
                }
            });
            rootView.findViewById(R.id.playpage_favorite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skipped when MusicTypeResolver.isCurrentlyPlaying reports the ID. A
                    // logged-out user gets the login prompt and nothing is toggled. Otherwise the
                    // cache is toggled first, so updateFavorite reads the new state and toasts it.
                    MusicFile music = MusicPlayerPresenter.this.getPlayer().getPlaylist().getSelectedTrack();
                    if (music != null && !MusicTypeResolver.isCurrentlyPlaying(music.getMusicID())) {
                        if (!UserSession.getInstance().isLoggedIn()) {
                            LoginPrompt.show(MusicPlayerPresenter.this.activity, null);
                            return;
                        }
                        UserSession.getInstance().getFavoriteCache().toggleFavorite(music);
                        MusicPlayerPresenter.this.updateFavorite(music, true);
                    }
                }
            });
        }

        /**
         * Chooses by isPlaying at the moment of the click; the icon changes later through the
         * listener callbacks.
         */
        private void togglePlayPause() {
            if (this.getPlayer().isPlaying()) {
                this.getPlayer().pause();
            } else {
                this.getPlayer().play(false);
            }
        }

        /**
         * The default cover and a cancelled load both show tv_static_album instead of the loaded
         * bitmap.
         */
        private void loadCover() {
            final MusicFile music = this.getPlayer().getPlaylist().getSelectedTrack();
            MusicImageLoader.loadMusicCoverWithCallback(activity, albumImage, music, 0, new ImageLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (imageUri.equals(MusicImageLoader.getResourceUri(R.drawable.img_cover_default))) {
                        albumImage.setImageResource(R.drawable.tv_static_album);
                    } else {
                        albumImage.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    albumImage.setImageResource(R.drawable.tv_static_album);
                }
            });
        }

        /**
         * Three states: playing and prepared shows the play icon; playing but not prepared shows
         * the start icon with the spinner; not playing shows the pause icon.
         */
        private void updatePlayButton() {
            if (this.getPlayer().isPlaying()) {
                if (this.getPlayer().isPrepared()) {
                    this.playButton.setImageResource(R.drawable.tv_music_player_play);
                    this.loadingBar.setVisibility(View.INVISIBLE);
                } else {
                    this.playButton.setImageResource(R.drawable.btn_playpage_start);
                    this.loadingBar.setVisibility(View.VISIBLE);
                }
            } else {
                this.playButton.setImageResource(R.drawable.tv_music_player_pause);
                this.loadingBar.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * The activity is stored first because onPlaylistReady checks it before touching the
         * screen.
         */
        public void bindActivity(MusicPlayerActivity activity) {
            this.activity = activity;
            onPlaylistReady(null);
            UserInfoRefresher.fetchUserInfo(null);
        }

        /**
         * The argument is not used. A destroyed or finishing activity is left untouched; with no
         * selected track the user sees a toast and the screen closes.
         */
        public void onPlaylistReady(Object o) {
            if (this.activity != null) {
                if (!this.activity.isDestroyed()) {
                    if (!this.activity.isFinishing()) {
                        Playlist playlist = this.getPlayer().getPlaylist();
                        if (playlist != null && playlist.getSelectedTrack() != null) {
                            MusicFile music = playlist.getSelectedTrack();
                            this.updateTrackInfo(music);
                            this.loadLyric(music);
                            this.loadCover();
                        } else {
                            ToastUtils.showShortToast(this.activity.getString(R.string.tip_null_list));
                            this.activity.finish();
                        }

                    }
                }
            }
        }

        public void setAnimateLyrics(boolean animateLyrics) {
            this.animateLyrics = animateLyrics;
        }

        @Override
        public void createView(LayoutInflater inflater, ViewGroup parrentLayout) {
            this.rootView = inflater.inflate(R.layout.tv_actvity_music_player, null);
            this.modeButton = this.rootView.findViewById(R.id.playpage_mode);
            this.lrcView = this.rootView.findViewById(R.id.music_player_lcrview_layout);
            this.seekBar = this.rootView.findViewById(R.id.playpage_seekBar);
            this.playButton = this.rootView.findViewById(R.id.playpage_play);
            this.loadingBar = this.rootView.findViewById(R.id.fullPlayBarLoadingBtn);
            this.lyricContainer = this.rootView.findViewById(R.id.lycView);
            this.currentTimeView = rootView.findViewById(R.id.curr_time);
            this.totalTimeView = this.rootView.findViewById(R.id.total_time);
            this.albumImage = this.rootView.findViewById(R.id.play_list_image);
            this.artistNameView = this.rootView.findViewById(R.id.playpage_siger);
            this.albumNameView = this.rootView.findViewById(R.id.album_name);
            this.songNameView = this.rootView.findViewById(R.id.song_name);
            this.favoriteButton = this.rootView.findViewById(R.id.playpage_favorite);
            this.songNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            this.songNameView.setMarqueeRepeatLimit(1);
            this.songNameView.setSingleLine(true);
            this.lrcView.setFullScreen(true);
            this.bindControls();
        }

        @Override
        public View getView() {
            return rootView;
        }
    }
}
