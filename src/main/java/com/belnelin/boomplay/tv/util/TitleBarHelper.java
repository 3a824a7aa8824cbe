/*
 * Configures a title bar inside a given root view through chained calls, each of which finds its
 * child by id under that root. Each button setter either attaches a click listener that opens the
 * account, music player or search screen for the supplied activity, or hides the button. The title
 * setter either shows marquee text or hides it. Every setter returns the same helper, so calls can
 * be chained after of.
 */
package com.belnelin.boomplay.tv.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.account.TVAccountActivity;
import com.belnelin.boomplay.tv.music.MusicPlayerActivity;
import com.belnelin.boomplay.tv.tvcommon.TVSearchActivity;
import com.belnelin.boomplay.tv.views.custom.AlwaysMarqueeTextView;

public class TitleBarHelper {
    private View view;
    public TitleBarHelper(View view){
        this.view = view;
    }

    public static TitleBarHelper of(View view){
        return new TitleBarHelper(view);
    }

    public TitleBarHelper setTableBackground(String color){
        // The color is applied only when table_layout exists under the root. Color.parseColor
        // accepts forms such as "#RRGGBB" and throws IllegalArgumentException on text it cannot
        // parse.
        View v = view.findViewById(R.id.table_layout);
        if(v != null){
            v.setBackgroundColor(Color.parseColor(color));
        }
        return this;
    }

    public TitleBarHelper setAccountButton(boolean show, final Activity activity){
        View v = view.findViewById(R.id.title_account);
        if(show){
            // The avatar URL comes from the stored userAvatar preference and goes through the
            // unchecked circle loader, so the request runs even when no avatar is stored.
            ImageView userAvatar = view.findViewById(R.id.user_avatar);
            ImageLoader.loadCircleImageUnchecked(PreferenceUtils.getUserAvatar(), userAvatar);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TVAccountActivity.start(activity);
                }
            });
        }else{
            // GONE hides the button and also releases its layout space.
            v.setVisibility(View.GONE);
        }
        return this;
    }

    public TitleBarHelper setPlayButton(boolean show, final Activity activity){
        View v = view.findViewById(R.id.title_play);
        if(show){
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicPlayerActivity.start(activity);
                }
            });
        }else{
            v.setVisibility(View.GONE);
        }
        return this;

    }

    public TitleBarHelper setSearchButton(boolean show, final Activity activity){
        View v = view.findViewById(R.id.title_search);
        if(show){
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TVSearchActivity.launch(activity);
                }
            });
        }else{
            v.setVisibility(View.GONE);
        }
        return this;
    }

    public TitleBarHelper setTitle(boolean show, String title){
        AlwaysMarqueeTextView titleView = view.findViewById(R.id.title_title);
        if(show){
            // Marquee scrolling needs single-line text; the repeat limit of 1 makes the title
            // scroll once.
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setMarqueeRepeatLimit(1);
            titleView.setSingleLine(true);
            titleView.setText(title);
        }else{
            titleView.setVisibility(View.GONE);
        }
        return this;
    }




}
