/*
 * Runs the TV app's main screen: a fragment container, a play-bar fragment in a bottom container
 * and a left drawer. fragmentStack is a list kept in step with the FragmentManager back stack.
 * onNavigate pushes a fragment, hiding the one below it, and handleBackPress pops one, notifying
 * the fragments on each change. onCreate installs the play bar and the root MainFragment, then
 * after 100 ms subscribes to the close event, handles the launch intent and opens the screen named
 * by the "toActivity" extra; onNewIntent repeats the last two steps for later intents. A
 * "HOME_TAB_UPDATE" broadcast rebuilds the root fragment, and onDestroy releases the handlers,
 * listeners, bus subscriptions and receiver.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.tvcommon.TvControllerActivity;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.MessageActivity;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.home.MediaButtonReceiver;
import com.belnelin.boomplay.tv.views.home.PremiumActivity;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.media.Playlist;
import com.belnelin.boomplay.tv.views.newUI.AdCustom.ImageCycleView;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.base.NavigationCallback;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.RealtimeBlurView;
import com.belnelin.boomplay.tv.views.newUI.customview.BottomView.PlayBarFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.fragment.MainFragment;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.newmodel.NewClientVersionInfo;
import com.belnelin.boomplay.tv.views.play.MusicPlayerCoverActivity;
import com.belnelin.boomplay.tv.views.setting.GiftActivity;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.webview.WebViewCommonActivity;
import com.belnelin.boomplay.tv.views.webview.WebViewCommonBuzzActivity;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TransBaseActivity implements NavigationCallback  {

    /**
     * Assigned only in subscribeCloseEvent, which runs from the delayed start runnable, so it
     * stays null if the activity is destroyed within the first 100 ms; onDestroy checks for null.
     */
    private RxBus eventBus;
    @BindView(R.id.container_play_ctrl_bar)
    FrameLayout containerPlayCtrlBarLayout;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    /**
     * Index 0 is the root MainFragment, which is added without a back-stack entry. Each later
     * element matches one back-stack entry pushed by onNavigate, so the size minus one is the
     * number of pops that back can perform.
     */
    private List<BaseFragment> fragmentStack = new ArrayList<>();
    /**
     * Stays -1 only on the restored path; otherwise it is read from the intent with default 0 and
     * forwarded to the download and message screens.
     */
    private int fromNotify = -1;
    /**
     * Set when onCreate gets saved state and returns before any view is inflated or bound;
     * onNewIntent then ignores every new intent.
     */
    boolean restored = false;
    @BindView(R.id.activity_fragment_layout)
    FrameLayout mainFragmentLayout;
    @BindView(R.id.blurring_view)
    RealtimeBlurView mblurView;
    /**
     * Height of the play-bar container, measured on its first layout and applied as bottom padding
     * to the fragment container in onNavigate so pushed content is not hidden under the bar.
     */
    int bottomBarHeight = 0;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    Handler delayHandler;
    Runnable startRunnable;
    /**
     * Name of the screen to open after startup or a new intent; openTargetActivity maps it to an
     * activity, and an unknown or empty value opens nothing.
     */
    private String toActivity;
    BroadcastReceiver homeTabReceiver;
    String homeTab;

    /**
     * The BooleanHolder goes out before the drawer check, so it is posted even when the press only
     * closes the drawer. It carries false if more than one pushed fragment will remain after this
     * pop, for example false at size 3 and true at size 2.
     */
    private void handleBackPress(){
        if (fragmentStack.size() > 2) {
            RxBus.getInstance().post(new MainFragment.BooleanHolder(false));
        }else{
            RxBus.getInstance().post(new MainFragment.BooleanHolder(true));
        }
        
        //close the drawer first if it is open
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
            return;
        }

        // With only the root left, the task moves to the background instead of finishing. With a
        // larger stack the top fragment gets onPopped, the back stack is popped asynchronously and
        // the list shrinks by one; an empty list does nothing.
        if (fragmentStack.size() == 1) {
            moveTaskToBack(true);
        } else if (fragmentStack.size() > 0) {
            fragmentStack.get(fragmentStack.size() - 1).onPopped();
            getSupportFragmentManager().popBackStack();
            fragmentStack.remove(fragmentStack.size() - 1);
            if (fragmentStack.size() > 1) {

                // Size 3 becomes 2: the fragment at index 1 is visible again and gets onUncovered.
                // Size 2 becomes 1: the root gets no onUncovered, and onAfterResume runs instead.
                fragmentStack.get(fragmentStack.size() - 1).onUncovered();

            }else if(fragmentStack.size() == 1){
                 onAfterResume();

            }
        }
    }

    @Override
    public void onAfterResume(){
        // Runs from onResume, after a pop back down to the root, and when the layout listener
        // finds a new play-bar height.
        if (fragmentStack.size() >= 2) {
        }
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, so the list holds at most one entry. An empty list
     * means it is granted; onResume leaves for TvControllerActivity when the list is not empty.
     */
    public List<String> getMissingPermissions() {
        List<String> missingPermissions = new ArrayList<>();
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return missingPermissions;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void handleIntent(Intent intent) {
        // Both callers pass getIntent(), and the startup runnable and onNewIntent can reach the
        // same Intent object. The "isHandle" extra marks it, so each Intent is processed at most
        // once.
        if (intent == null || intent.getBooleanExtra("isHandle", false)) {
            return;
        } else {
            intent.putExtra("isHandle", true);
        }
        // A scheme intent is dispatched by item type; otherwise only an intent with "isUri" does
        // anything, through URI playback.
        if (intent.hasExtra("isFromScheme")) {
            handleIntentItem(intent);
        } else {
            if (intent.hasExtra("isUri")) {
                handleUriIntent(intent);
            }
        }

    }

    /**
     * The root is installed with replace and no addToBackStack, so popBackStack can never remove
     * it. The commit is asynchronous. This runs from onCreate and again from the home-tab receiver
     * after the list is cleared.
     */
    public void addMainFragment() {
        MainFragment mainFragment = new MainFragment();
        fragmentStack.add(mainFragment);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.activity_fragment_layout, mainFragment);
        fragmentTransaction.commit();
    }

    //scheme
    private void handleIntentItem(Intent intent) {
        // Some branches read extras from the parameter and others from getIntent(). Both callers
        // pass getIntent(), and onNewIntent calls setIntent first, so both read the same Intent.
        String itemType = intent.getStringExtra("itemType");
        if (itemType == null) return;
        if (itemType.equals("COL")) {
            String colID = intent.getStringExtra("colID");
            int colType = intent.getIntExtra("colType", 0);
            // A missing or zero "colType" opens nothing.
            if (colType == 0) return;
            Intent detailIntent = new Intent(this, DetailColActivity.class);
            detailIntent.putExtra("colID", colID);
            detailIntent.putExtra("colType", colType);
            startActivity(detailIntent);
        } else if (itemType.equals("MUSIC")) {
            String music = intent.getStringExtra("music");
            // The "music" extra is JSON for a Music object. It is wrapped as a one-track list,
            // played as TRACKS_LIST_OTHER, and the player screen is opened.
            MusicFile musicFile = MusicFile.newMusicFile(new Gson().fromJson(music,Music.class));
            List<MusicFile> musicFiles = new ArrayList<>();
            musicFiles.add(musicFile);
            PlaybackManager.getInstance().playTracks(musicFiles,musicFile,Playlist.TRACKS_LIST_OTHER,null);
            Intent playerIntent = new Intent(MainActivity.this, MusicPlayerCoverActivity.class);
            startActivity(playerIntent);

        } else if (itemType.equals("VIDEO")) {
            String videoSource = getIntent().getStringExtra("videoSource");
            String videoID = getIntent().getStringExtra("videoID");
            VideoMoreLauncher.openVideo(this, videoSource, videoID, true);

        } else if (itemType.equals("EXCLUSIVE")) {
            String blogID = getIntent().getStringExtra("blogID");
            Intent blogIntent = new Intent(this, WebViewCommonBuzzActivity.class);
            // "blogID" must be decimal integer text, because Integer.valueOf throws
            // NumberFormatException for null or non-numeric text.
            blogIntent.putExtra("blogId", Integer.valueOf(blogID));
            startActivity(blogIntent);
        } else if (itemType.equals("LUCK_DRAW")) {
            startActivity(new Intent(this, GiftActivity.class));
        } else if (itemType.equals("OTHER_PROFILE_SHARE")) {
            Intent profileIntent = new Intent(this, OtherProfileActivity.class);
            profileIntent.putExtra("owner", getIntent().getStringExtra("owner"));
            startActivity(profileIntent);
        } else if (itemType.equals("INVITE_FRIENDS")) {
            String inviteUrl = intent.getStringExtra("inviteUrl");
            Intent webIntent = new Intent(this, WebViewCommonActivity.class);
            // The invite URL is shown in the common web view with an empty title.
            webIntent.putExtra("title_key", "");
            webIntent.putExtra("url_key", inviteUrl);
            startActivity(webIntent);
        }
    }

    /**
     * Event type posted on RxBus; only the action text "close ChangeCoverActivity" is acted on
     * here.
     */
    public static class ActionEvent {
        public String action;
    }

    /**
     * Finishes this activity when the "close ChangeCoverActivity" event arrives.
     */
    private void subscribeCloseEvent() {
        // The field must be set before subscribeEvent, which subscribes through eventBus.
        eventBus = RxBus.getInstance();
        subscribeEvent(ActionEvent.class, new Consumer<ActionEvent>() {
            @Override
            public void accept(ActionEvent event) {
                if (event.action.equals("close ChangeCoverActivity")) {
                    MainActivity.this.finish();
                }
            }
        });
    }

    private void openTargetActivity(){
        // A null or empty target returns at once, and a value matching no branch opens nothing.
        if(TextUtils.isEmpty(toActivity)) return;
        if(toActivity.equals("message_activity")){
            openMessageActivity();
        }else if(toActivity.equals("download_activity")){
            openDownloadActivity();
        }else if(toActivity.equals("premium_activity")) {
            Intent intent = new Intent(MainActivity.this, PremiumActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            startActivity(intent);
        }else if(toActivity.equals("detailcol_activity")){
            Intent intent = new Intent(MainActivity.this, DetailColActivity.class);
            intent.putExtra("colID",getIntent().getStringExtra("colID"));
            String colTypeText = getIntent().getStringExtra("colType");
            // Here "colType" arrives as a string. It is parsed only when it is all digits, so "12"
            // gives 12, while "a1" or a missing extra gives 0.
            intent.putExtra("colType", colTypeText != null && colTypeText.matches("\\d+") ? Integer.parseInt(colTypeText) : 0);
            startActivity(intent);
        }else if(toActivity.equals("webview_activity")){
            Intent intent = new Intent(this, WebViewCommonBuzzActivity.class);
            // Unlike the scheme path, this target reads "blogId" as an int extra with default 0.
            intent.putExtra("blogId", getIntent().getIntExtra("blogId",0));
            startActivity(intent);
        }else if( toActivity.equals("video_activity") ){
            String videoID = getIntent().getStringExtra("videoID");
            VideoMoreLauncher.openVideo(this, getIntent().getStringExtra("videoSource"), videoID, false);
        }else if(toActivity.equals("artist_detail_activity")){
            // nothing is opened for the artist detail target
        }else if(toActivity.equals("get_transfer_activity")){
            Intent intent = new Intent(this, OtherProfileActivity.class);
            intent.putExtra("owner", getIntent().getStringExtra("owner"));
            startActivity(intent);
        }
    }

    /**
     * Playback of "path" starts at once; the player screen opens 1500 ms later. The handler is
     * created lazily if needed, and posting on delayHandler lets onDestroy cancel a pending open.
     */
    public void handleUriIntent(Intent intent) {
        if (!intent.hasExtra("isUri")) return;
        String path = intent.getStringExtra("path");
        PlaybackManager.getInstance().playById(path,intent.getBooleanExtra("isUri",false));
        if (delayHandler == null) delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent playerIntent = new Intent(MainActivity.this, MusicPlayerCoverActivity.class);
                startActivity(playerIntent);
            }
        },1500);

    }

    /**
     * The intent is built with the context from AppContextManager, is marked
     * FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, and carries fromNotify.
     */
    public void openDownloadActivity() {
        Intent intent = new Intent(com.belnelin.boomplay.tv.util.AppContextManager.getInstance().getContext(),DownloadDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.putExtra("fromNotify", fromNotify);
        startActivity(intent);
    }


    public void openMessageActivity() {
        Intent intent = new Intent(com.belnelin.boomplay.tv.util.AppContextManager.getInstance().getContext(), MessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.putExtra("fromNotify", fromNotify);
        startActivity(intent);
    }
    /**
     * eventBus must already be set. Errors from the stream are only logged. The disposable is
     * registered under this activity, so eventBus.unregister(this) in onDestroy disposes every
     * subscription made here.
     */
    public <T> void subscribeEvent(Class<T> eventClass, Consumer<T> consumer) {
        io.reactivex.disposables.Disposable disposable = eventBus.subscribe(eventClass, consumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.i("NewsMainPresenter", throwable.toString());
            }
        });
        eventBus.addSubscription(this, disposable);
    }

    @Override
    public void onNavigate(BaseFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();


        // Normal push: the current top gets onCovered and is hidden, not removed, so its state
        // survives. The new fragment is added and recorded, and addToBackStack lets
        // handleBackPress undo the step. executePendingTransactions applies the transaction before
        // returning.
        if (fragment != null && fragmentStack.size() >= 1) {
            //add the fragment to the fragment stack
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentStack.get(fragmentStack.size() - 1).onCovered();
            fragmentTransaction.hide(fragmentStack.get(fragmentStack.size() - 1));
            fragmentTransaction.add(R.id.activity_fragment_layout, fragment);
            fragmentStack.add(fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            fm.executePendingTransactions();

        } else {
            //start fragment
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // With an empty list the fragment replaces the container content but is not recorded
            // in fragmentStack.
            fragmentTransaction.replace(R.id.activity_fragment_layout, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            fm.executePendingTransactions();


        }
        // Keeps pushed content clear of the play bar, using the height measured by the layout
        // listener; it is 0 until that first layout.
        mainFragmentLayout.setPadding(0, 0, 0, bottomBarHeight);
        applyWindowFlags();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public synchronized void onBackPressed() {
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        long startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            restored = true;
            return;
        }
        fromNotify = getIntent().getIntExtra("fromNotify", 0);
        toActivity = getIntent().getStringExtra("toActivity");
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The listener removes itself on its first call, so the height is measured once. Releases
        // before Jelly Bean use the older removeGlobalOnLayoutListener name. onAfterResume runs
        // only when the height differs from the stored value.
        containerPlayCtrlBarLayout.getViewTreeObserver().addOnGlobalLayoutListener
                (
                        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    containerPlayCtrlBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    containerPlayCtrlBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                int newHeight = containerPlayCtrlBarLayout.getHeight();
                                if(bottomBarHeight != newHeight){
                                    bottomBarHeight = newHeight;
                                    onAfterResume();
                                }
                            }
                        }
                );
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The play bar lives in its own container and is not part of fragmentStack or the back
        // stack.
        fragmentTransaction.replace(R.id.container_play_ctrl_bar, PlayBarFragment.newInstance(true));
        fragmentTransaction.commit();

        addMainFragment();
        // The close subscription, intent handling and target launch are deferred by 100 ms. They
        // are posted on delayHandler, so onDestroy cancels them if the activity goes away first.
        startRunnable = new Runnable() {
            @Override
            public void run() {
                subscribeCloseEvent();
                handleIntent(MainActivity.this.getIntent());
                openTargetActivity();
            }
        };
        delayHandler = new Handler();
        delayHandler.postDelayed(startRunnable, 100);


        NewClientVersionInfo clientVersionInfo = CacheManager.getInstance().getVersionInfo();

        // offer the update when a newer version is known
        if (clientVersionInfo != null && clientVersionInfo.getVersionCode() > DeviceInfo.getVersionCode()) {
            if (new File(DeviceInfo.getApkPath(clientVersionInfo.getVersionCode())).exists()) {
                CommonDialogs.showUpdateDialog(this, false);
            } else if(!MediaUtils.isActive){
                    String strong_upgrade_remind = PreferenceUtils.getString("preferences_key_update");
                    if(!strong_upgrade_remind.equals("F") || clientVersionInfo.getIsForceUpdate().equals("T"))
                    CommonDialogs.showUpdateDialog(MainActivity.this,true);
            }
        }
        Log.i("Performance", "MainActivity.onCreate-1, time=" + (System.currentTimeMillis() - startTime));

        // Stays true while this activity is alive and is reset in onDestroy.
        MediaUtils.isEnabled = true;
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Window flags are reapplied each time the drawer finishes closing.
                applyWindowFlags();
            }
        });

        PreferenceUtils.getString("HOME_TAB");
        registerHomeTabReceiver();
    }

    private void registerHomeTabReceiver(){

        // Listens only for "HOME_TAB_UPDATE". The receiver is registered here and unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter("HOME_TAB_UPDATE");
        homeTabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if(TextUtils.isEmpty(action)) return;
                if(action.equals("HOME_TAB_UPDATE")){
                    String newHomeTab = PreferenceUtils.getString("HOME_TAB");
                    // The tracking list is cleared and a fresh MainFragment replaces the container
                    // content as the new index 0; the tab value read from preferences is kept in
                    // homeTab.
                    fragmentStack.clear();
                    addMainFragment();
                    homeTab = newHomeTab;
                }
            }
        };
        registerReceiver(homeTabReceiver,filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaUtils.isEnabled = false;
        // Clears every pending callback and message on the static handler in ImageCycleView.
        ImageCycleView.uiHandler.removeCallbacksAndMessages(null);
        if (eventBus != null) eventBus.unregister(this);
        // The listener normally removed itself on first layout; this covers destruction before
        // that layout happened.
        if (globalLayoutListener != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                containerPlayCtrlBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            } else {
                containerPlayCtrlBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
        }
        if(delayHandler != null){
            delayHandler.removeCallbacksAndMessages(null);
        }

        if(homeTabReceiver != null)
        unregisterReceiver(homeTabReceiver);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key triggers a pop, so auto-repeat cannot unwind
        // several fragments. Returning false reports the event as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBackPress();
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key release is passed to MediaButtonReceiver.dispatchMediaKey.
        MediaButtonReceiver.dispatchMediaKey(keyCode, event, 2);
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A restored instance never bound its views, so later intents are ignored.
        if(restored) return;
        // setIntent must come first, because handleIntent and openTargetActivity read extras
        // through getIntent(). fromNotify and toActivity are refreshed before openTargetActivity
        // reads them.
        setIntent(intent);
        handleIntent(MainActivity.this.getIntent());
        fromNotify = getIntent().getIntExtra("fromNotify", 0);
        toActivity = getIntent().getStringExtra("toActivity");
        if(drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        openTargetActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();

        onAfterResume();

        // From API 23 on, a missing permission sends the user to TvControllerActivity in a new
        // task that replaces the current one; this check repeats on every resume.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> missingPermissions = getMissingPermissions();
            if (missingPermissions.size() > 0) {
                Intent intent = new Intent(this, TvControllerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }
}
