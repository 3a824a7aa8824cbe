/*
 * Shows a full-screen selection screen over a list of songs, where the user ticks rows and then
 * deletes, removes or adds them to a playlist. show builds the dialog, and createDialog calls
 * findViews to store its views in static fields. The later helpers all read those fields, so that
 * step must come first. The type value picks the action. Library-list types delete local files, 2
 * removes songs from the favourites cache and 3 removes them from play history. After the user
 * confirms, the action runs, the dialog is dismissed and the caller's listener is notified.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.LocalColCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.custom.TotalSongsText;
import com.belnelin.boomplay.tv.views.download.LocalFileDeleter;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.newUI.adpter.MusicListAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.AddToPlaylistDialogs;
import com.belnelin.boomplay.tv.views.newmodel.Item;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.service.PlaylistTypeReset;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import com.belnelin.boomplay.tv.util.AppContextManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MusicEditDialog {

    /**
     * View references are static and are overwritten by findViews on each show, so every helper
     * and listener reads the views of the most recently built dialog.
     */
    private static View backButton;

    private static TextView countText;
    private static TextView titleText;
    private static RecyclerView recyclerView;
    private static ImageView selectAllButton;
    private static LinearLayout selectAllLayout;
    private static TextView deleteButton;
    private static TextView addButton;
    // Single-element array so the select-all state can be toggled from the click listener
    private static boolean[] allSelected = new boolean[]{false};

    /**
     * Deletes the selected songs' local files asynchronously and returns at once if nothing is
     * selected. The listener gets the deleted music IDs only after the deletion completes.
     */
    private static void deleteMusics(final Activity activity, final Dialog dialog,
                                     MusicListAdapter adapter,
                                     final List<Music> items,
                                     final ObjectListener listener) {
        List<Music> selected = adapter.getSelectedMusics();
        if (selected.size() == 0) {
            return;
        }
        // IDs are gathered up front because the listener receives them later, from onComplete.
        List<String> musicIds = new ArrayList<>();
        for (Music item : selected) {
            musicIds.add(item.getMusicID());
        }
        // Observing on the main thread lets the toast and the listener callback touch the UI.
        LocalFileDeleter.deleteMusicFiles(MusicFile.newMusicFiles(selected))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer integer) {
            }

            // On failure only a toast is shown and the listener is not called, so the caller keeps
            // its list unchanged.
            public void onError(Throwable e) {
                CommonDialogs.showToastById(activity, R.string.delete_sdcard_file_fail);
            }

            public void onComplete() {
                CommonDialogs.showToastById(activity,R.string.deleted_success);
                if (listener != null) {
                    listener.onResult(musicIds);
                }
            }
        });

    }

    /**
     * The library-list check comes first, so a type it accepts deletes files even if it also
     * equals 2 or 3. Any type matched by no branch does nothing.
     */
    private static void handleAction(final Activity activity, final Dialog dialog,
                                     MusicListAdapter adapter,
                                     final List<Music> items,
                                     final ObjectListener listener, final int type) {

        if (Playlist.isLibraryList(type)) {
            deleteMusics(activity, dialog, adapter, items, listener);
        }else if (type == 2) {
            removeFromPlaylist(activity, dialog, adapter, listener);
        } else if (type == 3) {
            removeFromLastPlayed(dialog, adapter, listener);
        }
    }


    /**
     * Builds a vertical list of editable rows over items. A row tap fires the adapter's listener,
     * which recounts the selected rows into countText. For example, ticking a third row shows the
     * text for 3.
     */
    private static MusicListAdapter setupAdapter(final Activity activity,
                                                 final List<Music> items,
                                                 final int type, final Dialog dialog) {

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // Edit rows: a tap toggles the row and the title shows the selected count.
        final MusicListAdapter adapter = new MusicListAdapter(activity, R.layout.item_local_edit_song, items, type, null, null, null, null, new ObjectListener() {
            @Override
            public void onResult(Object music) {
                // Reads the adapter back through the static recyclerView, so the count comes from
                // the list currently attached there.
                countText.setText(TotalSongsText.getTotalSongsText(((MusicListAdapter) recyclerView.getAdapter()).countSelected()));
            }
        }, false);
        recyclerView.setAdapter(adapter);
        // Releasing the adapter on dismiss covers every way the dialog closes: the back button, a
        // confirmed action or a system dismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                adapter.release();
            }
        });
        return adapter;
    }

    /**
     * Add collects the ticked rows and opens the add-to-playlist dialog, leaving this dialog open.
     */
    private static void bindAddClick(final Activity activity, final Dialog dialog,
                                     MusicListAdapter adapter,
                                     final List<Music> items,
                                     final ObjectListener listener) {
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                List<Music> selected = new ArrayList<>();
                // Walking from the last index to the first yields the songs in reverse order. For
                // items A, B, C with A and C ticked, selected is [C, A]. isSelectedAt is indexed
                // by positions in items, so adapter rows must line up with that list.
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (adapter.isSelectedAt(i)) {
                        selected.add(items.get(i));
                    }
                }
                if (selected.size() == 0) {
                    return;
                }

                // A null local collection cache counts as logged out, so the login prompt opens instead of
                // the add-to-playlist dialog.
                LocalColCache cache = UserSession.getInstance().getLocalColCache();
                if (cache == null) {
                    LoginPrompt.show(activity, null);
                    return;
                }
                AddToPlaylistDialogs.createDialogForMusics(activity, selected, cache);
            }
        });
    }

    /**
     * Delete first asks for confirmation in a non-cancelable yes/no dialog. A yes runs
     * handleAction for the type, then dismisses this dialog.
     */
    private static void bindDeleteClick(final Activity activity, final Dialog dialog,
                                        final MusicListAdapter adapter,
                                        final List<Music> items,
                                        final ObjectListener listener, final int type) {
        final ObjectListener dialogListener = new ObjectListener() {
            public void onResult(Object passthrough) {
                handleAction(activity, dialog, adapter, items, listener, type);
                // Dismissing here also triggers adapter.release. For library deletions this
                // happens before the asynchronous file delete finishes, but the IDs were already
                // collected.
                dialog.dismiss();
            }
        };
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With nothing ticked, no confirmation is shown.
                if (adapter.countSelected() <= 0) {
                    return;
                }
                // For a type matching none of the branches the message stays empty. The
                // confirmation still appears, but handleAction then does nothing.
                String message = "";
                if (Playlist.isLibraryList(type)) {
                    if (adapter.countSelected() > 1) {
                        // The plural or singular string is chosen by count, and its
                        // {$targetNumber} placeholder is replaced with the count. With 4 selected,
                        // the delete_songs text shows 4.
                        message = MediaUtils.replaceInText("{$targetNumber}",""+adapter.countSelected(),AppContextManager.getInstance().getContext().getString(R.string.delete_songs));
                    } else if (adapter.countSelected() == 1) {
                        message = MediaUtils.replaceInText("{$targetNumber}",""+adapter.countSelected(),AppContextManager.getInstance().getContext().getString(R.string.delete_single_song));
                    }
                } else if (type == 3) {
                    if (adapter.countSelected() > 1) {
                        message = MediaUtils.replaceInText("{$targetNumber}",""+adapter.countSelected(),AppContextManager.getInstance().getContext().getString(R.string.remove_form_last_played_songs));
                    } else if (adapter.countSelected() == 1) {
                        message = MediaUtils.replaceInText("{$targetNumber}",""+adapter.countSelected(),AppContextManager.getInstance().getContext().getString(R.string.remove_form_last_played_single_song));
                    }
                } else if (type == 2) {
                    if (adapter.countSelected() > 1) {
                        message = MediaUtils.replaceInText("{$targetNumber}",""+adapter.countSelected(),AppContextManager.getInstance().getContext().getString(R.string.remove_form_favourites_songs));
                    } else if (adapter.countSelected() == 1) {
                        message = MediaUtils.replaceInText("{$targetNumber}",""+adapter.countSelected(),AppContextManager.getInstance().getContext().getString(R.string.remove_form_favourites_single_song));
                    }
                }
                CommonDialogs.showYesNoDialogNotCancelable(activity, message, dialogListener, null);
            }
        });
    }


    /**
     * Creates the full-screen dialog with a black navigation bar and inflates the edit layout. It
     * then fills the static view fields, which every later setup step depends on.
     */
    private static Dialog createDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        CommonDialogs.setNavigationBarColor(dialog, activity,R.color.black);
        dialog.setContentView(R.layout.dialog_selected_edit_layout);
        findViews(dialog);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * The flag is reset because the static array outlives each dialog. Without the reset, a new
     * dialog could start in the select-all state left by the last one. Only this button changes
     * the flag; row taps update the count but not the flag.
     */
    private static void bindSelectAll(Dialog dialog, MusicListAdapter adapter) {
        allSelected[0] = false;
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allSelected[0]) {
                    allSelected[0] = false;
                    adapter.selectAll(allSelected[0]);
                    // A full refresh redraws every row so its tick matches the new selection.
                    recyclerView.getAdapter().notifyDataSetChanged();
                    selectAllButton.setImageResource(R.drawable.icon_edit_chose_n);
                    countText.setText(TotalSongsText.getTotalSongsText(0));
                    selectAllLayout.setBackgroundColor(Color.TRANSPARENT);

                } else {
                    allSelected[0] = true;
                    adapter.selectAll(allSelected[0]);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    selectAllButton.setImageResource(R.drawable.icon_edit_chose_p);
                    // The count shown is the adapter's item count. With 12 rows it shows the text
                    // for 12.
                    countText.setText(TotalSongsText.getTotalSongsText(recyclerView.getAdapter().getItemCount()));
                    deleteButton.setBackgroundResource(R.drawable.shape_profile_follow_selected);
                    addButton.setBackgroundResource(R.drawable.shape_profile_follow_selected);
                    selectAllLayout.setBackgroundResource(R.drawable.icon_edit_chose_bg);

                }
            }
        });
    }

    /**
     * The count text starts at zero to match an empty selection. Types outside the library, 2 and
     * 3 keep the delete button's layout text.
     */
    private static void setupTitles(Dialog dialog, int type, Activity activity) {
        titleText.setText(R.string.songs);
        countText.setText(TotalSongsText.getTotalSongsText(0));
        if (Playlist.isLibraryList(type)) {
            deleteButton.setText(activity.getString(R.string.delete_selected));
        } else if (type == 3 || type == 2) {
            deleteButton.setText(activity.getString(R.string.remove_selected));
        }

    }

    /**
     * The casts assume the layout declares these ids with exactly these view types.
     */
    private static void findViews(Dialog dialog) {
        backButton = dialog.findViewById(R.id.btn_back);

        countText = (TextView) dialog.findViewById(R.id.edit_count_tx);
        titleText = (TextView) dialog.findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler);

        selectAllButton = (ImageView) dialog.findViewById(R.id.ib_edit_all);
        selectAllLayout = (LinearLayout) dialog.findViewById(R.id.edit_all_layout);
        deleteButton = (TextView) dialog.findViewById(R.id.edit_delete_selected_layout);
        addButton = (TextView) dialog.findViewById(R.id.edit_add_selected_layout);
    }

    /**
     * Removes the ticked songs from the favourites cache synchronously. With no favourites cache,
     * the login prompt opens and nothing is removed.
     */
    private static void removeFromPlaylist(Activity activity,
                                           Dialog dialog,
                                           MusicListAdapter adapter,
                                           ObjectListener listener) {

        if (UserSession.getInstance().getFavoriteCache() == null) {
            LoginPrompt.show(activity, null);
            return;
        }

        List<Music> selected = adapter.getSelectedMusics();
        if (selected.size() == 0) {
            return;
        }
        // Each Music is copied into a List of Item because removeItems takes Item elements.
        List<Item> toRemoves = new ArrayList<>();
        for (Music m : selected) {
            toRemoves.add(m);
        }
        UserSession.getInstance().getFavoriteCache().removeItems(toRemoves);
        CommonDialogs.showToastById(activity,R.string.removed_success);
        // Resets the favourite playlist type after the cache changes. The listener is called
        // without a null check, so callers must pass one for this type.
        PlaylistTypeReset.resetFavoritePlaylistType();
        listener.onResult(null);
    }

    /**
     * Removes the ticked songs from play history synchronously, then resets the history playlist
     * type. The toast uses the application context because no activity is passed in. The listener
     * must be non-null.
     */
    private static void removeFromLastPlayed(Dialog dialog, MusicListAdapter adapter, ObjectListener listener) {
        List<Music> selected = adapter.getSelectedMusics();
        if (selected.size() == 0) {
            return;
        }
        CacheManager.getInstance().getMusicPlayHistory().removeMusicsFromHistory(selected);
        PlaylistTypeReset.resetHistoryPlaylistType();
        CommonDialogs.showToastById(AppContextManager.getInstance().getContext(),R.string.removed_success);
        listener.onResult(null);
    }


    /**
     * A null list returns without building any dialog. An empty list still opens the dialog with
     * no rows.
     */
    public static void show(final Activity activity, final List<Music> items,
                            final ObjectListener listener, final int type) {
        if (items == null) {
            return;
        }

        // createDialog must run first, since it fills the static views that the setup and bind
        // steps use.
        Dialog dialog = createDialog(activity);
        setupTitles(dialog, type, activity);
        MusicListAdapter adapter = setupAdapter(activity, items, type, dialog);

        bindSelectAll(dialog, adapter);
        bindDeleteClick(activity, dialog, adapter, items, listener, type);
        bindAddClick(activity, dialog, adapter, items, listener);

        showWithAnimation(dialog);
    }

    /**
     * The bottom animation is set on the window before show so it applies to the opening
     * transition.
     */
    private static void showWithAnimation(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }
}
