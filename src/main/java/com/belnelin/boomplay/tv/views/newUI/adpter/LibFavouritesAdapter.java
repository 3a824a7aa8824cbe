/*
 * Shows the library's favourite entries as tiles and opens the matching list when a tile is
 * clicked. Each tile takes its label from the string resource id stored in the item, and its icon
 * from the user's FavoriteCache via getItemImageUrl. A click goes through openFavourite, which
 * sends users without a uid to LogInActivity. Otherwise it asks the NavigationCallback to show a
 * fragment, then posts a BooleanHolder(false) on RxBus. The nameId resource id is both the
 * displayed label and the key that picks the destination.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.base.NavigationCallback;
import com.belnelin.boomplay.tv.views.newUI.fragment.LibMyFavouritesPlaylistFragment;
import com.belnelin.boomplay.tv.views.newUI.fragment.LibMyFavouritesSongsFragment;
import com.belnelin.boomplay.tv.views.newUI.fragment.MainFragment;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.newmodel.LibFavourites;
import com.belnelin.boomplay.tv.views.setting.LogInActivity;

import java.util.List;

public class LibFavouritesAdapter extends BaseQuickAdapter<LibFavourites> {
    private Context context;
    /**
     * Package-private. When it is null, clicks by a logged-in user do nothing.
     */
    NavigationCallback navigator;

    public LibFavouritesAdapter(Context context, NavigationCallback navigator, List<LibFavourites> data) {
        super(R.layout.item_lib_main_favourites, data);
        this.context = context;
        this.navigator = navigator;
    }

    @Override
    public void convert(BaseViewHolder helper, LibFavourites item) {
        ImageView iv_cover = (ImageView) helper.getView(R.id.img);

        // getItemImageUrl may return an empty string. lib_icon_default shows as the placeholder
        // while the image loads.
        Glide.with(context)
                .load(getItemImageUrl(item))
                .placeholder(R.drawable.lib_icon_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_cover);

        helper.setText(R.id.name, context.getResources().getString(item.getNameId()));

        helper.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFavourite(item);
            }
        });
    }

    /**
     * A uid that TextUtils.isEmpty rejects opens the login screen, and nothing else happens.
     */
    private void openFavourite(LibFavourites item) {
        String currentUid = UserSession.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(currentUid)) {
            Intent intent = new Intent(context, LogInActivity.class);
            context.startActivity(intent);
            return;
        }
        // Only the lib_songs entry uses LibMyFavouritesSongsFragment. The other five entries share
        // LibMyFavouritesPlaylistFragment and differ only in the title passed to it. An id that
        // matches none of the six branches does nothing.
        if (item.getNameId() == R.string.lib_songs) {
            // Handle song item click
            if (navigator != null) {
                navigator.onNavigate(LibMyFavouritesSongsFragment.newInstance(
                        navigator,"My Favourite Songs"));
                // In each branch the RxBus post follows navigation, and it happens only when
                // navigator is non-null.
                RxBus.getInstance().post(new MainFragment.BooleanHolder(false));
            }
        } else if (item.getNameId() == R.string.lib_albums) {
            // Handle album item click
            if (navigator != null) {
                navigator.onNavigate(LibMyFavouritesPlaylistFragment.newInstance(
                        navigator, "My Favourite Albums"));
                RxBus.getInstance().post(new MainFragment.BooleanHolder(false));
            }
        } else if (item.getNameId() == R.string.lib_artists) {
            // Handle artist item click
            if (navigator != null) {
                navigator.onNavigate(LibMyFavouritesPlaylistFragment.newInstance(
                        navigator, "My Favourite Artists"));
                RxBus.getInstance().post(new MainFragment.BooleanHolder(false));
            }
        } else if (item.getNameId() == R.string.lib_video) {
            // Handle video item click
            if (navigator != null) {
                navigator.onNavigate(LibMyFavouritesPlaylistFragment.newInstance(
                        navigator, "My Favourite Videos"));
                RxBus.getInstance().post(new MainFragment.BooleanHolder(false));
            }
        } else if (item.getNameId() == R.string.lib_playlist) {
            // Handle playlist item click
            if (navigator != null) {
                navigator.onNavigate(LibMyFavouritesPlaylistFragment.newInstance(
                        navigator, "My Favourite Playlists"));
                RxBus.getInstance().post(new MainFragment.BooleanHolder(false));
            }
        } else if (item.getNameId() == R.string.lib_blog) {
            // Handle blog item click
            if (navigator != null) {
                navigator.onNavigate(LibMyFavouritesPlaylistFragment.newInstance(
                        navigator, "Articles"));
                RxBus.getInstance().post(new MainFragment.BooleanHolder(false));
            }
        }
    }

    /**
     * Returns "" when the session has no FavoriteCache. Otherwise the icon URL is looked up by the
     * item's type, not by its nameId.
     */
    public String getItemImageUrl(LibFavourites item) {
        FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
        if (favoriteCache == null) {
            return "";
        }

        return favoriteCache.getIconUrl(item.getItemType());
    }
}
