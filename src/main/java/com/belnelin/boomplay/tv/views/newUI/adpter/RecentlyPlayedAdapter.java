/*
 * Lists recently played collections, each shown with a name, an owner line and a cover, and opens
 * the tapped one. The play-history entry is special: its cover comes from the first album cover in
 * the cached play history, and tapping it pushes a favourites-songs fragment through the
 * NavigationCallback and posts a BooleanHolder(false) on RxBus. Other collections open
 * DetailColActivity, except singer collections, for which a tap does nothing.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newUI.base.NavigationCallback;
import com.belnelin.boomplay.tv.views.newUI.fragment.LibMyFavouritesSongsFragment;
import com.belnelin.boomplay.tv.views.newUI.fragment.MainFragment;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Music;

import java.util.List;

public class RecentlyPlayedAdapter extends BaseQuickAdapter<Col> {

    private Context context;
    NavigationCallback navigator;
    public RecentlyPlayedAdapter(Context context, NavigationCallback cb, List<Col> cols ) {
        super(R.layout.item_lib_recently_played_layout, cols);
        this.context = context;
        this.navigator = cb;
    }

    @Override
    public void convert(BaseViewHolder helper, final Col item) {
        helper.getView(R.id.item_lib_recently_played).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCol(item);
            }
        });
        ImageView cover = (ImageView) helper.getView(R.id.lib_img);
        // The history entry uses a fixed label, hides the owner line with INVISIBLE so its space
        // is kept, and returns before the icon-based cover below is loaded.
        if( item.getColType() == Col.COL_TYPE_HISTORY ){
            helper.setText(R.id.lib_name, context.getString(R.string.play_history));
            helper.getView(R.id.lib_owner).setVisibility(View.INVISIBLE);
            loadCover(cover, R.drawable.notification_icon_default );
            return;

        }else {
            // Singer collections drop the owner line with GONE so it takes no space.
            if( item.getColType() == Col.COL_TYPE_SINGER ){
                helper.getView(R.id.lib_owner).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.lib_owner).setVisibility(View.VISIBLE);
            }
            helper.setText(R.id.lib_name, item.getName());
            // The owner line prefers the owner's name, then the artist's name, then the unknown
            // label.
            if( item.getOwner() != null ){
                helper.setText(R.id.lib_owner, item.getOwner().getName());
            } else if ( item.getArtist() != null) {
                helper.setText(R.id.lib_owner, item.getArtist().getName());
            }else {
                helper.setText(R.id.lib_owner, context.getString(R.string.unknown));
            }



            String url = CacheManager.getInstance().getFullSourceUrl(item.getSmIconID());
            // lib_icon_default is shown if the icon URL fails to load.
            Glide.with(mContext).load(url).
                    centerCrop().error(R.drawable.lib_icon_default).into(cover);
        }
    }

    /**
     * Loads the first album cover found in the cached music list into the given view.
     *
     * @param artwork artwork image
     * @param errorHolder drawable shown when loading fails
     */
    private void loadCover(ImageView artwork, int errorHolder ) {
        String url = firstAlbumCoverUrl();
        // DiskCacheStrategy.ALL keeps both the original and the resized image on disk.
        Glide.with(mContext)
                .load(url)
                .centerCrop()
                .error(errorHolder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(artwork);
    }
    /**
     * Walks a copy of the play history in order and returns the full source URL of the first track
     * with a non-empty album cover; a null or empty history, or one where no track has a cover,
     * yields "". For example, covers "", null and "a" in that order give the URL built from "a".
     */
    public String firstAlbumCoverUrl(){
        List<? extends Music> list = CacheManager.getInstance().getMusicPlayHistory().copyHistory();
        if( list == null || list.size() == 0 ){
            return "";
        }
        for( Music music: list ){
            if( !TextUtils.isEmpty(music.getAlbumCover())){
                return CacheManager.getInstance().getFullSourceUrl(music.getAlbumCover());
            }
        }
        return "";
    }
    private void openCol( Col item )
    {
        // Nothing happens for the history entry when navigator is null.
        if( item.getColType() == Col.COL_TYPE_HISTORY ){
            if( navigator != null ){
                navigator.onNavigate(
                        LibMyFavouritesSongsFragment.newInstance(navigator, "Last Played"));
                RxBus.getInstance().post(new MainFragment.BooleanHolder(false));
            }
        } else {
            // Singer collections are skipped; every other type passes its ID and type under the
            // same "colID" and "colType" keys that ColCircleAdapter uses.
            if( item.getColType() != Col.COL_TYPE_SINGER ){
                Intent intent = new Intent(mContext, DetailColActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("colID", item.getColID());
                b.putInt("colType", item.getColType());
                intent.putExtras(b);
                mContext.startActivity(intent);
            }
        }
    }
}
