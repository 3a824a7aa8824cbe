/*
 * Shows the downloads still pending in DownloadManager2, with a total count, a pause/resume-all
 * toggle, delete-all with confirmation, and a jump-home button when empty. downloadFiles is the
 * list given to DownloadingAdapter. refreshList refills it in place, updates the toggle and the
 * visibility, and runs on resume, on pause and on each download broadcast. Progress arrives
 * through the DownloadListener callback registered with DownloadManager, which updates matching
 * items and notifies only their rows. The receiver and the listener are added in onCreate and
 * removed in onDestroy.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.download.DownloadBroadcasts;
import com.belnelin.boomplay.tv.views.download.DownloadListener;
import com.belnelin.boomplay.tv.views.download.DownloadManager;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.adpter.DownloadingAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.baseFragment.SwipeBackFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DownloadingFragment extends SwipeBackFragment implements DownloadListener {

    @BindView(R.id.top_layout)
    LinearLayout topLayout;
    @BindView(R.id.download_pause_switch_layout)
    RelativeLayout pauseAllLayout;
    @BindView(R.id.download_del_layout)
    RelativeLayout delAllLayout;
    @BindView(R.id.download_total_tv)
    TextView downloadTotalTv;
    @BindView(R.id.downloading_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.download_pause_switch_img)
    ImageView switchPauseAllimg;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.empty_tx)
    TextView emptyTx;
    @BindView(R.id.bt_empty_tx)
    TextView btEmptyTx;
    @BindView(R.id.tv_op_tag)
    TextView mOpTagTV;

    private DownloadingAdapter adapter;
    private DownloadingReceiver receiver;
    /**
     * Kept as the same instance handed to the adapter in onCreateView; it is only cleared and
     * refilled.
     */
    private List<DownloadFile> downloadFiles = new ArrayList<>();

    private ObjectListener deleteAllListener;
    /**
     * Result of the last updatePauseAllState call; it is also true for an empty list.
     */
    private boolean allPaused;

    /**
     * Sets allPaused to true only if every download's status from DownloadManager2 equals 2,
     * stopping at the first one that differs, then shows the matching label and icon. An empty
     * list leaves allPaused true and shows the download-all state.
     */
    private void updatePauseAllState() {
        allPaused = true;
        for (DownloadFile downloadFile : downloadFiles) {
            if (DownloadManager2.getInstance().getStatus(downloadFile.getDownloadID()) != 2) {
                allPaused = false;
                break;
            }
        }
        if (allPaused) {
            mOpTagTV.setText(R.string.download_all);
            switchPauseAllimg.setBackgroundResource(R.drawable.newui_download_start_all);
        } else {
            mOpTagTV.setText(R.string.pause_all);
            switchPauseAllimg.setBackgroundResource(R.drawable.newui_download_pause_all);
        }
    }

    /**
     * Reloads the pending downloads and redraws. It uses the adapter and bound views, so it relies
     * on onCreateView having run before onResume and onPause.
     */
    private void refreshList() {
        downloadFiles.clear();
        List<DownloadFile> pendingDownloads = DownloadManager2.getInstance().getPendingDownloads();
        downloadFiles.addAll(pendingDownloads);
        updatePauseAllState();

            adapter.notifyDataSetChanged();
        recyclerView.getAdapter().notifyDataSetChanged();
        // With an empty list, the list and top bar are hidden and the count is blanked; otherwise
        // three pending downloads show as "(3)".
        if(downloadFiles == null || downloadFiles.size() == 0){
                downloadTotalTv.setText("");
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
        }else{
            downloadTotalTv.setText("(" + downloadFiles.size() + ")");
            emptyLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog cannot be cancelled; choosing yes runs deleteAllListener.
     */
    private void showDeleteAllDialog() {
        CommonDialogs.showYesNoDialogNotCancelable(getActivity(),
                getResources().getString(R.string.query_delete_Alldownload), deleteAllListener, null);
    }

    /**
     * The adapter is built on the downloadFiles filled in onCreate, so rows exist before the first
     * refreshList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_downlaoding_layout, null);
        ButterKnife.bind(this, view);
        emptyTx.setText(getActivity().getString(R.string.no_downloading));
        // Starts MainActivity only while attached, but always posts the jump-home event.
        btEmptyTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                RxBus.getInstance().post(new MainFragment.JumpHomeEvent("Jump_to_the_home_page"));
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DownloadingAdapter(getActivity(), downloadFiles);
        recyclerView.setAdapter(adapter);

        // Recomputes allPaused from the current statuses first: when all are paused it resumes
        // them all (each goes back to waiting), otherwise it pauses them all. It then sets the
        // label and icon opposite to what updatePauseAllState just chose.
        pauseAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(downloadFiles != null && downloadFiles.size() > 0) {
                    updatePauseAllState();
                    if (allPaused) {
                        for (DownloadFile downloadFile : downloadFiles) {
                            DownloadManager.getInstance().pauseDownload(downloadFile.getDownloadID());
                        }
                        mOpTagTV.setText(R.string.pause_all);
                        switchPauseAllimg.setBackgroundResource(R.drawable.newui_download_pause_all);
                    } else {
                        DownloadManager.getInstance().pauseAll();
                        mOpTagTV.setText(R.string.download_all);
                        switchPauseAllimg.setBackgroundResource(R.drawable.newui_download_start_all);
                    }
                    // Redraws every row so each item's state reflects the change.
                    adapter.notifyDataSetChanged();
                }
            }

        });

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Opens the confirmation dialog only when there is something to delete.
        delAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(downloadFiles.size() != 0){
                    showDeleteAllDialog();
                }
            }
        });
        // Cancels each download through DownloadManager, then clears the list and sets the empty
        // state directly, without waiting for refreshList.
        deleteAllListener = new ObjectListener() {
            @Override
            public void onResult(Object result) {
                for (DownloadFile downloadFile : downloadFiles) {
                    DownloadManager.getInstance().cancelDownload(downloadFile.getDownloadID());
                }
                downloadFiles.clear();
                adapter.notifyDataSetChanged();
                // Runs on the now empty list, so allPaused becomes true and the download-all label
                // is shown.
                updatePauseAllState();
                downloadTotalTv.setText("");
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
            }
        };
        return view;
    }

    /**
     * Registers for DownloadBroadcasts and for progress callbacks; onDestroy undoes both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadFiles.addAll(DownloadManager2.getInstance().getPendingDownloads());
        receiver = new DownloadingReceiver();
        IntentFilter filter = DownloadBroadcasts.createFilter();
        getActivity().registerReceiver(receiver, filter);

        DownloadManager.getInstance().addListener(DownloadingFragment.this);
    }

    /**
     * Matches items by download ID, copies the new sizes in and notifies only that row. i counts
     * every item, so it is the row's index in downloadFiles. The loop does not stop at a match, so
     * every item sharing the ID is updated. The getItemCount check skips positions the adapter
     * does not report.
     */
    @Override
    public void onProgress(DownloadFile downloadFile, int downloadedSize, int sourceSize) {
        int i = 0;
        for (DownloadFile item : downloadFiles) {
            if (item.getDownloadID().equals(downloadFile.getDownloadID())) {
                item.setDownloadedSize(downloadedSize);
                item.setSourceSize(sourceSize);
               if(adapter.getItemCount() > i)
                   adapter.notifyItemChanged(i);
            }
            i++;
        }
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        DownloadManager.getInstance().removeListener(DownloadingFragment.this);
        super.onDestroy();
    }

    /**
     * Refreshing on both pause and resume keeps the list current from DownloadManager2 when the
     * fragment leaves and when it returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * The not-login action shows a login prompt and leaves the list as it is; every other action
     * from the DownloadBroadcasts filter reloads it.
     */
    class DownloadingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROADCAST_DOWNLOAD_NOT_LOGIN_ACTION")) {
                LoginPrompt.show(getActivity(), null);
                return;
            }
            refreshList();
        }

    }

}
