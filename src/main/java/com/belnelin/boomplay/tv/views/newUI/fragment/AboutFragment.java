/*
 * Fills four text views from a User, taken from UserSession for "MY_PROFILE" or given through
 * setUser. bindUser and applyColorsToViews write only once the views exist, so setUser and
 * applyTheme can be called before onCreateView, and onCreateView then applies what they stored.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newmodel.User;

/**
 * The "About" tab of a profile: sign, sex, birthday and region of a user. "MY_PROFILE" shows the
 * signed-in user; "OTHER_PROFILE" waits for setUser.
 */
public class AboutFragment extends Fragment {
    private String profileType;
    private User user;
    private View rootView;
    private TextView signText;
    private TextView sexText;
    private TextView birthdayText;
    private TextView regionText;
    private int textColor;
    private int backgroundColor;

    public static AboutFragment newInstance(String profileType) {
        AboutFragment fragment = new AboutFragment();
        Bundle bundle = new Bundle();
        bundle.putString("profileType", profileType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) profileType = getArguments().getString("profileType");
        rootView = inflater.inflate(R.layout.fragment_about, container, false);
        signText = rootView.findViewById(R.id.tv_sign);
        sexText = rootView.findViewById(R.id.tv_sex);
        birthdayText = rootView.findViewById(R.id.tv_birthday);
        regionText = rootView.findViewById(R.id.tv_region);
        // A user already given by setUser is kept; the session copy is read only when the own
        // profile has no user yet.
        if (user == null && "MY_PROFILE".equals(profileType)) user = UserSession.getInstance().getUserCopy();
        bindUser();
        applyColorsToViews();
        return rootView;
    }

    /** MyProfileActivity passes on every result; an edit of the own profile shows here. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The session is re-read on every result for the own profile, whatever the request or
        // result code; other profiles ignore results.
        if ("MY_PROFILE".equals(profileType)) setUser(UserSession.getInstance().getUserCopy());
    }

    public void setUser(User user) {
        this.user = user;
        bindUser();
    }

    /** Same order as BalanceFragment.applyTheme: id, text colour, panel colour. */
    public void applyTheme(int id, int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        applyColorsToViews();
    }

    public void applyColors(int titleColor, int iconTintColor, int headerColor) {
        // titleColor becomes the text colour and headerColor the background.
        applyTheme(0, titleColor, headerColor);
    }

    private void bindUser() {
        // Before onCreateView or without a user there is nothing to bind; onCreateView calls this
        // again.
        if (rootView == null || user == null) return;
        signText.setText(TextUtils.isEmpty(user.getSign()) ? getString(R.string.no_sign) : user.getSign());
        // Only "M" and "F" map to a sex; any other value, null included, shows the unknown string.
        sexText.setText("M".equals(user.getSex()) ? R.string.male : "F".equals(user.getSex()) ? R.string.female : R.string.unknown);
        birthdayText.setText(user.getBirthday());
        // An empty or null region falls back to the country.
        regionText.setText(TextUtils.isEmpty(user.getRegion()) ? user.getCountry() : user.getRegion());
    }

    private void applyColorsToViews() {
        // Both colours at 0 means no theme has been applied, so the layout's own colours are kept.
        // If only one is set, the other is applied as 0, which is transparent.
        if (rootView == null || (textColor == 0 && backgroundColor == 0)) return;
        rootView.setBackgroundColor(backgroundColor);
        for (TextView view : new TextView[]{signText, sexText, birthdayText, regionText}) {
            view.setTextColor(textColor);
        }
    }
}
