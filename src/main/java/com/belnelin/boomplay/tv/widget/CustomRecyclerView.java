/*
 * RecyclerView subclass that adds only constructors; the work is in its nested
 * BaseRecyclerAdapter. A subclass of the adapter supplies the row layout, creates the holder and
 * binds each row. The adapter inflates the layout, makes every row focusable, and routes focus
 * changes to onItemFocused and onItemUnfocused with the row's current adapter position.
 */
package com.belnelin.boomplay.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView for the TV lists, with a base adapter that inflates one layout per row and reports
 * focus changes of a row to onItemFocused / onItemUnfocused.
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        protected Context context;
        /**
         * Never null: setData swaps a null argument for an empty list, so getItemCount always has
         * a list to count.
         */
        protected List<T> items = new ArrayList<>();
        /**
         * Stored for subclasses to use; setOnItemClickListener only keeps the reference.
         */
        protected OnItemClickListener itemClickListener;

        public BaseRecyclerAdapter(Context context) {
            this.context = context;
        }

        protected abstract int getItemLayoutId();

        protected abstract RecyclerView.ViewHolder onCreateItemHolder(View itemView);

        protected abstract void onBindItem(RecyclerView.ViewHolder holder, int position);

        protected void onItemFocused(View itemView, int position) {
        }

        protected void onItemUnfocused(View itemView, int position) {
        }

        public void setData(List<T> data) {
            // Keeps the caller's list itself, not a copy, so later edits to that list reach the
            // screen only after another notify call.
            items = data != null ? data : new ArrayList<T>();
            // Full refresh: every visible row is bound again.
            notifyDataSetChanged();
        }

        public List<T> getItems() {
            return items;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false for attachToRoot lets the RecyclerView add the view itself while still
            // using the parent's layout params.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
            // Rows must be focusable to take focus at all, which the focus listener below depends
            // on.
            itemView.setFocusable(true);
            final RecyclerView.ViewHolder holder = onCreateItemHolder(itemView);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Read when the event fires, not when the holder is created, because a holder
                    // is reused for other positions. It is NO_POSITION (-1) while the row is being
                    // removed or before it is laid out.
                    int position = holder.getAdapterPosition();
                    if (hasFocus) {
                        onItemFocused(v, position);
                    } else {
                        onItemUnfocused(v, position);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindItem(holder, position);
        }

        public interface OnItemClickListener {
            /**
             * The item arrives as Object, so listeners cast it to the adapter's element type; long
             * clicks get the position instead.
             */
            void onItemClick(View view, Object item);

            void onItemLongClick(View view, int position);
        }
    }
}
