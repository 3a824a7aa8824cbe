/*
 * Drives the left pane of a two-pane TV library screen: each row is an album or an artist label
 * with a song count, and focusing a row fills the paired detail adapter with that label's songs.
 * Focus events reach onItemFocused, which always ends in selectItem; selectItem sets selectedId,
 * reloads and sorts musicList, asks ListPaginator for one page, passes it to detailAdapter and
 * writes "page / pages" into the indicator. Key presses on a row record lastPosition and set
 * rightFocused, which tells the next focus event whether focus is coming back from the detail pane
 * so the old row and page are kept. setIndicatorViews must be called before any row gains focus.
 */
package com.belnelin.boomplay.tv.library.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.library.data.LibraryDataLoader;
import com.belnelin.boomplay.tv.music.util.ListPaginator;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.holders.LabelCount;
import com.belnelin.boomplay.tv.views.newUI.customview.CoverTransformation;
import com.belnelin.boomplay.tv.views.util.ImageLoadListener;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;
import com.belnelin.boomplay.tv.widget.FocusRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Left-hand list of the library screen. With albumMode true each row is an album; otherwise
 * each row is an artist. Focusing a row loads that row's songs into detailAdapter one page at a
 * time and updates pageIndicator.
 */
public class LibAlbumsArtistsAdapter extends CustomRecyclerView.BaseRecyclerAdapter<LabelCount> {

    /**
     * Songs per detail page, used both for the page slice and for the page count shown in the
     * indicator.
     */
    public int pageSize = 10;
    /**
     * Current detail page as printed in the indicator; reset to 1 whenever focus moves between
     * rows here rather than coming back from the right.
     */
    public int pageNumber = 1;
    private LibMusicDetailAdapter detailAdapter;
    /**
     * Slice of musicList last handed to detailAdapter; null until the first selectItem call.
     */
    public List<Music> pageItems = null;

    /**
     * Set only in the constructor; decides both which loader call fills musicList and how rows are
     * bound.
     */
    private boolean albumMode = true;

    /**
     * Label of the selected row, used as the album key or the artist name when loading; null or
     * empty yields no songs.
     */
    private String selectedId;
    /**
     * The same list object is cleared and refilled on every selectItem, so a held reference sees
     * each new selection.
     */
    public List<Music> musicList = new ArrayList<>();
    private Context context = null;
    /**
     * True after DPAD right on a row, meaning focus is leaving for the detail pane; the next
     * onItemFocused then restores lastPosition instead of using the newly focused position, while
     * DPAD up and down clear it.
     */
    private boolean rightFocused = false;

    /**
     * Set by setIndicatorViews; onItemFocused and selectItem dereference these views.
     */
    private FocusRecyclerView recyclerView;
    private TextView pageIndicator;
    /**
     * Position of the row that last received a key event; starts at 0.
     */
    public int lastPosition=0;

    public LibAlbumsArtistsAdapter( Context context,LibMusicDetailAdapter detailAdapter,boolean albumMode) {
        super(context);

        this.context = context;
        this.detailAdapter = detailAdapter;
        this.albumMode = albumMode;
    }

    /**
     * Refills musicList for selectedId; with an empty id the list stays empty and the detail pane
     * later gets an empty page.
     */
    private void loadMusic()
    {
        musicList.clear();
        if(TextUtils.isEmpty(selectedId))
        {
            return;
        }
        // Album rows load by album, artist rows by artist.
        if(this.albumMode)
        {
            musicList.addAll(LibraryDataLoader.getMusicFiles(selectedId));
        }
        else
        {
            musicList.addAll(LibraryDataLoader.getMusicFilesByArtist(selectedId));
        }

        // If sorting throws, the exception is ignored and musicList keeps whatever order sorting
        // left it in.
        try
        {
            Collections.sort(musicList,new SeqComparator());
        }
        catch (Exception e)
        {

        }
    }


    /**
     * Album rows look up local files by the label as album key and show the first file's cover;
     * artist rows look up by artist name and choose a placeholder from the first file's artist sex
     * field. For example, an artist row whose first file has sex "G" gets the group icon as
     * placeholder, and its subtitle is formatted from item.count.
     */
    private void bindHolder(AlbumArtistHolder holder, int position)
    {
        LabelCount item = items.get(position);
        if(albumMode)
        {
            List<MusicFile> files = LocalMediaManager.getInstance().getMusicListByKey(item.label);
            holder.titleView.setText(item.label);
            // The literal label "Unknown" is replaced by the localized unknown string.
            if(item.label.equals("Unknown")){
                holder.titleView.setText(context.getString(R.string.unknown));
            }
            // Cover and subtitle of an album row are set only when local files exist for that
            // album.
            if(files!=null && files.size() > 0)
            {
                final MusicFile music = files.get(0);
                ImageView itemImg = holder.coverView;
                // Album covers fill the view without padding; artist images below get 5 pixels of
                // padding.
                itemImg.setPadding(0, 0, 0, 0);
                MusicImageLoader.loadMusicCover(context,itemImg, music, R.drawable.icon_mymusic_myplaylists);
                String text = MediaUtils.formatTargetText(item.count, context.getString(R.string.total_songs_count_single),
                        context.getString(R.string.total_songs_counts));
                holder.subtitleView.setText(text);
            }
        }
        else
        {
            // A null or empty artist label shows the localized unknown string.
            if (!TextUtils.isEmpty(item.label))
            {
                holder.titleView.setText(item.label);
            }
            else
            {
                holder.titleView.setText(context.getString(R.string.unknown));
            }

            String text = MediaUtils.formatTargetText(item.count, context.getString(R.string.total_songs_count_single),
                    context.getString(R.string.total_songs_counts));
            holder.subtitleView.setText(text);
            final ImageView coverImage = holder.coverView;

            List<MusicFile> files = LocalMediaManager.getInstance().getMusicListByArtist(item.label);
            // The woman icon is the placeholder when there are no files or the first file has no
            // artist.
            int bg = R.drawable.icon_siger_woman_b;
            if(files!=null && files.size() > 0)
            {

                final MusicFile music = files.get(0);
                coverImage.setPadding(5,5,5,5);
                if (music.getBeArtist()!=null){
                    if ("M".equals(music.getBeArtist().getSex())) {
                        bg = R.drawable.icon_siger_man_b;
                    } else  if ("G".equals(music.getBeArtist().getSex())) {
                        bg = R.drawable.icon_siger_group_bg;
                    } else {
                        bg = R.drawable.icon_siger_woman_b;
                    }
                }
                // On success the loaded bitmap is redrawn rounded; on cancel the sex-based
                // placeholder is worked out again inside the callback and set over the cover
                // background.
                MusicImageLoader.loadAlbumCover(context, coverImage, music, bg, new ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        MusicImageLoader.setRoundedBitmap(context, coverImage, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        int bg2= R.drawable.icon_siger_woman_b;
                        if (music.getBeArtist()!=null) {
                            if ("M".equals(music.getBeArtist().getSex())) {
                                bg2= R.drawable.icon_siger_man_b;
                            } else if ("G".equals(music.getBeArtist().getSex())) {
                                bg2= R.drawable.icon_siger_group_bg;
                            } else {
                                bg2= R.drawable.icon_siger_woman_b;
                            }
                        }
                        coverImage.setBackgroundResource(R.drawable.iv_cover_bg);
                        coverImage.setImageDrawable(context.getResources().getDrawable(bg2));
                    }
                });
            }
            else
            {
                // Without local files the woman placeholder is loaded through Glide with the cover
                // transformation.
                Glide.with(context).load(MusicImageLoader.getResourceUri(R.drawable.icon_siger_woman_b)).centerCrop()
                        .transform(new CoverTransformation(context)).into(coverImage);

            }

        }

    }

    /**
     * Holds the title, subtitle and cover views of one row so binding needs no lookups.
     */
    private class AlbumArtistHolder extends RecyclerView.ViewHolder
    {
        TextView subtitleView;
        TextView titleView;
        ImageView coverView;
        AlbumArtistHolder(View itemView)
        {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvname);
            subtitleView = itemView.findViewById(R.id.tvcontent);
            coverView = itemView.findViewById(R.id.im);
        }
    }


    /**
     * Every focus event ends in selectItem, so the detail pane reloads on each focus change. When
     * rightFocused is set, focus is returning from the detail pane: focus is pushed back to
     * lastPosition's view if it is laid out, and that row is reloaded on the current pageNumber.
     * Otherwise page and detail focus reset, so moving from row 2 to row 3 shows page 1 of row 3
     * with detail focus at 0.
     */
    @Override
    protected void onItemFocused(View view,  int position) {
        View item = view.findViewById(R.id.item_lib);
        ImageView bgView = (ImageView) view.findViewById(R.id.focus_bg);


        bgView.setVisibility(View.VISIBLE);
        item.setBackgroundResource(R.drawable.notification_btn_tranparent_color);
        if(this.rightFocused)
        {
            // Coming back from the detail list: restore focus to the last selected row
            if(lastPosition >= 0)
            {
                RecyclerView.LayoutManager lm = this.recyclerView.getLayoutManager();
                // findViewByPosition returns null for rows not laid out, and then focus stays
                // where it landed.
                View lastView = lm.findViewByPosition(lastPosition);
                if(lastView!=null)
                {
                    lastView.requestFocus();
                }
            }
            position = lastPosition;
        }
        else
        {
            pageNumber = 1;
            detailAdapter.focusPosition = 0;
        }

        // Cleared before selectItem so the next focus move within this list is handled as a fresh
        // selection.
        rightFocused = false;
        selectItem(position);

    }


    /**
     * Hides the focus frame; the background is reset only when focus did not leave to the right,
     * so the dimmed background set on DPAD right stays on the selected row.
     */
    @Override
    protected void onItemUnfocused(View view, int position) {
        View item = view.findViewById(R.id.item_lib);
        ImageView bgView = (ImageView) view.findViewById(R.id.focus_bg);


        bgView.setVisibility(View.INVISIBLE);

        if(!this.rightFocused)
        {
            item.setBackgroundResource(R.drawable.notification_btn_tranparent_color);
        }

    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((AlbumArtistHolder) holder,position);
        // The listener returns false, so the key still performs its normal focus move after the
        // state below is recorded.
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // position is the value captured when this row was bound.
                lastPosition = position;
                // 19/20: DPAD up/down, 22: DPAD right
                if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {

                    rightFocused = false;

                }
                else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {

                    rightFocused = false;

                }
                else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {

                    // Dims the row and points the right move at play_list2, marking this row as
                    // the one to return to.
                    rightFocused = true;
                    View item = v.findViewById(R.id.item_lib);

                    item.setBackgroundColor(Color.parseColor("#22000000"));
                    v.setNextFocusRightId(R.id.play_list2);
                }
                return false;
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View itemView) {
        return new LibAlbumsArtistsAdapter.AlbumArtistHolder(itemView);
    }

    /**
     * Must be called before the first focus event, since onItemFocused and selectItem use both
     * views.
     */
    public void setIndicatorViews(FocusRecyclerView recyclerView, TextView pageIndicator)
    {
        this.recyclerView = recyclerView;
        this.pageIndicator = pageIndicator;
    }

    /**
     * position must index items. For example, with pageSize 10 and pageNumber 1 the detail pane
     * gets the first ten sorted songs of the row, and the indicator shows "1 / " followed by the
     * count from ListPaginator.getPageCount.
     */
    public void selectItem(int position)
    {
        LabelCount info = items.get(position);
        selectedId = info.label;
        loadMusic();
        pageItems = ListPaginator.getPage(musicList, pageSize, pageNumber);
        detailAdapter.setData(pageItems);
        int count = ListPaginator.getPageCount(musicList, pageSize);
        pageIndicator.setText(pageNumber+" / "+count);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_lib_albums_artists_layout;
    }

    /**
     * Orders songs by ascending seq with null entries last; equal seq values compare as 0 and keep
     * their order, since Collections.sort is stable. Seq values 3, 1 and a null entry sort to 1,
     * 3, null.
     */
    class SeqComparator implements Comparator<Music> {
        @Override
        public int compare(Music o1, Music o2) {
            if(o1==null){
                return 1;
            }
            if(o2==null){
                return -1;
            }
            return o1.getSeq()<o2.getSeq()?-1:(o1.getSeq()>o2.getSeq()?1:0);
        }
    }
}
