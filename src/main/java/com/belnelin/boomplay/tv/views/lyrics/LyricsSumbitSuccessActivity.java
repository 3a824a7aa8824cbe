/*
 * Success screen shown after lyrics are submitted. It displays the server description passed as
 * the intent action and, from the cached lyric info of the selected track, offers at most one
 * follow-up. An owner whose lyrics have sync status 0 gets a Sync button to LyricsSyncActivity; a
 * non-owner facing lyric status 0 gets a Review button to LyricsReviewActivity; otherwise the
 * button is hidden. Each exit finishes with RESULT_FIRST_USER.
 */
package com.belnelin.boomplay.tv.views.lyrics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.LyricFileCache;
import com.belnelin.boomplay.tv.views.util.UiHelper;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newmodel.LycisInfo;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;

public class LyricsSumbitSuccessActivity extends TransBaseActivity implements View.OnClickListener {
    MusicFile musicFile;
    TextView descView;
    Button statusButton;
    @Override
    public void finish() {
        setResult(Activity.RESULT_FIRST_USER);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSkip:
                finish();
                break;
            case R.id.btnLyricsStatus:
                // The target is chosen by comparing the button's visible label with the two
                // strings set in onCreate; a label matching neither does nothing.
                if(statusButton.getVisibility()==View.VISIBLE){
                    if(statusButton.getText().toString().equals(getResources().getString(R.string.review_lyrics))){
                        startActivity(new Intent(this,LyricsReviewActivity.class));
                        finish();
                    }else if(statusButton.getText().toString().equals(getResources().getString(R.string.sync_lyrics))){
                        startActivity(new Intent(this,LyricsSyncActivity.class));
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lyrics_success);
        statusButton = findViewById(R.id.btnLyricsStatus);
        statusButton.setOnClickListener(this);
        findViewById(R.id.btnSkip).setOnClickListener(this);
        descView = findViewById(R.id.txtDesc);
        // The intent action carries the description text; a null or empty action leaves the
        // layout's default text.
        String action = getIntent().getAction();
        if(!TextUtils.isEmpty(action)){
            descView.setText(action);
        }
        musicFile = PlaybackManager.getInstance().getPlayer().getPlaylist().getSelectedTrack();
        LycisInfo lycisInfo = LyricFileCache.readLyric(UiHelper.getPlatformId(musicFile));
        // With no cached info, the button keeps the visibility and text set in the layout.
        if(lycisInfo!=null) {
            if (lycisInfo.isOwner()) {
                // Owners are only offered syncing, and only while sync status is 0.
                if (lycisInfo.getSyncStatus() == 0) {
                    statusButton.setVisibility(View.VISIBLE);
                    statusButton.setText(getResources().getString(R.string.sync_lyrics));
                } else {
                    statusButton.setVisibility(View.GONE);
                }
            } else {
                // Non-owners are only offered review, and only while lyric status is 0.
                if (lycisInfo.getLyricStatus() == 0) {
                    statusButton.setVisibility(View.VISIBLE);
                    statusButton.setText(getResources().getString(R.string.review_lyrics));
                } else {
                    statusButton.setVisibility(View.GONE);
                }
            }
        }
    }
}
