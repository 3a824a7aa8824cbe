/*
 * Runs the splash screen that decides where the app goes at launch. onCreate shows the splash
 * layout and version, then startLaunchFlow either asks for missing runtime permissions through a
 * dialog and request code 198, or marks AppInitializer ready and posts message 1003 for three
 * seconds later. Message 1003 and retryListener both lead to continueStartup. continueStartup
 * opens an incoming video VIEW intent in LibVideoActivity, or else pauses downloads and posts a
 * 100x message that lands in goToMainTable. startupHandler, stopped and droppedMessage hold those
 * messages back while the activity is stopped and replay them in onStart.
 */
package com.belnelin.boomplay.tv.tvcommon;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.receiver.MediaScanner;
import com.belnelin.boomplay.tv.tvcommon.helper.DownloadHelper;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.AppInitCallback;
import com.belnelin.boomplay.tv.views.AppInitializer;
import com.belnelin.boomplay.tv.views.download.DownloadManager;
import com.belnelin.boomplay.tv.views.newUI.LibVideoActivity;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newmodel.VideoFile;
import com.belnelin.boomplay.tv.views.util.MediaUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TvControllerActivity extends TransBaseActivity {
    /**
     * Set in onStop and cleared in onStart. A delayed startup message that arrives while the
     * activity is in the background is kept in droppedMessage and posted again by onStart.
     */
    private boolean stopped;
    /**
     * -1 means no message is waiting; only the last held-back code is kept, since each new one
     * overwrites it.
     */
    private int droppedMessage = -1;
    /**
     * Makes continueStartup send 1001 instead of 1000; both reach goToMainTable.
     */
    boolean fromGuide = false;
    /**
     * Wall-clock time taken in onCreate, used by goToMainTable to log how long the splash stayed
     * up.
     */
    long startTime = 0;

    /**
     * When true, continueStartup posts 1002 instead of 1000 or 1001.
     */
    private boolean showingAd = false;
    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main thread's looper. Codes 1000 to 1002 each end in goToMainTable and differ only in their
     * log line; 1003 runs continueStartup.
     */
    private Handler startupHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (stopped) {
                droppedMessage = msg.what;
                return;
            }
            switch (msg.what) {
                case 1000:
                    goToMainTable();
                    Log.i("Performance", "ControllerActivity.goHome");
                    break;
                case 1001:
                    goToMainTable();
                    Log.i("Performance", "ControllerActivity.goGuide");
                    break;
                case 1002:
                    goToMainTable();
                    Log.i("Performance", "ControllerActivity.goGuideAd");
                    break;
                case 1003:
                    continueStartup();
                    Log.i("Performance", "ControllerActivity.control");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void markStopped() {
        stopped = true;
    }

    /**
     * Second stage of startup, reached from message 1003 or from retryListener. An external video
     * intent takes priority and ends the activity. If AppInitializer is not ready, retryListener
     * is registered and this method runs again once onInitFinished fires.
     */
    private void continueStartup() {
        if (handleExternalVideoIntent()) {
            return;
        }
        if (!AppInitializer.getInstance().isInitialized()) {
            AppInitializer.getInstance().setCallback(retryListener);
            return;
        }
        // Pauses all downloads on the main thread; the emitter only completes and never emits, so
        // the consumer below is never called.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                DownloadManager.getInstance().pauseAll();
                emitter.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {

                    }
                });
        // Picks the message: 1002 when showingAd, else 1001 when fromGuide, else 1000.
        if (showingAd)
            startupHandler.sendEmptyMessage(1002);
        else {
            if (!fromGuide)
                startupHandler.sendEmptyMessage(1000);
            else
                startupHandler.sendEmptyMessage(1001);
        }
    }

    /**
     * Ends the whole process 500 ms later from a handler on the calling thread; reached from the
     * settings-permission dialog button and from an empty permission result.
     */
    private void exitApp() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
                Process.killProcess(Process.myPid());
            }
        }, 500);
    }

    /**
     * Single-shot source that emits the value 3 and completes; startLaunchFlow subscribes to it
     * only for timing logs.
     */
    private Observable createTickObservable() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                emitter.onNext(3);
                emitter.onComplete();
            }
        });
    }

    /**
     * Returns true after handing an ACTION_VIEW intent with a video MIME type to LibVideoActivity.
     * The local path and display name travel through the PreferenceUtils keys external_video_url
     * and external_video_name, not intent extras. Returns false for any other intent, or for a
     * video intent with no data URI, and startup then continues.
     */
    private boolean handleExternalVideoIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            String type = intent.getType();
            if (action != null && action.equals(Intent.ACTION_VIEW)) {
                if (type != null && type.startsWith("video")) {
                    if (intent.getData() == null)
                        return false;
                    String scheme = intent.getData().getScheme();
                    String name = "";
                    String localPath = "";
                    String path = intent.getData().getPath();
                    String pathStr = intent.getDataString();
                    // For content URIs a matching VideoFile is looked up first. Without one, paths
                    // under /root or /bluetooth are cut down to a file path, and anything else is
                    // copied through MediaUtil.copyToVideoFile.
                    if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                        VideoFile videoFile = MediaUtil.findVideoFile(this, Uri.parse(path), true);
                        if (videoFile == null) {
                            String[] segments = path.split("/");
                            if (path.startsWith("/root")) {
                                // Strips the five characters of /root: /root/storage/a.mp4 becomes
                                // /storage/a.mp4 with name a.mp4.
                                localPath = path.substring(5);
                                name = segments[segments.length - 1];
                                PreferenceUtils.putString("external_video_url", localPath);
                                PreferenceUtils.putString("external_video_name", name);
                            } else if (path.startsWith("/bluetooth")) {
                                // Strips the ten characters of /bluetooth: /bluetooth/x/b.mkv
                                // becomes /x/b.mkv with name b.mkv.
                                localPath = path.substring(10);
                                name = segments[segments.length - 1];
                                PreferenceUtils.putString("external_video_url", localPath);
                                PreferenceUtils.putString("external_video_name", name);
                            } else {
                                videoFile = MediaUtil.copyToVideoFile(Uri.parse(pathStr));
                                if (videoFile != null) {
                                    localPath = videoFile.getLocalPath();
                                    name = videoFile.getName();
                                }
                                // If the copy returns null, both values stay empty strings and are
                                // still stored.
                                PreferenceUtils.putString("external_video_url", localPath);
                                PreferenceUtils.putString("external_video_name", name);
                            }
                        } else {
                            localPath = videoFile.getLocalPath();
                            name = videoFile.getName();
                            PreferenceUtils.putString("external_video_url", localPath);
                            PreferenceUtils.putString("external_video_name", name);
                        }
                    } else {
                        // Non-content schemes use the URI path as is: /sdcard/v.mp4 gives name
                        // v.mp4.
                        localPath = path;
                        name = path.trim().substring(path.lastIndexOf("/") + 1);
                        PreferenceUtils.putString("external_video_url", localPath);
                        PreferenceUtils.putString("external_video_name", name);
                    }
                    // The splash is replaced by the player, so no 100x message is sent on this
                    // path.
                    intent = new Intent(this, LibVideoActivity.class);
                    startActivity(intent);
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts AppInitializer once permissions are in place; retryListener, registered earlier, is
     * the route back into continueStartup.
     */
    private void initApp() {
        Log.i("JUEYUANDEJIEJIE", "INITaPP");
        AppInitializer.getInstance().init();
    }

    /**
     * First stage, called from onCreate. With permissions missing on Android 6.0 or later, it
     * registers retryListener and asks the user. Otherwise it marks AppInitializer initialized
     * itself and schedules message 1003 for 3000 ms, which holds the splash on screen that long.
     */
    private void startLaunchFlow() {
        Observable tickObservable = createTickObservable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppInitializer.getInstance().getMissingPermissions().size() > 0) {
            AppInitializer.getInstance().setCallback(retryListener);
            showLackPermissionDialog();
        } else {
            AppInitializer.getInstance().setInitialized(true);

            startupHandler.sendEmptyMessageDelayed(1003, 3000);
        }

        // Emits after 50 ms on the main thread; the consumer only logs.
        tickObservable.delay(50, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        Log.i("Performance", "ControllerActivity.obserable, i=" + integer + ", begin");
                        long t = System.currentTimeMillis();

                        if (integer == 3) {

                            Log.i("Performance", "ControllerActivity.obserable, i=" + integer + ", time=" + (System.currentTimeMillis() - t));

                        }
                    }
                });
    }

    /**
     * Shows V followed by the package versionName in tv_version. A failed lookup or a missing view
     * is caught and printed, leaving the label as the layout set it.
     */
    private void showVersion() {
        PackageManager manager = getPackageManager();
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = "V" + info.versionName;
            TextView textView = findViewById(R.id.tv_version);
            textView.setText(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when permissions are still missing after the system request; its only button exits the
     * app.
     */
    private void showSettingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.ask_setting_permission))
                .setNegativeButton(getString(R.string.get_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        exitApp();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only after show() has built the dialog, so the color is set
        // here.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xff000000);
    }

    /**
     * 이동 main table
     */
    protected void goToMainTable() {
        // Starts a media scan and prepares download startup data before leaving the splash.
        MediaScanner.startScan(null);
        DownloadHelper.initStartupData();

        Intent intent = new Intent(TvControllerActivity.this, TVMainTableActivity.class);


        // String routing extras are copied only when non-empty, so the main screen sees them as
        // absent rather than empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("toActivity"))) {
            intent.putExtra("toActivity", getIntent().getStringExtra("toActivity"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("colID"))) {
            intent.putExtra("colID", getIntent().getStringExtra("colID"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("colType"))) {
            intent.putExtra("colType", getIntent().getStringExtra("colType"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("videoID"))) {
            intent.putExtra("videoID", getIntent().getStringExtra("videoID"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("videoID"))) {
            intent.putExtra("videoID", getIntent().getStringExtra("videoID"));
        }
        // Int extras are always copied, defaulting to 0 when the launch intent lacks them.
        intent.putExtra("blogId", getIntent().getIntExtra("blogId", 0));
        intent.putExtra("fromNotify", getIntent().getIntExtra("fromNotify", 0));
        startActivity(intent);
        // Finishing removes the splash from the back stack.
        finish();

        Log.i("Performance", "ControllerActivity, finish t=" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Copies the missing permissions into an array and requests them with code 198, which
     * onRequestPermissionsResult handles. Before Android 6.0, or with nothing missing, it does
     * nothing.
     */
    public void requestPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> perList = AppInitializer.getInstance().getMissingPermissions();
            if (perList.size() > 0) {
                String[] permissions = new String[perList.size()];
                for (int i = 0; i < perList.size(); i++) {
                    permissions[i] = perList.get(i);
                }
                ActivityCompat.requestPermissions(this, permissions, 198);
            }
        }

    }

    /**
     * OK starts the system permission request; the button color is set after show for the same
     * reason as in showSettingPermissionDialog.
     */
    public void showLackPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources().getString(R.string.lack_of_permission))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermissions();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xff000000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ignoreResult swallows one result and then resets itself.
        if (ignoreResult) {
            ignoreResult = false;
            return;
        }
        // For code 199, asks again while any permission is missing, otherwise starts
        // initialization.
        if (requestCode == 199) {
            List<String> perList = AppInitializer.getInstance().getMissingPermissions();
            if (perList.size() > 0) {
                requestPermissions();
            } else if (perList.size() == 0) {
                initApp();
            }
        }
    }

    private boolean ignoreResult = false;

    /**
     * Registered with AppInitializer whenever startup has to wait; onInitFinished re-enters
     * continueStartup.
     */
    AppInitCallback retryListener = new AppInitCallback() {
        @Override
        public void onInitFinished() {
            continueStartup();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Comes first because Android requires window features to be requested before content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.i("Performance", "ControllerActivity.onCreate");
        long t = System.currentTimeMillis();
        startTime = t;
        setContentView(R.layout.splash);
        showVersion();

        // A launcher MAIN intent delivered to an activity that is not the root of its task only
        // finishes this instance, leaving the task's existing screens in front.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();

            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        startLaunchFlow();
        Log.i("Performance", "ControllerActivity.onCreate-1, time=" + (System.currentTimeMillis() - t));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending startup messages, including the delayed 1003, and unregisters
        // retryListener from AppInitializer.
        startupHandler.removeCallbacksAndMessages(null);
        AppInitializer.getInstance().setCallback(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 198 comes from requestPermissions. If permissions are still missing, a non-empty
        // result opens the settings dialog after 500 ms, and an empty one, which Android returns
        // when the request is interrupted, exits. Once all are granted, initialization starts.
        if (requestCode == 198) {
            List<String> perList = AppInitializer.getInstance().getMissingPermissions();
            if (perList.size() > 0) {
                if (permissions.length > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSettingPermissionDialog();
                        }
                    }, 500);
                } else {
                    exitApp();
                }
            } else {
                initApp();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        // Zero animation resources remove the transition into this screen.
        overridePendingTransition(0, 0);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing stopped first lets the replayed message run instead of being held again.
        stopped = false;
        if (droppedMessage != -1) {
            startupHandler.sendEmptyMessage(droppedMessage);
            droppedMessage = -1;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sets stopped so startup messages wait for onStart.
        markStopped();
    }


}
