/*
 * Builds the library screen once and keeps it: a vertical list of LibGroup rows 0, 1 and 2 with a
 * 50dp footer spacer, an auto-login panel inflated from a ViewStub, and an ad slot filled through
 * AdManager. Because the instance is retained and rootView cached, initViews runs only on the
 * first onCreateView and registers the single receiver that onDestroy removes. A playing-music
 * broadcast redraws adapter position 2, and the other filtered actions rerun refreshLoginView.
 * autoLogin sends the stored temporary password, saves the returned session on an io thread and
 * shows failures on the main thread.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.ads.AdInfo;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.ads.WaitingDialogManager;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.custom.RemainTimeManager;
import com.belnelin.boomplay.tv.views.newUI.adpter.LibGroupAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.base.NavigationCallback;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.newmodel.LibGroup;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.TudcAuthBean;
import com.belnelin.boomplay.tv.views.util.LogUtil;
import com.belnelin.boomplay.tv.views.util.ScreenUtils;
import com.belnelin.boomplay.tv.views.util.ScreenUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class LibFragment extends BaseFragment {

    @BindView(R.id.lib_recycler)
    RecyclerView libRecycler;

    /**
     * Inflated on the first onCreateView and returned again on later calls, so views, adapter and
     * receiver are set up once per fragment instance.
     */
    private View rootView;
    private LibGroupAdapter adapter;

    /**
     * Progress and failure views inside the auto-login panel. refreshLoginView assigns them and
     * autoLogin relies on that having run, which initViews ensures.
     */
    private View loginProgressView;
    private View loginFailView;
    private RelativeLayout automaticLogonLayout;
    /**
     * Registered in registerLoginReceiver. onDestroy unregisters it and sets it to null, so the
     * unregister happens at most once.
     */
    BroadcastReceiver receiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so onCreate and the post below run
        // once per instance and the cached rootView survives.
        setRetainInstance(true);
        RxBus.getInstance().post(new MainFragment.BooleanHolder(false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused rootView may still be attached to the old container. Android throws when a view
        // that already has a parent is added again, so it is detached first.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.lib_fragment, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WaitingDialogManager.getInstance().dismissWaitingDialog(getActivity());
    }

    @Override
    public void onDestroy() {
        // The kept view registers its receiver once (initViews), so it is removed with the
        // fragment, not with each view.
        if (receiver != null) {
            getActivity().getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-shows the footer spacer on every resume; before initViews the adapter is null and
        // this does nothing.
        showHeaderItem();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // An ad is requested only when the fragment is both marked visible to the user and
        // currently shown, and only while the user directory is not ready. The superclass hint is
        // updated afterwards.
        if (isVisibleToUser && isVisible()) {
            if (!UserSession.getInstance().isUserDirectoryReady()) {
                loadAd();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Shows or hides the auto-login panel according to DeviceInfo.getAppState() and refreshes the
     * whole list. The adapter must already exist, so initViews creates it before calling this.
     */
    public void refreshLoginView() {

        ViewStub viewStub = rootView.findViewById(R.id.lib_fragment_layout_stub);
        // A ViewStub can be inflated only once, so the result is cached and later calls reuse it.
        if (automaticLogonLayout == null) {
            automaticLogonLayout = (RelativeLayout) viewStub.inflate();
        }
        loginProgressView = automaticLogonLayout.findViewById(R.id.progressbar_logining);
        loginFailView = automaticLogonLayout.findViewById(R.id.rl_text);
        automaticLogonLayout.findViewById(R.id.automatic_logon_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoLogin();
            }
        });
        automaticLogonLayout.findViewById(R.id.rl_rx_rippleview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoLogin();
            }
        });

        // States 1 and 3 hide the panel. State 2 shows it with loginFailView visible, progress
        // hidden and the last user's name. Any other value leaves its visibility unchanged.
        switch (DeviceInfo.getAppState()) {
            case 1:
                automaticLogonLayout.setVisibility(View.GONE);
                break;
            case 2:
                automaticLogonLayout.setVisibility(View.VISIBLE);
                TextView nameTx = (TextView) automaticLogonLayout.findViewById(R.id.automatic_logon_name_tx);
                ImageView headImg = (ImageView) automaticLogonLayout.findViewById(R.id.automatic_logon_img);
                loginFailView.setVisibility(View.VISIBLE);
                loginProgressView.setVisibility(View.GONE);
                nameTx.setText(UserSession.getInstance().getLastUser().getName());
                CacheManager.getInstance().getFullImageUrl(UserSession.getInstance().getLastUser().getAvatar());
                if (UserSession.getInstance().getUserCopy().getSex().equals("F")) {
                } else if (UserSession.getInstance().getUserCopy().getSex().equals("M")) {
                }
                break;
            case 3:
                automaticLogonLayout.setVisibility(View.GONE);
                break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches the panel to its progress view, then calls autoLoginWithProfile with the temporary
     * password from UserSession and empty or null other arguments.
     */
    private void autoLogin() {
        loginFailView.setVisibility(View.GONE);
        loginProgressView.setVisibility(View.VISIBLE);
        final String pwd = UserSession.getInstance().getTmpPassword();

        ApiClient.getApiService().autoLoginWithProfile(null, "", "", pwd, "", "").doOnNext(new Consumer<TudcAuthBean>() {
            // Runs on the io thread before the result reaches the main thread, because
            // subscribeOn(io) applies upstream and observeOn(main) comes after this step. Session,
            // tabs and subscription data are therefore stored even if the fragment has since
            // detached.
            @Override
            public void accept(TudcAuthBean bean) {
                UserSession.getInstance().startSessionWithDetails(bean.getSessionID(), bean.getUser(), "", "", pwd, "", bean.getPlayVideoCoin());
                // Tabs are saved as JSON under HOME_TAB together with SEARCH_KEY. A
                // HOME_TAB_UPDATE broadcast is sent only while an activity is attached.
                if (bean.getTabs() != null) {
                    PreferenceUtils.putString("HOME_TAB", new Gson().toJson(bean.getTabs(), List.class));
                    PreferenceUtils.putString("SEARCH_KEY", bean.getSearchkey());
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        intent.setAction("HOME_TAB_UPDATE");
                        getActivity().sendBroadcast(intent);
                    }
                }
                if (bean.getSubInfo() != null) {
                    // subInfo is reparsed from its toString form. If that text is not valid JSON
                    // the directory keeps its previous values, and a null directory is skipped.
                    try {
                        String s = bean.getSubInfo().toString();
                        RemainTimeManager manager = UserSession.getInstance().getUserDirectory();
                        if (manager != null) {
                            manager.updateFromJson(new JSONObject(s));
                        }
                    } catch (JSONException e) {

                    }
                }
                LogUtil.logWarning("");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<TudcAuthBean>() {

                    @Override
                    protected void onFailure(ResultException ex) {
                        // The reply can arrive after the fragment has left its activity; returning
                        // then avoids touching views and showing a toast without a context.
                        if (!isAdded()) {
                            return;
                        }
                        loginProgressView.setVisibility(View.GONE);
                        loginFailView.setVisibility(View.VISIBLE);
                        CommonDialogs.showToast(getActivity(), ex.getDesc());
                    }

                    @Override
                    protected void onSuccess(final TudcAuthBean obj) {
                        if (!isAdded()) {
                        }

                    }

                });
    }

    /**
     * Must run once per instance: a second call would overwrite receiver and leave the first
     * registration with no reference for onDestroy to unregister.
     */
    private void registerLoginReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // initViews registers this receiver before it creates the adapter, so a broadcast
                // that arrives that early returns here.
                if (adapter == null) {
                    return;
                }
                if (intent.getAction().equals("playing.music.changed.action")) {
                    // A track change redraws only the row at adapter position 2; every other
                    // action rebuilds the login panel and the full list.
                    adapter.notifyItemChanged(2);
                } else {
                    refreshLoginView();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("playing.music.changed.action");
        filter.addAction("mymusic.broadcast.filter.login.success");
        filter.addAction("mymusic.broadcast.filter.user.log.out");
        filter.addAction("mymusic.broadcast.filter.auto.login.fail");
        filter.addAction("notification_favorite_change");
        // Registered on the application context, so it must be unregistered through that context
        // as well, which onDestroy does.
        getActivity().getApplicationContext().registerReceiver(receiver, filter);
    }

    public void initViews() {
        registerLoginReceiver();

        // Rows are built in a fixed order, the footer spacer is added before the adapter is
        // attached, and refreshLoginView runs last because it calls notifyDataSetChanged on the
        // adapter.
        libRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        List<LibGroup> libGroups = new ArrayList<>();
        libGroups.add(new LibGroup(0));
        libGroups.add(new LibGroup(1));
        libGroups.add(new LibGroup(2));

        // The host activity must implement NavigationCallback, or this cast throws
        // ClassCastException.
        adapter = new LibGroupAdapter(getActivity(), libGroups, (NavigationCallback) getActivity());
        addHeaderSpacer();
        libRecycler.setAdapter(adapter);
        refreshLoginView();
        if (!UserSession.getInstance().isUserDirectoryReady()) {
            loadAd();
        }
        showHeaderItem();
    }

    /**
     * Adds a full-width LinearLayout 50dp tall as the adapter's footer. showHeaderItem later
     * reaches it as the footer layout's first child.
     */
    private void addHeaderSpacer() {
        LinearLayout spacer = new LinearLayout(getActivity());
        spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 50)));
        adapter.addFooterView(spacer);
    }

    public void showHeaderItem() {
        // Afterwards it assumes the footer holds at least the spacer from addHeaderSpacer.
        if (adapter != null)
            adapter.getFooterLayout().getChildAt(0).setVisibility(View.VISIBLE);
    }

    /**
     * Requests a library ad and hands AdManager one layout resource for each of the keys GO, FB
     * and BP. The callbacks return early if the fragment is no longer added. Otherwise they put a
     * loaded ad view into the adapter, or clear the slot with showAd(null, false) when onFinished
     * fires.
     */
    private void loadAd() {

        Log.v("AdManager", "LibFragment refreshAd");
        Map<String, Integer> layoutMap = new HashMap<>();
        layoutMap.put("GO", R.layout.ad_library_go_item);
        layoutMap.put("FB", R.layout.ad_library_fb_item);
        layoutMap.put("BP", R.layout.ad_library_bp_item);
        AdManager.getInstance().loadAd(getActivity(), layoutMap, "library", new AdManager.AdCallbackHolder(this) {

            @Override
            public void onAdLoaded(AdInfo adInfo, AdView view) {
                LibFragment fgt = (LibFragment) fragmentRef.get();
                if (!fgt.isAdded()) {
                    return;
                }
                Log.v("AdManager", "LibFragment onAdViewLoaded");
                if (fgt.adapter != null) {
                    fgt.adapter.showAd(view, true);
                }
            }

            @Override
            public void onFinished() {
                LibFragment fgt = (LibFragment) fragmentRef.get();
                if (!fgt.isAdded()) {
                    return;
                }
                Log.v("AdManager", "LibFragment onAdViewFailed");
                if (fgt.adapter != null) {
                    fgt.adapter.showAd(null, false);
                }
            }
        });
    }
}
