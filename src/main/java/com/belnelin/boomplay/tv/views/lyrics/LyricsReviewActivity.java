/*
 * Shows the selected track's cached lyrics and lets a reviewer approve or reject them. onCreate
 * binds the selected track to a PlaybackControlBinder, refreshes it, and fills the text view from
 * LyricFileCache through LyricParser. Both verdict buttons go through a confirmation dialog before
 * verifyLyric is called with "APPROVE" or "REJECT". On success the returned lyric info replaces
 * the cached entry and the server's description is shown; the binder is released in onDestroy.
 */
package com.belnelin.boomplay.tv.views.lyrics;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.LyricFileCache;
import com.belnelin.boomplay.tv.views.custom.LyricParser;
import com.belnelin.boomplay.tv.views.holders.ItemInfo;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.util.UiHelper;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.LycisInfo;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.ResponseLycisnfo;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class LyricsReviewActivity extends TransBaseActivity implements View.OnClickListener {

    MusicFile musicFile;
    PlaybackControlBinder lyricsPresenter;
    /**
     * Kept as a field so the asynchronous verifyLyric callbacks can dismiss the dialog the confirm
     * listener opened.
     */
    Dialog progressDialog;

    @Override
    public void finish() {
        setResult(Activity.RESULT_FIRST_USER);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.imgPass:
                // The verdict strings are passed unchanged to verifyLyric as the status.
                submitReview("APPROVE");
                break;
            case R.id.imgFail:
                submitReview("REJECT");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics_review);
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) (findViewById(R.id.tv_title))).setText(getResources().getString(R.string.review_lyrics));
        findViewById(R.id.imgPass).setOnClickListener(this);
        findViewById(R.id.imgFail).setOnClickListener(this);
        musicFile = PlaybackManager.getInstance().getPlayer().getPlaylist().getSelectedTrack();
        lyricsPresenter = new PlaybackControlBinder(this, musicFile);
        lyricsPresenter.refresh();
        showLyrics((TextView) findViewById(R.id.txtLyrics));
    }

    /**
     * A null track clears the view. Parsed lines are joined with "\r\n", so lines "a", "b" and "c"
     * become "a\r\nb\r\nc". When parsing yields no lines, the view keeps whatever text it already
     * had.
     */
    public void showLyrics(TextView textView) {
        if (musicFile!=null) {
            LycisInfo lycisInfo = LyricFileCache.readLyric(UiHelper.getPlatformId(musicFile));
            if (musicFile != null) {
                LyricParser parser = new LyricParser();
                parser.parseLyrics(lycisInfo);
                List<ItemInfo> infos = parser.getLines();
                int len = infos.size();
                if (len > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < infos.size(); i++) {
                        stringBuilder.append(infos.get(i).getName());
                        if (i != infos.size() - 1) {
                            stringBuilder.append("\r\n");
                        }
                    }
                    textView.setText(stringBuilder.toString());
                }
            }
        }else{
            textView.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        // The binder is released before the base class tears the activity down.
        if (lyricsPresenter != null) {
            lyricsPresenter.release();
        }
        super.onDestroy();
    }

    private void submitReview(String status) {
        UiHelper.showConfirmDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The waiting dialog opens only after the user confirms, and the request starts in
                // the same step.
                progressDialog = UiHelper.showWaitingDialog(LyricsReviewActivity.this, getString(R.string.submit_dot));

                // The track's platform id serves as the lyrics id for the verify request.
                String lyricsId = UiHelper.getPlatformId(musicFile);
                ApiClient.getApiService()
                        .verifyLyric(lyricsId, status)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiCallback<ResponseLycisnfo>() {
                            @Override
                            protected void onFailure(ResultException e) {
                                // When the activity is already finishing, both callbacks return at
                                // once: no toast, and the dialog is left as it is.
                                if (isFinishing()) {
                                    return;
                                }
                                if (progressDialog != null) progressDialog.dismiss();
                                CommonDialogs.showToast(LyricsReviewActivity.this, e.getDesc());
                            }

                            @Override
                            protected void onSuccess(ResponseLycisnfo response) {
                                if (isFinishing()) {
                                    return;
                                }
                                // The cache entry is overwritten with the server's lyric info, so
                                // LyricsSumbitSuccessActivity and showLyrics read the updated
                                // status next time.
                                LyricFileCache.saveLyricWithTimestamp(UiHelper.getPlatformId(musicFile), response.getLyricInfo().toString());

                                // Appending "" turns a null description into the text "null"
                                // rather than passing null to the toast.
                                CommonDialogs.showToast(LyricsReviewActivity.this, response.getDesc() + "");
                                if (progressDialog != null) progressDialog.dismiss();
                            }
                        });
            }
        });
    }
}
