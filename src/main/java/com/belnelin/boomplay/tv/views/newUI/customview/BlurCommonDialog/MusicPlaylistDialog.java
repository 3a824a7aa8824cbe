/*
 * Shows the playback queue in a full-screen dialog that slides up from the bottom, where tracks
 * can be removed one at a time or the whole queue cleared after confirmation. Each instance keeps
 * its current dialog, list view and adapter in fields: show builds them, and refreshData later
 * re-reads the PlaybackManager playlist into the same adapter. The close handlers, the cancel
 * listener and the clear-all path set the dialog field back to null, which tells refreshData
 * whether a dialog is open. When the queue becomes empty inside one of the three music player
 * screens, that screen is finished too.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.newUI.adpter.PlaylistMusicAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.play.MusicPlayerCoverActivity;
import com.belnelin.boomplay.tv.views.play.MusicPlayerInfoActivity;
import com.belnelin.boomplay.tv.views.play.MusicPlayerLrcActivity;

import java.util.ArrayList;
import java.util.List;

public class MusicPlaylistDialog {
    /**
     * Null whenever no dialog from this instance is open. refreshData returns early on null, and
     * the two fields below are set only once show has run.
     */
    private Dialog dialog = null;
    private RecyclerView recyclerView;
    private PlaylistMusicAdapter playlistAdapter;

    /**
     * Copies the current playlist into the adapter, marks the selected index, and scrolls to it so
     * the playing track is visible. The adapter's limit is set to the playlist size before the new
     * data is passed in.
     */
    public void refreshData(Activity activity) {
        if (dialog == null) return;
        Playlist playlist = PlaybackManager.getInstance().getPlaylist();
        int len = playlist.size();
        playlistAdapter.setLimit(len);
        playlistAdapter.setSelectedPosition(playlist.getSelected());
        playlistAdapter.setNewData(new ArrayList<>(playlist.getMusicList()));
        recyclerView.scrollToPosition(playlist.getSelected());
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void show(final Activity activity, boolean selectable) {
        // A dialog already open from this instance is closed first, so one instance never shows
        // two at once.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        dialog.setContentView(R.layout.tv_activity_music_playlist_layout);

        CommonDialogs.setNavigationBarColor(dialog, activity, R.color.black);
        View contentView = dialog.findViewById(R.id.main_dialog_content_layout);
        RelativeLayout cancelLayout = dialog.findViewById(R.id.rl_cancle);
        recyclerView = dialog.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Removes the track at the index the adapter reports. Clicks within one second of the
        // previous one are dropped, and an index at or past the current playlist size is ignored.
        ObjectListener listener = new ObjectListener() {
            long lastClickTime = 0;

            @Override
            public void onResult(Object object) {
                if (object == null) return;
                // Ignore clicks that come within a second of the previous one
                if (System.currentTimeMillis() - lastClickTime < 1000) return;
                lastClickTime = System.currentTimeMillis();
                int pos = (int) object;
                Playlist playlist = PlaybackManager.getInstance().getPlaylist();
                if (playlist != null && pos < playlist.size()) {
                    Music selectedMusic = playlist.getMusicList().get(pos);
                    PlaybackManager.getInstance().removeTrack(pos);
                    // Emptying the queue from a player screen closes the dialog and finishes that
                    // screen; in any other activity the dialog stays open.
                    if (playlist.size() == 0) {
                        if (activity instanceof MusicPlayerCoverActivity
                                || activity instanceof MusicPlayerInfoActivity
                                || activity instanceof MusicPlayerLrcActivity) {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            activity.finish();
                        }
                    }
                }
            }
        };
        // Null entries and pre-order entries are left out of the list handed to the adapter's
        // constructor.
        Playlist playlist = PlaybackManager.getInstance().getPlaylist();
        List<MusicFile> list = new ArrayList<>();
        for (MusicFile music : playlist.getMusicList()) {
            if (music != null && !music.isPreOrderMusic(music)) {
                list.add(music);
            }
        }
        playlistAdapter = new PlaylistMusicAdapter(activity, list, listener, selectable);
        recyclerView.setAdapter(playlistAdapter);
        refreshData(activity);

        dialog.findViewById(R.id.bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Runs only after the user confirms clearing: it clears the queue, closes the dialog, and
        // finishes the activity if it is one of the player screens.
        ObjectListener okListener = new ObjectListener() {
            @Override
            public void onResult(Object object) {
                PlaybackManager.getInstance().clearPlaylist();
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (activity instanceof MusicPlayerCoverActivity
                        || activity instanceof MusicPlayerInfoActivity
                        || activity instanceof MusicPlayerLrcActivity) {
                    activity.finish();
                }
            }
        };

        // Cancelling with back, or with the outside touch enabled below, does not go through the
        // click handlers, so the field is reset here too; otherwise refreshData would keep
        // updating a closed dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MusicPlaylistDialog.this.dialog = null;
            }
        });
        // A tap on the content area closes the dialog, and so does the cancel row below; each
        // clears the field.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        dialog.findViewById(R.id.clear_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonDialogs.showYesNoDialog(activity, activity.getResources().getString(R.string.clear_playlist), okListener, null);
            }
        });


        dialog.setCanceledOnTouchOutside(true);
        if (!dialog.isShowing() && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
            dialog.show();
        }
    }

}
