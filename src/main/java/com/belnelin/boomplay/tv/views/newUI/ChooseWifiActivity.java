package com.belnelin.boomplay.tv.views.newUI;

import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.custom.AlwaysMarqueeTextView;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;

/**
 * Wi-Fi list screen. Only its view binding came with the first commit, so it holds just the three
 * views ChooseWifiActivity_ViewBinding assigns; nothing in the app starts it.
 */
public class ChooseWifiActivity extends TransBaseActivity {
    @BindView(R.id.tv_title)
    AlwaysMarqueeTextView tvTitle;
    @BindView(R.id.btn_back)
    ImageButton btn_back;
    @BindView(R.id.recycler)
    RecyclerView recycler;
}
