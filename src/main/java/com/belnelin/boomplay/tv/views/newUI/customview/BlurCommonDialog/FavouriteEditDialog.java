/*
 * Presents a full-screen editor for one category of the user's favourites, chosen by a type string
 * such as "My Favourite Albums" or "Articles". Items can be ticked one by one or all at once and
 * are then removed after a yes/no confirmation. show checks the login, builds the dialog, sets the
 * count label to zero, fills the list with the category's current favourites, and then wires
 * select-all and the delete row. The selection count comes from ItemListAdapter's static
 * countSelected, and the all-selected state is the static editAllSelected flag, so both are shared
 * by any editors that exist at once. After removal the caller's callback runs and the dialog
 * closes.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.adpter.ItemListAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newUI.fragment.LibMyFavouritesPlaylistFragment;
import com.belnelin.boomplay.tv.views.newmodel.Item;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class FavouriteEditDialog {

    /**
     * A one-element array so the anonymous listeners can change it. It records whether every
     * listed item is selected and is reset to false each time bindSelectAll runs.
     */
    static final boolean[] editAllSelected = new boolean[1];

    /**
     * Removes the adapter's selected items from the favourite cache for the five recognised
     * categories. For any other type nothing is removed, but the toast, the callback and the
     * dismissal below still run. The count label is recomputed from a fresh load of the category,
     * so it reflects the cache after the removal.
     */
    private static void removeSelected(Dialog dialog, Activity activity, String type, ItemListAdapter myAdapter, ObjectListener callback) {
        if (type.equals("My Favourite Playlists")) {
            List<Item> data = myAdapter.getSelectedItems();
            UserSession.getInstance().getFavoriteCache().removeItems(data);
        } else if (type.equals("My Favourite Albums")) {
            List<Item> data = new ArrayList<>();
            data.addAll(myAdapter.getSelectedItems());
            UserSession.getInstance().getFavoriteCache().removeItems(data);
        } else if (type.equals("My Favourite Videos")) {
            List<Item> data = new ArrayList<>();
            data.addAll(myAdapter.getSelectedItems());
            UserSession.getInstance().getFavoriteCache().removeItems(data);
        } else if (type.equals("My Favourite Artists")) {
            List<Item> data = new ArrayList<>();
            data.addAll(myAdapter.getSelectedItems());
            UserSession.getInstance().getFavoriteCache().removeItems(data);
        } else if (type.equals("Articles")) {
            List<Item> data = new ArrayList<>();
            data.addAll(myAdapter.getSelectedItems());
            UserSession.getInstance().getFavoriteCache().removeItems(data);
        }
        CommonDialogs.showToast(activity, activity.getString(R.string.removed_success));
        if (callback != null) callback.onResult(null);
        updateCountText(dialog, activity, type, LibMyFavouritesPlaylistFragment.loadItemsByType(type).size());
        dialog.dismiss();
    }

    /**
     * Loads a copy of the category's favourites and picks a row layout by type; albums, playlists
     * and any unrecognised type share the playlist layout. The item count is captured once here,
     * so the select-all indicator always compares against the list size at the time the editor
     * opened.
     */
    private static ItemListAdapter setupList(Activity activity, Dialog dialog, String type) {
        List<Item> list = new ArrayList<>();
        list.addAll(LibMyFavouritesPlaylistFragment.loadItemsByType(type));
        final int count = list.size();
        ItemListAdapter myAdapter;
        ImageView editAllButton = dialog.findViewById(R.id.ib_edit_all);

        if (type.equals("Articles")) {
            myAdapter = new ItemListAdapter(activity, list, null, type, true, R.layout.item_lib_myfavourite_articles_edit_layout);
        } else if (type.equals("My Favourite Artists")) {
            myAdapter = new ItemListAdapter(activity, list, null, type, true, R.layout.item_lib_myfavourite_artists_layout);
        } else if (type.equals("My Favourite Videos")) {
            myAdapter = new ItemListAdapter(activity, list, null, type, true, R.layout.item_lib_myfavourite_videos_layout);
        } else {
            myAdapter = new ItemListAdapter(activity, list, null, type, true, R.layout.item_lib_myfavourite_playlist_layout);
        }
        // Runs on every selection change. It refreshes the count label and highlights the
        // select-all button and its row only when the number selected equals the number listed: 3
        // of 3 ticks it and 2 of 3 clears it. This keeps editAllSelected in step with manual
        // ticking.
        myAdapter.setSelectionListener(new ObjectListener() {
            @Override
            public void onResult(Object object) {
                updateCountText(dialog, activity, type, ItemListAdapter.countSelected());
                int size = ItemListAdapter.countSelected();
                LinearLayout linearLayout = dialog.findViewById(R.id.edit_all_layout);
                if (count == size) {
                    editAllButton.setImageResource(R.drawable.icon_edit_chose_p);
                    editAllSelected[0] = true;
                    linearLayout.setBackgroundColor(Color.WHITE);
                } else {
                    editAllButton.setImageResource(R.drawable.icon_edit_chose_n);
                    editAllSelected[0] = false;
                    linearLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        RecyclerView recyclerView = dialog.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayout.VERTICAL,false));
        recyclerView.setAdapter(myAdapter);
        return myAdapter;
    }

    /**
     * A tap on the delete row does nothing while no item is selected. Otherwise it shows a yes/no
     * confirmation worded from the current selection, and only its yes listener calls
     * removeSelected; the no side is passed null.
     */
    private static void bindDeleteButton(Activity activity, Dialog dialog, ItemListAdapter myAdapter, ObjectListener callback, String type) {
        ObjectListener okListener = new ObjectListener() {
            @Override
            public void onResult(Object object) {
                removeSelected(dialog, activity, type, myAdapter, callback);
            }
        };
        dialog.findViewById(R.id.edit_bottom_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ItemListAdapter.countSelected() > 0) {
                    String alertContent = getRemoveText(activity, myAdapter, type);
                    CommonDialogs.showYesNoDialogNotCancelable(activity, alertContent, okListener, null);
                }
            }
        });
    }

    /**
     * Creates the full-screen shell with fixed title and remove labels. Its back button only
     * dismisses and changes nothing in the cache.
     */
    private static Dialog createEditDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        CommonDialogs.setNavigationBarColor(dialog, activity, R.color.black);
        dialog.setContentView(R.layout.dialog_playlist_selected_edit_layout);
        dialog.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.remove_tx)).setText(activity.getString(R.string.remove_selected));
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(activity.getString(R.string.selected));
        return dialog;
    }

    /**
     * Toggles between selecting everything and selecting nothing. On deselect the label is set to
     * 0 directly. On select, the count is read back from the adapter after selectAll, so it
     * matches what the adapter actually marked. The flag is reset first, so a new editor starts
     * unselected even if an earlier one was closed with everything ticked.
     */
    private static void bindSelectAll(Dialog dialog, Activity activity, ItemListAdapter myAdapter, String type) {
        ImageView editAllButton = dialog.findViewById(R.id.ib_edit_all);
        LinearLayout linearLayout = dialog.findViewById(R.id.edit_all_layout);
        editAllSelected[0] = false;
        dialog.findViewById(R.id.ib_edit_all).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editAllSelected[0]) {
                    editAllSelected[0] = false;
                    myAdapter.selectAll(editAllSelected[0]);
                    editAllButton.setImageResource(R.drawable.icon_edit_chose_n);
                    updateCountText(dialog, activity, type, 0);
                    linearLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    editAllSelected[0] = true;
                    myAdapter.selectAll(editAllSelected[0]);
                    editAllButton.setImageResource(R.drawable.icon_edit_chose_p);
                    linearLayout.setBackgroundColor(Color.WHITE);
                    updateCountText(dialog, activity, type, ItemListAdapter.countSelected());
                }
            }
        });
    }

    /**
     * Passes the count, along with the category's singular and plural templates, to
     * MediaUtils.formatTargetText. An unrecognised type sets the label to an empty string.
     */
    private static void updateCountText(Dialog dialog, Activity activity, String type, int selectedCount) {
        TextView editTx = dialog.findViewById(R.id.edit_count_tx);
        TextView removeTx = dialog.findViewById(R.id.remove_tx);
        ImageView delImg = dialog.findViewById(R.id.del_img);
        editTx.setText(type.equals("My Favourite Playlists") ? MediaUtils.formatTargetText(selectedCount, activity.getString(R.string.single_replace_favourites_playlist_count), activity.getString(R.string.replace_favourites_playlist_count))
                : type.equals("My Favourite Albums") ? MediaUtils.formatTargetText(selectedCount, activity.getString(R.string.single_replace_favourites_albums_count), activity.getString(R.string.replace_favourites_albums_count))
                : type.equals("My Favourite Videos") ? MediaUtils.formatTargetText(selectedCount, activity.getString(R.string.single_replace_favourites_videos_count), activity.getString(R.string.replace_favourites_videos_count))
                : type.equals("My Favourite Artists") ? MediaUtils.formatTargetText(selectedCount, activity.getString(R.string.single_replace_favourites_artists_count), activity.getString(R.string.replace_favourites_artists_count))
                : type.equals("Articles") ? MediaUtils.formatTargetText(selectedCount, activity.getString(R.string.single_replace_favourites_articles_count), activity.getString(R.string.replace_favourites_articles_count)) : "");
    }

    /**
     * A user who is not logged in gets the login prompt and no editor. The label starts at zero
     * before the list exists. setupList must run before the two bind methods because they need its
     * adapter, and bindSelectAll resets the shared flag before the dialog appears.
     */
    public static void show(Activity activity, ObjectListener callback, String type) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(activity, null);
        } else {
            Dialog dialog = createEditDialog(activity);
            updateCountText(dialog, activity, type, 0);
            ItemListAdapter myAdapter = setupList(activity, dialog, type);
            bindSelectAll(dialog, activity, myAdapter, type);
            bindDeleteButton(activity, dialog, myAdapter, callback, type);
            showDialog(dialog);


        }
    }

    /**
     * Shows the dialog with the slide-up animation, which is skipped only when the window is null.
     */
    private static void showDialog( Dialog dialog) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        }
        dialog.show();
    }

    /**
     * Builds the confirmation text from the current selection count and the category's singular
     * and plural templates. Unlike updateCountText it also covers "Lib Videos", and any other type
     * yields an empty message.
     */
    private static String getRemoveText(Activity activity, ItemListAdapter myAdapter, String type) {
        return type.equals("My Favourite Playlists") ? MediaUtils.formatTargetText(ItemListAdapter.countSelected(), activity.getString(R.string.remove_form_favourites_single_playlist), activity.getString(R.string.remove_form_favourites_playlists))
                : type.equals("My Favourite Albums") ? MediaUtils.formatTargetText(ItemListAdapter.countSelected(), activity.getString(R.string.remove_form_favourites_single_album), activity.getString(R.string.remove_form_favourites_albums))
                : type.equals("My Favourite Videos") ? MediaUtils.formatTargetText(ItemListAdapter.countSelected(), activity.getString(R.string.remove_form_favourites_single_video), activity.getString(R.string.remove_form_favourites_videos))
                : type.equals("My Favourite Artists") ? MediaUtils.formatTargetText(ItemListAdapter.countSelected(), activity.getString(R.string.remove_form_favourites_single_artist), activity.getString(R.string.remove_form_favourites_artists))
                : type.equals("Articles") ? MediaUtils.formatTargetText(ItemListAdapter.countSelected(), activity.getString(R.string.remove_form_favourites_single_article), activity.getString(R.string.remove_form_favourites_articles))
                : type.equals("Lib Videos") ? MediaUtils.formatTargetText(ItemListAdapter.countSelected(), activity.getString(R.string.delete_single_video), activity.getString(R.string.delete_videos))
                : "";
    }
}
