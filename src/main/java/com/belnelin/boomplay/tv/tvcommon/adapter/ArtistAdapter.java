/*
 * Shows Col items as circular avatars with names and enlarges the focused item. Focus scales the
 * whole item to 1.2 and unfocus returns it to 1.0. Binding loads the small icon and sets the name,
 * and a click hands the bound Col to itemClickListener.
 */
package com.belnelin.boomplay.tv.tvcommon.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.ImageLoader;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.widget.CircleImageView;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

public class ArtistAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Col> {

    public ArtistAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onItemFocused(View view, int position) {
        ImageView focusImageView = (ImageView) view.findViewById(R.id.focus_bg);
        focusImageView.setVisibility(View.VISIBLE);

        // From Android 5.0, translationZ lifts the item above its neighbours while it grows. Older
        // releases have no Z, so the parent is asked to lay out and redraw instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(view);
            viewPropertyAnimatorCompat.scaleX(1.2f);
            viewPropertyAnimatorCompat.scaleY(1.2f);
            viewPropertyAnimatorCompat.translationZ(1.0f);
            viewPropertyAnimatorCompat.start();
        } else {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(view);
            viewPropertyAnimatorCompat.scaleX(1.2f);
            viewPropertyAnimatorCompat.scaleY(1.2f);
            viewPropertyAnimatorCompat.start();
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.requestLayout();
            viewGroup.invalidate();
        }
    }

    @Override
    protected void onItemUnfocused(View view, int position) {
        // Hides the overlay and animates back to scale 1.0 and Z 0, the exact reverse of
        // onItemFocused.
        ImageView focusImageView = (ImageView) view.findViewById(R.id.focus_bg);
        focusImageView.setVisibility(View.INVISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(view);
            viewPropertyAnimatorCompat.scaleX(1.0f);
            viewPropertyAnimatorCompat.scaleY(1.0f);
            viewPropertyAnimatorCompat.translationZ(0f);
            viewPropertyAnimatorCompat.start();
        } else {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(view);
            viewPropertyAnimatorCompat.scaleX(1.0f);
            viewPropertyAnimatorCompat.scaleY(1.0f);
            viewPropertyAnimatorCompat.start();

            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.requestLayout();
            viewGroup.invalidate();
        }
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        final Col col = items.get(position);
        // The avatar uses the small icon ID, expanded to a full URL and cropped to a circle.
        ImageLoader.loadCircleImage(CacheManager.getInstance().getFullSourceUrl(col.getSmIconID()), mHolder.avatar);
        // Html.fromHtml renders markup and entities in the artist name.
        mHolder.name.setText(Html.fromHtml(col.getName()));
        // The handler captures this position's Col, so a click reports the item that was bound.
        if (this.itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, col);
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_search_artists_layout;
    }

    /**
     * avatar is the view with id tv_focus, which in this layout is cast to CircleImageView.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView name;

        ViewHolder(View view) {
            super(view);

            avatar = (CircleImageView) view.findViewById(R.id.tv_focus);
            name = (TextView) view.findViewById(R.id.user_name);
        }
    }
}
