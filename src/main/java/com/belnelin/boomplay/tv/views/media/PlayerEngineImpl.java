/*
 * Plays the tracks of a Playlist through one shared Android MediaPlayer and reports progress,
 * errors and state changes to a PlayerListener. Each load builds a PlaybackSession holding the
 * track, a play-type code and a quality chosen from local-library, DRM, transfer and
 * user-directory state. The data source is resolved on an RxJava io thread, and playback is then
 * set up on the main thread with asynchronous preparation. MediaPlayer callbacks drive the rest:
 * preparation starts the track if it is still selected and not paused, completion advances by play
 * mode, and errors become listener error codes with the player released. A one-second ticker
 * reports position and enqueues a play-stream message once 30 seconds have played, and the Android
 * media session state is updated on Lollipop and later.
 */
package com.belnelin.boomplay.tv.views.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.task.MessageQueueManager;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.util.FileEncryptor;
import com.belnelin.boomplay.tv.views.util.LogUtil;
import com.belnelin.boomplay.tv.views.newUI.util.MediaSessionManager;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.util.AppContextManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerEngineImpl implements MusicPlayer {

    /**
     * Single playlist for the engine's lifetime; selection and play mode live here, and play(),
     * next(), previous() and playAt() all read the selected track from it.
     */
    private final Playlist playlist = new Playlist();
    private PlayerListener listener;
    /**
     * Per-track state for the current or last loaded track; loadTrack replaces it, and
     * releasePlayer keeps it, so a released session reads as idle rather than null.
     */
    private PlaybackSession session;
    /**
     * Shared by every session and null after release; PlaybackSession methods treat null as idle
     * and skip player calls.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Start of the current one-second window for counting errors with code -1 in the error
     * listener; it is kept on the engine, so the count spans tracks.
     */
    private long lastErrorTime = 0;
    private long errorCount = 0;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructed the engine, and the progress ticker runs there.
     */
    private Handler handler = new Handler();
    /**
     * Reports whole seconds once a second while the session's paused flag is clear, then reposts
     * itself; the chain ends only when there is no session or no track, because those returns skip
     * the repost.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (session == null) return;
            if (session.track == null)
                return;
            try {
                if (session.isPlaying()) {
                    // Milliseconds to whole seconds with truncation: 29999 ms reports 29, so the
                    // 30-second report fires at 30000 ms or later.
                    int position = session.getPosition() / 1000;
                    if (listener != null)
                        listener.onProgress(position);

                    // reported30s belongs to the session, so the play-stream message goes out once
                    // per loaded track; replaying with reset builds a new session, which can send
                    // it again.
                    if (position >= 30 && !session.reported30s) {
                        session.reported30s = true;
                        sendPlayStream();
                    }
                }
            } catch (Exception ex) {
                // sendPlayStream can throw JSONException; catching here keeps the repost below
                // running.
                Log.e("PlayerEngineImpl", ex.getMessage(), ex);
            }

            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Advances the play mode cyclically, so the last mode, PLAY_MODE_MAX - 1, wraps to 0. The new
     * mode is saved with the playlist cache and in DeviceInfo before the listener hears of it.
     */
    @Override
    public void reset() {
        if (playlist == null)
            return;
        int playMode = (playlist.getPlayMode() + 1) % Playlist.PLAY_MODE_MAX;
        playlist.setPlayMode(playMode);
        CacheManager.getInstance().getPlaylistCache().savePlaylist(playlist);
        DeviceInfo.savePlayMode(playMode);
        if (listener != null)
            listener.onPlayModeChanged(playMode);
    }

    /**
     * Loads a fresh session when nothing is loaded, the player was released, reset is requested or
     * another track is selected; otherwise it only clears the paused flag to resume. While the
     * session is preparing, starting is left to the onPrepared callback, which goes through
     * startIfCurrent.
     */
    @Override
    public void play(boolean reset) {
        if (playlist == null)
            return;

        MusicFile curMusicFile = playlist.getSelectedTrack();
        if (playlist.isEmpty() || curMusicFile == null) // If no music files
            return;

        // Compares object identity, not music ID, so a different MusicFile instance for the same
        // song still reloads.
        if (session == null || session.isIdle() || reset || session.track != playlist.getSelectedTrack()) {
            loadTrack(curMusicFile);
        } else {
            session.paused = false;
            if (listener != null)
                listener.onPlaybackStarted();
        }

        // After the preparation is complete, start to play
        if (session != null && !session.preparing) {
            session.start();  // MediaPlayer can play
        }

        // While the session is preparing, position 0 is reported instead of asking the player.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // update playback status for Android L and above
            if (session.preparing) {
                MediaSessionManager.getInstance().updatePlaybackState(PlaybackState.STATE_PLAYING, 0);
            } else {
                MediaSessionManager.getInstance().updatePlaybackState(PlaybackState.STATE_PLAYING, mediaPlayer.getCurrentPosition());
            }
        }
    }


    /**
     * Enqueues a begin-stream message whose downloadID is a fresh random UUID on every call. When
     * getColID returns null the key is left out, because JSONObject.put with a null value removes
     * the key. JSON failures are swallowed.
     */
    private void sendBeginStream(MusicFile mf) {
        if (session == null) return;
        boolean isTrial = session.isTrial();
        boolean isSub = session.playType.equals("sp");
        String quality = session.quality;
        String playlistID = playlist == null ? null : playlist.getColID();
        try {
            JSONObject json = new JSONObject();
            json.put("downloadID", UUID.randomUUID().toString());
            json.put("itemID", mf.getMusicID());
            json.put("itemType", "MUSIC");
            json.put("isTry", isTrial);
            json.put("isSub", isSub);
            json.put("quality", quality);
            json.put("playlistID", playlistID);
            MessageQueueManager.getInstance().enqueue(null, "MSG_BEGIN_STREAM", json.toString());
        } catch (Exception ex) {
        }
    }

    /**
     * Starts from the medium source and switches to the HD or LD source only when that quality is
     * requested and its ID is non-empty. For example, "hd" with an empty HD ID falls back to the
     * medium URL, and any other quality, including null, keeps the medium source.
     */
    private String resolveSourceId(MusicFile mf, String quality) {
        String sourceId = CacheManager.getInstance().getFullSourceUrl(mf.getMdSourceID());
        if ("hd".equals(quality)
                && !TextUtils.isEmpty(mf.getHdSourceID())) {
            sourceId = CacheManager.getInstance().getFullSourceUrl(mf.getHdSourceID());
        } else if ("ld".equals(quality)
                && !TextUtils.isEmpty(mf.getLdSourceID())) {
            sourceId = CacheManager.getInstance().getFullSourceUrl(mf.getLdSourceID());
        }
        return sourceId;
    }

    /**
     * Maps the track's local-library, DRM, transfer and user-directory state to a play-type code.
     * "p" is the default and the only code isTrial accepts, and it makes prepareDataSource stream
     * from a remote URL.
     */
    private String resolvePlayType(MusicFile mf) {
        String playType = "p";

        /* judge it's local item */
        //D:Get the MusicFile instance by mediaId
        MusicFile lmf = LocalMediaManager.getInstance().getMusicFile(mf.getMusicID());

        //D:If no local file found by mediaId, but mf is from local source , then set mf to lmf.
        if (lmf == null && mf.isLocal() && mf.isExistFilePath()) {
            // A local track whose file path exists counts as found even when the library lookup
            // misses.
            lmf = mf;
        }

        // Not found locally: a transfer file gives "tlp", a local or externally played single
        // track gives "lp", and anything else stays "p".
        if (lmf == null) {
            if (mf.isTransferFile()) {
                return "tlp";
            }

            if (mf.isLocal() || mf.isExternPlaySingleMusic()) {//(mf.isLocal()-> local source)   (mf.isExternPlaySingleMusic()--> outside local source)
                playType = "lp";//Can play local file
            }
        } else if (!lmf.isTransferFile()) {
            /* not transferred file */
            if (lmf.isDrm()) {
                // A DRM track becomes "sp" only when the user directory is ready; otherwise it
                // returns early as "p".
                if (!UserSession.getInstance().isUserDirectoryReady()) {
                    return playType;
                }
                if (UserSession.getInstance().isUserDirectoryReady()) {
                    /* drm subscriber; */
                    playType = "sp";
                }
            } else {
                // Non-DRM library track: "dp" when the passed-in track is a platform track, "lp"
                // otherwise; the check reads mf, not the library entry.
                if (mf.isPlatform()) {
                    /* not drm; */
                    playType = "dp";
                } else {
                    playType = "lp";//Can play local file
                }
            }
        } else {
            /* it's transferred file */

            if (lmf.isPayCoin() && !UserSession.getInstance().isUserDirectoryReady() && lmf.isPlatform()) {
                // Transfer files: a pay-coin platform track without a ready user directory gives
                // "tdp", a platform track with the directory ready gives "tsp", and everything
                // else gives "tlp".
                playType = "tdp";
            } else if (UserSession.getInstance().isUserDirectoryReady() && lmf.isPlatform()) {
                playType = "tsp";
            } else {
                playType = "tlp";
            }
        }

        return playType;
    }

    /**
     * Quality is set only for "p", from the track's current quality with the first flag true for
     * DRM tracks, and for "dp" or "sp", from the download record if one exists. Any other play
     * type, or a missing download, yields null, which resolveSourceId treats as the medium source.
     */
    private String resolveQuality(String playType, MusicFile mf) {

        String quality = null;

        if ("p".equals(playType)) {
            quality = mf.isDrm() ? mf.getCurQuality(true, true) : mf.getCurQuality(false, true);
        } else if ("dp".equals(playType) || "sp".equals(playType)) {
            DownloadFile df = DownloadManager2.getInstance().findDownload(mf.getMusicID());
            if (df != null) {
                quality = df.getQuality();
            }
        }

        return quality;

    }

    /**
     * Runs on an io thread from loadTrack and fills session.dataSource and session.fileDescriptor;
     * a thrown ResultException reaches the load observer's onError. Trial sessions stream from a
     * source URL; all others need an existing regular file that FileEncryptor supports, or they
     * fail with code 1 and the no-song text.
     */
    private void prepareDataSource(MusicFile mf) throws ResultException {
        String dataSource;
        FileDescriptor fd = null;
        if (session.isTrial()) {
            dataSource = resolveSourceId(mf, session.quality);
        } else {
            MusicFile lmf = LocalMediaManager.getInstance().getMusicFile(mf.getMusicID());
            File localFile;
            if (lmf != null) {
                localFile = new File(lmf.getFilePath());
            } else {
                // Without a library entry, the currently selected track's file path is used.
                localFile = new File(playlist.getSelectedTrack().getFilePath());
            }

            dataSource = localFile.getPath();

            if (!(localFile.exists() && localFile.isFile())) {
                throw new ResultException(1, AppContextManager.getInstance().getContext().getString(R.string.no_song));
            }

            if (FileEncryptor.isSupportedFile(localFile)) {
                Byte type = FileEncryptor.readFooterFlag(localFile);
                // Only a footer flag of 48 switches to a descriptor opened by FileEncryptor; any
                // other flag, or null, leaves fd null, so the plain path is used.
                if (type != null && type == 48) {
                    fd = FileEncryptor.openFileDescriptor(localFile);
                }
            } else {
                throw new ResultException(1, AppContextManager.getInstance().getContext().getString(R.string.no_song));
            }

        }

        session.dataSource = dataSource;
        session.fileDescriptor = fd;
    }

    /**
     * Runs on the main thread. It creates the shared player on first use, or resets the existing
     * one and sets the new source, using the descriptor over the path, and then starts
     * asynchronous preparation, which onPrepared completes. A creation failure becomes
     * ResultException code 3; a setDataSource failure on reuse propagates to onNext, which reports
     * code 5 unless it is a ResultException.
     */
    private void startPlayback(PlaybackSession session) throws IOException {
        if (session.dataSource == null && session.fileDescriptor == null) {
            throw new ResultException(3, AppContextManager.getInstance().getContext().getString(R.string.datasource_error));
        }

        if (mediaPlayer == null) {
            try {
                mediaPlayer = createPlayer(session.dataSource, session.fileDescriptor);
            } catch (Exception ex) {
                throw new ResultException(3, AppContextManager.getInstance().getContext().getString(R.string.datasource_error));
            }
        } else {
            // MediaPlayer must be back in its idle state before setDataSource can be called again,
            // which reset() does.
            session.reset();
            if (session.fileDescriptor != null) {
                mediaPlayer.setDataSource(session.fileDescriptor);
            } else {
                mediaPlayer.setDataSource(session.dataSource);
            }
        }
        this.session.prepareAsync();

        // Removing first keeps a single ticker chain when tracks are loaded back to back.
        handler.removeCallbacks(progressTicker);
        handler.postDelayed(progressTicker, 1000);

        if (listener != null)
            listener.canPlayTrack(playlist.getSelectedTrack());
    }

    /**
     * Ignored while an earlier load is in flight, since loading is true from session construction
     * until onNext or onError clears it. Play type and quality are computed on the calling thread,
     * the data source on an io thread, and startPlayback on the main thread. When play() checks
     * preparing right after this returns, it is still true, so starting is left to onPrepared.
     */
    private void loadTrack(final MusicFile mf) {
        if (this.session != null && this.session.loading)
            return;

        final String playType = this.resolvePlayType(mf);
        final String quality = this.resolveQuality(playType, mf);

        // play(), the ticker and every player callback read this field, so they act on the new
        // track from here on; the shared player is kept for reuse.
        this.session = new PlaybackSession(mf, playType, quality);

        Observable.create(new ObservableOnSubscribe<PlaybackSession>() {
            @Override
            public void subscribe(ObservableEmitter<PlaybackSession> emitter) throws ResultException {
                prepareDataSource(mf);
                emitter.onNext(session);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        // Runs on an io thread after the emission; only trial ("p") sessions send
                        // the begin-stream message.
                        LogUtil.logTagMessage(playType, resolveQuality(playType, session.track));
                        if (session.isTrial()) {
                            sendBeginStream(session.track);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PlaybackSession>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PlaybackSession session) {
                        try {
                            startPlayback(session);
                        } catch (Exception ex) {
                            if (listener != null && ex instanceof ResultException) {
                                listener.onError(((ResultException) ex).getCode(), ((ResultException) ex).getDesc());
                            } else if (listener != null) {
                                listener.onError(5, AppContextManager.getInstance().getContext().getString(R.string.mediaplayer_unkown_error));
                            }
                            // Any start failure releases the player, so the next play() sees an
                            // idle session and reloads.
                            releasePlayer();
                        }
                        // Cleared on success and on failure so that later loads are not ignored.
                        PlayerEngineImpl.this.session.loading = false;

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures from prepareDataSource land here; a ResultException keeps its
                        // own code and text, and anything else becomes code 5.
                        if (listener != null && e instanceof ResultException) {
                            listener.onError(((ResultException) e).getCode(), ((ResultException) e).getDesc());
                        } else if (listener != null) {
                            listener.onError(5, AppContextManager.getInstance().getContext().getString(R.string.mediaplayer_unkown_error));
                        }
                        releasePlayer();
                        session.loading = false;

                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Builds the shared player and wires every callback the engine relies on. The callbacks read
     * the engine's current session and playlist instead of values captured at creation, so the
     * same listeners serve every later track loaded into this reused player.
     */
    private MediaPlayer createPlayer(String dataSource, FileDescriptor fd) throws IOException {
        MediaPlayer mediaPlayer = new MediaPlayer();

        if (fd != null) {
            mediaPlayer.setDataSource(fd);
        } else {
            mediaPlayer.setDataSource(dataSource);
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) { // Playing is complete
                // A negative current position counts as failed playback: code 4 with the
                // no-network text for trial sessions, code 5 otherwise, then release.
                if (mp.getCurrentPosition() >= 0) { // Should play to the end of the audio
                    onTrackCompleted();
                } else {
                    if (listener != null && session != null) {
                        if (session.isTrial()) {
                            listener.onError(4, AppContextManager.getInstance().getContext().getString(R.string.prompt_no_network_play));
                        } else {
                            listener.onError(5, AppContextManager.getInstance().getContext().getString(R.string.mediaplayer_unkown_error));
                        }
                    }
                    releasePlayer();
                }

            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) { // Preparation is complete
                if (session == null) return;

                // Preparation is marked done even if the selection moved on, so seekTo() and
                // play() act on the player; only a still-selected track (compared by identity)
                // stores its duration and may auto-start.
                session.preparing = false;
                if (playlist.getSelectedTrack() == session.track) {
                    int duration = mp.getDuration();
                    session.track.setDuration(duration);
                    startIfCurrent(session.track);
                }
            }
        });

        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {// call start() method after SeekTo setting
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Starts unconditionally, so a seek made while paused resumes playback; seek() has
                // already cleared the paused flag to match.
                mp.start();
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                if (listener != null)
                    listener.onBufferingUpdate(i);
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int cateError, int extra) {
                // Checks run in order: no selected track (code 1); then a missing network for
                // trial sessions (code 4) or a missing local file for others (code 1); then
                // MEDIA_ERROR_UNKNOWN (code 5). Each handled case releases the player and returns
                // true.
                MusicFile current = playlist.getSelectedTrack();
                if (current == null) {
                    if (listener != null) {
                        listener.onError(1, AppContextManager.getInstance().getContext().getString(R.string.no_song));
                    }
                    releasePlayer();
                    return true;
                }

                if (session.isTrial()) {
                    if (!(DeviceInfo.isNetworkAvailable())) {
                        if (listener != null) {
                            listener.onError(4, AppContextManager.getInstance().getContext().getString(R.string.prompt_no_network_play));
                        }
                        releasePlayer();
                        return true;
                    }
                } else {
                    File file = new File(current.getFilePath());
                    if (!(file.exists() && file.isFile())) {
                        if (listener != null) {
                            listener.onError(1, AppContextManager.getInstance().getContext().getString(R.string.no_song));
                        }
                        releasePlayer();
                        return true;
                    }
                }

                if (cateError == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    if (listener != null) {
                        listener.onError(5, AppContextManager.getInstance().getContext().getString(R.string.datasource_error));
                    }
                    releasePlayer();
                    return true;
                }

                // give up after more than two such errors within one second
                if (cateError == -1) {
                    long now = System.currentTimeMillis();
                    long diff = now - lastErrorTime;
                    // The window is measured from the first error of a burst, because
                    // lastErrorTime changes only on reset. Errors at 0, 400 and 800 ms count 1, 2,
                    // 3, and the third releases; errors at 0, 600 and 1200 ms count 1, 2 and then
                    // 1 again, since 1200 - 0 > 1000.
                    if (diff > 1000) {
                        lastErrorTime = now;
                        errorCount = 1;
                    } else {
                        ++errorCount;
                        if (errorCount > 2) {
                            if (listener != null) {
                                listener.onError(5, AppContextManager.getInstance().getContext().getString(R.string.datasource_error));
                            }
                            releasePlayer();
                            return true;
                        }
                    }
                }

                // Returning false makes MediaPlayer call the completion listener next; there a
                // negative position reports an error, and any other position goes to
                // onTrackCompleted.
                return false;
            }
        });

        return mediaPlayer;

    }

    /**
     * Compares music IDs, so the same song in another MusicFile instance also counts. It starts
     * only when prepared and not paused, so a pause() during preparation leaves the track stopped,
     * and it reports through onAutoPlayChanged whether it started.
     */
    private void startIfCurrent(MusicFile mf) {
        if (session == null) return;

        if (mf.getMusicID().equals(playlist.getSelectedTrack().getMusicID())) {
            boolean started = false;
            if (isPrepared() && !session.paused) {
                session.start();
                started = true;
            }

            if (listener != null)
                listener.onAutoPlayChanged(started);
        }
    }

    /**
     * Called from the ticker once 30 seconds have played. itemID becomes "0" when the track has no
     * platform ID; "lp" and "tlp" also carry a display name (meta title, else file name) and the
     * artist when set; colID is added only when the collection ID is non-empty.
     */
    private void sendPlayStream() throws JSONException {
        MusicFile mf = session.track;
        String playType = session.playType;
        String quality = session.quality;
        String itemId = mf.getPlatformMusicID();

        if (TextUtils.isEmpty(itemId)) itemId = "0";
        JSONObject json = new JSONObject();
        json.put("downloadID", UUID.randomUUID().toString());
        json.put("itemID", itemId);
        json.put("itemType", "MUSIC");
        json.put("playType", playType);
        json.put("quality", quality);

        if ("lp".equals(playType) || "tlp".equals(playType)) {
            String metaTitle = mf.getMetaTitle();
            json.put("localMusicName", TextUtils.isEmpty(metaTitle) ? mf.getName() : metaTitle);

            String artistName = mf.getArtist();
            if (!TextUtils.isEmpty(artistName)) {
                json.put("localMusicArtist", artistName);
            }
        }
        if (playlist != null && !TextUtils.isEmpty(playlist.getColID())) {
            String collectionID = playlist.getColID();
            json.put("colID", collectionID);
        }

        MessageQueueManager.getInstance().enqueue(null, "MSG_PLAY_STREAM", json.toString());
    }

    /**
     * Frees the shared player but keeps the session, so isIdle() turns true and the next play()
     * reloads; the listener hears onStopped even when nothing was playing.
     */
    private void releasePlayer() {
        if (session != null)
            session.release();

        if (listener != null)
            listener.onStopped();
    }

    @Override
    public Playlist getPlaylist() {
        return playlist;
    }

    @Override
    public boolean isPlaying() {
        // paused starts false in a new session, so a freshly loaded track counts as playing while
        // it is still preparing.
        return session != null
                && playlist.getSelectedTrack() != null
                && !session.isIdle()
                && session.isPlaying();
    }

    @Override
    public boolean isPaused() {
        if (session == null)
            return false;

        return playlist.getSelectedTrack() != null
                && session.isTrial();
    }

    @Override
    public int getPositionSeconds() {
        // Returns the current position in seconds.
        if (session != null)
            return session.getPosition() / 1000;
        return 0;
    }

    /**
     * Advances through Playlist.selectNext and always reloads with play(true), after telling the
     * media session it is skipping to the next item.
     */
    @Override
    public void next() {
        if (playlist == null || playlist.isEmpty())
            return;

        playlist.selectNext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaSessionManager.getInstance().updatePlaybackState(PlaybackState.STATE_SKIPPING_TO_NEXT, 0);
        }
        play(true);
    }

    @Override
    public void previous() {
        if (playlist == null || playlist.isEmpty())
            return;

        if (Playlist.PLAY_MODE_ORDER == playlist.getPlayMode() && playlist.getSelectedIndex() == 0) {  // when first song be played, it can't be skipped to previous.
            return;
        }
        playlist.selectPrev();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaSessionManager.getInstance().updatePlaybackState(PlaybackState.STATE_SKIPPING_TO_PREVIOUS, 0);
        }
        play(true);
    }

    @Override
    public void playAt(final int position) {
        if (playlist == null)
            return;

        // Selects the given position and plays it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaSessionManager.getInstance().updatePlaybackState(PlaybackState.STATE_SKIPPING_TO_QUEUE_ITEM, 0);
        }
        playlist.select(position);
        play(true);
    }

    @Override
    public int getPositionMillis() {
        if (session != null)
            return session.getPosition();
        return 0;
    }

    /**
     * Ignored without a session or while preparing. Seeking clears paused, and the seek-complete
     * callback starts the player, so a seek always resumes; the media session is told "playing at
     * msec" before the seek finishes.
     */
    @Override
    public void seekTo(int msec) {
        if (session != null && !session.preparing) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MediaSessionManager.getInstance().updatePlaybackState(PlaybackState.STATE_PLAYING, msec);
            }

            session.seek(msec);
            if (session.isPlaying()) {
                if (listener != null) {
                    listener.onPlaybackStarted();
                }
            }
        }
    }

    @Override
    public void setPlayerListener(PlayerListener playerListener) {
        this.listener = playerListener;
    }

    /**
     * The listener hears onPaused even without a session. The paused flag is set even while
     * preparing, which stops onPrepared from auto-starting.
     */
    @Override
    public void pause() {
        if (listener != null)
            listener.onPaused();

        if (session == null)
            return;

        session.pausePlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaSessionManager.getInstance().updatePlaybackState(PlaybackState.STATE_PAUSED, session.getPosition());
        }
    }

    /**
     * Stops and releases the shared player through the session and leaves it flagged paused; the
     * session remains, so the next play() reloads.
     */
    @Override
    public void stop() {
        if (session != null)
            session.stop();

        if (listener != null)
            listener.onStopped();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaSessionManager.getInstance().updatePlaybackState(PlaybackState.STATE_STOPPED, 0);
        }
    }

    @Override
    public void setPlaylistType(int type) {
        // Forwards the value to onPlaylistTypeChanged unchanged.
        if (listener != null)
            listener.onPlaylistTypeChanged(type);
    }

    /**
     * Called from the completion callback. Single mode reloads the same track with play(true), and
     * order mode on the last index releases the player. Every other case, including order mode
     * mid-list, moves on with next().
     */
    public void onTrackCompleted() { // Playing is complete

        if (Playlist.PLAY_MODE_SINGLE == playlist.getPlayMode()) {  // mode 3: play the selected track again
            play(true);
        } else if (Playlist.PLAY_MODE_ORDER == playlist.getPlayMode() && playlist.getSelectedIndex() == playlist.size() - 1) {  // mode 2: stop after the last track
            releasePlayer();
        } else {
            next();
        }
    }

    /**
     * True for a released session whose preparation had finished, since only the preparing flag is
     * checked.
     */
    @Override
    public boolean isPrepared() {
        return session != null && !session.preparing;
    }

    /**
     * Per-load state for one track with no player of its own: every method acts on the engine's
     * shared mediaPlayer and treats null as idle, so a session outlives the player it started.
     * preparing stays true until onPrepared, and loading stays true until the load observer
     * finishes.
     */
    private class PlaybackSession {
        private final MusicFile track;
        private final String playType;
        private final String quality;
        private boolean preparing = true;
        private boolean paused = false;
        private boolean reported30s = false;
        private String dataSource;
        private FileDescriptor fileDescriptor;
        private boolean loading = true;

        public PlaybackSession(MusicFile file, String playType, String quality) {
            this.track = file;
            this.playType = playType;
            this.quality = quality;
        }

        public void release() {
            if (mediaPlayer == null)
                return;
            mediaPlayer.release();
            mediaPlayer = null;
        }

        public int getPosition() {
            if (mediaPlayer != null)
                return mediaPlayer.getCurrentPosition();

            return 0;
        }

        public boolean isIdle() {
            return mediaPlayer == null;
        }

        /**
         * Reflects only the paused flag, not the MediaPlayer's own state.
         */
        public boolean isPlaying() {
            return !paused;
        }

        /**
         * "p" is the only trial type; it selects remote streaming in prepareDataSource and
         * triggers the begin-stream message.
         */
        public boolean isTrial() {
            return playType.equals("p");
        }

        public void pausePlayer() {
            if (mediaPlayer != null && !preparing) // When preparation is complete can pause
                mediaPlayer.pause();

            paused = true;
        }

        public void prepareAsync() {
            if (mediaPlayer != null)
                mediaPlayer.prepareAsync();
        }

        public void reset() {
            if (mediaPlayer == null)
                return;

            mediaPlayer.reset();
        }

        /**
         * Clears paused before the null check, so a seek marks the session playing even without a
         * player; seekTo failures are logged, not thrown.
         */
        public void seek(int position) {
            paused = false;
            if (mediaPlayer == null)
                return;
            try {
                mediaPlayer.seekTo(position);
            } catch (Exception ex) {
                Log.e(PlaybackSession.class.getName(), "seekTo: ", ex);
            }

        }

        public void start() {
            if (mediaPlayer != null)
                mediaPlayer.start();

            paused = false;
        }

        public void stop() {
            if (mediaPlayer != null)
                mediaPlayer.stop();
            release();

            paused = true;
        }
    }

}
