/*
 * Extends the standard JC video player so it reports playback to a message queue. A polling task
 * that runs once a second starts in init. It queues a begin-stream message once playback passes
 * zero seconds for an item with no local video file. It queues a play-stream message when the
 * position reaches 30 seconds, then stops itself. setItemId must supply the item before the first
 * tick, because a tick with no id returns without rescheduling. The static pausePlayback and
 * resumePlayback act on whichever player the manager holds as current, and they share the
 * pausedByUser flag that onStatePause sets.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;

import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.task.MessageQueueManager;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;

import fm.jiecao.jcvideoplayer.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer.JCMediaManager;
import fm.jiecao.jcvideoplayer.JCVideoPlayerManager;

import java.util.UUID;

import org.json.JSONObject;

public class CustomJCVideoPlayer extends JCVideoPlayerStandard {
    private String itemId;
    private Runnable progressRunnable;
    private Handler handler;
    /**
     * Set when the 30-second play report is queued, so each player instance sends it only once.
     */
    private boolean streamPlayed;
    /**
     * Guards the begin-stream message so each player queues it at most once.
     */
    private boolean beginSent;
    /**
     * Shared by all instances; the first player built through the attribute constructor fills it,
     * and later players never replace it.
     */
    private static AudioManager.OnAudioFocusChangeListener audioFocusListener;

    public CustomJCVideoPlayer(Context context) {
        super(context);
    }

    /**
     * Queues a begin-stream message with a new random download id and fixed isTry and isSub
     * values; any JSON or queue exception is swallowed so polling goes on.
     */
    private void sendBeginStream() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("downloadID",UUID.randomUUID().toString());
            jsonObject.put("itemID",itemId);
            jsonObject.put("itemType","VIDEO");
            jsonObject.put("isTry",true);
            jsonObject.put("isSub",false);

            MessageQueueManager.getInstance().enqueue(null,"MSG_BEGIN_STREAM",jsonObject.toString());
        } catch (Exception ignore) {

        }
    }

    /**
     * Picks a play-type code from the local video record and whether the user directory is ready.
     * For example, a transfer file that is not local, has no pay-coin flag and has the directory
     * ready gives "tsp", while a non-transfer, non-DRM, non-local file gives "dp"; an item with no
     * record gives "p".
     */
    private String getPlayType(String itemId) {
        VideoFile mv = LocalMediaManager.getInstance().getVideoFile(itemId);
        if (mv != null) {
            if (mv.isTransferFile()) {
                if (mv.isPayCoin() && !UserSession.getInstance().isUserDirectoryReady() && !mv.isLocal()) {
                    return "tdp";
                } else if (UserSession.getInstance().isUserDirectoryReady() && !mv.isLocal()) {
                    return "tsp";
                } else
                    return "tlp";
            } else {
                if (mv.isDrm()) {
                    if (!UserSession.getInstance().isUserDirectoryReady()) {
                        return "p";
                    } else {
                        return "sp";
                    }
                } else if (!mv.isDrm() && !mv.isLocal()) {
                    return "dp";
                } else {
                    return "lp";
                }
            }
        } else {
            return "p";
        }
    }

    /**
     * Acts on the current player. One still preparing has its shared media player released instead
     * of paused. Otherwise a playing or buffering player is paused and pausedByUser is cleared, so
     * a later resumePlayback may restart it.
     */
    public static void pausePlayback() {
        try {
            if (JCVideoPlayerManager.getCurrentJcvd()!=null){
                int currentState = JCVideoPlayerManager.getCurrentJcvd().currentState;
                if(currentState == CURRENT_STATE_PREPARING){
                    JCMediaManager.instance().mediaPlayer.release();
                    return;
                }
                if ((JCMediaManager.instance().mediaPlayer != null && JCMediaManager.instance().mediaPlayer.isPlaying()) || (currentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
                    JCMediaManager.instance().mediaPlayer.pause();
                    pausedByUser = false;
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the shared media player only if the current player is neither preparing nor finished,
     * is not already playing, and was not paused by the user; runtime errors such as an illegal
     * state are ignored.
     */
    public static void resumePlayback() {
        try {
            if (JCVideoPlayerManager.getCurrentJcvd()!=null) {
                int currentState = JCVideoPlayerManager.getCurrentJcvd().currentState;
                if (currentState != CURRENT_STATE_PREPARING
                        && currentState != CURRENT_STATE_AUTO_COMPLETE) {
                    if (JCMediaManager.instance().mediaPlayer != null && !JCMediaManager.instance().mediaPlayer.isPlaying() && !pausedByUser) {
                        JCMediaManager.instance().mediaPlayer.start();
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Clears both handler and runnable so a later startProgressTask begins from nothing.
     */
    private void cancelProgressTask() {
        if (handler != null && progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
            handler = null;
            progressRunnable = null;
        }
    }

    @Override
    public void release() {
        super.release();
        // Removes pending ticks so none fire after release; the runnable is kept, and
        // startProgressTask replaces it.
        if (handler != null && progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
            handler = null;
        }
    }

    public CustomJCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (audioFocusListener == null) {
            audioFocusListener = onAudioFocusChangeListener;
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        startProgressTask();
        refreshProgressStyle();
    }

    /**
     * Removes any earlier tick and then builds a new handler and runnable, so calling this again
     * restarts one cycle instead of running two.
     */
    public void startProgressTask() {
        if (handler != null && progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
        }
        handler = new Handler();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Returning here does not reschedule, so a tick with no item id ends polling.
                if (itemId == null)
                    return;
                VideoFile videoFile = LocalMediaManager.getInstance().getVideoFile(itemId);
                // Whole seconds only: 999 ms gives 0, so the begin message waits for a full second
                // of playback.
                int positionSeconds = getCurrentPositionWhenPlaying() / 1000;

                if (positionSeconds > 0 && !beginSent && videoFile == null) {
                    sendBeginStream();
                    beginSent = true;
                }
                // Fires on the first tick at or after 30 s; for example, 30.4 s reads as 30.
                if (positionSeconds >= 30 && !streamPlayed) {
                    streamPlayed = true;
                    // stop the progress task
                    cancelProgressTask();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        String isSub = "F";

                        // DRM is checked first, so a DRM local file gets "T" but no
                        // localVideoName; isSub is a "T"/"F" string here, unlike the boolean sent
                        // by sendBeginStream.
                        if (videoFile != null && videoFile.isDrm()) {
                            isSub = "T";
                        } else if (videoFile != null && videoFile.isLocal()) {
                            jsonObject.put("localVideoName", videoFile.getName());
                        }
                        String downloadID = UUID.randomUUID().toString();
                        String type = getPlayType(itemId);

                        jsonObject.put("playType", type);
                        jsonObject.put("downloadID",downloadID);
                        jsonObject.put("isSub", isSub);
                        jsonObject.put("itemID", itemId);
                        jsonObject.put("itemType", "VIDEO");

                        MessageQueueManager.getInstance().enqueue(null, "MSG_PLAY_STREAM", jsonObject.toString());
                    } catch (Exception ignore) {

                    }
                } else {
                    // Below 30 s the tick schedules itself again one second later.
                    handler.postDelayed(progressRunnable, 1000);
                }
            }
        };
        handler.postDelayed(progressRunnable, 1000);
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void refreshProgressStyle() {
        // Both progress drawables must be LayerDrawables, or the casts throw.
        LayerDrawable roundDrawable = (LayerDrawable) getBottomProgressBar().getProgressDrawable();
        roundDrawable.getDrawable(2);
        LayerDrawable baseDrawable = (LayerDrawable) getBaseProgressBar().getProgressDrawable();
        baseDrawable.getDrawable(2);
        invalidate();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        // While pausedByUser is true, resumePlayback does not start playback until pausePlayback clears it.
        pausedByUser = true;
    }
}
