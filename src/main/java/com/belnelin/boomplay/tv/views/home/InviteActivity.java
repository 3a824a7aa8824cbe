/*
 * Screen for inviting friends. onCreate inflates the layout, binds the title, back and invite
 * buttons, runs the base class's measureShareManagerInit, and routes both button clicks to this
 * activity's onClick. A tap on invite is checked step by step and stops at the first failed
 * condition. It shows a toast when there is no network, or a login prompt when no user is logged
 * in.
 */
package com.belnelin.boomplay.tv.views.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.custom.AlwaysMarqueeTextView;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;

public class InviteActivity extends TransBaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_title)
    AlwaysMarqueeTextView tvTitle;
    @BindView(R.id.btn_back)
    ImageButton btn_back;
    @BindView(R.id.btn_invite)
    Button btn_invite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        ButterKnife.bind(this);

        // Runs after ButterKnife.bind and before any listener is attached, so it has finished
        // before a click can arrive.
        super.measureShareManagerInit();

        btn_invite.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        tvTitle.setText(R.string.invite_friends);

    }

    @Override
    public void onAfterResume() {
        super.onAfterResume();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id chooses the action. Any other id falls
        // to default and is ignored.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_invite:
                if (!DeviceInfo.isNetworkAvailable()){
                    CommonDialogs.showToastById(this, R.string.prompt_network_error);
                    return;
                }
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginPrompt.show(this, null);
                    return;
                }
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToastById(this, R.string.prompt_network_error);
                    return;
                }
                break;
            default:
                break;
        }
    }

}
