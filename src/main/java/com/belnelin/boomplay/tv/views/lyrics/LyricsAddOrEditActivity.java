/*
 * Lets the user write or edit lyrics for the currently selected track and submit them. During
 * onCreate, a background Observable finds the user's per-track lyrics file, building it first from
 * cached lyric info if it is missing. It decrypts the file and emits small case maps, which set
 * the title and prefill the editor on the main thread. Confirming Done encrypts the text back into
 * that file, uploads it, syncs the upload by its sourceID, fetches the lyrics again and opens the
 * success screen. The PlaybackControlBinder and the guide dialog exist only when a track is
 * selected, and the binder is released in onDestroy.
 */
package com.belnelin.boomplay.tv.views.lyrics;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.FileStorage;
import com.belnelin.boomplay.tv.views.cache.LyricFileCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.custom.LyricParser;
import com.belnelin.boomplay.tv.views.holders.ItemInfo;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.util.UiHelper;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newmodel.LycisInfo;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.ResponseLycisnfo;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.loader.LyricsLoader;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LyricsAddOrEditActivity extends TransBaseActivity implements View.OnClickListener {

    TextView titleView;
    Button doneButton;
    EditText lyricsEdit;
    MusicFile musicFile;
    /**
     * Stays null when no track is selected, which is why onDestroy checks it before release.
     */
    PlaybackControlBinder lyricsPresenter;
    /**
     * Holds the guide dialog only until it is closed, so that entering multi-window mode can
     * dismiss it while it is still shown.
     */
    Dialog guideDialog;
    /**
     * Assigned by loadLyricsFile on the io thread during initLyricsContent; onDoneClick writes the
     * edited text to this same file.
     */
    File lyricsFile;
    /**
     * Kept in a field so onDestroy can unregister it from the decor view's observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_done:
                // Done never submits directly; onDoneClick runs only from the confirm dialog's
                // listener.
                UiHelper.showConfirmDialog(LyricsAddOrEditActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDoneClick();
                    }
                });

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lyrics);
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        lyricsEdit = findViewById(R.id.et_lyrics);
        // This can be null; initLyricsContent then calls finish, and the early return below skips
        // creating the binder and the guide dialog.
        musicFile = PlaybackManager.getInstance().getPlayer().getPlaylist().getSelectedTrack();
        initLyricsContent();
        if (musicFile == null) {
            return;
        }
        lyricsPresenter = new PlaybackControlBinder(this, musicFile);
        // The key is a fixed prefix plus the current uid, so a uid of 42 gives
        // "show_tip_dialog_lyric_add42". Closing the dialog clears guideDialog and refreshes the
        // binder.
        guideDialog = UiHelper.showOnceDialog(this, R.layout.lyrics_add_guide, "show_tip_dialog_lyric_add" + UserSession.getInstance().getCurrentUid(), 128, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGuideClosed();
                lyricsPresenter.refresh();
            }
        });
        musicFile.getMusicID();
    }

    @Override
    public boolean isInMultiWindowMode() {
        // The framework method exists only from API 24, so older devices always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return super.isInMultiWindowMode();
        else
            return false;

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Entering multi-window mode dismisses the guide while it is still showing.
        if (isInMultiWindowMode()) {
            // hide the guide dialog
            if (guideDialog != null && guideDialog.isShowing() == true) {
                guideDialog.dismiss();
            }
        }
    }

    /**
     * Keeps the text in the user's lyrics file (encrypted, as loadLyricsFile writes it), uploads it as
     * the song's lyrics (uploadFile, then syncLyric with the upload's sourceID), fetches the new lyric
     * info and file, and opens the success screen with the server's description. Empty text is refused.
     */
    private void onDoneClick() {
        // The text is trimmed, so input made only of whitespace counts as empty and is refused
        // with a toast.
        final String text = lyricsEdit.getText().toString().trim();
        if (text.length() == 0) {
            CommonDialogs.showToast(this, getString(R.string.i17_lyrics_empty));
            return;
        }
        // The encrypted text is saved before any network call, so the edit stays in the local file
        // even if the upload or sync fails.
        FileStorage.writeTextFile(lyricsFile.getPath(), LyricFileCache.encryptLyric(text.getBytes()));
        final Dialog waitingDialog = UiHelper.showWaitingDialog(this, getString(R.string.submit_dot));
        final LyricsLoader loader = new LyricsLoader(musicFile.getMusicID());
        final String platformId = UiHelper.getPlatformId(musicFile);
        // A one-element array lets the anonymous callbacks below store the server description and
        // read it back later.
        final String[] desc = new String[1];
        // One callback for both steps: the upload answers a JsonObject, the lyrics fetch a LycisInfo.
        loader.uploadLyricFile(new File(DeviceInfo.getLyricsPath(platformId), "temp.lrc"), text, new LyricsLoader.LoadCallback() {
            @Override
            public void onSuccess(Object data) {
                // Keeps this callback so the syncLyric subscriber can reuse it as the fetch
                // callback and send failures to onError.
                final LyricsLoader.LoadCallback step = this;
                // Anything other than a JsonObject is taken as the fetch result, the second pass
                // through this callback. It opens the success screen with desc[0] as the intent
                // action, and that value is null if no sync response has set it.
                if (!(data instanceof JsonObject)) {
                    waitingDialog.dismiss();
                    startActivity(new Intent(LyricsAddOrEditActivity.this, LyricsSumbitSuccessActivity.class).setAction(desc[0]));
                    finish();
                    return;
                }
                // The upload response's "sourceID" is synced against the platform id, on the io
                // thread, with the answer delivered on the main thread.
                ApiClient.getApiService().syncLyric(platformId, ((JsonObject) data).get("sourceID").getAsString())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiCallback<ResponseLycisnfo>() {
                            @Override
                            protected void onSuccess(ResponseLycisnfo response) {
                                // The description is stored before the fetch so the second
                                // onSuccess pass can hand it to the success screen.
                                desc[0] = response.getDesc();
                                loader.fetchLyricsFromServer(musicFile, step);
                            }

                            @Override
                            protected void onFailure(ResultException e) {
                                // Failures go to the same onError path, which hides the waiting
                                // dialog and shows a toast.
                                step.onError(e);
                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
                waitingDialog.dismiss();
                // A ResultException shows its server description; any other Throwable shows its
                // message.
                CommonDialogs.showToast(LyricsAddOrEditActivity.this, e instanceof ResultException ? ((ResultException) e).getDesc() : e.getMessage());
            }
        });
    }

    /**
     * Clearing the field keeps onMultiWindowModeChanged from touching a dialog that is already
     * closed.
     */
    private void onGuideClosed() {
        guideDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lyricsPresenter != null) {
            lyricsPresenter.release();
        }
        if (layoutListener != null) {
            ViewTreeObserver obs = getWindow().getDecorView().getViewTreeObserver();

            // removeOnGlobalLayoutListener exists only from API 16, so earlier versions use the
            // older method name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                obs.removeGlobalOnLayoutListener(layoutListener);
            } else {
                obs.removeOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    private void initLyricsContent() {
        RelativeLayout layoutTop = findViewById(R.id.layout_top);
        LinearLayout layoutBottom = findViewById(R.id.layout_bottom);
        UiHelper.adjustBottomLayout(layoutBottom);
        UiHelper.setupWindow(this);

        // The listener unregisters itself on the first global layout pass it receives.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutTop.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                layoutTop.getHeight();
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Returns before any file work, because loadLyricsFile needs a selected track to build the
        // path.
        if (PlaybackManager.getInstance().getPlayer().getPlaylist().getSelectedTrack() == null) {
            finish();
            return;
        }
        // caseId: 1 empty file, 2 existing lyrics, 3 no file, 4 loading finished
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) {
                // Runs on the io thread, so lyricsFile is set here off the main thread before it
                // is checked.
                loadLyricsFile();
                Map<String, Object> map = new HashMap<>();
                if (lyricsFile.exists() && lyricsFile.isFile()) {
                    String content = FileStorage.readFileText(lyricsFile);
                    // A file that exists but is empty gives case 1, so the title reads as adding
                    // lyrics.
                    if (TextUtils.isEmpty(content)) {
                        map.put("caseId", 1);
                        emitter.onNext(map);
                    } else {
                        String edit;
                        try {
                            // If decryption throws, the raw file content is shown as it stands,
                            // after both are logged.
                            edit = LyricFileCache.decryptLyric(content.getBytes());

                        } catch (Exception e) {
                            Log.e("AddLyricsActivity", "initEditText: " + content);
                            Log.e("AddLyricsActivity", "initEditText: ", e);
                            edit = content;
                        }

                        // Decrypted text that is only whitespace emits nothing, so the title keeps
                        // its layout text.
                        if (edit.trim().length() > 0) {
                            map.put("caseId", 2);
                            map.put("caseValue", edit);
                            emitter.onNext(map);

                        }
                    }
                } else {
                    map.put("caseId", 3);
                    emitter.onNext(map);
                }
                // Case 4 is always emitted last, but the consumer's switch has no branch for it,
                // so it changes nothing.
                Map<String, Object> finishedMap = new HashMap<>();
                finishedMap.put("caseId", 4);
                emitter.onNext(finishedMap);
                emitter.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, Object>>() {
                    @Override
                    public void accept(Map<String, Object> map) {
                        // caseId is stored as an Integer and read back through its string form.
                        int caseId = Integer.parseInt(map.get("caseId").toString());
                        switch (caseId) {
                            case 1:
                                titleView.setText(getResources().getString(R.string.add_lyrics));
                                break;
                            case 2:
                                titleView.setText(getResources().getString(R.string.edit_lyrics));
                                lyricsEdit.setText(map.get("caseValue").toString());
                                break;
                            case 3:
                                titleView.setText(getResources().getString(R.string.add_lyrics));
                                break;
                        }
                    }
                });
    }

    private void loadLyricsFile() {
        // The file is built only when it does not exist yet and the cache holds lyric info with
        // lyric status 2; otherwise only the path is set.
        LycisInfo lycisInfo = LyricFileCache.readLyric(UiHelper.getPlatformId(musicFile));

        // The path is keyed by current uid plus platform id, so uid 7 and platform id 99 give the
        // name "7_99".
        String filePath = FileStorage.getLrcFilePath(UserSession.getInstance().getCurrentUid() + "_" + UiHelper.getPlatformId(musicFile));

        lyricsFile = new File(filePath);
        if (!lyricsFile.exists() && lycisInfo != null) {
            if (lycisInfo.getLyricStatus() == 2) {
                LyricParser parser = new LyricParser();
                parser.parseLyrics(lycisInfo);
                List<ItemInfo> infos = parser.getLines();
                StringBuilder stringBuilder = new StringBuilder();
                // synced lyrics skip their first two lines
                int begin = lycisInfo.getSyncStatus() == 1 ? 2 : 0;
                for (int i = begin; i < infos.size(); i++) {
                    stringBuilder.append(infos.get(i).getName());
                    if (i != infos.size() - 1) {
                        stringBuilder.append("\r\n");
                    }
                }
                String res = LyricFileCache.encryptLyric(stringBuilder.toString().getBytes());

                FileStorage.writeTextFile(lyricsFile.getPath(), res);
                FileStorage.syncFile(lyricsFile.getPath());
            }
        }
    }

    @Override
    public void finish() {
        // Every exit, whether Back, finish after a track check or after a submit, reports
        // RESULT_FIRST_USER to the caller.
        setResult(Activity.RESULT_FIRST_USER);
        super.finish();
    }
}
