/*
 * Binds the rows of a user's saved lists (articles, favourite artists, favourite videos, and
 * favourite albums or playlists) and supports an edit mode for multi-selection. convert dispatches
 * on the exact listType string to one bind method per list kind; every bind method draws the same
 * selection icon and, in edit mode, turns a tap into a toggle of that row's ToggleState, a full
 * redraw and a call to the selection listener with the new count. Selection flags live in a static
 * list rebuilt by resetSelection to one entry per item, and are indexed by the row's layout
 * position; isSelected, toggleSelection and getSelectedItems all rely on that list staying the
 * same length as items.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import com.chad.library.adapter.base.BaseViewHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.holders.ToggleState;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.AvatarTransform;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.Artist;
import com.belnelin.boomplay.tv.views.newmodel.Blog;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Item;
import com.belnelin.boomplay.tv.views.newmodel.Ower;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.views.newmodel.VideoDetail;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;
import com.belnelin.boomplay.tv.views.webview.WebViewCommonBuzzActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ItemListAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Item> {

    /**
     * Static, so every instance shares it: each constructor call replaces it with a fresh list,
     * and the static countSelected always reads the one created by the most recently built
     * adapter.
     */
    private static List<ToggleState> selectionStates;
    private final Activity activity;
    /**
     * Compared with equals against fixed titles such as "Articles" or "My Favourite Videos"; any
     * other value, including the empty default, is bound as an album or playlist.
     */
    private String listType = "";
    private ObjectListener selectionListener;
    private boolean editMode = false;
    /**
     * The same list given to the base adapter; selection positions index into it, so
     * resetSelection must be called after it changes size.
     */
    private List<Item> items = new ArrayList<>();

    public ItemListAdapter(Activity activity, List<Item> items, ObjectListener listener, String listType, boolean editMode, int layoutResourceId) {
        super(layoutResourceId, items);
        this.activity = activity;
        this.listType = listType;
        selectionStates = new ArrayList<ToggleState>();
        this.selectionListener = listener;
        this.items = items;
        this.editMode = editMode;
        // Must follow the assignment of items, since it sizes the selection list from them.
        resetSelection();
    }

    private void bindBlog(com.chad.library.adapter.base.BaseViewHolder holder, Item item) {
        // Captured at bind time and reused by the click listener; the notifyDataSetChanged after
        // each toggle rebinds rows, so the captured positions are refreshed.
        final int position = holder.getLayoutPosition();
        ImageView cover = holder.getView(R.id.iv_cover);
        ImageView edit = holder.getView(R.id.edit_select_img);
        TextView name = holder.getView(R.id.blog_name);
        TextView blogAccount = holder.getView(R.id.item_blog_account_num);
        RelativeLayout layout = holder.getView(R.id.item_blog_layout);

        final Blog blog = (Blog) item;
        if (blog == null) return;
        // getAddDate is wrapped in a Date, so it is read as epoch milliseconds, then printed as
        // full English month name, day and four-digit year.
        String add_date = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH).format(new Date(blog.getAddDate()));
        holder.setText(R.id.blog_singer_name, add_date);

        if (editMode) {
            edit.setVisibility(View.VISIBLE);
            // A selected row shows icon_edit_selected_n and an unselected one
            // icon_edit_selected_p; the same mapping is repeated in every bind method.
            if (isSelected(position)) {
                edit.setImageResource(R.drawable.icon_edit_selected_n);
            } else {
                edit.setImageResource(R.drawable.icon_edit_selected_p);
            }
        } else {
            edit.setVisibility(View.GONE);
        }

        name.setText(blog.getTitle());
        // Appending an empty string turns the count into text, because TextView.setText with an
        // int would look it up as a string resource id.
        blogAccount.setText(blog.getCommentCount() + "");
        Glide.with(activity).load(CacheManager.getInstance().getFullSourceUrl(blog.getIconID())).transform(new AvatarTransform(activity)).centerCrop().into(cover);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // Flip the flag, redraw every row, then report the new total so the host can
                    // update its selection count.
                    toggleSelection(position);
                    notifyDataSetChanged();
                    if (isSelected(position)) {
                        edit.setImageResource(R.drawable.icon_edit_selected_n);
                    } else {
                        edit.setImageResource(R.drawable.icon_edit_selected_p);
                    }


                    selectionListener.onResult(ItemListAdapter.countSelected());
                } else {
                    // Outside edit mode a tap opens WebViewCommonBuzzActivity with the blog's exID
                    // under the key blogId.
                    Intent intent = new Intent();
                    intent.setClass(activity, WebViewCommonBuzzActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("blogId", blog.getExID());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows only the artist name and the selection icon; outside edit mode a tap does nothing.
     */
    private void bindFavouriteArtist(com.chad.library.adapter.base.BaseViewHolder holder, Item item) {
        Col col = (Col) item;
        if (col == null) return;
        final int position = holder.getLayoutPosition();
        ImageView iv_cover = holder.getView(R.id.iv_cover);
        ImageView edit = holder.getView(R.id.edit_select_img);
        TextView name = holder.getView(R.id.tv_name);
        RelativeLayout layout = holder.getView(R.id.item_layout);
        // The name is parsed as HTML, so entities and markup in it are rendered as styled text
        // rather than shown literally.
        name.setText(Html.fromHtml(col.getName()));

        if (editMode) {
            edit.setVisibility(View.VISIBLE);
            if (isSelected(position)) {
                edit.setImageResource(R.drawable.icon_edit_selected_n);
            } else {
                edit.setImageResource(R.drawable.icon_edit_selected_p);
            }
        } else {
            edit.setVisibility(View.GONE);
        }


        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    toggleSelection(position);
                    notifyDataSetChanged();

                    if (isSelected(position)) {
                        edit.setImageResource(R.drawable.icon_edit_selected_n);
                    } else {
                        edit.setImageResource(R.drawable.icon_edit_selected_p);
                    }

                    selectionListener.onResult(ItemListAdapter.countSelected());
                }
            }
        });
    }

    /**
     * Used for every listType not handled by another branch of convert. The subtitle depends on
     * the list: artist name for "My Favourite Albums", owner name for "My Favourite Playlists";
     * for any other listType, or when the name is empty, str stays null and the subtitle is left
     * blank.
     */
    private void bindCol(com.chad.library.adapter.base.BaseViewHolder holder, Item item) {
        Col col = (Col) item;
        if (col == null) return;
        final int position = holder.getLayoutPosition();
        ImageView iv_cover = holder.getView(R.id.iv_cover);
        ImageView edit = holder.getView(R.id.edit_select_img);
        TextView name = holder.getView(R.id.tv_name);
        TextView singer = holder.getView(R.id.tv_singer);
        RelativeLayout layout = holder.getView(R.id.item_layout);
        ImageView preOrderImage = holder.getView(R.id.pre_order_icon);
        ImageView img = holder.getView(R.id.img_exclusive);
        if ("T".equals(col.getExclusion())) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
        name.setText(Html.fromHtml(col.getName()));
        String str = null;
        if (listType.equals("My Favourite Albums")) {
            Artist artist = col.getArtist();
            if (artist != null && !TextUtils.isEmpty(artist.getName())) {
                str = artist.getName();
            }
        } else if (listType.equals("My Favourite Playlists")) {
            Ower owner = col.getOwner();
            if (owner != null && !TextUtils.isEmpty(owner.getName())) {
                str = owner.getName();
            }
        }
        if (col.isPreOrderCol(col)) {
            preOrderImage.setVisibility(View.VISIBLE);
        } else {
            preOrderImage.setVisibility(View.GONE);
        }
        singer.setText(str);

        // The default icon covers both the loading state and a failed load, so a recycled row
        // never keeps an earlier cover.
        Glide.with(activity).load(CacheManager.getInstance().getFullSourceUrl(col.getSmIconID())).error(R.drawable.notification_icon_default).placeholder(R.drawable.notification_icon_default).centerCrop().into(iv_cover);

        if (editMode) {
            edit.setVisibility(View.VISIBLE);
            if (isSelected(position)) {
                edit.setImageResource(R.drawable.icon_edit_selected_n);
            } else {
                edit.setImageResource(R.drawable.icon_edit_selected_p);
            }
        } else {
            edit.setVisibility(View.GONE);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    toggleSelection(position);
                    notifyDataSetChanged();

                    if (isSelected(position)) {
                        edit.setImageResource(R.drawable.icon_edit_selected_n);
                    } else {
                        edit.setImageResource(R.drawable.icon_edit_selected_p);
                    }

                    selectionListener.onResult(ItemListAdapter.countSelected());
                } else {


                    // Only the two favourite list types open DetailColActivity; in any other list
                    // a tap outside edit mode does nothing.
                    if (listType.equals("My Favourite Playlists")) {
                        Intent intent = new Intent(activity, DetailColActivity.class);
                        intent.putExtra("colID", col.getColID());
                        intent.putExtra("colType", col.getColType());
                        activity.startActivity(intent);
                    } else if (listType.equals("My Favourite Albums")) {
                        Intent intent = new Intent(activity, DetailColActivity.class);
                        intent.putExtra("colID", col.getColID());
                        intent.putExtra("colType", col.getColType());
                        activity.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Counts enabled flags in the shared static list, so it returns the total for whichever
     * adapter was constructed last.
     */
    public static int countSelected() {
        int count = 0;
        for (ToggleState state : selectionStates) {
            if (state.enabled) {
                count++;
            }
        }
        return count;
    }

    /**
     * Binds a saved video: name, artist or the "unknown" string, cover, a download-state icon, and
     * a duration taken from cache. In edit mode a tap toggles selection; otherwise it opens the
     * video through VideoMoreLauncher.
     */
    private void bindVideo(com.chad.library.adapter.base.BaseViewHolder holder, Item item) {
        final int position = holder.getLayoutPosition();
        ImageView iv_cover = holder.getView(R.id.iv_cover);
        RelativeLayout layout = holder.getView(R.id.item_layout);
        ImageView edit = holder.getView(R.id.edit_select_img);
        TextView name = holder.getView(R.id.tv_name);
        TextView singer = holder.getView(R.id.tv_owner);
        ImageView dlIcon = holder.getView(R.id.list_dl_icon);
        TextView timeTV = holder.getView(R.id.tv_time);

        Video video = (Video) item;
        if (video == null) return;
        name.setText(video.getName());

        if (video.getArtist() != null) {
            singer.setText(video.getArtist().getName());
        } else {
            singer.setText(activity.getString(R.string.unknown));
        }
        Drawable dr = activity.getResources().getDrawable(R.drawable.video_default);
        Glide.with(activity).load(CacheManager.getInstance().getFullSourceUrl(video.getIconID())).error(dr).centerCrop().into(iv_cover);

        // The download icon reflects the local copy: a DRM file shows btn_list_downloaded_h_valid,
        // a non-DRM file shows btn_list_downloaded_e, and no local file hides the icon.
        VideoFile videoFile = LocalMediaManager.getInstance().getVideoFile(video.getVideoID());
        if (videoFile != null && videoFile.isDrm()) {
            dlIcon.setVisibility(View.VISIBLE);
            if (UserSession.getInstance().isUserDirectoryReady()) {
                dlIcon.setImageResource(R.drawable.btn_list_downloaded_h_valid);
            } else
                dlIcon.setImageResource(R.drawable.btn_list_downloaded_h_valid);
        } else if (videoFile != null) {
            dlIcon.setVisibility(View.VISIBLE);
            dlIcon.setImageResource(R.drawable.btn_list_downloaded_e);
        } else {
            dlIcon.setVisibility(View.GONE);
        }


        // Duration appears only when a VideoDetail for this id is already cached; otherwise the
        // text is cleared so a recycled row does not show another video's length.
        VideoDetail videoDetail = CacheManager.getInstance().getVideoDetail(video.getVideoID());
        if (videoDetail != null)
            timeTV.setText(videoDetail.getDuration());
        else
            timeTV.setText("");

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode == false) {
                    VideoMoreLauncher.openVideo(activity, video.getVideoSource(), video.getVideoID(), false);
                } else {
                    toggleSelection(position);
                    notifyDataSetChanged();
                    if (isSelected(position)) {
                        edit.setImageResource(R.drawable.icon_edit_selected_n);
                    } else {
                        edit.setImageResource(R.drawable.icon_edit_selected_p);
                    }

                    selectionListener.onResult(ItemListAdapter.countSelected());
                }
            }
        });
        if (editMode == true) {
            edit.setVisibility(View.VISIBLE);
            if (isSelected(position)) {
                edit.setImageResource(R.drawable.icon_edit_selected_n);
            } else {
                edit.setImageResource(R.drawable.icon_edit_selected_p);
            }
        } else {
            edit.setVisibility(View.GONE);
        }

    }

    @Override
    public void convert(BaseViewHolder holder, Item item) {
        // The branch order matters only in that the final else catches every unlisted type,
        // including album and playlist lists.
        if (listType.equals("Articles")) {
            bindBlog(holder, item);
        } else if (listType.equals("My Favourite Artists")) {
            bindFavouriteArtist(holder, item);
        } else if (listType.equals("My Favourite Videos")) {
            bindVideo(holder, item);
        } else {
            bindCol(holder, item);
        }
    }

    /**
     * Returns false for positions past the end of either the items list or the flag list, e.g.
     * position 5 with 5 items, so a stale position never reads a missing flag.
     */
    public boolean isSelected(int position) {
        if (position >= items.size() || position >= selectionStates.size()) {
            return false;
        }
        return selectionStates.get(position).enabled;
    }

    /**
     * Walks positions from last to first, so the result is in descending position order: with rows
     * 0 and 2 selected it returns item 2 then item 0.
     */
    public List<Item> getSelectedItems() {
        List<Item> list = new ArrayList<>();
        int size = items.size();
        for (int position = size - 1; position >= 0; position--) {
            if (isSelected(position)) {
                list.add(items.get(position));
            }
        }
        return list;
    }

    /**
     * Discards all flags and adds one fresh ToggleState per item; does nothing when items is null.
     * Callers must run it after items change size, or rows beyond the old length read as
     * unselected and cannot be toggled.
     */
    public void resetSelection() {
        if (items == null) return;

        int size = items.size();
        selectionStates.clear();
        for (int position = 0; position < size; position++) {
            selectionStates.add(new ToggleState());
        }
    }

    public void setSelectionListener(ObjectListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Redraws every row but does not call the selection listener, so a host showing the count must
     * read countSelected itself.
     */
    public void selectAll(boolean selected) {
        for (ToggleState state : selectionStates) {
            state.enabled = selected;
        }
        notifyDataSetChanged();
    }

    /**
     * Changes only the flag; callers must redraw the rows, and out-of-range positions are ignored.
     */
    public void toggleSelection(int position) {
        if (position >= items.size() || position >= selectionStates.size()) {
            return;
        }
        ToggleState state = selectionStates.get(position);
        state.enabled = !state.enabled;
    }

    /**
     * The row count comes from this adapter's own items field and is zero for an empty list.
     */
    @Override
    public int getItemCount() {
        if (items.size() == 0) {
            return 0;
        } else {
            return items.size();
        }
    }
}
