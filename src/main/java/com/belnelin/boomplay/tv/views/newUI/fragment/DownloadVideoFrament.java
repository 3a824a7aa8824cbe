/*
 * Lists the completed downloaded videos the current user may see and lets them clear that list.
 * onCreate registers a receiver for the music actions plus download-finished and delete actions,
 * and onDestroy unregisters it; each broadcast rebuilds the list. onCreateView binds views,
 * creates the adapter and callbacks, then loads. downloadFiles and videos are shared state:
 * loadDownloadedVideos refills both, the adapter shows videos, and the delete-all callback checks
 * downloadFiles against videos.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMusicBroadcasts;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.adpter.VideoAdapter4;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.baseFragment.SwipeBackFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadVideoFrament extends SwipeBackFragment implements View.OnClickListener {
    @BindView(R.id.tv_track_count)
    TextView mSongsCount;
    @BindView(R.id.history_del_all_layout)
    ImageView history_del_all_layout;
    @BindView(R.id.downloaded_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.bt_empty_tx)
    TextView btEmptyTx;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.empty_tx)
    TextView emptyTx;
    @BindView(R.id.top_layout)
    RelativeLayout topLayout;
    /**
     * Created in initViews, so it is null until the view exists; onClick hands it to the confirm
     * dialog.
     */
    ObjectListener deleteAllCallback;
    private VideoAdapter4 adapter;

    /**
     * Holds every visible completed download, including those filtered out of videos.
     */
    private List<DownloadFile> downloadFiles = new ArrayList<>();
    /**
     * Passed to the adapter in initViews and after that only cleared and refilled, never
     * reassigned.
     */
    private List<Video> videos = new ArrayList<>();

    private DownloadReceiver receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        downloadFiles.addAll(DownloadManager2.getInstance().getCompletedVideos());

        receiver = new DownloadReceiver();
        IntentFilter localMusicFilter = LocalMusicBroadcasts.createMusicActionFilter();
        localMusicFilter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        localMusicFilter.addAction("LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC");
        // Registered on the host activity and paired with unregisterReceiver in onDestroy; any
        // matching broadcast reloads the list.
        getActivity().registerReceiver(receiver, localMusicFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_video_manager_layout, null);
        // Views are bound before initViews, which uses the bound fields.
        ButterKnife.bind(this, view);
        initViews();
        // Runs after initViews because it needs the adapter and the bound views.
        loadDownloadedVideos();
        return view;
    }

    private void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new VideoAdapter4(getActivity(), videos, null,false, R.layout.item_lib_myfavourite_videos_layout);

        recyclerView.setAdapter(adapter);

        emptyTx.setText(R.string.no_download_video);
        btEmptyTx.setOnClickListener(this);

        // Passed to the yes/no dialog from onClick. It returns early on an empty list; otherwise
        // it marks each shown download removed from history and rebuilds the list.
        deleteAllCallback = new ObjectListener() {
            @Override
            public void onResult(Object object) {
                if (downloadFiles.size() <= 0) {
                    return;
                }
                for (DownloadFile item : downloadFiles) {
                    // Only downloads whose VideoFile is in videos (by equals) are marked, so DRM
                    // videos of another uid and transfer files keep their history.
                    if (!videos.contains(item.getVideoFile())) continue;
                    DownloadManager2.getInstance().markRemoveHistory(item.getDownloadID());
                }
                // Rebuilds both lists, the count and the visibility after marking.
                loadDownloadedVideos();
            }
        };
        history_del_all_layout.setOnClickListener(this);
    }

    /**
     * Refills both lists from DownloadManager2's visible completed downloads. videos keeps only
     * entries that have a VideoFile, are not transfer files and, if DRM-protected, match the
     * current non-empty uid. For example, three downloads, one of them DRM with another uid, give
     * a count of 2.
     */
    private void loadDownloadedVideos() {
        downloadFiles.clear();
        videos.clear();

        downloadFiles.addAll(DownloadManager2.getInstance().getVisibleCompletedVideos());

        for (DownloadFile file : downloadFiles) {
            VideoFile videoFile = file.getVideoFile();
            if (videoFile == null) continue;
            // 如果是drm加密的视频，需要uid相同才可以看
            if (videoFile.isDrm()) {
                String currentUid = UserSession.getInstance().getCurrentUid();
                // An empty or null current uid hides every DRM video.
                if (TextUtils.isEmpty(currentUid) || !currentUid.equals(videoFile.getUid())) {
                    continue;
                }
            }

            // 预处理文件的时候，不显示
            if (videoFile.isTransferFile()) continue;

            videos.add(file.getVideoFile());
        }
        // formatTargetText gets the count together with both the singular and the plural string.
        mSongsCount.setText(MediaUtils.formatTargetText(videos.size(), getString(R.string.single_replace_favourites_videos_count), getString(R.string.replace_favourites_videos_count)));

        // With no videos the list and top bar are hidden and the empty layout shown; otherwise the
        // reverse happens and the adapter is told the data changed.
        if (null == videos || videos.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);

            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.history_del_all_layout:
                // Passes deleteAllCallback, which does the marking and reload set up in initViews.
                CommonDialogs.showYesNoDialogNotCancelable(getActivity(),
                        getResources().getString(R.string.remove_form_downloaded_all), deleteAllCallback, null);
                break;
            case R.id.bt_empty_tx:
                // Opens MainActivity only while attached, but posts the JumpHomeEvent on RxBus
                // either way.
                if (getActivity()!=null){
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                RxBus.getInstance().post(new MainFragment.JumpHomeEvent("Jump_to_the_home_page"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registerReceiver from onCreate on the same host activity.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Ignores the intent's action: every matching broadcast triggers a full reload, on the main
     * thread because no Handler was given at registration.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDownloadedVideos();
        }
    }
}
