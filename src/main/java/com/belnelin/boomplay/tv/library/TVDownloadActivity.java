/*
 * Shows the downloads still pending in DownloadManager2 as two paged tabs on a TV screen: songs at
 * 8 rows a page and videos at 4. The activity builds a DownloadView presenter, calls attach, and
 * registers a receiver whose finish broadcasts feed onItemRemoved. Inside the presenter, loadData
 * splits the pending files by type and calls showSongs and showVideos, which inflate one row per
 * file. Each row is recorded in maps keyed by download ID or by button, and the click and progress
 * handlers look the row up in those maps. releaseResources undoes the receiver and listener
 * registrations that initData and attach make.
 */
package com.belnelin.boomplay.tv.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.common.ActionCallback;
import com.belnelin.boomplay.tv.library.helper.DownloadViewHelper;
import com.belnelin.boomplay.tv.music.util.ListPaginator;
import com.belnelin.boomplay.tv.tvbase.BasePresenterActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.util.TitleBarHelper;
import com.belnelin.boomplay.tv.views.download.DownloadBroadcasts;
import com.belnelin.boomplay.tv.views.download.DownloadListener;
import com.belnelin.boomplay.tv.views.download.DownloadManager;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.newmodel.DownloadFile;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.widget.FocusStatusVerticalLinearLayout;
import com.belnelin.boomplay.tv.widget.PlanDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity owns the broadcast receiver; everything on screen belongs to the DownloadView
 * presenter.
 */
public class TVDownloadActivity extends BasePresenterActivity<TVDownloadActivity.DownloadView> {

    /**
     * Created in initData and unregistered in releaseResources, so those two calls must come in
     * pairs.
     */
    private DownloadFinishReceiver downloadReceiver;

    /**
     * Starts this screen from any activity with a plain explicit intent and no extras.
     */
    public static void start(Activity context) {
        context.startActivity(new Intent(context, TVDownloadActivity.class));
    }

    @Override
    protected Class<TVDownloadActivity.DownloadView> getPresenterClass() {
        return TVDownloadActivity.DownloadView.class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // attach loads the lists and registers the progress listener; it uses views that
        // createView found, so the presenter's view must already exist at this point.
        presenter.attach(this);
        downloadReceiver = new TVDownloadActivity.DownloadFinishReceiver();
        // The filter comes from DownloadBroadcasts. DownloadFinishReceiver only acts on the finish
        // action and ignores the not-login action.
        IntentFilter downloadFilter = DownloadBroadcasts.createFilter();
        registerReceiver(downloadReceiver, downloadFilter);
    }

    @Override
    protected void releaseResources() {
        // Undoes both registrations in reverse order of setup before the base class releases its
        // own resources.
        unregisterReceiver(downloadReceiver);
        presenter.unregisterProgressListener();
        super.releaseResources();
    }

    /**
     * Tab 1 is songs and tab 2 is videos throughout; currentTab, the bindDownloadItem argument and
     * updatePageText all use this numbering.
     */
    public static class DownloadView implements PresenterView {

        /**
         * The full unpaged lists. The row maps below only hold what has been rendered.
         */
        private List<DownloadFile> videoFiles = new ArrayList<>();
        
        private List<DownloadFile> songFiles = new ArrayList<>();

        private View rootView;

        private LinearLayout songsListLayout;

        private LinearLayout videosListLayout;

        private FocusStatusVerticalLinearLayout songsLayout;

        private FocusStatusVerticalLinearLayout videosLayout;

        /**
         * Keyed by download ID so that progress callbacks can find a row's text and bar; bindItem
         * adds to it and nothing here removes from it.
         */
        private Map<String, DownloadViewHelper.DownloadProgressHolder> progressHolders = new HashMap<>();

        /**
         * showSongs only ever adds to this map and forgetRows leaves it alone, so it also holds
         * rows from song pages shown earlier. onItemRemoved depends on that when it looks up a
         * finished download.
         */
        private Map<String, View> songViews = new HashMap<>();

        private Map<String, View> videoViews = new HashMap<>();

        /**
         * 1 while the songs tab has hover, 2 while the videos tab has it; the delete and page
         * handlers act on whichever list this selects.
         */
        private int currentTab = 1;

        private TextView songsTab;

        private TextView videosTab;

        /**
         * Keyed by the play button itself, so a click handler can use the clicked View to find its
         * row's file and progress text.
         */
        private Map<ImageButton, DownloadViewHelper.DownloadItemHolder> itemHolders = new HashMap<>();

        /**
         * Keyed by the delete button; the delete handler reads it only after the dialog confirms.
         */
        private Map<ImageButton, DownloadFile> buttonFileMap = new HashMap<>();

        private TVDownloadActivity activity;

        private boolean isPaused;

        /**
         * The buttons of the rows on screen in both tabs. showSongs and showVideos each replace
         * only their own rows here and bind handlers to the new buttons.
         */
        private List<ImageButton> playButtons = new ArrayList<>();

        /**
         * Paired with playButtons: bindItem adds to both, and forgetRows removes a row's entries
         * from both.
         */
        private List<ImageButton> deleteButtons = new ArrayList<>();

        /**
         * Recomputed after every load and every removal; updatePageText shows it as the right-hand
         * number of "page / count".
         */
        private int songsPageCount;

        private int videosPageCount;

        private TextView pageText;

        /**
         * Pages are 1-based, and each tab keeps its own page while the other tab is shown.
         */
        private int songPage = 1;

        private int videoPage = 1;

        private LinearLayout pageLayout;

        private RelativeLayout emptyLayout;

        /**
         * Rebuilds the songs list for one page. An empty page calls updateEmptyState, which
         * decides from the whole songFiles list and not from this page.
         */
        private void showSongs(List<DownloadFile> files) {
            if(files.size()<=0)
                updateEmptyState();

            // Must run before removeAllViews, because forgetRows walks the children that are still
            // attached to find their buttons.
            forgetRows(songsListLayout);
            songsListLayout.removeAllViews();
            for(int i=0; i<files.size(); i++) {
                DownloadFile file = files.get(i);

                View view = View.inflate(rootView.getContext(), R.layout.tv_item_download_songs_layout, null);
                RelativeLayout.LayoutParams layoutparams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Fixed row height in pixels, overriding the WRAP_CONTENT given to the
                // constructor; video rows use 110.
                layoutparams.height = 75;
                DownloadViewHelper.bindDownloadItem(file, view, 1);
                songViews.put(file.getDownloadID(), view);
                songsListLayout.addView(view, layoutparams);
                bindItem(view, file,i);
                ImageButton deleteBtn = view.findViewById(R.id.btn_delete);

                // Only the last row's delete button sends down-focus to the page-up control, so a
                // remote moving down past the list lands on paging.
                if (files.size() - 1 == i) {
                    deleteBtn.setNextFocusDownId(R.id.play_list_up);
                }
            }
            // Rebinding walks every listed button, including the other tab's rows.
            // setOnClickListener replaces the old handler, so each button still ends up with one.
            bindPlayListeners();
            bindDeleteListeners();
        }

        /**
         * The same as showSongs but for the videos list, with its own row layout and a taller row.
         */
        private void showVideos(List<DownloadFile> files) {

            if(files.size()<=0)
                updateEmptyState();


            forgetRows(videosListLayout);
            videosListLayout.removeAllViews();
            for(int i=0; i<files.size(); i++) {
                DownloadFile file = files.get(i);

                View view = View.inflate(rootView.getContext(), R.layout.tv_item_download_videos_layout, null);
                RelativeLayout.LayoutParams layoutparams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Video rows are 110 pixels high against 75 for songs, which fits with 4 videos
                // per page against 8 songs.
                layoutparams.height = 110;
                DownloadViewHelper.bindDownloadItem(file, view, 2);
                videoViews.put(file.getDownloadID(), view);
                videosListLayout.addView(view, layoutparams);
                bindItem(view, file,i);

                ImageButton deleteBtn = view.findViewById(R.id.btn_delete);

                if (files.size() - 1 == i) {
                    deleteBtn.setNextFocusDownId(R.id.play_list_up);
                }
            }
            bindPlayListeners();
            bindDeleteListeners();
        }

        /**
         * Drops the entries of the rows a list is about to lose; the other tab's rows keep theirs.
         */
        private void forgetRows(LinearLayout list) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                playButtons.remove(row.findViewById(R.id.btn_play));
                deleteButtons.remove(row.findViewById(R.id.btn_delete));
                itemHolders.remove(row.findViewById(R.id.btn_play));
                buttonFileMap.remove(row.findViewById(R.id.btn_delete));
            }
        }

        /**
         * Records one row in all four lookups: progress by download ID, the file by play and by
         * delete button, and the buttons in the lists that the bind methods walk. The index
         * argument is not used.
         */
        private void bindItem(final View view, final DownloadFile downloadFile,int i)
        {
            ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.pb_progress);
            TextView textView = (TextView)view.findViewById(R.id.tv_progress);
            ImageButton startOrPause = (ImageButton)view.findViewById(R.id.btn_play);
            ImageButton delete = (ImageButton)view.findViewById(R.id.btn_delete);
            // The same TextView is handed to both holders, so updateProgress and the play handler
            // write to one label.
            progressHolders.put(downloadFile.getDownloadID(), new DownloadViewHelper.DownloadProgressHolder(textView, progressBar));
            DownloadViewHelper.showDownloadProgress(textView, downloadFile);

            itemHolders.put(startOrPause, new DownloadViewHelper.DownloadItemHolder(textView, downloadFile));
            android.util.Log.i("TVDownloadActivity", startOrPause + "=====================" + delete);

            buttonFileMap.put(delete, downloadFile);

            playButtons.add(startOrPause);
            deleteButtons.add(delete);

        }
        /**
         * Called from the progress listener; IDs that have no row built yet are ignored.
         */
        private void updateProgress(DownloadFile file) {
            DownloadViewHelper.DownloadProgressHolder holder = progressHolders.get(file.getDownloadID());
            if (holder != null) {
                // Multiplying in long keeps large byte counts from overflowing; for example
                // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25 percent.
                holder.getProgressBar().setProgress((int) (file.getDownloadedSize() * 100L / file.getSourceSize()));
                DownloadViewHelper.showDownloadProgress(holder.getTextView(), file);
                // This overwrites whatever showDownloadProgress put in the label, leaving the
                // formatted "downloaded/total" sizes.
                holder.getTextView().setText(MediaUtils.formatFileSize(file.getDownloadedSize())+"/"+MediaUtils.formatFileSize(file.getSourceSize()));
            }
        }//Bindig deleting of download files
        /**
         * Each delete click opens a PlanDialog. The download is cancelled and the row removed only
         * inside the dialog's callback.
         */
        private void bindDeleteListeners() {
            for (ImageButton btn : deleteButtons) {
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        android.util.Log.i("TVDownloadActivity", v+"====="+buttonFileMap.get(v));

                        PlanDialog.show(activity, 1, new ActionCallback() {
                            @Override
                            public void onAction() {
                                // The file is looked up again when the callback runs, by the
                                // button that was clicked.
                                DownloadFile downfle = buttonFileMap.get(v);
                                DownloadManager.getInstance().cancelDownload(downfle.getDownloadID());
                                // The removal goes to the list of the tab with hover, and only the
                                // row's ID decides which entry goes.
                                if(currentTab==1){
                                    for(int i=0;i<songFiles.size();i++){
                                        if(songFiles.get(i).getDownloadID().equals(downfle.getDownloadID())){
                                            // This loop does not break after a removal, so it
                                            // keeps scanning by index against the shrunken list.
                                            songFiles.remove(i);
                                            songsPageCount = ListPaginator.getPageCount(songFiles, 8);
                                            if (songPage > songsPageCount) {
                                                // Clamps the page when the last page disappears; for
                                                // example songPage 3 with 17 songs drops to 2 pages
                                                // of 8 when one is deleted, so it becomes 2, and an
                                                // empty list gives page 1.
                                                songPage = Math.max(1, songsPageCount);
                                            }
                                            showSongs(ListPaginator.getPage(songFiles, 8, songPage));
                                            updatePageText(currentTab);
                                        }
                                    }
                                }else{
                                    for(DownloadFile file:videoFiles){
                                        if(file.getDownloadID().equals(downfle.getDownloadID())){
                                            // The break after removing is needed, because
                                            // continuing a for-each over videoFiles after removing
                                            // from it would throw ConcurrentModificationException.
                                            videoFiles.remove(file);
                                            videosPageCount = ListPaginator.getPageCount(videoFiles, 4);
                                            if (videoPage > videosPageCount) {
                                                videoPage = Math.max(1, videosPageCount);
                                            }
                                            showVideos(ListPaginator.getPage(videoFiles, 4, videoPage));
                                            updatePageText(currentTab);
                                            break;
                                        }
                                    }
                                }

                            }

                        });

                    }
                });
            }
        }
        /**
         * Wires tab switching by hover, not by click, and the next and previous page controls,
         * which act on currentTab.
         */
        private void initTabListeners() {
            songsLayout.setHoverChangedListener(new FocusStatusVerticalLinearLayout.VerticalLinearLayoutHoverListener() {
                @Override
                public void onHoverStateChanged(boolean hover) {

                    // Only a gain of hover switches the tab. Losing hover just dims that tab's
                    // label, so the last tab hovered stays selected.
                    if(hover) {
                        currentTab = 1;
                        songsListLayout.setVisibility(View.VISIBLE);
                        videosListLayout.setVisibility(View.GONE);
                        updatePageText(currentTab);
                        updateEmptyState();
                    }
                    setTabHighlight(songsTab, hover);
                }
            });

            videosLayout.setHoverChangedListener(new FocusStatusVerticalLinearLayout.VerticalLinearLayoutHoverListener() {
                @Override
                public void onHoverStateChanged(boolean hover) {

                    if(hover) {
                        currentTab = 2;
                        videosListLayout.setVisibility(View.VISIBLE);
                        songsListLayout.setVisibility(View.GONE);
                        updatePageText(currentTab);
                        updateEmptyState();
                    }

                    setTabHighlight(videosTab, hover);
                }
            });

            // Moves forward a page in the active tab, then steps back if the page after it comes
            // back null or empty. For example, with 10 songs on page 2, page 3 is empty and
            // songPage returns to 2.
            rootView.findViewById(R.id.play_list_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(currentTab == 1){
                        songPage++;
                        List<DownloadFile> list = ListPaginator.getPage(songFiles, 8, songPage);
                        if (list != null && list.size() > 0) {
                            showSongs(list);
                        } else {
                            songPage--;
                        }
                        updatePageText(currentTab);
                    } else {
                        videoPage++;
                        List<DownloadFile> videoList = ListPaginator.getPage(videoFiles, 4, videoPage);
                        if (videoList != null && videoList.size() > 0) {
                            showVideos(videoList);
                        } else {
                            videoPage--;
                        }
                        updatePageText(currentTab);
                    }
                }
            });

            // Moves back a page. Stepping below the first page fetches page 0, and if that comes
            // back empty the page is reset to 1.
            rootView.findViewById(R.id.play_list_up).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(currentTab == 1){
                        songPage--;
                        List<DownloadFile> list = ListPaginator.getPage(songFiles, 8, songPage);
                        if (list != null && list.size() > 0) {
                            showSongs(list);
                        } else {
                            songPage = 1;
                        }
                        updatePageText(currentTab);
                    } else {
                        videoPage--;
                        List<DownloadFile> videoList = ListPaginator.getPage(videoFiles, 4, videoPage);
                        if (videoList != null && videoList.size() > 0) {
                            showVideos(videoList);
                        } else {
                            videoPage = 1;
                        }
                        updatePageText(currentTab);
                    }
                }
            });
        }



        /**
         * The play button toggles the row's download through DownloadManager, using the status
         * DownloadManager2 reports for that ID at the moment of the click.
         */
        private void bindPlayListeners() {
            for (ImageButton btn : playButtons) {
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ImageButton btn = (ImageButton) v;
                        android.util.Log.i("TVDownloadActivity", btn + "====="+itemHolders.get(v)+"======"+v);
                        DownloadViewHelper.DownloadItemHolder holder = itemHolders.get(btn);

                        // isPaused is one field shared by every row. Each click overwrites it
                        // from the manager's current status rather than from anything remembered
                        // for that row.
                        isPaused = true;

                        // Status 2 is paused: pauseDownload resumes it. Any other row (waiting or
                        // running) is paused by stopDownload.
                        if (DownloadManager2.getInstance().getStatus(holder.getDownloadFile().getDownloadID()) != 2) {
                            isPaused = false;
                        }
                        android.util.Log.i("TVDownloadActivity", "==============="+isPaused);

                        // The icon is changed right here, and the stop branch also writes the
                        // pause string into the row label. A later progress update for that ID
                        // overwrites the label with sizes.
                        if (isPaused) {
                            DownloadManager.getInstance().pauseDownload(holder.getDownloadFile().getDownloadID());
                            btn.setImageResource(R.drawable.tv_download_item_play);
                        } else {
                            DownloadManager.getInstance().stopDownload(holder.getDownloadFile().getDownloadID());
                            btn.setImageResource(R.drawable.tv_download_item_pause);
                            holder.getTextView().setText(activity.getResources().getString(R.string.pause));
                        }
                    }
                });
            }
        }

        /**
         * A tab with hover gets white text; any other tab gets the gray color_999999.
         */
        private void setTabHighlight(TextView tabView, boolean hover) {
            tabView.setTextColor(hover ? ContextCompat.getColor(rootView.getContext(), R.color.white)
                    : ContextCompat.getColor(rootView.getContext(), R.color.color_999999));
        }

        /**
         * Swaps the empty placeholder and the paging bar by the size of the current tab's whole
         * list; the other tab's list never affects it.
         */
        private void updateEmptyState() {
            if (currentTab == 1) {
                if(songFiles.size() > 0){
                    emptyLayout.setVisibility(View.GONE);
                    pageLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    pageLayout.setVisibility(View.GONE);
                }
            } else {
                if(videoFiles.size() > 0){
                    emptyLayout.setVisibility(View.GONE);
                    pageLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    pageLayout.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Writes "page / count" for the given tab, for example "2 / 3"; callers pass currentTab.
         */
        private void updatePageText(int tabType) {
            if(tabType == 1){
                pageText.setText(songPage + " / " + songsPageCount);
            } else {
                pageText.setText(videoPage + " / " + videosPageCount);
            }
        }

        /**
         * The one listener attach adds, so that it can be removed again.
         */
        private final DownloadListener progressListener = new DownloadListener() {
            @Override
            public void onProgress(DownloadFile downloadFile, int finishedBlocks, int totalBlocks) {
                updateProgress(downloadFile);
            }
        };

        /**
         * Called from releaseResources; it removes the same instance that attach added.
         */
        private void unregisterProgressListener() {
            DownloadManager.getInstance().removeListener(progressListener);
        }


        /**
         * Reached from DownloadFinishReceiver when a download finishes. A type of "MUSIC" means
         * songs; any other value, null included, is treated as video. When no row view is on
         * record for this ID, only the list, page count and page text change.
         */
        public void onItemRemoved(DownloadFile file, String type) {
            // The matching entries are collected first and then removed in one removeAll, so
            // songFiles is never changed while it is being iterated.
            if("MUSIC".equals(type)){
                View view = songViews.get(file.getDownloadID());
                List<DownloadFile> list = new ArrayList<>();
                for(DownloadFile downloadFile : songFiles){
                    if(downloadFile.getDownloadID().equals(file.getDownloadID())){
                        list.add(downloadFile);
                    }
                }
                songFiles.removeAll(list);
                songsPageCount = ListPaginator.getPageCount(songFiles, 8);
                // An empty songViews means no song row was ever built, so the placeholder is shown
                // straight away.
                if (songViews.size() > 0) {
                    if (view != null) {
                        songsListLayout.removeView(view);
                        songViews.remove(file.getDownloadID());
                        if(songViews.size() <= 0){
                            emptyLayout.setVisibility(View.VISIBLE);
                            pageLayout.setVisibility(View.GONE);
                        } else {
                            // After a row is removed the list goes back to page 1 and is redrawn.
                            // This also gives forgetRows and showSongs a chance to rebuild the
                            // button lookups.
                            songPage = 1;
                            List<DownloadFile> songList = ListPaginator.getPage(songFiles, 8, songPage);
                            if (songList != null && songList.size() > 0) {
                                showSongs(songList);
                            }
                            updatePageText(currentTab);
                        }
                    } else {
                        // The finished file was not on record as a row; only the counter text is
                        // refreshed, and it shows the tab with hover, not necessarily the songs
                        // tab.
                        updatePageText(currentTab);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    pageLayout.setVisibility(View.GONE);
                }
            }else{
                // The video branch mirrors the song branch, using videoViews, 4 rows per page and
                // the videos list layout.
                View view = videoViews.get(file.getDownloadID());
                List<DownloadFile> list = new ArrayList<>();
                for(DownloadFile downloadFile : videoFiles){
                    if(downloadFile.getDownloadID().equals(file.getDownloadID())){
                        list.add(downloadFile);
                    }
                }
                videoFiles.removeAll(list);
                videosPageCount = ListPaginator.getPageCount(videoFiles, 4);

                // An empty videoViews means no video row was ever built, so the placeholder is
                // shown without touching the layout.
                if (videoViews.size() > 0) {

                    if (view != null) {
                        videosListLayout.removeView(view);
                        videoViews.remove(file.getDownloadID());
                        if(videoViews.size() <= 0){
                            emptyLayout.setVisibility(View.VISIBLE);
                            pageLayout.setVisibility(View.GONE);
                        } else {
                            videoPage = 1;
                            List<DownloadFile> videoList = ListPaginator.getPage(videoFiles, 4, videoPage);
                            if (videoList != null && videoList.size() > 0) {
                                showVideos(videoList);
                            }
                            updatePageText(currentTab);
                        }
                    } else {
                        updatePageText(currentTab);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    pageLayout.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Stores the activity for the dialog and string lookups in the click handlers, fills both
         * tabs, and gives the songs tab focus. With focus there, the songs tab is the first one
         * selected on a TV remote.
         */
        public void attach(TVDownloadActivity activity) {
            this.activity = activity;

            // The argument is not read by loadData; it always reloads from DownloadManager2.
            loadData(null);

            songsLayout.setFocusable(true);
            songsLayout.requestFocus();

            TitleBarHelper titleBarHelper = TitleBarHelper.of(rootView);
            titleBarHelper.setPlayButton(true, activity);
            titleBarHelper.setSearchButton(false, activity);
            // The title is hidden with an empty string; only the play and account buttons are
            // shown.
            titleBarHelper.setTitle(false, "");
            titleBarHelper.setAccountButton(true, activity);

            // From here on, progress callbacks reach updateProgress until
            // unregisterProgressListener runs.
            DownloadManager.getInstance().addListener(progressListener);
        }

        /**
         * Inflates the screen without a parent and caches every view that the other methods use,
         * then wires the tab and page controls. attach and loadData assume this has already run.
         */
        @Override
        public void createView(LayoutInflater inflater, ViewGroup container) {

            rootView = inflater.inflate(R.layout.tv_activity_download, null);
            songsListLayout = rootView.findViewById(R.id.download_list);
            videosListLayout = rootView.findViewById(R.id.download_list2);
            songsLayout = rootView.findViewById(R.id.download_songs_layout);
            videosLayout = rootView.findViewById(R.id.download_videos_layout);
            songsTab = rootView.findViewById(R.id.download_songs);
            videosTab = rootView.findViewById(R.id.download_videos);
            pageText = rootView.findViewById(R.id.play_list_page);
            pageLayout = rootView.findViewById(R.id.page_layout);
            emptyLayout = rootView.findViewById(R.id.empty_layout);

            initTabListeners();
        }

        /**
         * Rebuilds both lists from DownloadManager2's pending downloads. Null entries are skipped,
         * type 1 goes to songs and any other type to videos. Page counts are computed here and
         * again whenever an item is removed.
         */
        public void loadData(Object data) {
            // Clearing first makes loadData a full reload, not an append, when it is called again.
            songFiles.clear();
            videoFiles.clear();
            List<DownloadFile> files = DownloadManager2.getInstance().getPendingDownloads();
            for(DownloadFile file : files){
                if(file == null){
                    continue;
                }
                int type = file.getDownloadType();
                if(type == 1){
                    songFiles.add(file);
                } else {
                    videoFiles.add(file);
                }
            }
            songsPageCount = ListPaginator.getPageCount(songFiles, 8);
            videosPageCount = ListPaginator.getPageCount(videoFiles, 4);
            // The saved songPage and videoPage are used as they are, so a reload keeps each tab's
            // current page.
            showSongs(ListPaginator.getPage(songFiles, 8, songPage));
            showVideos(ListPaginator.getPage(videoFiles, 4, videoPage));
            updatePageText(currentTab);
            // This runs last, once both lists are filled, so the placeholder reflects the tab with
            // hover.
            updateEmptyState();
        }

        @Override
        public View getView() {
            return rootView;
        }
    }

    /**
     * An inner class, not a static one, because it forwards to the enclosing activity's presenter.
     */
    class DownloadFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A not-login broadcast is received and ignored, and any action other than finish does
            // nothing.
            if(intent.getAction().equals("BROADCAST_DOWNLOAD_NOT_LOGIN_ACTION")){
                return;
            }else if(intent.getAction().equals("BROADCAST_DOWNLOAD_FIN_ACTION")){
                String fileJsonString = intent.getStringExtra("fileDownloadInfo");
                String item_type = intent.getStringExtra("item_type");
                Gson gson = new Gson();
                // The finished file arrives as JSON in the "fileDownloadInfo" extra and is parsed
                // with Gson. "item_type" decides which tab loses the row: "MUSIC" means songs.
                DownloadFile file = gson.fromJson(fileJsonString, DownloadFile.class);
                presenter.onItemRemoved(file, item_type);
            }
        }


    }
}
