/*
 * Shows a letter picker list built from 28 fixed labels: a localized "all" entry, the letters A to
 * Z, then a second localized entry. Each row shows one label, and the number of rows is whatever
 * count the caller sets. Rows are created from one layout and bound by position. A click listener
 * set beforehand receives the row's view and its current layout position. Nothing appears until
 * setItemCount is called with a positive value.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;

import java.util.ArrayList;
import java.util.Arrays;

public class CardItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * The index equals the adapter position, so position 1 is "A" and position 26 is "Z".
     */
    private ArrayList<String> letters;
    /**
     * Starts at zero, so a fresh adapter reports no rows.
     */
    private int itemCount = 0;
    private CardItemClickListener clickListener;

    public void setClickListener(CardItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CardItemAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        letters = new ArrayList<String>(Arrays.asList(context.getResources().getString(R.string.all), "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", context.getResources().getString(R.string.feedback_type4)));
    }


    private void bindLetter(ViewHolderArtistsAz holder, int position) {
        holder.name.setText(letters.get(position));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
    }

    /**
     * The count must not exceed the 28 labels, because binding a position past index 27 makes
     * letters.get throw. The adapter is not notified here, so callers refresh it themselves.
     */
    public void setItemCount(int count) {
        itemCount = count;
    }

    @Override
    public int getItemCount() {
        if (itemCount == 0)
            return 0;

        return itemCount;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same layout is inflated for every viewType, so the even and odd types from
        // getItemViewType all get identical rows.
        View root = inflater.inflate(R.layout.item_artistsmore_az, parent, false);
        return new ViewHolderArtistsAz(root);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderArtistsAz) {
            bindLetter((ViewHolderArtistsAz) holder, position);
        }
        // The listener is read at bind time, so one set later applies only to rows bound
        // afterwards.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the index reflects where the row
                    // currently sits.
                    clickListener.onItemClick(holder.itemView, holder.getLayoutPosition());

                }
            });
        }
    }

    public static class ViewHolderArtistsAz extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView name;

        public ViewHolderArtistsAz(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    public enum ITEM_TYPE {
        ITEM_TYPE_IMAGE,
        ITEM_TYPE_TEXT
    }

    public interface CardItemClickListener {
        void onItemClick(View view, int position);
    }


    @Override
    public int getItemViewType(int position) {
        // Even positions map to ordinal 0 and odd ones to ordinal 1; for example, position 3 gives
        // 3 % 2 = 1, which is ITEM_TYPE_TEXT.
        ITEM_TYPE type = position % 2 == 0 ? ITEM_TYPE.ITEM_TYPE_IMAGE : ITEM_TYPE.ITEM_TYPE_TEXT;
        return type.ordinal();
    }


}
