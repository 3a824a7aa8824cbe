/*
 * Lets the user time each line of a cached lyric by tapping along with playback, then sends the
 * timed lyric to the server. Lyric lines are loaded into a vertical list below a title line. After
 * a guide dialog and a countdown, each tap on the next button stamps the following line with the
 * player's position in milliseconds, kept in that line's TextView hint. At the last line the same
 * button builds LRC text from the hints and runs a chain: upload the file, request a sync with the
 * returned source id, cache the result, download the lyric file and open the success screen.
 * currentLine and atLastLine are shared by the tap handlers, and syncingDialog is dismissed on
 * each failure path the chain reports.
 */
package com.belnelin.boomplay.tv.views.lyrics;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.LyricFileCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.custom.LyricParser;
import com.belnelin.boomplay.tv.views.holders.ItemInfo;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.LycisInfo;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.ResponseLycisnfo;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.loader.LyricsLoader;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.util.UiHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

/**
 * Uses the Activity itself as the click listener for the back, previous-line and next/submit
 * buttons, which onClick tells apart by view id.
 */
public class LyricsSyncActivity extends TransBaseActivity implements View.OnClickListener {

    /**
     * Index into lyricsLayout's children, where index 0 is the song title line and lyric lines
     * start at 1.
     */
    int currentLine = 0;
    /**
     * True while currentLine is the last child, which switches the next button from advancing to
     * submitting.
     */
    boolean atLastLine = false;

    LycisInfo lyricInfo;
    MusicFile musicFile;

    LinearLayout lyricsLayout;
    ScrollView scrollView;
    LinearLayout playLayout, bottomLayout;

    PlaybackControlBinder syncHelper;

    /**
     * Mode values for refreshLineState: modeReset is used when advancing and stamps the new line,
     * modeSync is used when stepping back and seeks the player to 0.
     */
    int modeReset = 0, modeSync = 1;
    ImageButton actionButton;
    LyricsLoader lyricsApiClient;
    Dialog syncingDialog;
    Dialog countdownDialog, guideDialog;

    /**
     * Temporary LRC file written for upload, deleted after a successful download or in onDestroy.
     */
    File tempFile;

    /**
     * Drives the countdown: each message with what 0 shows arg1 minus one and re-posts itself one
     * second later, until a message with arg1 0 dismisses countdownDialog.
     */
    private Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int remainCount = msg.arg1;
                // Starting from arg1 3 this shows 2, 1 and 0 a second apart, and the next message,
                // with arg1 0, dismisses the dialog.
                if (remainCount > 0) {
                    remainCount--;
                    timerText.setText(String.valueOf(remainCount));
                    Message message = timerHandler.obtainMessage();
                    message.what = 0;
                    message.arg1 = remainCount;
                    timerHandler.sendMessageDelayed(message, 1000);
                } else if (countdownDialog != null)
                    countdownDialog.dismiss();
            }
        }
    };

    TextView timerText;

    /**
     * Last step of the submit chain, after the sync response; message is the server's description
     * and reaches the success screen as the Intent action.
     */
    private void submitLyrics(final MusicFile musicFile, final LycisInfo lycisInfo, final String message) {
        lyricsApiClient.downloadLyricFile(musicFile, lycisInfo, new LyricsLoader.LoadCallback() {
            @Override
            public void onSuccess(Object data) {
                if (syncingDialog != null) {
                    syncingDialog.dismiss();
                }

                // The upload has finished by now, so the temporary LRC file is deleted, and the
                // field is cleared so onDestroy does not try again.
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                    tempFile = null;
                }
                // 歌词上传完成
                Intent intent = new Intent(LyricsSyncActivity.this, LyricsSumbitSuccessActivity.class);

                intent.setAction(message);
                startActivity(intent);
                // Closes the sync screen so Back from the success screen does not return here.
                finish();
            }

            @Override
            public void onError(Throwable throwable) {
                if (syncingDialog != null) {
                    syncingDialog.dismiss();
                }
                CommonDialogs.showToast(LyricsSyncActivity.this, throwable.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        confirmDiscard();
    }

    /**
     * Discard closes the screen; the cancel button is rewired below to restart timing from the
     * first line instead of only closing the dialog.
     */
    private void confirmDiscard() {
        final Dialog dialog = CommonDialogs.showYesCancelDialog(this, getResources().getString(R.string.lose_progress_lrc)
                , getResources().getString(R.string.discard)
                , getResources().getString(R.string.restart),
                result -> LyricsSyncActivity.this.finish(), null, false);

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            currentLine = 0;
            atLastLine = false;
            actionButton.setImageResource(R.drawable.lrc_next);

            // remove all lines and scroll back to top
            lyricsLayout.removeAllViews();

            scrollView.scrollTo(0, 0);

            loadLyricLines();

            syncHelper.refresh();
            dialog.dismiss();
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                confirmDiscard();
                break;
            case R.id.imgUP:

                // Stepping back stops at the title line and calls refreshLineState in modeSync,
                // which seeks the player to 0.
                if (currentLine > 0) {
                    currentLine--;
                    refreshLineState(modeSync);
                }

                break;
            case R.id.imgDown:
                if (atLastLine)
                    UiHelper.checkNetworkAndRun(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            syncingDialog = UiHelper.showWaitingDialog(LyricsSyncActivity.this, getString(R.string.syncing));
                            // Each child, title line included, becomes one timed LRC line, so the
                            // count covers the title as well.
                            int lyricsLineCount = lyricsLayout.getChildCount();

                            // A missing artist or album becomes a single space in the LRC header
                            // rather than failing.
                            String artistName = musicFile.getBeArtist() != null ? musicFile.getBeArtist().getName() : " ";
                            String album = musicFile.getBeAlbum() != null ? musicFile.getBeAlbum().getName() : " ";

                            StringBuilder builder = new StringBuilder();
                            // LRC header tags for title, artist and album, plus an offset of -500
                            // ms, each ended with CRLF.
                            builder.append("[ti:" + musicFile.getName() + "]\r\n").append("[ar:" + artistName + "]\r\n")
                                    .append("[al:" + album + "]\r\n").append("[offset:-500]\r\n");
                            for (int i = 0; i < lyricsLineCount; i++) {
                                TextView lineView = (TextView) lyricsLayout.getChildAt(i);
                                String hint = lineView.getHint().toString();

                                int key = 0;
                                try {
                                    // The hint holds the line's start time in ms; a hint that is
                                    // not a number is logged and that line gets time 0.
                                    key = Integer.parseInt(hint);
                                } catch (Exception e) {
                                    Log.e(getClass().getName(), "onClick: ", e);
                                }
                                builder.append("[" + MediaUtils.formatMillisAsTime(key) + "]").append(lineView.getText().toString());
                                // Lines are separated by CRLF, with no separator after the last
                                // one.
                                if (i < lyricsLineCount - 1)
                                    builder.append("\r\n");
                            }

                            String lrcPath = DeviceInfo.getLyricsPath(UiHelper.getPlatformId(musicFile));
                            // The temporary file sits in the platform's lyrics directory, named
                            // "temp" followed by the cached lyric's file name.
                            tempFile = new File(lrcPath, "temp" + lyricInfo.getLyricFileName());
                            // 上传歌词文件拿到 SourceId 后请求同步接口
                            uploadLyricFile(tempFile, builder.toString());
                        }
                    });
                else {
                    // Advancing past the last child is stopped by refreshLineState, which clamps
                    // currentLine.
                    currentLine++;
                    refreshLineState(modeReset);
                }
                break;
        }
    }

    private void refreshLineState(int mode) {
        int childCount = lyricsLayout.getChildCount();
        // Clamps currentLine to the last child; when clamped, no recolouring, stamping or seeking
        // happens.
        if (currentLine >= childCount) {
            currentLine = childCount - 1;
        } else {
            // recolor all lines before the current one
            for (int i = 0; i < currentLine; i++) {
                styleLine(i, getResources().getColor(R.color.transparent), getResources().getColor(R.color.color_61bf82));
            }

            Rect r = new Rect();
            View view = getWindow().getDecorView();
            view.getWindowVisibleDisplayFrame(r);

            UiHelper.measureHeight(playLayout);
            UiHelper.measureHeight(bottomLayout);

            // Advancing resumes playback only once past the first line. Stepping back (modeSync)
            // always rewinds the player to 0.
            // The line moved to starts at the player's position at the tap, kept in ms in its hint.
            if (mode == modeReset) {
                // The title line (index 0) is never stamped, so its hint keeps the "0" set in
                // newLine.
                if (currentLine > 0) {
                    ((TextView) lyricsLayout.getChildAt(currentLine)).setHint(String.valueOf(syncHelper.getPlayer().getPositionSeconds() * 1000));
                    syncHelper.getPlayer().play(false);
                }
            }
            if (mode == modeSync) {
                syncHelper.getPlayer().seekTo(0);
            }
        }

        // Sets atLastLine and the button icon on every call, including the clamped case, so the
        // submit state follows currentLine.
        if (currentLine == childCount - 1) {
            atLastLine = true;
            actionButton.setImageResource(R.drawable.icon_downloads_downloaded_h);
        } else {
            atLastLine = false;
            actionButton.setImageResource(R.drawable.lrc_next);
        }
    }

    /**
     * 加载显示歌词内容
     */
    public void loadLyricLines() {
        // Without a track nothing is added, which leaves lyricsLayout empty.
        if (musicFile == null)
            return;
        lyricInfo = LyricFileCache.readLyric(UiHelper.getPlatformId(musicFile));

        LyricParser mLyricParser = new LyricParser();
        mLyricParser.parseLyrics(lyricInfo);

        List<ItemInfo> lyric = mLyricParser.getLines();
        // An empty parse adds no lines at all, not even the title line.
        if (lyric.size() <= 0)
            return;

        // The song's title line comes first, then one line view per lyric line.
        String songTitle = musicFile.getName() + "  -  " + (musicFile.getBeArtist() != null ? musicFile.getBeArtist().getName() : " ");
        lyricsLayout.addView(newLine(songTitle));
        int size = lyric.size();
        for (int i = 0; i < size; i++) {
            lyricsLayout.addView(newLine(lyric.get(i).getName()));
        }
    }

    private TextView newLine(String text) {
        // Inflated with lyricsLayout as parent so its layout params apply, but not attached; the
        // caller adds it.
        TextView line = (TextView) getLayoutInflater().inflate(R.layout.i17_lyrics_sync_line, lyricsLayout, false);
        line.setText(text);
        line.setHint("0");   // a line not tapped yet (the title) starts at 0
        return line;
    }


    /**
     * Recolours the line at index and returns it; index must be a valid child, since getChildAt
     * returns null otherwise.
     */
    private TextView styleLine(int index, int backgroundColor, int fontColor) {
        TextView textView = (TextView) lyricsLayout.getChildAt(index);

        textView.setTextColor(fontColor);
        textView.setBackgroundColor(backgroundColor);

        return textView;
    }

    // upload LRC file to the server
    private void uploadLyricFile(final File lyricfile, final String text) {
        lyricsApiClient.uploadLyricFile(lyricfile, text, new LyricsLoader.LoadCallback() {
            @Override
            public void onSuccess(Object data) {
                // Callbacks can arrive after the screen has closed, so finished activities skip
                // the rest of the chain.
                if (isFinishing())
                    return;
                // JsonObject
                if (data instanceof JsonObject) {
                    String sourceId = ((JsonObject) data).get("sourceID").getAsString();
                    String platformID = UiHelper.getPlatformId(musicFile);
                    requestLyricInfo(platformID, sourceId);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (isFinishing())
                    return;
                if (syncingDialog != null) {
                    syncingDialog.dismiss();
                }
                // Server-side errors use their own description text, while other failures show the
                // exception message.
                if (throwable instanceof ResultException) {
                    CommonDialogs.showToast(LyricsSyncActivity.this, ((ResultException) throwable).getDesc());
                } else {
                    CommonDialogs.showToast(LyricsSyncActivity.this, throwable.getMessage());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics_sync);

        // The track being timed is the one currently selected in the shared player's playlist.
        musicFile = PlaybackManager.getInstance().getPlayer().getPlaylist().getSelectedTrack();

        findViewById(R.id.btn_back).setOnClickListener(this);

        findViewById(R.id.imgUP).setOnClickListener(this);

        actionButton = findViewById(R.id.imgDown);
        actionButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.sync_lyrics));
        lyricsLayout = findViewById(R.id.layoutLyrics);
        scrollView = findViewById(R.id.scrollView_sync);
        RelativeLayout topLayout = findViewById(R.id.layout_top);
        playLayout = findViewById(R.id.layout_play);
        bottomLayout = findViewById(R.id.layout_bottom);

        UiHelper.measureHeight(topLayout);

        // Returning true consumes every touch, so the user cannot drag the lyric list.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Lines are loaded before the binder is created, so the list is filled when playback
        // control is set up.
        loadLyricLines();
        syncHelper = new PlaybackControlBinder(this, musicFile);

        // The guide is shown once per user through the uid in its key, and closing it starts the
        // countdown.
        guideDialog = UiHelper.showOnceDialog(this, R.layout.lyrics_sync_guide, "show_tip_dialog_lyric_sync" + UserSession.getInstance().getCurrentUid(), 178, view -> {
            showCountdown();
        });

        // The loader is keyed by the track's music id and is used for both the upload and the
        // download.
        lyricsApiClient = new LyricsLoader(musicFile.getMusicID());
    }

    // keeps the screen on while the user taps along
    private void updateWindowState() {
        // Set only after the countdown closes, when the user starts tapping along.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // shows a 3 second countdown before syncing starts
    private void showCountdown() {
        // Cancelling the countdown, for example with Back, closes the whole screen.
        countdownDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        countdownDialog.setContentView(R.layout.lyrics_sync_countdown);

        timerText = countdownDialog.findViewById(R.id.txtTimer);

        countdownDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        countdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal also happens while the screen is closing; then playback is not
                // refreshed and the screen-on flag is not set.
                if (!isFinishing()) {
                    LyricsSyncActivity.this.updateWindowState();
                    syncHelper.refresh();
                }
            }
        });

        countdownDialog.show();

        Message message = timerHandler.obtainMessage();
        message.what = 0;
        message.arg1 = 3;
        // The first tick comes one second after the dialog shows, and the dialog closes about four
        // seconds after it appears.
        timerHandler.sendMessageDelayed(message, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers leaving the screen before the download step deleted the temporary file.
        if (tempFile != null && tempFile.exists())
            tempFile.delete();
        // Removes pending countdown messages so the handler does not update or dismiss a dialog
        // after the Activity is destroyed.
        if (timerHandler != null)
            timerHandler.removeCallbacksAndMessages(null);
        if (syncHelper != null)
            syncHelper.release();
    }


    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The guide is dismissed on entering multi-window mode and left alone on leaving it.
        if (isInMultiWindowMode) {
            if (guideDialog != null && guideDialog.isShowing())
                guideDialog.dismiss();
        }
    }

    /**
     * Second network step: asks the server to sync the uploaded source, caching the returned lyric
     * before the result reaches the main thread.
     */
    private void requestLyricInfo(String platformID, String sourceId) {
        ApiClient.getApiService().syncLyric(platformID, sourceId)
                .doOnNext(new Consumer<ResponseLycisnfo>() {
                    @Override
                    public void accept(ResponseLycisnfo responseLycisnfo) {
                        // cache the lyric
                        if (responseLycisnfo.getLyricInfo() != null) {
                            // doOnNext runs on the io scheduler before observeOn, so the cache is
                            // written off the main thread and before onSuccess runs.
                            LyricFileCache.saveLyricWithTimestamp(UiHelper.getPlatformId(musicFile), responseLycisnfo.getLyricInfo().toString());
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ResponseLycisnfo>() {
                    @Override
                    protected void onSuccess(ResponseLycisnfo data) {
                        if (isFinishing())
                            return;

                        // A response without lyric info ends the chain and shows the whole
                        // response text in a dialog.
                        if (data.getLyricInfo() == null) {
                            if (syncingDialog != null) {
                                syncingDialog.dismiss();
                            }
                            CommonDialogs.showOkDialog(LyricsSyncActivity.this, data.toString());
                            return;
                        }

                        String successTitle = data.getDesc();

                        submitLyrics(musicFile, data.getLyricInfo(), successTitle);
                    }

                    @Override
                    protected void onFailure(ResultException e) {
                        if (isFinishing())
                            return;
                        if (syncingDialog != null) {
                            syncingDialog.dismiss();
                        }
                        // Only error code 1 shows a dialog; other failures close the waiting
                        // dialog with no message.
                        if (e.getCode() == 1) {
                            CommonDialogs.showOkDialog(LyricsSyncActivity.this, e.getDesc());
                        }
                    }
                });
    }
}
