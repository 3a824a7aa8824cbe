/*
 * Shows library songs as rows with a name and an artist, an optional icon to the left of the name,
 * and a name colour that changes with focus. A click reports the row's position to the listener
 * rather than the Music item.
 */
package com.belnelin.boomplay.tv.library.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.widget.CustomRecyclerView;

public class LibrarySongsAdapter extends CustomRecyclerView.BaseRecyclerAdapter<Music> {

    /**
     * Holds the Context passed to the constructor, which onBindItem uses to load the row's left
     * drawable.
     */
    Context context;

    public LibrarySongsAdapter(Context c) {
        super(c);
        this.context = c;
    }

    @Override
    protected void onItemFocused(View view, int position) {
        TextView name = view.findViewById(R.id.tv_name);
        // The name switches to the focus colour here, and onItemUnfocused sets it back; only the
        // name view changes.
        name.setTextColor(Color.parseColor("#00a8ff"));
    }

    @Override
    protected void onItemUnfocused(View view, int position) {
        TextView name = view.findViewById(R.id.tv_name);
        name.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        LibrarySongViewHolder songViewHolder = (LibrarySongViewHolder) holder;
        Music music = items.get(position);
        songViewHolder.name.setText(music.getName());
        // The second text view shows the artist.
        songViewHolder.progress.setText(music.getArtist());
        // A resource id of 0 means no icon; the else branch clears the drawables so a recycled row
        // does not keep an earlier song's icon.
        if (music.getItemImageSource() != 0) {
            Drawable leftDrawable = ContextCompat.getDrawable(context, music.getItemImageSource());
            // setCompoundDrawables draws a drawable only inside its own bounds, so they are set to
            // its minimum size first; without bounds the icon would not appear.
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            songViewHolder.name.setCompoundDrawables(leftDrawable, null, null, null);
        } else {
            songViewHolder.name.setCompoundDrawables(null, null, null, null);
        }
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the position as an int, captured when the row was bound.
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(View view) {
        return new LibrarySongViewHolder(view);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.tv_item_library_songs;
    }

    private class LibrarySongViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView progress;

        LibrarySongViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            progress = itemView.findViewById(R.id.tv_progress);
        }
    }

}
