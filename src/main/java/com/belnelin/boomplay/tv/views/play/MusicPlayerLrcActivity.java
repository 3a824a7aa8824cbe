/*
 * Full-screen lyrics page for the track the shared PlaybackManager player is playing. It shows the
 * cover, play controls, a seek bar and synced lyrics. The player drives the page through
 * playerListener, which refreshUI installs, and through a broadcast receiver that lives from
 * onStart to onStop; both refresh the controls, the progress and the lyrics. Lyrics are fetched by
 * LyricsLoader, parsed off the main thread in LyricsCallback, and drawn by showLyrics, which also
 * uses the lyricsInfo statuses to choose the contributor icons and the review, sync or edit
 * button. prepareTracks trims the playlist before the lyric editors open, and onActivityResult
 * restores it afterwards.
 */
package com.belnelin.boomplay.tv.views.play;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.custom.LrcView;
import com.belnelin.boomplay.tv.views.custom.LyricParser;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;
import com.belnelin.boomplay.tv.views.holders.ItemInfo;
import com.belnelin.boomplay.tv.views.lyrics.LyricsAddOrEditActivity;
import com.belnelin.boomplay.tv.views.lyrics.LyricsReviewActivity;
import com.belnelin.boomplay.tv.views.lyrics.LyricsSyncActivity;
import com.belnelin.boomplay.tv.views.media.MusicPlayer;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.PlayerListener;
import com.belnelin.boomplay.tv.views.newUI.OtherProfileActivity;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.MusicPlaylistDialog;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.LycisInfo;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.User;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.CommonCode;
import com.belnelin.boomplay.tv.views.renetwork.loader.LyricsLoader;
import com.belnelin.boomplay.tv.views.util.ImageLoadListener;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;
import com.belnelin.boomplay.tv.views.util.ScreenUtils2;
import com.belnelin.boomplay.tv.views.util.UiHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as the click handler for every control wired in initViews, and as the touch handler for the
 * side layout, where a horizontal swipe opens the cover page.
 */
public class MusicPlayerLrcActivity extends TransBaseActivity implements View.OnTouchListener, View.OnClickListener {
    private android.widget.ImageView playButton;
    private android.widget.ImageView modeButton;
    private android.widget.ProgressBar loadingBar;
    private android.widget.TextView currTimeText;
    private TextView totalTimeText;
    /**
     * True while the user drags the seek bar; onProgress skips its updates then, so playback ticks
     * do not pull the thumb away from the finger.
     */
    private boolean seeking = false;
    private ImageView bgImage;
    /**
     * Play mode read from the playlist in refreshUI and used to pick the mode button's background.
     */
    private int playMode;
    private SeekBar seekBar;
    private RelativeLayout lyricsContainer;
    private LrcView lyricsView;

    /**
     * The contributor popup currently shown, if any; it is replaced on every icon tap and
     * dismissed when entering multi-window mode.
     */
    private MusicPlayerLrcActivity.UserInfoPopup userInfoPopup;
    private ImageView createUserIcon, syncUserIcon;
    private LinearLayout questionLayout;
    /**
     * Mirrors the multi-window state as last reported to onMultiWindowModeChanged; while true, the
     * lyric action buttons and the contributor popup stay hidden.
     */
    private boolean inMultiWindow = false;
    /**
     * Full copy of the playlist taken by prepareTracks, so onActivityResult can restore the list
     * after a lyric editor returns.
     */
    private List<MusicFile> savedTracks;
    /**
     * One-shot flag: when set, the next loadLyric call only clears it and returns without
     * reloading.
     */
    private boolean skipNextLoad = false;

    /**
     * Start point of the current swipe gesture; zero means "not yet recorded", and onTouch resets
     * both coordinates to zero after each ACTION_UP.
     */
    float touchDownX;
    float touchDownY;

    /**
     * Popup listing the lyric creator and the syncer, with avatars and names. The window is dimmed
     * to 0.4 as soon as the popup is constructed, not when it is shown, and only the dismiss
     * override restores it to 1.0.
     */
    class UserInfoPopup extends PopupWindow {
        public View popupView;
        Activity ownerActivity;

        public UserInfoPopup(Activity context, LycisInfo lycinfo) {
            super();
            this.ownerActivity = context;
            popupView = LayoutInflater.from(context).inflate(R.layout.newui_music_info_pop_user, null);
            setContentView(popupView);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setOutsideTouchable(true);
            // Dims the activity window while the popup exists; dismiss below undoes this, so every
            // constructed popup must eventually be dismissed.
            UiHelper.setWindowAlpha(MusicPlayerLrcActivity.this, 0.4f);
            // A tap anywhere on the popup's content closes it and restores the window alpha.
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoPopup.this.dismiss();
                }
            });

            User createUser = lycinfo.getCreateUser();
            User syncUser = lycinfo.getSyncUser();
            bindUserRow(createUser, lycinfo.getLyricStatus(), R.id.layoutCreaterUser, R.id.txtCreateUserName, R.id.imgCreateHeadIcon);
            bindUserRow(syncUser, lycinfo.getSyncStatus(), R.id.layoutSyncUser, R.id.txtSyncUserName, R.id.imgSyncHeadIcon);

            // The divider depends only on the two statuses, so it can show even when one user is
            // null and bindUserRow has hidden that row.
            if (lycinfo.getLyricStatus() == 1 && lycinfo.getSyncStatus() == 1) {
                popupView.findViewById(R.id.viewLine).setVisibility(View.VISIBLE);
            } else {
                popupView.findViewById(R.id.viewLine).setVisibility(View.GONE);
            }
        }

        /**
         * Shows a row only when status is 1 and the user is non-null; otherwise the row is set to
         * GONE. A visible row gets the user's name, a rounded avatar, and a click that opens that
         * user's profile (uid passed as the "owner" extra) and closes the popup.
         */
        private void bindUserRow(User user, int status, int rowId, int textId, int iconId) {
            if (status != 1 || user == null) {
                popupView.findViewById(rowId).setVisibility(View.GONE);
                return;
            }

            View userRow = popupView.findViewById(rowId);
            userRow.setVisibility(View.VISIBLE);
            userRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ownerActivity, OtherProfileActivity.class);
                    intent.putExtra("owner", user.getUid());
                    MusicPlayerLrcActivity.this.startActivity(intent);
                    dismiss();
                }
            });
            ((TextView) popupView.findViewById(textId)).setText(user.getName());
            loadAvatar(CacheManager.getInstance().getFullImageUrl(user.getAvatar()), user, (ImageView) popupView.findViewById(iconId));
        }

        /**
         * Overridden so that every way of closing the popup, such as a tap on the content, a row
         * click or an outside touch, also restores full window alpha.
         */
        @Override
        public void dismiss() {
            UiHelper.setWindowAlpha(MusicPlayerLrcActivity.this, 1.0f);
            super.dismiss();
        }
    }

    /**
     * Listener that refreshUI registers with PlaybackManager; each callback runs UI-only updates
     * on this activity's views.
     */
    private PlayerListener playerListener = new PlayerListener() {


        @Override
        public void onPlaylistTypeChanged(int type) {

        }

        @Override
        public void onPaused() {
            playButton.setImageResource(R.drawable.btn_playpage_play);
            loadingBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPlayModeChanged(int mode) {
            modeButton.setBackgroundResource(MediaUtils.getPlayModeDrawable(mode));
            CommonDialogs.showToastById(MusicPlayerLrcActivity.this,
                    MediaUtils.getPlayModeString(mode));

        }

        // Called before a track plays. It refreshes all controls for that track and clears the
        // lyrics view so stale lines are not highlighted. It returns true in every case, so this
        // page never blocks playback.
        @Override
        public boolean canPlayTrack(MusicFile track) {
            refreshUI(track);
            // A paused but starting player shows the start icon with the loading spinner;
            // otherwise the pause icon shows without the spinner.
            if (getPlayerController().isPaused()) {
                playButton.setImageResource(R.drawable.btn_playpage_start);
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                playButton.setImageResource(R.drawable.btn_playpage_pause);
                loadingBar.setVisibility(View.INVISIBLE);
            }
            lyricsView.reset();
            return true;
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            if (!TextUtils.isEmpty(errorMsg))
                CommonDialogs.showToast(MusicPlayerLrcActivity.this, errorMsg);
        }

        // The pause icon and the start-playback event on PlaybackEventBus are used only once the
        // player reports it is prepared; before that the spinner stays visible.
        @Override
        public void onPlaybackStarted() {
            if (getPlayerController().isPrepared()) {
                playButton.setImageResource(R.drawable.btn_playpage_pause);
                loadingBar.setVisibility(View.INVISIBLE);
                PlaybackEventBus.getInstance().dispatchEvent(PlaybackEventBus.EVENT_START_PLAYBACK);
            } else {
                playButton.setImageResource(R.drawable.btn_playpage_start);
                loadingBar.setVisibility(View.VISIBLE);
            }
        }


        // After an auto-play change, re-reads the live position (isStart false) and hands the
        // selected track's duration to the lyrics view again.
        @Override
        public void onAutoPlayChanged(boolean autoPlay) {
            loadingBar.setVisibility(View.INVISIBLE);
            if (autoPlay) {
                playButton.setImageResource(R.drawable.btn_playpage_pause);
            } else {
                playButton.setImageResource(R.drawable.btn_playpage_play);
            }
            updateProgress(getPlayerController().getPlaylist().getSelectedTrack(), false);
            lyricsView.setDuration(getPlayerController().getPlaylist().getSelectedTrack().getDuration());
        }

        // currTime is in seconds, matching the seek bar, whose max is the duration divided by
        // 1000; ignored while the user is seeking.
        @Override
        public void onProgress(int currTime) {
            if (!seeking) {
                if (getPlayerController().getPlaylist() != null) {
                    MusicFile file = getPlayerController().getPlaylist().getSelectedTrack();
                    if (file != null) {
                        // Caps currTime at the track's duration when that duration is positive; a
                        // zero or negative duration leaves currTime unchanged.
                        if ((file.getDuration()) > 0 && currTime > file.getDuration()) {
                            currTime = file.getDuration();
                        }
                    }
                }

                currTimeText.setText(MediaUtils.formatDuration(currTime));
                seekBar.setProgress(currTime);

                // When the lyrics view reports display mode 1, only the time text and seek bar
                // advance and line tracking is skipped.
                if (lyricsView.getDisplayMode() == 1) {
                    return;
                }
                // Highlights lines only for synced lyrics (syncStatus 1) that are approved
                // (lyricStatus 1) or owned by the user. The view takes milliseconds, so 75 s
                // becomes 75000, and it is redrawn only when the current line actually changed.
                if (lyricsInfo != null &&
                        lyricsInfo.getSyncStatus() == 1 && (((lyricsInfo.getLyricStatus() == 1)) || lyricsInfo.isOwner())) {
                    if (lyricsView.updateLineByTime(currTime * 1000)) {
                        lyricsView.invalidate();
                    }
                }
            }
        }

        // On stop, progress is reset to zero through updateProgress with isStart true, and the
        // play icon is restored.
        @Override
        public void onStopped() {
            updateProgress(getPlayerController().getPlaylist().getSelectedTrack(), true);
            playButton.setImageResource(R.drawable.btn_playpage_play);
        }

        // Scales the buffered percentage onto the seek bar range; for example, 50% of a max of 240
        // seconds gives a secondary progress of 120.
        @Override
        public void onBufferingUpdate(int percent) {
            int secondaryProgress = (int) (percent / 100.0f * seekBar.getMax());
            seekBar.setSecondaryProgress(secondaryProgress);
        }
    };

    /**
     * Selected index at the time prepareTracks ran; onActivityResult re-selects it after restoring
     * savedTracks.
     */
    private int savedSelectedIndex = 0;


    /**
     * Asks the server for lyrics for the selected track, identified by UiHelper.getPlatformId.
     * Both success and failure only toast the description the server returns.
     */
    private void requestLyrics() {
        MusicFile track = getPlayerController().getPlaylist().getSelectedTrack();
        ApiClient.getApiService().requestLyric(UiHelper.getPlatformId(track))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CommonCode>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        CommonDialogs.showToast(MusicPlayerLrcActivity.this, e.getDesc());
                    }

                    @Override
                    protected void onSuccess(CommonCode commonCode) {
                        CommonDialogs.showToast(MusicPlayerLrcActivity.this, commonCode.getDesc());
                    }
                });
    }

    /**
     * Runs from onDestroy and clears the extern-play-single flag on the selected track;
     * updateProgress treats tracks with that flag like local files.
     */
    private void clearExternPlaySingle() {
        Playlist playlist = PlaybackManager.getInstance().getPlaylist();
        if (playlist == null) {
            return;
        }

        MusicFile file = playlist.getSelectedTrack();
        if (file == null) {
            return;
        }

        file.setExternPlaySingleMusic(false);

    }

    /**
     * Sets only the contributor icons and the question layout. The creator icon needs a creator
     * and lyricStatus 1; the question layout needs both statuses equal to 1, and the sync icon
     * also needs a syncer. INVISIBLE keeps their layout space.
     */
    private void refreshLyricInfo() {
        if (lyricsInfo != null) {
            if (lyricsInfo.getCreateUser() != null && lyricsInfo.getLyricStatus() == 1) {
                loadAvatar(CacheManager.getInstance().getFullImageUrl(lyricsInfo.getCreateUser().getAvatar()),
                        lyricsInfo.getCreateUser(), createUserIcon);
                createUserIcon.setVisibility(View.VISIBLE);
            } else {
                createUserIcon.setVisibility(View.INVISIBLE);
            }

            if (lyricsInfo.getLyricStatus() == 1 && lyricsInfo.getSyncStatus() == 1) {
                questionLayout.setVisibility(View.VISIBLE);
                if (lyricsInfo.getSyncUser() != null) {
                    loadAvatar(CacheManager.getInstance().getFullImageUrl(lyricsInfo.getSyncUser().getAvatar()),
                            lyricsInfo.getSyncUser(), syncUserIcon);
                    syncUserIcon.setVisibility(View.VISIBLE);
                } else {
                    syncUserIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                syncUserIcon.setVisibility(View.INVISIBLE);
                questionLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            createUserIcon.setVisibility(View.INVISIBLE);
            syncUserIcon.setVisibility(View.INVISIBLE);
            questionLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Chooses the status text and the action button from lyricStatus and syncStatus. For a
     * logged-in owner: 0 with sync 0 shows "wait for review" and Sync; 0 with any other sync value
     * shows only the waiting text; 1 with sync 0 shows Sync; 1 when synced hides both; 2 shows
     * "rejected" and Edit. Other users see Review for 0, the same as owners for 1, and Edit for 2.
     * The button text later selects the screen opened in onClick.
     */
    private void updateLyricButtons() {
        refreshLyricInfo();
        if (lyricsInfo == null) {
            return;
        }

        // Runs after refreshLyricInfo, so the icons stay updated while both action widgets are
        // forced hidden in split screen.
        if (inMultiWindow) {
            // hide lyric buttons for multi window
            reviewStatusText.setVisibility(View.GONE);
            lyricStatusButton.setVisibility(View.GONE);
            return;
        }

        if (UserSession.getInstance().isLoggedIn() && lyricsInfo.isOwner()) {
            switch (lyricsInfo.getLyricStatus()) {
                case 0:
                    if (lyricsInfo.getSyncStatus() == 0) {
                        String reslut = getResources().getString(R.string.wait_for_review);
                        reviewStatusText.setText(reslut);
                        reviewStatusText.setVisibility(View.VISIBLE);
                        reslut = getResources().getString(R.string.sync_lyrics);
                        lyricStatusButton.setText(reslut);
                        lyricStatusButton.setVisibility(View.VISIBLE);
                    } else {
                        String reslut = getResources().getString(R.string.wait_for_review);
                        reviewStatusText.setText(reslut);
                        reviewStatusText.setVisibility(View.VISIBLE);
                        lyricStatusButton.setVisibility(View.GONE);
                    }

                    break;
                case 1:
                    if (lyricsInfo.getSyncStatus() == 0) {
                        reviewStatusText.setVisibility(View.GONE);
                        String reslutsync = getResources().getString(R.string.sync_lyrics);
                        lyricStatusButton.setText(reslutsync);
                        lyricStatusButton.setVisibility(View.VISIBLE);
                    } else {
                        reviewStatusText.setVisibility(View.GONE);
                        lyricStatusButton.setVisibility(View.GONE);
                    }
                    break;
                // Case 2 continues into default, which only breaks, so the widgets set here are
                // kept.
                case 2:
                    String reslut = getResources().getString(R.string.rejected);
                    reviewStatusText.setText(reslut);
                    reviewStatusText.setVisibility(View.VISIBLE);
                    reslut = getResources().getString(R.string.edit_lyrics);
                    lyricStatusButton.setText(reslut);
                    lyricStatusButton.setVisibility(View.VISIBLE);
                default:
                    break;
            }
        } else {
            switch (lyricsInfo.getLyricStatus()) {
                case 0:
                    reviewStatusText.setVisibility(View.GONE);
                    String reslut = getResources().getString(R.string.review_lyrics);
                    lyricStatusButton.setText(reslut);
                    lyricStatusButton.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (lyricsInfo.getSyncStatus() == 0) {
                        reviewStatusText.setVisibility(View.GONE);
                        String reslutsync = getResources().getString(R.string.sync_lyrics);
                        lyricStatusButton.setText(reslutsync);
                        lyricStatusButton.setVisibility(View.VISIBLE);
                    } else {
                        reviewStatusText.setVisibility(View.GONE);
                        lyricStatusButton.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    reviewStatusText.setVisibility(View.GONE);
                    String re = getResources().getString(R.string.edit_lyrics);
                    lyricStatusButton.setText(re);
                    lyricStatusButton.setVisibility(View.VISIBLE);
                default:
                    break;
            }
        }
    }


    /**
     * With no playlist there is nothing to show, so the page toasts and closes. Otherwise it loads
     * the selected track's cover into the background. When the loader returns the generic default
     * cover, or the load is cancelled, this page's own default image is used instead.
     */
    private void loadCover() {
        if (getPlayerController().getPlaylist() == null) {
            CommonDialogs.showToastById(MusicPlayerLrcActivity.this,
                    R.string.no_music);
            finish();
            return;
        }
        MusicFile track = getPlayerController().getPlaylist().getSelectedTrack();
        MusicImageLoader.loadMusicCoverWithCallback(this, bgImage, track, 0,
                new ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (imageUri.equals(MusicImageLoader.getResourceUri(R.drawable.img_cover_default))) {
                            bgImage.setImageResource(R.drawable.img_playpage_pic_default1);
                        } else {
                            bgImage.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        bgImage.setImageResource(R.drawable.img_playpage_pic_default1);
                    }

                });
    }

    /**
     * Three states: playing and prepared shows pause; playing but not prepared shows start with
     * the spinner; not playing shows play.
     */
    private void updatePlayButton() {
        if (getPlayerController().isPlaying()) {
            if (getPlayerController().isPrepared()) {
                playButton.setImageResource(R.drawable.btn_playpage_pause);
                loadingBar.setVisibility(View.INVISIBLE);
            } else {
                playButton.setImageResource(R.drawable.btn_playpage_start);
                loadingBar.setVisibility(View.VISIBLE);
            }
        } else {
            playButton.setImageResource(R.drawable.btn_playpage_play);
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the time labels and seek bar for a track, using whole seconds. A null track clears and
     * disables the bar. Durations are in milliseconds, so 215000 becomes a max of 215. isStart
     * true resets the position to 0; false reads the player's current position in seconds.
     */
    private void updateProgress(MusicFile origianlFile, boolean isStart) {
        if (origianlFile == null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            seekBar.setEnabled(false);
            return;
        }

        // Prefers the local media record with the same music id, since its file path is what the
        // local-file check below inspects.
        MusicFile lFile = LocalMediaManager.getInstance().getMusicFile(origianlFile.getMusicID());
        if (lFile == null) {
            lFile = origianlFile;
        }

        // Copies the playing item's duration onto the local record, which both labels and the bar
        // max then read.
        lFile.setDuration(origianlFile.getDuration());

        if (isStart) {
            currTimeText.setText(MediaUtils.formatDuration(0L));
            totalTimeText.setText(MediaUtils.formatDuration(lFile.getDuration() / 1000));
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            seekBar.setMax(lFile.getDuration() / 1000);
            seekBar.setEnabled(true);

        } else {
            currTimeText.setText(MediaUtils.formatDuration(getPlayerController().getPositionSeconds()));
            totalTimeText.setText(MediaUtils.formatDuration(lFile.getDuration() / 1000));
            int currtime = getPlayerController().getPositionSeconds();
            seekBar.setProgress(currtime);
            seekBar.setSecondaryProgress(0);
            seekBar.setMax(lFile.getDuration() / 1000);
            seekBar.setEnabled(true);
        }

        // For local or extern single tracks, seeking is disabled when the file path does not name
        // an existing regular file.
        if (MusicTypeResolver.isLocalFile(lFile.getMusicID()) || lFile.isExternPlaySingleMusic()) {
            File file = new File(lFile.getFilePath());
            if (!file.isFile()) {
                seekBar.setEnabled(false);
            }
        }
    }


    /**
     * Every player call on this page goes through the PlaybackManager singleton's player.
     */
    private MusicPlayer getPlayerController() {
        return PlaybackManager.getInstance().getPlayer();
    }

    /**
     * Saves a full copy of the playlist and the selected index, trims the live list to only the
     * selected track, and selects index 0. It returns 1 if playing and 0 otherwise, used as the
     * request code. Example: list [A,B,C] with B selected gives savedTracks [A,B,C],
     * savedSelectedIndex 1, and live list [B].
     */
    private int prepareTracks() {
        savedTracks = new ArrayList<>();
        savedTracks.addAll(getPlayerController().getPlaylist().getMusicList());
        List<MusicFile> files = new ArrayList<>();
        files.addAll(getPlayerController().getPlaylist().getMusicList());
        files.remove(getPlayerController().getPlaylist().getSelectedTrack());

        savedSelectedIndex = getPlayerController().getPlaylist().getSelectedIndex();
        getPlayerController().getPlaylist().getMusicList().removeAll(files);
        getPlayerController().getPlaylist().select(0);
        return getPlayerController().isPlaying() ? 1 : 0;
    }

    /**
     * Does nothing for a null user or a finishing activity. The loaded avatar is drawn rounded; on
     * failure a default headshot is chosen by sex, female for "F" and male for anything else. Each
     * callback checks isFinishing again, because Glide can deliver after the page starts closing.
     */
    private void loadAvatar(String imgUrl, final User user, final ImageView imageView) {
        if (user == null) return;
        if (isFinishing()) {
            return;
        }
        Glide.with(this)
                .asBitmap()
                .load(imgUrl)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                        if (isFinishing()) {
                            return;
                        }
                        MusicImageLoader.setRoundedBitmap(MusicPlayerLrcActivity.this, imageView, resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (isFinishing()) {
                            return;
                        }
                        if (user.getSex().equals("F")) {
                            MusicImageLoader.loadRoundedImage(MusicPlayerLrcActivity.this, imageView, null,
                                    R.drawable.img_headshot_default_female);
                        } else {
                            MusicImageLoader.loadRoundedImage(MusicPlayerLrcActivity.this, imageView, null,
                                    R.drawable.img_headshot_default_male);
                        }
                    }
                });

    }

    /**
     * Looks up the views, attaches this activity as the click listener, and styles the lyrics
     * view. The no-lyric layout starts visible until loadLyric or showLyrics decides otherwise.
     */
    private void initViews() {
        bgImage = (ImageView) findViewById(R.id.playpage_bg_image);
        loadingBar = (ProgressBar) findViewById(R.id.fullPlayBarLoadingBtn);
        bgImage = (ImageView) findViewById(R.id.playpage_bg_image);
        seekBar = findViewById(R.id.playpage_seekBar);
        playButton = findViewById(R.id.playpage_play);

        ImageButton prevButton = (ImageButton) findViewById(R.id.playpage_previous);
        ImageView listButton = (ImageView) findViewById(R.id.playpage_list);
        ImageButton nextButton = findViewById(R.id.playpage_next);
        modeButton = findViewById(R.id.playpage_mode);
        currTimeText = findViewById(R.id.curr_time);
        totalTimeText = findViewById(R.id.total_time);
        loadingBar = (ProgressBar) findViewById(R.id.fullPlayBarLoadingBtn);
        findViewById(R.id.playpage_fold).setOnClickListener(this);
        findViewById(R.id.ib_equalizer).setOnClickListener(this);

        createUserIcon = (ImageView) findViewById(R.id.imgCreateUserIcon);
        syncUserIcon = (ImageView) findViewById(R.id.imgSyncUserIcon);
        questionLayout = (LinearLayout) findViewById(R.id.layoutQuestion);
        createUserIcon.setOnClickListener(this);
        syncUserIcon.setOnClickListener(this);
        questionLayout.setOnClickListener(this);

        prevButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);

        findViewById(R.id.btnAddLyrics).setOnClickListener(this);
        findViewById(R.id.btnRequestLycics).setOnClickListener(this);


        lyricStatusButton = findViewById(R.id.btn_lyc_status);
        lyricStatusButton.setOnClickListener(this);

        lyricsContainer = findViewById(R.id.lycView);
        reviewStatusText = findViewById(R.id.txtReveiwStatus);
        noLyricLayout = (LinearLayout) findViewById(R.id.layoutNolyric);
        noLyricLayout.setVisibility(View.VISIBLE);

        lyricsView = (LrcView) findViewById(R.id.music_player_lcrview_layout);
        lyricsView.setFullScreen(true);
        lyricsView.setTextColor(getResources().getColor(R.color.color_b6b6b6));
        lyricsView.setGravity(Gravity.CENTER);
        lyricsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // Seek bar values are seconds. The time label follows the thumb live, and the actual seek
        // is sent in milliseconds only when the drag ends.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                this.progress = progress;
                currTimeText.setText(MediaUtils.formatDuration(this.progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // seeking is cleared before the buffer check, so even a rejected drag lets
                // onProgress move the thumb back to the playing position.
                seeking = false;
                int bufferProgress = seekBar.getSecondaryProgress();
                int max = seekBar.getMax();
                // When buffering is partial (above 0 and below max), a target past the buffered
                // point is ignored. Example: max 240, buffered 100; dropping at 150 does nothing,
                // while dropping at 80 calls seekTo(80000).
                if (bufferProgress > 0 && bufferProgress < max) {
                    if (this.progress > bufferProgress) {
                        return;
                    }
                }
                getPlayerController().seekTo(this.progress * 1000);
            }
        });

    }

    /**
     * Metadata of the last lyrics result; null until the first load succeeds. LyricsCallback
     * writes it, and the buttons, popups and line tracking read it.
     */
    private LycisInfo lyricsInfo;

    private TextView reviewStatusText;
    private android.widget.Button lyricStatusButton;

    private LinearLayout noLyricLayout;
    private LyricsLoader lyricsLoader = new LyricsLoader();

    /**
     * Parser holding the current lyric lines; a new one is created for each accepted load result.
     */
    private LyricParser lrcDataSource;

    /**
     * Whether showLyrics fades the lyrics in. Track changes and multi-window changes set it to
     * true; onResume sets it to false.
     */
    private boolean animateLyrics = true;

    /**
     * Starts loading lyrics for a track. A null track or a pending skipNextLoad makes this a
     * no-op; non-platform tracks show the no-lyric text; platform tracks show the loading text
     * until LyricsCallback delivers.
     */
    private void loadLyric(MusicFile file) {
        if (file == null) {
            return;
        }
        // Consumes the flag set in onMultiWindowModeChanged, skipping exactly one load.
        if (skipNextLoad) {
            skipNextLoad = false;
            return;
        }
        // Puts every lyric-related widget into a neutral state, so nothing from the previous track
        // remains while the new lyrics load.
        noLyricLayout.setVisibility(View.GONE);
        lyricStatusButton.setVisibility(View.GONE);
        reviewStatusText.setVisibility(View.GONE);
        createUserIcon.setVisibility(View.INVISIBLE);
        syncUserIcon.setVisibility(View.INVISIBLE);
        questionLayout.setVisibility(View.INVISIBLE);
        lyricsContainer.setVisibility(View.VISIBLE);
        if (!file.isPlatform()) {
            lyricsView.setText(R.string.no_lyric);
            lyricsView.invalidate();
            return;
        }

        if (PlaybackManager.getInstance().getPlayer() != null) {
            lyricsContainer.clearAnimation();
            lyricsView.setText(R.string.loading_lyric);
            // Fetch the lyrics; LyricsCallback shows them once loaded
            lyricsLoader.loadLocalLyrics(file, new MusicPlayerLrcActivity.LyricsCallback(this));
        }
        lyricsView.setDuration(file.getDuration());
        lyricsView.invalidate();
        lyricsView.clearAnimation();
    }

    /**
     * Receives LyricsLoader results. Holding the activity through a WeakReference lets a closed
     * page be collected while a load is still pending.
     */
    static class LyricsCallback implements LyricsLoader.LoadCallback {
        WeakReference<MusicPlayerLrcActivity> bindRef;

        LyricsCallback(MusicPlayerLrcActivity activity) {
            bindRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(Object data) {
            final MusicPlayerLrcActivity activity = bindRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            final MusicFile selected = activity.getPlayerController().getPlaylist().getSelectedTrack();

            // A null result for the track whose lyrics are already held is ignored, so the current
            // lyrics stay on screen.
            if (data == null && activity.lyricsInfo != null &&
                    String.valueOf(activity.lyricsInfo.getMusicID()).equals(selected.getMusicID()))
                return;

            // The result is stored before the track check below, so a stale response still
            // replaces lyricsInfo even though it is not displayed.
            activity.lyricsInfo = (LycisInfo) data;
            // Drops responses whose music id no longer matches the selected track, which happens
            // when the track changed during the request.
            if (selected != null && activity.lyricsInfo != null && !String.valueOf(activity.lyricsInfo.getMusicID()).equals(selected.getMusicID())) {
                return;
            }
            activity.lyricsView.setText(""); // Reset anyway
            activity.lrcDataSource = new LyricParser();
            // Parsing runs on an io thread and display on the main thread. parseLyrics reads
            // activity.lyricsInfo when it runs, not the value captured here.
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    activity.lrcDataSource.parseLyrics(activity.lyricsInfo);
                    emitter.onNext(1);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            if (activity.isFinishing()) {
                                return;
                            }

                            activity.showLyrics(selected);
                        }
                    });
        }

        /**
         * Errors only toast, using the server description for ResultException and the exception
         * message otherwise; the loading text stays in the view.
         */
        @Override
        public void onError(Throwable error) {
            final Activity activity = bindRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            } else if (error instanceof ResultException) {
                CommonDialogs.showToast(activity, ((ResultException) error).getDesc());
            } else {
                CommonDialogs.showToast(activity, error.getMessage());
            }
        }
    }


    /**
     * Sends a lyric feedback report of the given type for a track and toasts the server's
     * description on either outcome.
     */
    private void submitFeedback(final MusicFile file, final String feedtype) {
        ApiClient.getApiService().submitLyricFeedback(UiHelper
                .getPlatformId(file), feedtype)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CommonCode>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        CommonDialogs.showToast(MusicPlayerLrcActivity.this, e.getDesc());
                    }

                    @Override
                    protected void onSuccess(CommonCode commonCode) {
                        CommonDialogs.showToast(MusicPlayerLrcActivity.this, commonCode.getDesc());
                    }
                });
    }

    /**
     * Reads the selected track only when the network check's callback runs, so the report refers
     * to the track playing at that moment.
     */
    private void showFeedbackDialog(final String feedType) {
        UiHelper.checkNetworkAndRun(MusicPlayerLrcActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicFile file = getPlayerController().getPlaylist().getSelectedTrack();
                submitFeedback(file, feedType);
            }
        });
    }

    /**
     * Created on the first tap of the list button and reused; the track-change receiver refreshes
     * it when it exists.
     */
    private MusicPlaylistDialog playlistDialog;
    private BroadcastReceiver musicChangedReceiver;

    /**
     * Registered in onStart and unregistered in onStop, so track changes are only handled while
     * the page is visible. Each "playing.music.changed.action" broadcast reloads the cover, the
     * controls, the lyrics and the play icon, and refreshes the playlist dialog.
     */
    private void registerMusicReceiver() {
        musicChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("playing.music.changed.action".equals(action)) {
                    loadCover();
                    animateLyrics = true;
                    if (PlaybackManager.getInstance().getPlaylist() != null) {
                        MusicFile track = getPlayerController().getPlaylist().getSelectedTrack();

                        refreshUI(track);
                        loadLyric(track);
                    }
                    if (getPlayerController().isPrepared()) {
                        playButton.setImageResource(R.drawable.btn_playpage_pause);
                        loadingBar.setVisibility(View.INVISIBLE);
                    } else {
                        playButton.setImageResource(R.drawable.btn_playpage_start);
                        loadingBar.setVisibility(View.VISIBLE);
                    }

                    if (playlistDialog != null)
                        playlistDialog.refreshData(MusicPlayerLrcActivity.this);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("playing.music.changed.action");
        registerReceiver(musicChangedReceiver, filter);
    }


    /**
     * Displays the parsed lines for a track. An empty result shows the no-lyric layout and hides
     * the lyrics area and the icons; otherwise the buttons are updated and the lines shown.
     */
    private void showLyrics(MusicFile musicFile) {
        final List<ItemInfo> lyrics = lrcDataSource.getLines();

        if (lyrics.size() == 0) {
            noLyricLayout.setVisibility(View.VISIBLE);
            lyricsContainer.setVisibility(View.GONE);
            createUserIcon.setVisibility(View.INVISIBLE);
            syncUserIcon.setVisibility(View.INVISIBLE);
            questionLayout.setVisibility(View.INVISIBLE);
        } else {
            updateLyricButtons();
            noLyricLayout.setVisibility(View.GONE);
            lyricsContainer.setVisibility(View.VISIBLE);
            // Non-owners viewing unapproved lyrics that have a creator get a preview: a "<name>
            // has added lyrics:" line, a few lines, then "...".
            if (lyricsInfo.getCreateUser() != null &&
                    lyricsInfo.getLyricStatus() != 1 && !lyricsInfo.isOwner()) {
                String addNick = lyricsInfo.getCreateUser().getName();
                String showLyricTxt = addNick + " has added lyrics:";
                List<ItemInfo> addItem = new ArrayList<>();
                ItemInfo hintItem = new ItemInfo();
                hintItem.setName(showLyricTxt);
                addItem.add(hintItem);

                if (lyricsInfo.getSyncStatus() == 0) {
                    if (lyrics.size() <= 3) {
                        for (int i = 0; i < lyrics.size(); i++) {
                            addItem.add(lyrics.get(i));
                        }
                    } else {
                        addItem.add(lyrics.get(0));
                        addItem.add(lyrics.get(1));
                        addItem.add(lyrics.get(2));
                    }
                } else if (lyricsInfo.getSyncStatus() == 1) {
                    if (lyrics.size() <= 6) {
                        for (int i = 3; i < lyrics.size(); i++) {
                            addItem.add(lyrics.get(i));
                        }
                    } else {
                        addItem.add(lyrics.get(3));
                        addItem.add(lyrics.get(4));
                        addItem.add(lyrics.get(5));
                    }
                }
                ItemInfo ellipsisItem = new ItemInfo();
                ellipsisItem.setName("...");
                addItem.add(ellipsisItem);
                lyricsView.setLrcList(addItem);

            } else {
                lyricsView.setLrcList(lyrics);
            }
        }


        // The fade is set only when animateLyrics is true; after a resume the lyrics appear
        // without it.
        if (animateLyrics) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_z);
            lyricsView.setAnimation(animation);
        }
        if (musicFile != null) {
            lyricsView.setDuration(musicFile.getDuration());
        }
        lyricsView.invalidate();
        lyricsView.clearAnimation();

    }

    /**
     * Re-syncs the mode button, progress and play button with the player, and re-registers
     * playerListener. A missing playlist closes the page; any exception is logged rather than
     * propagated.
     */
    private void refreshUI(MusicFile track) {
        if (track == null) {
            return;
        }
        try {
            if (getPlayerController().getPlaylist() == null) {
                CommonDialogs.showToastById(MusicPlayerLrcActivity.this,
                        R.string.no_music);
                finish();
                return;
            }

            if (PlaybackManager.getInstance().getPlaylist() != null) {
                playMode = PlaybackManager.getInstance().getPlaylist().getPlayMode();
            }
            modeButton.setBackgroundResource(MediaUtils.getPlayModeDrawable(playMode));


            PlaybackManager.getInstance().setPlayerListener(playerListener);
            MusicFile file = null;
            if (PlaybackManager.getInstance().getPlaylist() != null) {
                file = PlaybackManager.getInstance().getPlaylist().getSelectedTrack();
                updateProgress(file, false);
            } else {
                updateProgress(file, false);
            }
            updatePlayButton();
        } catch (Exception e) {
            Log.e(MusicPlayerLrcActivity.class.getName(), "refreshUI: ", e);
        }
    }

    /**
     * Full-screen dialog with two report choices, mapped to "FEEDBACK_LYRIC" and "FEEDBACK_SNYC";
     * OK with no or another choice just closes it. The window is dimmed to 0.4 while the dialog is
     * open and restored in the dismiss listener, which covers OK, cancel and back.
     */
    public void showReportDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        dialog.setContentView(R.layout.dialog_lyc_report_error_layout);
        final RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        dialog.findViewById(R.id.ok_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radiobtnNoPlays:
                        showFeedbackDialog("FEEDBACK_LYRIC");
                        break;
                    case R.id.radiobtnDate:
                        showFeedbackDialog("FEEDBACK_SNYC");
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                UiHelper.setWindowAlpha(activity, 1.0f);
            }
        });
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        }
        dialog.show();
        UiHelper.setWindowAlpha(activity, 0.4f);
    }


    @Override
    public void onAfterResume() {
        super.onAfterResume();
        Drawable progress = loadingBar.getProgressDrawable();
        LayerDrawable drawable = (LayerDrawable) seekBar.getProgressDrawable();
        Drawable progre = drawable.getDrawable(2);
    }


    /**
     * Result codes 1 and 2 both restore the list and the selection saved by prepareTracks. Code 2
     * also resumes playback when the request code is 1 (playing at launch) and the player is no
     * longer playing. Other codes leave the trimmed list as is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            if (savedTracks != null) {
                getPlayerController().getPlaylist().getMusicList().clear();
                getPlayerController().getPlaylist().addTracksList(savedTracks);
                getPlayerController().getPlaylist().select(savedSelectedIndex);
            }
        } else if (resultCode == 2) {
            if (savedTracks != null) {
                getPlayerController().getPlaylist().getMusicList().clear();
                getPlayerController().getPlaylist().addTracksList(savedTracks);
                getPlayerController().getPlaylist().select(savedSelectedIndex);
            }

            if (requestCode == 1) {
                if (!getPlayerController().isPlaying()) {
                    getPlayerController().play(false);
                }
            }
        }
    }

    /**
     * Pairs the back navigation with a fade in and a slide down.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.activity_fade_in, R.anim.slide_out_to_bottom);
    }


    /**
     * Dispatches clicks by view id. Lyric editor launches and requests pass through
     * UiHelper.checkNetworkAndRun first.
     */
    @Override
    public void onClick(View view) {
        MusicFile oldMf = getPlayerController().getPlaylist().getSelectedTrack();
        switch (view.getId()) {
            case R.id.playpage_fold:
                onBackPressed();
                break;
            // The mode button only calls reset() on the player when one exists; the icon and toast
            // come from onPlayModeChanged.
            case R.id.playpage_mode:
                if (PlaybackManager.getInstance().getPlayer() == null) {
                    return;
                }
                PlaybackManager.getInstance().getPlayer().reset();
                break;
            case R.id.playpage_previous:
                getPlayerController().previous();
                break;
            case R.id.playpage_play:
                if (getPlayerController().isPlaying()) {
                    getPlayerController().pause();
                } else {
                    getPlayerController().play(false);
                }
                break;
            case R.id.playpage_next:
                getPlayerController().next();
                break;
            // The playlist dialog opens only when the list has songs; otherwise a toast says the
            // playlist is empty.
            case R.id.playpage_list:
                Playlist playlist = PlaybackManager.getInstance().getPlaylist();
                if (playlist != null && playlist.getMusicList().size() != 0) {
                    if (playlistDialog == null)
                        playlistDialog = new MusicPlaylistDialog();
                    playlistDialog.show(this, false);
                } else
                    CommonDialogs.showToast(MusicPlayerLrcActivity.this, getString(R.string.playlist_no_song));
                break;

            case R.id.btnAddLyrics:
                UiHelper.checkNetworkAndRun(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MusicPlayerLrcActivity.this, LyricsAddOrEditActivity.class);
                        // prepareTracks runs only when the network check lets this callback run,
                        // so the playlist is trimmed only when the editor actually opens.
                        startActivityForResult(intent, prepareTracks());
                    }
                });
                break;

            case R.id.btnRequestLycics:
                UiHelper.checkNetworkAndRun(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestLyrics();
                    }
                });
                break;

            case R.id.btn_lyc_status:
                UiHelper.checkNetworkAndRun(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MusicPlayerLrcActivity.this, LyricsAddOrEditActivity.class);
                        // The target screen is chosen by comparing the button text with the
                        // strings set in updateLyricButtons; text that matches none keeps
                        // LyricsAddOrEditActivity.
                        if (lyricStatusButton.getText().toString().equals(getResources().getString(R.string.review_lyrics))) {
                            intent = new Intent(MusicPlayerLrcActivity.this, LyricsReviewActivity.class);
                        } else if (lyricStatusButton.getText().toString().equals(getResources().getString(R.string.sync_lyrics))) {
                            intent = new Intent(MusicPlayerLrcActivity.this, LyricsSyncActivity.class);
                        } else if (lyricStatusButton.getText().toString().equals(getResources().getString(R.string.edit_lyrics))) {
                            intent = new Intent(MusicPlayerLrcActivity.this, LyricsAddOrEditActivity.class);
                        }
                        startActivityForResult(intent, prepareTracks());
                    }
                });
                break;
            case R.id.ib_equalizer:
                // isInMultiWindowMode exists only from API 24 (N), so older devices are treated as
                // not in multi-window.
                boolean isInMultiWindow = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    isInMultiWindow = isInMultiWindowMode();
                }

                // In multi-window a toast says it is not supported; otherwise an external app with
                // a fixed package name opens when installed, and nothing happens when it is not.
                if (isInMultiWindow) {
                    CommonDialogs.showToastById(MusicPlayerLrcActivity.this,
                            R.string.not_support_multiscreen);
                } else if (ScreenUtils2.isAppInstalled("com.reallytek.boommaxx", this))
                    ScreenUtils2.launchApp("com.reallytek.boommaxx", MusicPlayerLrcActivity.this);
                break;
            case R.id.imgCreateUserIcon:
            case R.id.imgSyncUserIcon:
                if (lyricsInfo == null || inMultiWindow) {
                    return;
                }

                // Any open popup is dismissed first, so the window alpha is restored before the
                // new popup dims it again.
                if (userInfoPopup != null && userInfoPopup.isShowing()) {
                    userInfoPopup.dismiss();
                    userInfoPopup = null;
                }

                userInfoPopup = new UserInfoPopup(this, lyricsInfo);
                // The popup's height is measured before showing, so it can sit directly above the
                // icon.
                int popHeight = UiHelper.measureHeight(userInfoPopup.popupView);
                userInfoPopup.setOutsideTouchable(true);
                userInfoPopup.setFocusable(true);
                userInfoPopup.setBackgroundDrawable(new ColorDrawable(0));

                // Calculate a proper position of the popup
                int location[] = new int[2];
                // Get the icon's location
                createUserIcon.getLocationOnScreen(location);

                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Always anchored to the creator icon, whichever icon was tapped, at x 0 and y
                // equal to the icon's top minus the popup height; an icon top of 900 and a height
                // of 300 give y 600.
                userInfoPopup.showAtLocation(
                        createUserIcon, Gravity.NO_GRAVITY,
                        0,
                        location[1] - popHeight);

                break;
            case R.id.layoutQuestion:
                showReportDialog(this);
                break;

            default:
                break;
        }

    }


    /**
     * The swipe listener is attached before the playlist check; with no playlist the page toasts
     * and finishes before initViews runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_player_lrc_layout);
        findViewById(R.id.sideRelativeLayout).setOnTouchListener(this);
        if (getPlayerController().getPlaylist() == null) {
            CommonDialogs.showToastById(MusicPlayerLrcActivity.this,
                    R.string.no_music);
            finish();
            return;
        }
        initViews();
        loadCover();
        refreshUI(getPlayerController().getPlaylist().getSelectedTrack());

    }

    /**
     * handler is cleared only when non-null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearExternPlaySingle();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * In multi-window the lyrics view leaves full-screen mode and the action widgets and the popup
     * are hidden. skipNextLoad suppresses one lyrics reload; leaving multi-window rebuilds the
     * buttons from the current lyricsInfo.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        animateLyrics = true;
        lyricsView.setFullScreen(!isInMultiWindowMode);
        skipNextLoad = true;
        refreshUI(PlaybackManager.getInstance().getPlaylist().getSelectedTrack());
        if (isInMultiWindowMode()) {
            if (userInfoPopup != null && userInfoPopup.isShowing()) {
                userInfoPopup.dismiss();
            }
            inMultiWindow = true;
            reviewStatusText.setVisibility(View.GONE);
            lyricStatusButton.setVisibility(View.GONE);
        } else {
            inMultiWindow = false;
            if (lyricsInfo != null) {
                updateLyricButtons();
            }
        }
    }

    /**
     * Keeps the pause icon showing while audio continues in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getPlayerController().isPlaying()) {
            playButton.setImageResource(R.drawable.btn_playpage_pause);
        }
    }

    /**
     * Reloads the controls and lyrics on every resume, with the fade disabled so returning to the
     * page does not animate; the popup is closed if the page resumes in multi-window.
     */
    @Override
    protected void onResume() {
        super.onResume();
        animateLyrics = false;
        refreshUI(PlaybackManager.getInstance().getPlaylist().getSelectedTrack());
        if (PlaybackManager.getInstance().getPlaylist() != null) {
            loadLyric(getPlayerController().getPlaylist().getSelectedTrack());
        }
        if (isInMultiWindowMode()) {
            if (userInfoPopup != null && userInfoPopup.isShowing()) {
                userInfoPopup.dismiss();
            }
        }
    }

    @Override
    protected void onStart() {

        super.onStart();

        registerMusicReceiver();
    }

    /**
     * Unregisters before super.onStop and nulls the field, so a second onStop cannot unregister
     * twice.
     */
    @Override
    protected void onStop() {
        if (musicChangedReceiver != null) {
            unregisterReceiver(musicChangedReceiver);
            musicChangedReceiver = null;
        }
        super.onStop();
    }

    /**
     * Swipe detection. The first ACTION_MOVE records the start point, and ACTION_UP opens the
     * cover page either when the lyrics view flagged a swipe or on a rightward move over 50 px
     * with less than 100 px of vertical drift. Example: down at (100,400) and up at (180,430)
     * gives dx 80 and dy 30, so the page switches. The result of super.onTouchEvent is returned.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (touchDownX == 0) {
                    touchDownX = motionEvent.getX();
                }

                if (touchDownY == 0) {
                    touchDownY = motionEvent.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                float touchUpX = motionEvent.getX();
                float touchUpY = motionEvent.getY();
                if (lyricsView != null && lyricsView.swipeTriggered) {
                    Intent intent = new Intent(MusicPlayerLrcActivity.this, MusicPlayerCoverActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
                    finish();
                } else {
                    if (touchUpX - touchDownX > 50 && Math.abs(touchDownY - touchUpY) < 100) {
                        Intent intent = new Intent(MusicPlayerLrcActivity.this, MusicPlayerCoverActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
                        finish();
                    }
                }
                // Resetting to zero marks the start point as unset for the next gesture.
                touchDownX = 0;
                touchDownY = 0;
                break;
        }
        return super.onTouchEvent(motionEvent);
    }

}
