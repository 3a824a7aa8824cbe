/*
 * Shows a full-screen chooser for adding one song, a playlist's songs or a song list to another
 * playlist, and a prompt that names and creates a new playlist. The three public entry points
 * gather the songs and the candidate playlists, then share one chooser builder. In that chooser,
 * row 0 opens the name prompt and every other row is a cached playlist. Playlists that have a
 * server ID but no songs in the cache are fetched first through emptyAction. The songs are added
 * through LocalColCache only after that fetch succeeds.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.LocalColCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.custom.ContainsEmojiEditText;
import com.belnelin.boomplay.tv.views.newUI.adpter.DialogAddToPlaylistRecycleAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.ColDetail;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.DetailColBean;
import com.belnelin.boomplay.tv.views.renetwork.loader.CollectionLoader;
import com.belnelin.boomplay.tv.views.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Add-to-playlist dialog and playlist creation dialog.
 */
public class AddToPlaylistDialogs {

    /**
     * Takes the source playlist's songs from page 0 of the cache and returns null when none are
     * cached. The source playlist is left out of the targets, so a playlist is never offered as a
     * target for its own songs.
     */
    public static Dialog createDialogForCol(final Activity context, Col col, final LocalColCache localColCache) {
        List<Music> musics = CacheManager.getInstance().getMusics(col.getColID(), col.getLocalColID(), 0);
        if (musics == null || musics.size() == 0)
            return null;
        List<Col> playlists = getPlaylistsExcluding(col, localColCache);
        return createPlaylistChooserDialog(context, musics, playlists, localColCache);
    }

    /**
     * Wraps the single song in a list and hides the playlist it came from. Returns null for a null
     * song, so callers must handle a missing dialog.
     */
    public static Dialog createDialogForMusic(final Activity context, Col col, Music music, final LocalColCache localColCache) {
        if (music == null)
            return null;
        List<Music> musics = new ArrayList<>();
        musics.add(music);
        List<Col> playlists = getPlaylistsExcluding(col, localColCache);
        return createPlaylistChooserDialog(context, musics, playlists, localColCache);
    }

    /**
     * No playlist is excluded here, so every cached playlist is offered.
     */
    public static Dialog createDialogForMusics(final Activity context, final List<Music> musics, final LocalColCache localColCache) {
        if (musics == null || musics.size() == 0)
            return null;
        List<Col> playlists = getPlaylistsExcluding(null, localColCache);
        return createPlaylistChooserDialog(context, musics, playlists, localColCache);
    }

    /**
     * Returns a new list of every cached playlist minus at most one entry that matches the
     * excluded playlist. A null cache list yields an empty list.
     */
    private static List<Col> getPlaylistsExcluding(Col excluded, LocalColCache localColCache) {
        List<Col> cols = localColCache.getAllCols();
        // Works on a copy, so removing the excluded entry never changes the list held by the
        // cache.
        List<Col> list = cols == null ? new ArrayList<>() : new ArrayList<>(cols);
        if (excluded == null) return list;

        String excludedID = excluded.getColID();
        String excludedLID = excluded.getLocalColID();
        for (Col c : list) {
            // A match is by server ID if the excluded playlist has one, otherwise by local ID. An
            // empty ID on the excluded side never matches.
            if (!TextUtils.isEmpty(excludedID) && excludedID.equals(c.getColID())) {
                list.remove(c);
                // Leaving the loop right after remove keeps the for-each iterator from touching
                // the modified list, which would risk a ConcurrentModificationException.
                break;
            } else if (!TextUtils.isEmpty(excludedLID) && excludedLID.equals(c.getLocalColID())) {
                list.remove(c);
                break;
            }
        }
        return list;
    }

    /**
     * Checked uses the layered drawable resource and unchecked uses the plain normal resource. The
     * listener below calls this on every toggle, so the background always follows the checked
     * state.
     */
    private static void setToggleBackground(Context context, ToggleButton mToggleBtn, boolean checked) {
        GradientDrawable shape;
        if (checked) {
            LayerDrawable ld = (LayerDrawable) context.getResources().getDrawable(R.drawable.btn_setting_toggle_checked);
            shape = (GradientDrawable) ld.getDrawable(0);
            shape = (GradientDrawable) ld.getDrawable(2);
            mToggleBtn.setBackgroundDrawable(ld);
        } else {
            mToggleBtn.setBackgroundResource(R.drawable.btn_setting_toggle_normal);
        }
    }

    /**
     * Name prompt for a new playlist. On success it creates the playlist with the given songs,
     * registers it in the local collection cache and passes the typed name to the listener. The Handler
     * below binds to the calling thread's looper, so call this from the UI thread.
     */
    public static void showCreatePlaylistDialog(Activity context, List<Music> musics, ObjectListener listener, LocalColCache localColCache) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_Create);
        CommonDialogs.setNavigationBarColor(dialog, context, R.color.black);
        dialog.setContentView(R.layout.dialog_create_playlist_inputname_layout);

        final ContainsEmojiEditText nameEdit = dialog.findViewById(R.id.edit_name);
        nameEdit.setBackgroundDrawable(UiHelper.createRoundedBackground());
        final TextView tvTitle = dialog.findViewById(R.id.tv_title);
        final TextView textViewCount = dialog.findViewById(R.id.edit_count);
        tvTitle.setText(context.getString(R.string.playlist_name));
        // These are one-element arrays so the anonymous listeners below can change the flags while
        // the locals stay final.
        final boolean[] isVisible = {false};
        final boolean[] isPrivate = {false};

        final ToggleButton mToggleBtn = dialog.findViewById(R.id.iv_private_toggle);
        // The initial background is drawn from the toggle's current state, before any listener
        // exists.
        setToggleBackground(context, mToggleBtn, mToggleBtn.isChecked());

        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        nameEdit.requestFocus();
        Runnable inputShow = new Runnable() {
            public void run() {
                if (!isVisible[0]) {
                    imm.showSoftInput(nameEdit, 0);
                    isVisible[0] = true;
                }
            }
        };
        // The keyboard is requested 500 ms later, after the dialog has had time to show and focus
        // the field. isVisible makes the runnable act at most once.
        new Handler().postDelayed(inputShow, 500);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // The counter shows length over 40, for example "abc" gives "3/40". It is not updated
            // while the text contains an emoji.
            @Override public void afterTextChanged(Editable s) {
                if (!ContainsEmojiEditText.containsEmoji(s.toString())) {
                    textViewCount.setText(s.length() + "/40");
                }
            }
        });

        dialog.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                LoginPrompt.hideKeyboard(context, nameEdit);
                dialog.dismiss();
            }
        });

        // Back-key and outside-touch cancels do not go through btn_back, so the keyboard is hidden
        // here as well.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                LoginPrompt.hideKeyboard(context, nameEdit);
            }
        });

        mToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setToggleBackground(context, mToggleBtn, isChecked);
                isPrivate[0] = isChecked;
            }
        });

        dialog.findViewById(R.id.ok_layout).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String name = nameEdit.getText().toString();
                // A whitespace-only name counts as empty. hasColName trims the name, as createCol
                // does.
                if (TextUtils.isEmpty(name) || name.trim().length() <= 0) {
                    CommonDialogs.showToast(context, context.getString(R.string.prompt_playlist_name_can_not_empty));
                } else if (localColCache.hasColName(name)) {
                    CommonDialogs.showToast(context, context.getString(R.string.prompt_playlist_name_can_not_rename));
                } else {
                    LoginPrompt.hideKeyboard(context, nameEdit);
                    // The prompt is dismissed before the playlist is written, so the toast and the
                    // listener run after it closes.
                    dialog.dismiss();
                    Col col = localColCache.createCol(name, musics, isPrivate[0]);
                    // The detail is looked up again by the new playlist's IDs, so the privacy
                    // status is stored on the cached detail that createCol produced.
                    ColDetail colDetail = CacheManager.getInstance().getColDetail(col.getColID(), col.getLocalColID());
                    // A private playlist gets status 5 and a public one gets 0.
                    int status = isPrivate[0] ? 5 : 0;
                    UserSession.getInstance().getLocalColCache().updateColStatus(colDetail, status);
                    // The listener receives the typed name, untrimmed.
                    listener.onResult(name);
                }
            }
        });

        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        }
        dialog.show();
    }


    /**
     * Builds and shows the chooser, then returns it. playlists must be ordered the same way the
     * adapter lists them after its first row, because a clicked position minus one indexes it.
     */
    private static Dialog createPlaylistChooserDialog(final Activity context, final List<Music> musics, final List<Col> playlists, final LocalColCache localColCache) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        CommonDialogs.setNavigationBarColor(dialog, context, R.color.black);
        dialog.setContentView(R.layout.dialog_comment_add_playlist_layout);

        final RelativeLayout contentLayout = (RelativeLayout) dialog.findViewById(R.id.add_to_playlist_layout);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.dialog_recycler);
        ProgressBar mContainerProgressBar = (ProgressBar) dialog.findViewById(R.id.loadding_progressbar);

        DialogAddToPlaylistRecycleAdapter adapter = new DialogAddToPlaylistRecycleAdapter(context, playlists);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Runs after the name prompt creates a playlist, and only reports the result, because
        // createCol already received the songs.
        final ObjectListener addedListener = new ObjectListener() {
            @Override
            public void onResult(Object object) {
                // One song shows the singular message and two or more show the plural one.
                if (musics.size() < 2) {
                    CommonDialogs.showToast(context, context.getString(R.string.song_added_single));
                } else {
                    CommonDialogs.showToast(context, context.getString(R.string.songs_added));
                }
            }
        };
        adapter.setClickListener(new DialogAddToPlaylistRecycleAdapter.PlaylistItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The chooser closes before any branch runs, including the ones that only show an
                // error toast.
                dialog.dismiss();
                if (position == 0) {
                    AddToPlaylistDialogs.showCreatePlaylistDialog(context, musics, addedListener, localColCache);
                    return;
                }
                // Position 0 is the create row, so position 3 maps to playlists.get(2).
                Col selectedCol = playlists.get(position - 1);
                ColDetail selectedColDetail = CacheManager.getInstance().getColDetail(selectedCol.getColID(), selectedCol.getLocalColID());
                // A target with 2000 or more cached songs is refused whatever the number of songs
                // being added. At 1999 the add goes ahead.
                if (selectedColDetail != null && selectedColDetail.getSongCount() >= 2000) {
                    CommonDialogs.showToastById(context, R.string.tip_playlist_max_songs_count);
                    return;
                }
                // A playlist without a server ID exists only locally, so the songs are added
                // directly.
                if (TextUtils.isEmpty(selectedCol.getColID())) {
                    localColCache.addMusicsToCol(selectedCol.getLocalColID(), musics, false);
                    showAddedMessage();
                } else {
                    List<Music> cachedMusics = CacheManager.getInstance().getMusics(selectedCol.getColID(), selectedCol.getLocalColID(), 0);
                    // With no cached songs but a network, the existing songs are loaded before
                    // adding. With no network the add is refused rather than synced against an
                    // empty cache.
                    if ((cachedMusics == null || cachedMusics.size() == 0) && DeviceInfo.isNetworkAvailable()) {
                        mContainerProgressBar.setVisibility(View.VISIBLE);
                        emptyAction(0, selectedCol, localColCache, musics, context);
                    } else if (cachedMusics == null || cachedMusics.size() == 0) {
                        CommonDialogs.showToastById(context, R.string.prompt_network_error);
                    } else {
                        localColCache.addMusicsToCol(selectedCol.getLocalColID(), musics, false);
                        showAddedMessage();
                    }
                }
            }

            // Chooses the singular or plural message from the number of songs being added.
            private void showAddedMessage() {
                if (musics.size() < 2) {
                    CommonDialogs.showToast(context, context.getString(R.string.song_added_single));
                } else {
                    CommonDialogs.showToast(context, context.getString(R.string.songs_added));
                }
            }

        });
        // The outer layout fills the dialog, so a tap outside the content closes it.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancle_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        if (dialog.getWindow() != null)
            dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        dialog.show();
        return dialog;
    }

    /**
     * The playlist's songs are not cached yet: its songs are fetched (from page diffSongCount) and
     * cached first, so the sync that adds the new songs keeps the ones the playlist already holds.
     */
    public static void emptyAction(int diffSongCount, Col selectedCol, LocalColCache localColCache, List<Music> musics) {
        // A null activity makes both callbacks skip their toasts, so callers get no message.
        emptyAction(diffSongCount, selectedCol, localColCache, musics, null);
    }

    /**
     * Requests 30 songs starting from diffSongCount. Only on success are the new songs added, with
     * false passed as addMusicsToCol's last argument, as in the chooser.
     */
    private static void emptyAction(int diffSongCount, Col selectedCol, LocalColCache localColCache, List<Music> musics, Activity context) {
        CollectionLoader.loadCollectionDetailWithFallback(diffSongCount, selectedCol.getColID(), selectedCol.getLocalColID(), 30, null, new ApiCallback<DetailColBean>() {
            @Override
            protected void onSuccess(DetailColBean result) {
                localColCache.addMusicsToCol(selectedCol.getLocalColID(), musics, false);
                if (context != null) {
                    CommonDialogs.showToast(context, context.getString(musics.size() < 2 ? R.string.song_added_single : R.string.songs_added));
                }
            }

            @Override
            protected void onFailure(ResultException e) {
                // A failed load adds nothing, and the songs are not queued for later.
                if (context != null) {
                    CommonDialogs.showToastById(context, R.string.prompt_network_error);
                }
            }
        });
    }
}
