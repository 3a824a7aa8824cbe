/*
 * Shows people as selectable rows in the item_follows layout, for picking who receives coins. The
 * selection lives in a list shared with the caller: the constructor or setSelectedPeople installs
 * it, taps add or remove a person, and selectionListener.onResult receives that same list after
 * each change. A tap is refused with a toast if the person's country differs from the session
 * user's country, read once at construction, or if adding would go past 100 people.
 */
package com.belnelin.boomplay.tv.views.newUI.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newmodel.People;

import java.util.List;

public class SelectablePeopleAdapter extends CountLimitAdapter<People> {

    Context context;
    private String countryName;
    /**
     * This is the caller's list itself, not a copy; membership uses List.contains, so
     * People.equals decides when two entries count as the same person.
     */
    private List<People> selectedPeople;

    ObjectListener selectionListener;

    public SelectablePeopleAdapter(Context context, List<People> follows, ObjectListener selectionListener, List<People> selectedPeople) {
        super(context, R.layout.item_follows, follows);
        this.context = context;
        this.selectedPeople = selectedPeople;
        this.selectionListener = selectionListener;
        // Coins go only to people of the sender's own country.
        this.countryName = UserSession.getInstance().getUserCopy().getCountry();
    }

    private void resetState() {
    }

    /**
     * A selected person gets icon_edit_selected_n and anyone else gets icon_edit_selected_p; a
     * null list shows every row as unselected.
     */
    private void updateSelectIcon(People people, ImageView icon) {
        if (selectedPeople != null && selectedPeople.contains(people)) {
            icon.setImageResource(R.drawable.icon_edit_selected_n);
        } else {
            icon.setImageResource(R.drawable.icon_edit_selected_p);
        }
    }

    @Override
    public void convert(BaseViewHolder helper, People item) {
        People people = item;
        ImageView head = helper.getView(R.id.circle_img);
        TextView follower_count = helper.getView(R.id.follower_count);
        TextView follower_name = helper.getView(R.id.follow_name);
        TextView line2_follower = helper.getView(R.id.line2_follower);
        follower_name.setText(people.getName());
        ImageView verifyIcon = helper.getView(R.id.verify_image);
        ImageView arrowIcon = (ImageView) helper.getView(R.id.ib_arrow);

        // The follower count is hidden on every row of this picker.
        follower_count.setVisibility(View.GONE);
        Drawable sexDrawable = null;
        // Only "F" and "M" get a gender icon; for any other value the null drawable leads to the
        // clearing branch below, so a recycled row drops the previous icon.
        if ("F".equals(people.getSex())) {
            sexDrawable = mContext.getResources().getDrawable(R.drawable.girl_icon);
        } else if ("M".equals(people.getSex())) {
            sexDrawable = mContext.getResources().getDrawable(R.drawable.boy_icon);
        }

        if (!TextUtils.isEmpty(people.getVipType())) {
            if ("P".equals(people.getVipType())) {
                verifyIcon.setVisibility(View.VISIBLE);
                verifyIcon.setImageResource(R.drawable.personal_icon);
            } else if ("O".equals(people.getVipType())) {
                verifyIcon.setVisibility(View.VISIBLE);
                verifyIcon.setImageResource(R.drawable.organization_icon);
            } else {
                verifyIcon.setVisibility(View.GONE);
            }
        } else {
            verifyIcon.setVisibility(View.GONE);
        }

        if (sexDrawable != null) {
            // setCompoundDrawables draws only drawables whose bounds are set, so the bounds are
            // set to the drawable's minimum size first.
            sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable.getMinimumHeight());
            follower_name.setCompoundDrawables(null, null, sexDrawable, null);
        } else {
            follower_name.setCompoundDrawables(null, null, null, null);
        }
        String followerCountryName = people.getCountryName();
        // The format string receives the afid and the country; a null or empty country becomes ""
        // so "null" is never shown.
        line2_follower.setText(String.format
                (context.getResources().getString(R.string.following_boom_id_country)
                        , people.getAfid(), TextUtils.isEmpty(followerCountryName) ? "" : followerCountryName));

        // The check icon is worked out again on every bind because the row may be recycled from
        // another person.
        updateSelectIcon(people, arrowIcon);
        helper.getView(R.id.follows_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetState();
                // Only a non-null country that differs by exact string equality is refused: with a
                // sender in "Ghana", a person in "Kenya" is refused, while a person with a null
                // country can be picked.
                if (people.getCountryName() != null
                        && !people.getCountryName().equals(countryName)) {
                    CommonDialogs.showToastById(context, R.string.country_not_same);
                    return;
                }
                // Removing a person is never limited. An add is refused once the list holds 100,
                // so with 99 selected one more add brings it to 100 and the next add is refused.
                if (selectedPeople != null && selectedPeople.contains(people)) {
                    selectedPeople.remove(people);
                } else {
                    if (selectedPeople.size() >= 100) {
                        CommonDialogs.showToastById(context, R.string.tran_user_count_toomuch);
                        return;
                    }
                    selectedPeople.add(people);
                }
                // Only this row's icon is updated; other rows are not redrawn.
                updateSelectIcon(people, arrowIcon);

                // The listener gets the shared list object itself, so it sees the same contents
                // the adapter holds.
                selectionListener.onResult(selectedPeople);
            }
        });
        String imageUrl = CacheManager.getInstance().getFullImageUrl(people.getAvatar());
    }

    /**
     * Replaces the shared list; taps use the new list at once, but rows already bound keep their
     * old icons until they are bound again.
     */
    public void setSelectedPeople(List<People> mSelectedPeople) {
        this.selectedPeople = mSelectedPeople;
    }
}
