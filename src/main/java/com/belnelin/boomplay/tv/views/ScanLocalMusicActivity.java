/*
 * Screen that rescans external storage for media and then shows how many local songs were found.
 * The start button shows a spinning icon and asks MediaUtil to scan the storage root. Completion
 * arrives either as handler message 100 from the scan callback or as a system
 * media-scanner-finished broadcast. Both paths share the scanFinished flag, so the result is shown
 * once: showScanResult reloads the local music list, notifies listeners, shows a count message and
 * stops the spinner. The cancel text stops any spinner and leaves the screen; once a result is
 * shown, it reads back instead.
 */
package com.belnelin.boomplay.tv.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.util.MediaUtil;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;

public class ScanLocalMusicActivity extends TransBaseActivity {

    private ImageView rotateIcon;
    private LinearLayout scanResultLayout;
    private TextView startScanButton;
    private TextView scanFinishPrompt;
    private TextView drawHintText;
    private TextView cancelScanText;
    private Animation rotateAnimation;
    private ScanSdReceiver scanReceiver;

    /**
     * Set by whichever completion path arrives first; the other path is then ignored.
     */
    private boolean scanFinished;

    private Handler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_local_music);

        rotateIcon = (ImageView) findViewById(R.id.iv_scan_rotate);
        startScanButton = (TextView) findViewById(R.id.btn_start_scan);
        scanResultLayout = (LinearLayout) findViewById(R.id.has_scan_layout);
        scanFinishPrompt = (TextView) findViewById(R.id.tv_scan_finish_prompt);
        drawHintText = (TextView) findViewById(R.id.tv_draw_hint);
        cancelScanText = (TextView) findViewById(R.id.cancel_scan_tx);
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(getResources().getString(R.string.scan_local_files));
        scanResultLayout.setVisibility(View.GONE);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        startScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScanButton.setVisibility(View.GONE);
                scanResultLayout.setVisibility(View.VISIBLE);
                drawHintText.setVisibility(View.VISIBLE);
                scanFinishPrompt.setVisibility(View.GONE);
                // 180000 degrees over 500000 ms is 360 degrees per second, one turn each second,
                // so the icon keeps spinning for over eight minutes.
                rotateAnimation = new RotateAnimation(0f, 180 * 1000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(500 * 1000);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setInterpolator(ScanLocalMusicActivity.this, android.R.anim.linear_interpolator);
                rotateIcon.startAnimation(rotateAnimation);

                // Below KitKat no scan is requested here, so the result can only come from the
                // receiver's broadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    MediaUtil.scanMediaFile(ScanLocalMusicActivity.this, Environment.getExternalStorageDirectory().getAbsolutePath(), new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // Posts to messageHandler, which runs on the thread that created it in
                            // onCreate, so the views are updated there.
                            messageHandler.sendEmptyMessage(100);
                        }
                    });
                }

            }
        });

        cancelScanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the animation only exists once a scan has been started
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                }
                onBackPressed();
            }
        });

        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 100 matches the message sent from the scan callback; other codes are ignored.
                if (100 == msg.what) {
                    if (!scanFinished) {
                        scanFinished = true;
                        showScanResult();
                    }
                }
            }
        };

        cancelScanText.setVisibility(View.VISIBLE);
        cancelScanText.setText(R.string.cancel);

        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // The file data scheme is needed because these broadcasts carry a file URI; without it the
        // filter would not match them.
        filter.addDataScheme("file");
        scanReceiver = new ScanSdReceiver();
        registerReceiver(scanReceiver, filter);
    }

    @Override
    public void onAfterResume() {
        super.onAfterResume();

        ImageView scanBg = (ImageView) findViewById(R.id.imgScanbg);
    }

    private void showScanResult() {
        LocalMediaManager.getInstance().loadLocalMusic();
        LocalMediaManager.getInstance().notifyMusicChanged();

        drawHintText.setVisibility(View.GONE);
        int songCount = LocalMediaManager.getInstance().getLocalMusicList().size();
        String resultText = "";
        // Only counts above one use the plural text, so zero and one use the single form; for
        // example, 5 songs puts 5 in place of {$targetNumber} in scan_complete_tips.
        if (songCount > 1) {
            resultText = MediaUtils.replaceInText("{$targetNumber}", songCount + "", getString(R.string.scan_complete_tips));
        } else {
            resultText = MediaUtils.replaceInText("{$targetNumber}", songCount + "", getString(R.string.scan_complete_tips_single));
        }
        scanFinishPrompt.setVisibility(View.VISIBLE);
        scanFinishPrompt.setText(resultText);
        cancelScanText.setVisibility(View.VISIBLE);
        cancelScanText.setText(R.string.back);
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(scanReceiver);
        // Drops pending messages so a late scan result cannot update the views of a destroyed
        // screen.
        messageHandler.removeCallbacksAndMessages(null);
    }

    public class ScanSdReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {
                // Needs rotateAnimation, so a scanner broadcast before the user pressed start is
                // ignored; once a scan has started, it stays set and later broadcasts still meet
                // the scanFinished guard.
                if (!scanFinished && rotateAnimation != null) {
                    scanFinished = true;
                    showScanResult();
                }
            }
        }
    }
}
