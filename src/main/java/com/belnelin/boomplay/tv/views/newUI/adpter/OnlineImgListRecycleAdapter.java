/*
 * Shows a grid of online images in which at most one can be selected at a time, reporting the
 * chosen position, or -1 when the choice is cleared, to an ObjectListener. Selection lives in a
 * ToggleState list kept parallel to the image list: resetSelections rebuilds it whenever the
 * images are set, and toggleSelection clears every other entry before flipping the tapped one.
 * bindImage loads each image by its small icon ID and shows or hides the selection mark from that
 * state, and each tap updates the mark directly.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.holders.ToggleState;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newmodel.OnlineImg;

import java.util.ArrayList;
import java.util.List;

public class OnlineImgListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OnlineImg> images;
    private Context context;
    /**
     * One ToggleState per image at the same index; isSelected and toggleSelection ignore positions
     * beyond the end of either list.
     */
    private List<ToggleState> selections;
    private ObjectListener listener;

    public OnlineImgListRecycleAdapter(Context context, List<OnlineImg> images, ObjectListener listener) {
        super();
        this.context = context;
        this.images = images;
        selections = new ArrayList<ToggleState>();
        this.listener = listener;
        // Without this, selections would stay empty and every isSelected call would return false.
        resetSelections();
    }

    private void bindImage(final ViewHolderOnlineImgList holder, final int position) {
        OnlineImg onlineImg = images.get(position);
        if (onlineImg == null)
            return;
        Glide.with(context).load(CacheManager.getInstance().getFullSourceUrl(onlineImg.getSmIconID())).centerCrop().into(holder.imgOnline);
        // The mark and its cover overlay are shown or hidden together; INVISIBLE keeps their space
        // in the layout.
        if (isSelected(position)) {
            holder.selectImg.setVisibility(View.VISIBLE);
            holder.selectCoverLayout.setVisibility(View.VISIBLE);
        } else {
            holder.selectImg.setVisibility(View.INVISIBLE);
            holder.selectCoverLayout.setVisibility(View.INVISIBLE);
        }
        holder.imgOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with image 2 selected, tapping image 1 clears 2, selects 1 and reports
                // 1; tapping 1 again leaves nothing selected and reports -1.
                toggleSelection(position);
                if (isSelected(position)) {
                    holder.selectImg.setVisibility(View.VISIBLE);
                    holder.selectCoverLayout.setVisibility(View.VISIBLE);
                    listener.onResult(position);
                } else {
                    holder.selectImg.setVisibility(View.INVISIBLE);
                    holder.selectCoverLayout.setVisibility(View.INVISIBLE);
                    listener.onResult(-1);
                }
            }
        });
    }

    public boolean isSelected(int position) {
        if (position < images.size() && position < selections.size()) {
            return selections.get(position).enabled;
        }
        return false;
    }

    public void resetSelections() {
        // With a null list the old selections are kept as they are.
        if (images == null) {
            return;
        }
        int size = images.size();
        selections.clear();
        for (int i = 0; i < size; i++) {
            selections.add(new ToggleState());
        }
    }

    @Override
    public int getItemCount() {
        if (images == null) {
            return 0;
        }
        return images.size() != 0 ? images.size() : 0;
    }

    /**
     * Sets every entry except position to the given value, leaving position itself untouched, and
     * redraws the whole list.
     */
    public void setOthersSelected(boolean selected, int position) {
        for (int i = 0; i < selections.size(); i++) {
            if (i != position) {
                selections.get(i).enabled = selected;
            }
        }
        notifyDataSetChanged();
    }

    public void setImages(List<OnlineImg> images) {
        this.images = images;
        resetSelections();
    }

    public void toggleSelection(int position) {
        if (position < images.size() && position < selections.size()) {
            // Clearing the others first keeps at most one entry enabled, which makes the selection
            // single-choice.
            setOthersSelected(false, position);
            selections.get(position).enabled = !selections.get(position).enabled;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OnlineImgListRecycleAdapter.ViewHolderOnlineImgList) {
            bindImage((ViewHolderOnlineImgList) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderOnlineImgList(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_online_imgs_layout, parent, false));
    }

    public class ViewHolderOnlineImgList extends RecyclerView.ViewHolder {

        public ViewHolderOnlineImgList(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.img_online)
        ImageView imgOnline;
        @BindView(R.id.select_img)
        ImageView selectImg;
        @BindView(R.id.select_cover_layout)
        View selectCoverLayout;
    }
}
