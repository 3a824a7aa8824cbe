/*
 * Lets the user pick one of three audio qualities, saved under the preference key "audioLevel" as
 * "ld", "md" or "hd". Three image buttons act as check marks, and only the chosen one is visible.
 * On create, updateQualityUi shows the saved level. A logged-out user sees normal. A user of grade
 * 0 sees normal, and "ld" is saved. A click needs a logged-in user. Grade 0 may choose only
 * normal; for the other two levels a dialog leads to BoomClubActivity.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.BoomClubActivity;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;

public class AudioSettingActivity extends TransBaseActivity implements View.OnClickListener {
    /**
     * These buttons only mark the choice; the clicks come from the audio_level1 to audio_level3
     * rows.
     */
    private ImageButton normalButton,highButton,extremeButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_setting_layout);
        initViews();
    }

    private void initViews(){
        findViewById(R.id.audio_level1).setOnClickListener(this);
        findViewById(R.id.audio_level2).setOnClickListener(this);
        findViewById(R.id.audio_level3).setOnClickListener(this);
        normalButton = findViewById(R.id.audio_normal);
        highButton = findViewById(R.id.audio_high);
        extremeButton = findViewById(R.id.audio_extreme);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        updateQualityUi();
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.audio_quality);
    }

    private void updateQualityUi(){
        // Logged-out users see normal, but the saved preference is left unchanged.
        if (!UserSession.getInstance().isLoggedIn()){
            selectNormalQuality();
            return;
        }
        //不是会员，普通音质
        int grade = UserSession.getInstance().getUserCopy().getGrade();
        // Grade 0 is shown normal, and "ld" is also written, so a higher level saved earlier is
        // replaced.
        if (grade == 0){
            selectNormalQuality();
            PreferenceUtils.putString("audioLevel","ld");
            return;
        }

        String audioLevel = PreferenceUtils.getAudioLevel();
        hideQualityIcons();
        // Any saved value other than "ld" or "md" shows extreme.
        if (audioLevel.equals("ld")){
            normalButton.setVisibility(View.VISIBLE);
        }else if (audioLevel.equals("md")){
            highButton.setVisibility(View.VISIBLE);
        }else {
            extremeButton.setVisibility(View.VISIBLE);
        }
    }

    private void selectNormalQuality(){
        hideQualityIcons();
        normalButton.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps each mark's space, so the rows do not shift when the choice changes.
     */
    private void hideQualityIcons(){
        extremeButton.setVisibility(View.INVISIBLE);
        normalButton.setVisibility(View.INVISIBLE);
        highButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.audio_level1:{
                // Any logged-in user may choose normal, grade 0 included.
                if (!UserSession.getInstance().isLoggedIn()) {//点击NormalQUALITY，未登录
                    LoginPrompt.show(AudioSettingActivity.this, null);
                    return;
                }
                PreferenceUtils.putString("audioLevel","ld");
                hideQualityIcons();
                normalButton.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.audio_level2:
                if (!UserSession.getInstance().isLoggedIn()) {//点击HighQUALITY，未登录
                    LoginPrompt.show(AudioSettingActivity.this, null);
                    return;
                }
                // A grade-0 user gets a dialog instead, and the saved level is not changed. Its
                // confirm action opens BoomClubActivity.
                if (UserSession.getInstance().getUserCopy().getGrade() == 0) {
                    CommonDialogs.showYesCancelDialog(AudioSettingActivity.this, getString(R.string.quality_not_support),
                            getString(R.string.be_vip_learn_more), getString(R.string.got_it),
                            new ObjectListener() {
                                @Override
                                public void onResult(Object o) {
                                    startActivity(new Intent(AudioSettingActivity.this, BoomClubActivity.class));
                                }
                            }, null, false);
                    break;
                }
                PreferenceUtils.putString("audioLevel","md");
                hideQualityIcons();
                highButton.setVisibility(View.VISIBLE);
                break;
            case R.id.audio_level3:
                if (!UserSession.getInstance().isLoggedIn()){
                    LoginPrompt.show(AudioSettingActivity.this,null);
                    return;
                }
                // The same grade check as for high quality; only logged-in users above grade 0 can
                // save "hd".
                if (UserSession.getInstance().getUserCopy().getGrade() == 0){
                    CommonDialogs.showYesCancelDialog(AudioSettingActivity.this, getString(R.string.quality_not_support),
                            getString(R.string.be_vip_learn_more), getString(R.string.got_it),
                            new ObjectListener() {
                                @Override
                                public void onResult(Object o) {
                                    startActivity(new Intent(AudioSettingActivity.this, BoomClubActivity.class));
                                }
                            }, null, false);
                    break;
                }

                PreferenceUtils.putString("audioLevel","hd");
                hideQualityIcons();
                extremeButton.setVisibility(View.VISIBLE);
                break;
        }
    }
}
