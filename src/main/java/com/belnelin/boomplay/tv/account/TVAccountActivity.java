/*
 * Runs the TV account screen. With no active session it shows a login QR code for a fresh random
 * key and polls the server every 3 seconds until that key is confirmed. It then logs in with the
 * returned credentials and shows the profile and plan prices. With a session it loads the profile
 * and prices directly. The activity only hosts the AccountView presenter: initData hands itself to
 * attach, which runs the login check and the update-panel check, and releaseResources disposes the
 * presenter's subscriptions. Plan tiles open a dialog whose confirmation subscribes to plan type
 * 1, 2 or 3, and the update button installs a downloaded APK or starts its download.
 */
package com.belnelin.boomplay.tv.account;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.account.info.UserInfoRefresher;
import com.belnelin.boomplay.tv.common.ActionCallback;
import com.belnelin.boomplay.tv.music.MusicPlayerActivity;
import com.belnelin.boomplay.tv.observer.ApiSubscriber;
import com.belnelin.boomplay.tv.tvbase.BasePresenterActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.tvcommon.helper.FocusScaleHelper;
import com.belnelin.boomplay.tv.util.ImageLoader;
import com.belnelin.boomplay.tv.util.JsonConverter;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.util.QrCodeUtils;
import com.belnelin.boomplay.tv.util.ToastUtils;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.custom.RemainTimeManager;
import com.belnelin.boomplay.tv.views.newmodel.NewClientVersionInfo;
import com.belnelin.boomplay.tv.views.newmodel.User;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.SubBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.TudcAuthBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.TvTokenAuth;
import com.belnelin.boomplay.tv.views.renetwork.download.DownloadManager;
import com.belnelin.boomplay.tv.views.service.update.AppUpdateCallback;
import com.belnelin.boomplay.tv.views.download.DownloadActions;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.widget.CircleImageView;
import com.belnelin.boomplay.tv.widget.PlanDialog;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class TVAccountActivity extends BasePresenterActivity<TVAccountActivity.AccountView> {

    /**
     * Builds the intent from the caller's base context and passes no extras, so the screen always
     * starts from the session state alone.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context.getBaseContext(), TVAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Class getPresenterClass() {
        // AccountView is the presenter type whose instance initData attaches and releaseResources
        // cleans up.
        return AccountView.class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // attach reads the view fields, so it relies on createView having already bound them.
        presenter.attach(this);
    }

    @Override
    protected void releaseResources() {
        try {
            // After dispose, RxJava disposes anything later added to the composite at once, so a
            // poll restarted from onError cannot outlive the screen.
            if (presenter.getDisposables() != null && !presenter.getDisposables().isDisposed()) {
                presenter.getDisposables().dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Presenter for the screen: owns every view reference, the current login key and the polling
     * subscription.
     */
    public static class AccountView implements PresenterView {

        private View rootView;
        private LinearLayout userLoginLayout, userUnloginLayout;
        private ImageView qrCodeView;
        private TextView helpView, logOutView, userNameView, userVipView, userIdView, userCoinView;
        private CircleImageView userAvatarView;
        private LinearLayout userVipLayout, oneDayLayout, oneWeekLayout, oneMonthLayout;
        private ImageView userSexView, exView;
        private TVAccountActivity activity;
        /**
         * 32 hex characters, made from a random UUID with its dashes removed; encoded in the QR
         * code and sent on every poll.
         */
        private String loginKey;
        /**
         * Holds the polling subscription; onNext clears it after a confirmed key, and the activity
         * disposes it on release.
         */
        private CompositeDisposable disposables;
        private LinearLayout updateLayout;
        private TextView textContent;
        private TextView textVersion;
        private TextView updateView;
        /**
         * Set in showUpdateInfo; the update button later reads its version code and download URL.
         */
        private NewClientVersionInfo versionInfo;
        private TextView oneWeekCoins;
        private TextView oneMonthCoins;
        private TextView oneDayCoins;


        public AccountView() {
            // Created at construction so the composite exists before attach can start a poll.
            disposables = new CompositeDisposable();
        }

        /**
         * Results from a login arrive as TudcAuthBean and plan lists as SubBean; any other type is
         * ignored.
         */
        public void handleResult(Object result) {
            if (result instanceof TudcAuthBean) {
                // Logged in, focus moves from help to the month plan and from update to the day
                // plan; the logged-out branch of refreshLoginState links help and update to each
                // other instead. The plan prices load as in the logged-in branch of
                // refreshLoginState.
                helpView.setNextFocusLeftId(R.id.one_monthy_layout);
                updateView.setNextFocusRightId(R.id.one_day_layout);
                showUser(((TudcAuthBean) result).getUser());
                loadSubscriptions();
            } else if (result instanceof SubBean) {
                SubBean subBean = (SubBean) result;
                List<SubBean.SubProductsBean> list = subBean.getSubProducts();
                // Sub types 1, 2 and 3 fill the day, week and month prices; other types are
                // skipped, a repeated type overwrites the earlier price, and a type missing from
                // the list leaves its old text.
                for (int i = 0; i < list.size(); i++) {
                    SubBean.SubProductsBean subProductsBean = list.get(i);
                    if (subProductsBean.getSubType() == 1) {
                        oneDayCoins.setText("" + subProductsBean.getCoin());
                    } else if (subProductsBean.getSubType() == 2) {
                        oneWeekCoins.setText("" + subProductsBean.getCoin());
                    } else if (subProductsBean.getSubType() == 3) {
                        oneMonthCoins.setText("" + subProductsBean.getCoin());
                    }
                }
            }

        }

        /**
         * Requests the plan list on an IO thread and delivers on the main thread; success goes to
         * the SubBean branch of handleResult, failure shows the server's description as a toast.
         */
        private void loadSubscriptions(){
            ApiClient.getApiService().getSub()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiCallback<SubBean>() {
                        @Override
                        protected void onFailure(ResultException error) {
                            ToastUtils.showShortToast(error.getDesc());
                        }

                        @Override
                        protected void onSuccess(SubBean bean) {
                            handleResult(bean);
                        }
                    });
        }

        /**
         * Asks UserInfoRefresher for the current user and redraws the profile when the callback
         * arrives.
         */
        private void observeUser() {
            UserInfoRefresher.fetchUserInfo(new UserInfoRefresher.UserInfoCallback() {
                @Override
                public void onUserInfo(User user) {
                    showUser(user);
                }
            });
        }

        /**
         * Logs in with the credentials the confirmed poll returned, on an IO thread with results
         * on the main thread.
         */
        private void loginWithAuth(TvTokenAuth auth) {
            ApiClient.getApiService()
                    .autoLogin(auth.getPhone(),
                            auth.getAccount(),
                            auth.getAccountType(),
                            auth.getPhoneCountryCode(),
                            auth.getPw())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<TudcAuthBean>() {
                        @Override
                        public void onNext(TudcAuthBean tudcAuthBean) {
                            super.onNext(tudcAuthBean);
                            Log.i("TVAccountActivity", tudcAuthBean.toString());
                            // The VIP flag is stored and the session started before handleResult
                            // redraws the profile and loads prices.
                            PreferenceUtils.putString("isVip", tudcAuthBean.getIsVip());
                            UserSession.getInstance()
                                    .startSession(tudcAuthBean.getSessionID(), tudcAuthBean.getUser(), tudcAuthBean.getPlayVideoCoin());
                            handleResult(tudcAuthBean);
                            // Only a VIP flag of "T" pushes the subscription info into the
                            // session's RemainTimeManager, and only if the session has one.
                            if ("T".equals(tudcAuthBean.getIsVip())) {
                                RemainTimeManager remainTimeManager = UserSession.getInstance().getUserDirectory();
                                if (remainTimeManager != null) {
                                    remainTimeManager.updateFromJson(JsonConverter.toJSONObject(tudcAuthBean.getSubInfo()));
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Login errors are shown to the user as the exception message.
                            ToastUtils.showShortToast(e.getMessage());
                        }
                    });
        }


        private void bindListeners() {
            logOutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // refreshLoginState re-reads the session; if it now reports logged out, a new
                    // key, QR code and poll are created.
                    UserInfoRefresher.refreshAvatar();
                    refreshLoginState();
                }
            });

            oneDayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // subscribePlan runs only when the dialog fires onAction; type 1 is the day
                    // plan.
                    PlanDialog.showPlanDialog(activity, 1, new ActionCallback() {
                        @Override
                        public void onAction() {
                            subscribePlan(1);
                        }
                    });
                }
            });
            FocusScaleHelper.addFocusScale(oneDayLayout);
            oneWeekLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Type 2 is the week plan, confirmed through the same dialog flow.
                    PlanDialog.showPlanDialog(activity, 2, new ActionCallback() {
                        @Override
                        public void onAction() {
                            subscribePlan(2);
                        }
                    });
                }
            });
            FocusScaleHelper.addFocusScale(oneWeekLayout);
            oneMonthLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 3 is the month plan.
                    PlanDialog.showPlanDialog(activity, 3, new ActionCallback() {
                        @Override
                        public void onAction() {
                            subscribePlan(3);
                        }
                    });
                }
            });

            FocusScaleHelper.addFocusScale(oneMonthLayout);

            rootView.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Help dialog with no callback.
                    PlanDialog.showHelpDialog(activity, null);
                }
            });

            rootView.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both paths depend on the cached version code. When the finished APK exists
                    // it is installed directly. Otherwise the download starts at offset 0 into the
                    // temp file, which AppUpdateCallback receives.
                    String apkPath = DeviceInfo.getApkPath(versionInfo.getVersionCode());
                    File apkFile = new File(apkPath);
                    String tempFilePath = DeviceInfo.getTempFilePath(versionInfo.getVersionCode());
                    File tempFile = new File(tempFilePath);
                    if (!apkFile.exists()) {
                        DeviceInfo.setEnabled(true);
                        DownloadManager.download(versionInfo.getDownloadUrl(), tempFilePath,
                                0L, new AppUpdateCallback(tempFile, com.belnelin.boomplay.tv.util.AppContextManager.getInstance().getContext()));
                    } else {
                        DownloadActions.installApk(apkPath);
                    }
                }
            });

            rootView.findViewById(R.id.title_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the music player from the title button.
                    MusicPlayerActivity.start(activity);
                }
            });

        }


        /**
         * Switches to the logged-in panel and fills name, Boom ID, coins, avatar and VIP styling
         * from the given user.
         */
        private void showUser(User user) {

            setLoginState(true, false);
            userNameView.setText(user.getName());
            userIdView.setText("Boom ID:" + user.getUid());
            userCoinView.setText("" + user.getCoin());
            // The avatar uses the small image, falling back to the big one when empty; the
            // resolved URL is also saved under "userAvatar".
            String avatarUrl = CacheManager.getInstance().getFullSourceUrl(!TextUtils.isEmpty(user.getAvatar()) ? user.getAvatar() : user.getBigAvatar());
            PreferenceUtils.putString("userAvatar", avatarUrl);
            ImageLoader.loadCircleImage(avatarUrl, userAvatarView);
            // Sex "M" picks icn_sex; every other value picks girl_icon.
            Drawable avatarSex = user.getSex().equals("M") ? ContextCompat.getDrawable(activity, R.drawable.icn_sex) : ContextCompat.getDrawable(activity, R.drawable.girl_icon);
            exView.setImageDrawable(avatarSex);

            // A stored VIP flag of "F" gives grey text and the tv_shape_77 background; any other
            // value gives orange text and tv_shape_7.
            userVipView.setTextColor(Color.parseColor(PreferenceUtils.getIsVip().equals("F") ? "#959595" : "#ff9900"));
            Drawable userBg = PreferenceUtils.getIsVip().equals("F") ? ContextCompat.getDrawable(activity, R.drawable.tv_shape_77) : ContextCompat.getDrawable(activity, R.drawable.tv_shape_7);

            // VIP type "P" picks tv_user_sex_m_icon; other values pick tv_user_sex_w_icon.
            Drawable userSex = user.getVipType().equals("P") ? ContextCompat.getDrawable(activity, R.drawable.tv_user_sex_m_icon) : ContextCompat.getDrawable(activity, R.drawable.tv_user_sex_w_icon);
            userSexView.setImageDrawable(userSex);
            userVipLayout.setBackground(userBg);
        }

        /**
         * With cached version info, the update panel shows when a non-empty update key is stored
         * or the startup settings offer a newer version than the installed one; version and notes
         * come from the cached version info.
         */
        private void showUpdateInfo() {
            versionInfo = CacheManager.getInstance().getVersionInfo();
            if (versionInfo != null && (!TextUtils.isEmpty(PreferenceUtils.getString("preferences_key_update"))
                    || versionInfo.getVersionCode() > DeviceInfo.getVersionCode())) {
                updateLayout.setVisibility(View.VISIBLE);
                String currentVersion = versionInfo.getVersionName();
                String updateBody = "";
                // The new version name replaces the {$targetName} placeholder in the
                // replace_new_version string.
                String updateTarget = MediaUtils.replaceInText("{$targetName}", currentVersion, activity.getString(R.string.replace_new_version));
                for (int i = 0; i < versionInfo.getItems().size(); i++) {
                    // Builds a numbered list with one line per item, for example items A and B
                    // give "1. A\n2. B"; no items leave the notes empty.
                    updateBody = updateBody + (i == 0 ? (i + 1) + ". " : "\n" + (i + 1) + ". ") + versionInfo.getItems().get(i);
                }
                textContent.setText(updateBody);
                textVersion.setText(updateTarget);
            } else {
                updateLayout.setVisibility(View.GONE);
            }
        }

        /**
         * The two flags are independent: refreshLoginState passes opposite values, and showUser
         * passes (true, false).
         */
        private void setLoginState(boolean showLogin, boolean showLogout) {
            userLoginLayout.setVisibility(showLogin ? View.VISIBLE : View.GONE);
            userUnloginLayout.setVisibility(showLogout ? View.VISIBLE : View.GONE);
        }

        /**
         * Subscribes the user to plan type 1, 2 or 3; the success toast is chosen by type, and no
         * toast appears for other types.
         */
        private void subscribePlan(int type) {
            ApiClient.getApiService().getUserSub(type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiCallback<SubBean>() {
                        @Override
                        protected void onFailure(ResultException error) {
                            ToastUtils.showShortToast(error.getDesc());
                        }

                        @Override
                        protected void onSuccess(SubBean bean) {
                            if (type == 1) {
                                ToastUtils.showShortToast("Congrats! You've successfully subscribed to the One Day Plan. Enjoy unlimited streaming and downloads for 1 day.");
                            } else if (type == 2) {
                                ToastUtils.showShortToast("Congrats! You've successfully subscribed to the One Week Plan. Enjoy unlimited streaming and downloads for 7 days.");
                            } else if (type == 3) {
                                ToastUtils.showShortToast("Congrats! You've successfully subscribed to the One Month Plan. Enjoy unlimited streaming and downloads for 30 days.");
                            }
                        }
                    });
        }

        // Polls every 3 seconds until the QR code login key has been confirmed, then logs in.
        private void pollLoginStatus() {
            // The interval's initial delay of 0 checks the key at once, then every 3 seconds.
            // flatMap does not wait for the previous request, so a slow reply can overlap the next
            // tick.
            disposables.add(Observable.interval(0L, 3L, TimeUnit.SECONDS)
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<Long, ObservableSource<TvTokenAuth>>() {
                        @Override
                        public ObservableSource<TvTokenAuth> apply(Long aLong) {
                            return ApiClient.getApiService().verifyTvToken(loginKey);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new io.reactivex.observers.DisposableObserver<TvTokenAuth>() {
                        @Override
                        public void onNext(TvTokenAuth tvTokenAuth) {
                            // clear, not dispose: the composite stays usable for polling after a
                            // later logout.
                            disposables.clear();
                            // The first confirmed reply ends polling and starts the credential
                            // login.
                            loginWithAuth(tvTokenAuth);
                        }

                        @Override
                        public void onComplete() {
                            Log.d("TVAccountActivity", "onComplete");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("TVAccountActivity", e.toString(), e);
                            // An error ends this chain, so a new chain is started with the same
                            // login key and added to the same composite.
                            pollLoginStatus();
                        }
                    }));
        }

        private void refreshLoginState() {
            // The session state alone picks which panel shows and whether to poll or load the
            // profile.
            boolean loggedIn = UserSession.getInstance().isLoggedIn();
            setLoginState(loggedIn, !loggedIn);

            if (!loggedIn) {
                helpView.setNextFocusLeftId(R.id.update);
                updateView.setNextFocusRightId(R.id.help);
                // Each logged-out refresh makes a new key, so an earlier QR code no longer matches
                // the active poll.
                loginKey = UUID.randomUUID().toString().replaceAll("-", "");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String url = CacheManager.getInstance().getFullImageUrl("");
                        // When the cache gives a URL, that image becomes the QR centre logo once
                        // loaded; otherwise the bundled logo_64x64 is decoded and used.
                        if (!TextUtils.isEmpty(url)) {
                            Glide.with(activity)
                                    .asBitmap()
                                    .load(url)
                                    .centerCrop()
                                    .placeholder(R.drawable.logo_64x64)
                                    .error(R.drawable.logo_64x64)
                                    .into(new BitmapImageViewTarget(qrCodeView) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            // Login QR code with the loaded image as its centre logo
                                            qrCodeView.setImageBitmap(QrCodeUtils.createQrCode("qs://login/" + (loginKey), 400, resource, 0.2f));
                                        }
                                    });
                        } else {
                            Resources res = com.belnelin.boomplay.tv.util.AppContextManager.getInstance().getContext().getResources();
                            Bitmap logo = BitmapFactory.decodeResource(res, R.drawable.logo_64x64);
                            // Same payload, size and logo ratio as the loaded-image branch, so
                            // both QR codes encode the same login key.
                            qrCodeView.setImageBitmap(QrCodeUtils.createQrCode("qs://login/" + (loginKey), 400, logo, 0.2f));
                        }
                    }
                });
                // Polling starts right after the key is set, since each poll sends loginKey.
                pollLoginStatus();
            } else {
                // Logged in: plan prices and the profile load as two independent requests.
                loadSubscriptions();
                observeUser();
            }
        }

        @Override
        public void createView(LayoutInflater inflater, ViewGroup root) {
            // Inflated without a parent, so the root argument is not used here.
            rootView = inflater.inflate(R.layout.tv_activity_account, null);
            userLoginLayout = rootView.findViewById(R.id.user_login_layout);
            userUnloginLayout = rootView.findViewById(R.id.user_unlogin_layout);
            qrCodeView = rootView.findViewById(R.id.qr_codes);
            helpView = rootView.findViewById(R.id.help);
            logOutView = rootView.findViewById(R.id.log_out);
            userAvatarView = rootView.findViewById(R.id.user_avatar);
            userNameView = rootView.findViewById(R.id.user_name);
            userVipView = rootView.findViewById(R.id.user_vip);
            userVipLayout = rootView.findViewById(R.id.user_vip_layout);
            userIdView = rootView.findViewById(R.id.user_id);
            userCoinView = rootView.findViewById(R.id.user_coin);
            userSexView = rootView.findViewById(R.id.user_sex);
            oneDayLayout = rootView.findViewById(R.id.one_day_layout);
            oneWeekLayout = rootView.findViewById(R.id.one_week_layout);
            oneMonthLayout = rootView.findViewById(R.id.one_monthy_layout);
            updateLayout = rootView.findViewById(R.id.update_layout);
            textContent = rootView.findViewById(R.id.text_content);
            textVersion = rootView.findViewById(R.id.text_version);
            exView = rootView.findViewById(R.id.ex);
            updateView = rootView.findViewById(R.id.update);
            oneWeekCoins = rootView.findViewById(R.id.one_week_coins);
            oneMonthCoins = rootView.findViewById(R.id.one_monthy_coins);
            oneDayCoins = rootView.findViewById(R.id.one_day_coins);
            // Listeners are bound last because they use the fields looked up above.
            bindListeners();
        }

        @Override
        public View getView() {
            return rootView;
        }

        /**
         * Exposed so the activity can dispose the polling subscription on release.
         */
        public CompositeDisposable getDisposables() {
            return disposables;
        }

        public void attach(TVAccountActivity activity) {
            this.activity = activity;
            // The activity must be set first, because refreshLoginState uses it for Glide and
            // runOnUiThread.
            refreshLoginState();
            showUpdateInfo();
        }
    }


}
