/*
 * Shows a download dialog for the one item that JsBridge hands over as intent extras, then closes
 * itself. onCreate inflates the layout and reads "itemType". MUSIC, VIDEO and COL each parse their
 * JSON extra again with Gson and open the matching dialog, passing finishCallback so the activity
 * finishes once the dialog reports a result. An empty or unrecognised type returns early, so no
 * dialog is shown and nothing finishes the activity.
 */
package com.belnelin.boomplay.tv.views.webview;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.CollectionDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.MusicOperateDialog;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.VideoDownloadDialogs;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.Video;

import java.util.List;

public class WebViewDownloadActivity extends TransBaseActivity {
    private String musicJson;
    private String itemType;
    private String videoJson;
    /**
     * Created in handleItemType before any download method runs; all three download methods rely
     * on it being set.
     */
    private Gson gson;
    private String musicListJson;
    private String colDetailJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_download);
        handleItemType();
    }

    private void handleItemType() {
        itemType = getIntent().getStringExtra("itemType");
        if (TextUtils.isEmpty(itemType)) {
            return;
        }
        gson = new Gson();
        // The type strings must match the extras that JsBridge.handleDownloadEvent writes exactly.
        switch (itemType) {
            case "MUSIC":
                downloadMusic();
                break;

            case "VIDEO":
                downloadVideo();
                break;

            case "COL":
                downloadCollection();
                break;
        }
    }

    /**
     * The collection and its songs are written into CacheManager before the dialog opens, keyed by
     * the collection's remote and local IDs, with 0 as the last argument.
     */
    private void downloadCollection() {
        colDetailJson = getIntent().getStringExtra("colDetailJson");
        musicListJson = getIntent().getStringExtra("musicListJson");
        ColDetail colDetail = gson.fromJson(colDetailJson, ColDetail.class);
        List<Music> musicList = gson.fromJson(musicListJson, new TypeToken<List<Music>>() {
        }.getType());
        CacheManager.getInstance().saveColDetail(colDetail);
        CacheManager.getInstance().saveMusics(colDetail.getColID(), colDetail.getLocalColID(), musicList, 0);
        CollectionDialogs.showSimpleColDialog(this, colDetail, finishCallback);
    }

    private void downloadMusic() {
        musicJson = getIntent().getStringExtra("musicJson");
        MusicFile musicFile = MusicFile.newMusicFile(gson.fromJson(musicJson, Music.class));
        MusicOperateDialog.createMusicDialog(this, musicFile, finishCallback);
    }

    private void downloadVideo() {
        videoJson = getIntent().getStringExtra("videoJson");
        Video video = gson.fromJson(videoJson, Video.class);
        VideoDownloadDialogs.createVideoOptionsDialog(this, video, finishCallback);
    }

    /**
     * Ignores the result value and finishes the activity whatever the dialog reports, so every
     * item type closes the activity the same way.
     */
    private ObjectListener finishCallback = new ObjectListener() {
        @Override
        public void onResult(Object result) {
            finish();
        }
    };
}
