/*
 * Runs the settings screen. Clicks on each row go through onClick to another activity, a dialog or
 * a broadcast, and three toggles save their state in the "palmmusic" shared preferences. The sleep
 * timer is the most involved part. loadSettings restores its saved option and on/off state, and
 * both the seek bar and the timer toggle go through selectTimerOption, which saves the choice and
 * broadcasts the interval in seconds. PlaybackManager progress callbacks then feed the countdown
 * into updateTimerText. A close-timer broadcast clicks the timer toggle, and onDestroy detaches
 * both the progress listener and that receiver.
 */
package com.belnelin.boomplay.tv.views.setting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.ItemSetting;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.holders.LabelEntry;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newUI.AudioSettingActivity;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newUI.customview.customBubbleSeekBar.BubbleSeekBar;
import com.belnelin.boomplay.tv.views.newmodel.NewClientVersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends TransBaseActivity implements View.OnClickListener {
    private TextView languageTextView;
    private int languageNameRes;
    private TextView newVersionTag;
    private ToggleButton timerToggle;
    private ToggleButton closeMsgToggle;
    private ToggleButton lockScreenToggle;
    /**
     * Restored by loadSettings; the progress listener ignores countdown ticks while this is false.
     */
    private boolean timerOpened;
    private boolean closeMsgOpened;
    private boolean lockScreenCloseOpened;

    private ArrayList<LabelEntry> timerOptions;
    /**
     * Saved option index from preferences, defaulting to 2 (30 minutes); used when the toggle
     * turns on with no seek bar choice yet.
     */
    private int timerPosition;
    private TextView timerTextView;
    private String timerSelectedLabel;
    /**
     * Option last chosen through the seek bar; it stays -1 until a mapped seek value arrives, and
     * selectTimerOption ignores -1 because of its range check.
     */
    protected int timerOptionIndex = -1;

    Dialog exitDialog;
    private View passwordRow;

    private BroadcastReceiver closeTimerReceiver;

    private BubbleSeekBar seekBar;
    /**
     * Each row pairs a label string resource with minutes, and row order is the option index
     * shared by timerOptions, setSeekBarForOption and the saved position, so index 5 is the
     * zero-minute off entry.
     */
    private int[][] timerPresets = new int[][]{
            {R.string.ten_min, 10},
            {R.string.twenty_min, 20},
            {R.string.thirty_min, 30},
            {R.string.sixty_min, 60},
            {R.string.ninety_min, 90},
            {R.string.off, 0},
    };
    /**
     * When false, the next seek bar change is swallowed and the flag flips back to true; onCreate
     * sets it false just before restoring the saved position.
     */
    private boolean ignoreProgressChange = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_audio:
                Intent intent = new Intent(this, AudioSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_password:
                // Password and feedback rows both send a signed-out user to LogInActivity instead.
                if (UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(this, ResetPasswordActivity.class));
                } else {
                    startActivity(new Intent(this, LogInActivity.class));
                }
                break;
            case R.id.rl_feedback:
                if (UserSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(this, FeedbackActivity.class));
                } else {
                    startActivity(new Intent(this, LogInActivity.class));
                }

                break;
            case R.id.rl_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.rl_exit:
                // Signed-in users choose between logging out and exiting in a dialog; otherwise
                // the app exits at once with no dialog to dismiss.
                if (UserSession.getInstance().isLoggedIn()) {
                    showExitDialog();
                } else {
                    exitApp(null);
                }

                break;
            case R.id.rl_update:
                NewClientVersionInfo newVersionInfo = CacheManager.getInstance().getVersionInfo();
                // An update exists only when the cached version info has a higher version code
                // than the installed one; a missing cache entry counts as no update.
                if (newVersionInfo != null
                        && newVersionInfo.getVersionCode() > DeviceInfo.getVersionCode()) {
                    File apkFile =
                            new File(DeviceInfo.getApkPath(newVersionInfo.getVersionCode()));
                    // If DeviceInfo.isEnabled() is true, the progress screen opens; otherwise the
                    // dialog flag depends on whether the APK for the new version code is already
                    // on disk.
                    if (DeviceInfo.isEnabled()) {
                        startActivity(new Intent(this, UpdateActivity.class));
                    } else if (apkFile.exists()) {
                        CommonDialogs.showUpdateDialog(this, false);
                    } else {
                        CommonDialogs.showUpdateDialog(this, true);
                    }
                } else {
                    CommonDialogs.showToastById(this, R.string.prompt_no_new_version);
                }
                break;
            case R.id.rl_google_rate:
                // Opens the listing through the Google Play Store app when it is installed,
                // otherwise through DeviceInfo.openPlayStore.
                if (DeviceInfo.isPackageInstalled(this, "com.android.vending")) {
                    DeviceInfo.openMarket(getApplication().getPackageName(), "com.android.vending");
                } else {
                    DeviceInfo.openPlayStore(getPackageName());
                }
                break;
            case R.id.rl_chat_setting:
                CommonDialogs.showChatSettingDialog(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settting);
        // Views must be looked up before the version tag and seek bar are used below.
        initViews();

        try {
            // Shows the installed version name with a "V" prefix and reveals the new-version tag
            // under the same version-code test as the update row.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = "V" + info.versionName;
            ((TextView) findViewById(R.id.tv_tag_version)).setText(versionName);
            NewClientVersionInfo newVersionInfo = CacheManager.getInstance().getVersionInfo();
            if (newVersionInfo != null
                    && newVersionInfo.getVersionCode() > DeviceInfo.getVersionCode()) {
                newVersionTag.setVisibility(View.VISIBLE);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        timerOptions = new ArrayList<>();
        // Options are built before loadSettings and before any listener can call
        // selectTimerOption, which indexes into this list.
        buildTimerOptions();
        timerTextView = findViewById(R.id.tv_tag_timer);
        loadSettings();

        PlaybackManager playbackManager = PlaybackManager.getInstance();
        playbackManager.setProgressListener(new PlaybackManager.ProgressListener() {
            @Override
            public void onProgress(long seconds) {
                // Countdown ticks are shown only while the timer toggle is on, but onFinish always
                // clears the text and resets the saved timer state.
                if (!timerOpened) return;
                updateTimerText(seconds);
            }

            @Override
            public void onFinish() {

                updateTimerText(0);
            }
        });

        seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int value) {
                // Skip the one change caused by restoring the saved position
                if (!ignoreProgressChange) {
                    ignoreProgressChange = true;
                    return;
                }

                // Seek values 10, 30, 50, 70 and 90 map to options 0 to 4, the inverse of
                // setSeekBarForOption; any other value leaves the previous index, so a drag to 40
                // re-sends the last choice.
                if (value == 10) timerOptionIndex = 0;
                else if (value == 30) timerOptionIndex = 1;
                else if (value == 50) timerOptionIndex = 2;
                else if (value == 70) timerOptionIndex = 3;
                else if (value == 90) timerOptionIndex = 4;

                selectTimerOption(timerOptionIndex);

                // Any handled seek change also marks the timer as on in preferences.
                saveTimerOpened(true);
            }

        });

        // The saved states are applied before the listeners are attached, so restoring them does
        // not re-save preferences or broadcast a timer start.
        timerToggle.setChecked(timerOpened);
        if (timerOpened) {
            ignoreProgressChange = false;
            seekBar.setVisibility(View.VISIBLE);
            // Moves the thumb to the saved option; the false flag set just above makes the
            // listener skip that one change.
            setSeekBarForOption(timerPosition);
        } else {
            seekBar.setVisibility(View.GONE);
        }

        timerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setToggleStyle(timerToggle, isChecked);
                if (isChecked) {
                    timerOpened = true;
                    // Prefers the option picked on the seek bar during this screen's life and
                    // falls back to the saved position; index 5 is excluded so turning the toggle
                    // on never starts the off entry.
                    if (timerOptionIndex != -1 && timerOptionIndex != 5) {
                        selectTimerOption(timerOptionIndex);
                        ignoreProgressChange = true;
                        setSeekBarForOption(timerOptionIndex);
                    } else {
                        selectTimerOption(timerPosition);
                        ignoreProgressChange = true;
                        setSeekBarForOption(timerPosition);
                    }

                    seekBar.setVisibility(View.VISIBLE);
                } else {
                    timerOpened = false;
                    seekBar.setVisibility(View.GONE);
                    timerTextView.setText("");
                    // Turning off selects the zero-minute entry, which broadcasts an interval of 0
                    // without overwriting the saved position.
                    selectTimerOption(5);
                }
                saveTimerOpened(isChecked);
            }
        });

        closeMsgToggle.setChecked(closeMsgOpened);
        closeMsgToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setToggleStyle(closeMsgToggle, isChecked);
                closeMsgOpened = isChecked;
                saveCloseMsgOpened(isChecked);
            }
        });

        lockScreenToggle.setChecked(lockScreenCloseOpened);
        lockScreenToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setToggleStyle(lockScreenToggle, isChecked);
                lockScreenCloseOpened = isChecked;
                saveLockScreenOpened(isChecked);
            }
        });

        setToggleStyle(timerToggle, timerOpened);
        setToggleStyle(lockScreenToggle, lockScreenCloseOpened);
        setToggleStyle(closeMsgToggle, closeMsgOpened);

        // Registered last, once the timer toggle and its listener are in place.
        registerCloseTimerReceiver();
    }


    private void selectTimerOption(int position) {
        // Positions outside the option list are ignored, so -1 sends nothing.
        if (position >= 0 && position < timerOptions.size()) {


            LabelEntry option = timerOptions.get(position);
            if (option != null) {
                timerSelectedLabel = option.getLabel();
                int interval = option.getCount();

                timerTextView.setText(timerSelectedLabel);
                // The off entry (index 5) is not saved as the selected label and position, so the
                // last real duration stays saved for the next time the toggle is turned on.
                if (position != 5) {
                    SharedPreferences sharedPref = getSharedPreferences(
                            "palmmusic", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("preferences_key_timer_selected", timerSelectedLabel);
                    editor.putInt("preferences_key_timer_position_selected", position);
                    editor.apply();
                }
                Intent timerIntent = new Intent("my_music_broadcast_action_timer_start");
                // Minutes become seconds by multiplying by 60 (MINUTE_IN_MILLIS /
                // SECOND_IN_MILLIS), e.g. option 2 at 30 minutes sends 1800 and the off entry
                // sends 0.
                timerIntent.putExtra("BoomPlayer.timer.interval", DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS * interval);
                sendBroadcast(timerIntent);
            }
        }
    }

    private void exitApp(Dialog diaglog) {
        // The exit broadcast goes out first; the dialog is then dismissed if it is still showing
        // so it does not outlive the finished activity.
        sendBroadcast(new Intent("operation.broadcast.action.exit"));
        if (diaglog != null) {
            if (diaglog.isShowing()) {
                diaglog.dismiss();
            }
        }
        finish();
    }



    private void loadSettings() {
        SharedPreferences sharedPref = getSharedPreferences(
                "palmmusic", Context.MODE_PRIVATE);
        // Defaults when nothing is saved: label "off", position 2, timer off, and both close
        // options on.
        timerSelectedLabel = sharedPref.getString("preferences_key_timer_selected", getString(R.string.off));
        timerPosition = sharedPref.getInt("preferences_key_timer_position_selected", 2);
        timerOpened = sharedPref.getBoolean("preferences_key_timer_opened", false);
        closeMsgOpened = sharedPref.getBoolean("preferences_key_close_msg_opened", true);
        lockScreenCloseOpened = sharedPref.getBoolean("preferences_key_close_lock_screen_opened", true);

    }

    private void updateLanguageName() {
        String language = DeviceInfo.getBpLanguage();
        // Maps the stored language code to a display-name resource; any unknown code shows
        // English.
        switch (language) {
            case "auto":
                languageNameRes = R.string.language_auto;
                break;
            case "en":
                languageNameRes = R.string.language_english;
                break;
            case "vn":
                languageNameRes = R.string.language_vietnamese;
                break;
            case "fr":
                languageNameRes = R.string.language_french;
                break;
            case "sw":
                languageNameRes = R.string.language_swahili;
                break;
            case "es":
                languageNameRes = R.string.language_spanish;
                break;
            case "am":
                languageNameRes = R.string.language_amharic;
                break;
            case "om":
                languageNameRes = R.string.language_oromoo;
                break;
            case "ar":
                languageNameRes = R.string.language_arabic;
                break;
            case "pt":
                languageNameRes = R.string.language_portuguese;
                break;
            case "br":
                languageNameRes = R.string.language_portuguese_brasil;
                break;
            case "ti":
                languageNameRes = R.string.language_tigre;
                break;
            case "ur":
                languageNameRes = R.string.language_urdu;
                break;
            case "hi":
                languageNameRes = R.string.language_hindi;
                break;
            case "fa":
                languageNameRes = R.string.language_persian;
                break;
            case "ru":
                languageNameRes = R.string.language_russian;
                break;
            case "bn":
                languageNameRes = R.string.language_bengali;
                break;
            case "th":
                languageNameRes = R.string.language_thai;
                break;
            case "my":
                languageNameRes = R.string.language_burmese;
                break;
            default:
                languageNameRes = R.string.language_english;
                break;

        }
    }

    private void initViews() {

        languageTextView = findViewById(R.id.tv_tag_language_type);
        newVersionTag = findViewById(R.id.tv_tag_version_new);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.settings);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_audio).setOnClickListener(this);
        findViewById(R.id.rl_chat_setting).setOnClickListener(this);
        findViewById(R.id.rl_feedback).setOnClickListener(this);
        findViewById(R.id.rl_language).setOnClickListener(this);
        findViewById(R.id.rl_google_rate).setOnClickListener(this);
        findViewById(R.id.rl_exit).setOnClickListener(this);
        findViewById(R.id.rl_update).setOnClickListener(this);

        timerToggle =  findViewById(R.id.iv_timer_arrow);
        closeMsgToggle =  findViewById(R.id.iv_close_msg_arrow);
        lockScreenToggle = findViewById(R.id.iv_close_lock_screen_arrow);


        // Provisional styles only; onCreate applies the loaded states again once loadSettings has
        // run.
        setToggleStyle(timerToggle, false);
        setToggleStyle(closeMsgToggle, false);
        setToggleStyle(lockScreenToggle, true);

        passwordRow = findViewById(R.id.rl_password);
        findViewById(R.id.line_password);
        passwordRow.setOnClickListener(this);

        seekBar = findViewById(R.id.bubble_seek_bar);
    }

    /**
     * Toggle states are written with commit, which writes synchronously, while the timer choice in
     * selectTimerOption uses apply.
     */
    private void saveTimerOpened(boolean open) {
        SharedPreferences sharedPref = getSharedPreferences(
                "palmmusic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("preferences_key_timer_opened", open);
        editor.commit();
    }


    private void saveLockScreenOpened(boolean open) {
        SharedPreferences sharedPref = getSharedPreferences(
                "palmmusic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("preferences_key_close_lock_screen_opened", open);
        editor.commit();
    }


    private void saveCloseMsgOpened(boolean open) {
        SharedPreferences sharedPref = getSharedPreferences(
                "palmmusic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("preferences_key_close_msg_opened", open);
        editor.commit();
    }

    private void setToggleStyle(ToggleButton toggle, boolean checked) {
        // A checked toggle gets the layered checked background and an unchecked one the normal
        // resource.
        if (checked) {
            LayerDrawable bg = (LayerDrawable) getResources().getDrawable(R.drawable.btn_setting_toggle_checked);
            GradientDrawable mm = (GradientDrawable) bg.getDrawable(0);
            GradientDrawable fm = (GradientDrawable) bg.getDrawable(2);

            toggle.setBackgroundDrawable(bg);
        } else {
            toggle.setBackgroundResource(R.drawable.btn_setting_toggle_normal);
        }
    }

    /**
     * Sets the saved label back to "off" and the timer to not opened while keeping the saved
     * position, so the next turn-on reuses the last duration.
     */
    private void resetTimerPrefs() {
        SharedPreferences sharedPref = getSharedPreferences(
                "palmmusic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString("preferences_key_timer_selected", getString(R.string.off));

        editor.putBoolean("preferences_key_timer_opened", false);
        editor.apply();
    }

    private void showExitDialog() {
        exitDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        exitDialog.setContentView(R.layout.dialog_exit_operation_layout);
        CommonDialogs.setNavigationBarColor(exitDialog, this, R.color.black);
        View blur_dialog_view = exitDialog.findViewById(R.id.blur_dialog_view);
        exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                exitDialog.dismiss();
            }

        });
        blur_dialog_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitDialog.findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out only dismisses the dialog; the settings screen stays open.
                UserSession.getInstance().logout(true, false);
                ItemSetting itemSetting = CacheManager.getInstance().getItemSetting();
                // After signing out, the default tabs are stored as JSON under "HOME_TAB" together
                // with the search key. The change is then announced with the HOME_TAB_UPDATE broadcast.
                String json = new Gson().toJson(itemSetting.getTabs(), List.class);
                PreferenceUtils.putString("HOME_TAB", json);
                PreferenceUtils.putString("SEARCH_KEY", itemSetting.getSearchKey());
                Intent intent = new Intent();
                intent.setAction("HOME_TAB_UPDATE");
                sendBroadcast(intent);
                exitDialog.dismiss();
            }
        });
        exitDialog.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitApp(exitDialog);
            }
        });
        // Without a window the dialog is built but never shown.
        if (exitDialog.getWindow() == null) {
            return;
        }
        exitDialog.getWindow().setWindowAnimations(R.style.AnimNoExitBottom);
        exitDialog.show();

    }

    /**
     * Positions 0 to 4 move the thumb to 10, 30, 50, 70 or 90; any other position, including 5,
     * leaves the seek bar as it is.
     */
    private void setSeekBarForOption(int position) {
        if (position == 0)
            seekBar.setProgress(10);
        else if (position == 1)
            seekBar.setProgress(30);
        else if (position == 2)
            seekBar.setProgress(50);
        else if (position == 3)
            seekBar.setProgress(70);
        else if (position == 4)
            seekBar.setProgress(90);
    }

    public void buildTimerOptions() {
        if (timerOptions == null) timerOptions = new ArrayList<>();
        timerOptions.clear();
        // Builds one entry per preset row in order, so list indexes match preset indexes; the
        // modulo never wraps because i stays below the length.
        for (int i = 0; i < timerPresets.length; i++) {
            LabelEntry option = new LabelEntry();
            option.setLabel(getResources().getString(timerPresets[i % timerPresets.length][0]));
            option.setCount(timerPresets[i % timerPresets.length][1]);
            timerOptions.add(option);
        }
    }

    public void registerCloseTimerReceiver() {
        closeTimerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Clicking flips the toggle and runs its change listener, so a checked timer goes
                // through the off path exactly as a user tap would.
                timerToggle.performClick();
            }
        };
        IntentFilter intentFilter = new IntentFilter("operation.broadcast.action.close_timer");
        registerReceiver(closeTimerReceiver, intentFilter);
    }


    @Override
    protected void onDestroy() {
        // PlaybackManager is a shared instance, so its listener is cleared here to stop callbacks
        // into this destroyed activity.
        PlaybackManager.getInstance().setProgressListener(null);
        if (closeTimerReceiver != null) {
            unregisterReceiver(closeTimerReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The language name is refreshed on every resume, so a change made on another screen shows
        // up when the user returns.
        updateLanguageName();
        languageTextView.setText(languageNameRes);
        UserSession.getInstance().isLoggedIn();
        super.onResume();
    }

    public void updateTimerText(long seconds) {
        if (seconds > 0) {
            // Splits the remaining seconds into zero-padded minutes and seconds, e.g. 125 gives
            // "02:05" and 600 gives "10:00".
            int minutes = (int) (seconds / (DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS));
            int leftSeconds = (int) (seconds % (DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS));
            String timeText = "";
            if (minutes < 10) timeText += "0" + minutes;
            else timeText = "" + minutes;
            if (leftSeconds < 10) timeText += ":" + "0" + leftSeconds;
            else timeText += ":" + leftSeconds;
            timerTextView.setText(timeText);
        } else {
            // Zero or negative remaining time means the timer has run out, so the text is cleared
            // and the saved timer state is reset.
            timerTextView.setText("");
            resetTimerPrefs();
        }
    }
}
