/*
 * Builds an ordered list of ad sources for each placement name from cached placement settings,
 * then fills an AdView by trying those sources one at a time. loadPlacements must run before
 * loadAd, because loadAd reads only the map that loadPlacements fills. loadAd inflates one AdView
 * container and hands it down a chain in which loadNextPlacement takes the entry at index i. The
 * BP loader calls back into that chain with i + 1 when its request fails or its image load is
 * cancelled. The chain ends with AdCallback.onAdPlaced once a banner image has loaded, or with
 * onNoMoreAds once the index passes the end of the list; BP shows and clicks are reported as
 * queued JSON messages.
 */
package com.belnelin.boomplay.tv.views.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.BpAdBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.PlacementBean;
import com.belnelin.boomplay.tv.views.task.MessageQueueManager;
import com.belnelin.boomplay.tv.views.util.ImageLoadListener;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdManager {
    /**
     * Created lazily by getInstance; the nested null check lets later calls skip the lock once the
     * instance exists.
     */
    private static AdManager instance;
    /**
     * Maps a placement name to its ad sources in the placement's priority order. Only
     * loadPlacements fills it and loadAd reads it; if a placement is missing here, loadAd returns
     * without any callback.
     */
    private Map<String, List<AdInfo>> adPlacements = new HashMap<>();

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds the entry for every cached placement that has a priority list. Placements without a
     * list keep any earlier entry, and a later bean with the same name replaces an earlier one. If
     * no placements are cached, nothing changes.
     */
    public void loadPlacements() {
        List<PlacementBean> placementBeans = CacheManager.getInstance().getPlacements();
        if (placementBeans == null) {
            return;
        }
        for (PlacementBean p : placementBeans) {
            List<String> platformPriority = p.getPrority();
            if (platformPriority == null) {
                continue;
            }

            List<AdInfo> adInfos = new ArrayList<>();
            // Only the codes GO, FB and BP count, and each only when that platform's placement ID
            // is non-empty. Example: priority [FB, BP, XX] with an empty FB ID and BP ID "77"
            // yields one entry, (name, "77", "BP"). An empty result is still stored.
            for (String platform : platformPriority) {
                if ("GO".equals(platform)) {
                    if (!TextUtils.isEmpty(p.getGoPlacementID())) {
                        adInfos.add(new AdInfo(p.getName(), p.getGoPlacementID(), "GO"));
                    }
                } else if ("FB".equals(platform)) {
                    if (!TextUtils.isEmpty(p.getFbPlacementID())) {
                        adInfos.add(new AdInfo(p.getName(), p.getFbPlacementID(), "FB"));
                    }
                } else if ("BP".equals(platform)) {
                    if (!TextUtils.isEmpty(p.getBpPlacementID())) {
                        adInfos.add(new AdInfo(p.getName(), p.getBpPlacementID(), "BP"));
                    }
                }
            }
            adPlacements.put(p.getName(), adInfos);
        }
    }

    public void bindNativeViews(Context context, View container) {
        if (container == null)
            return;
        int titleId = context.getResources().getIdentifier("native_title", "id", context.getPackageName());
        int ctaId = context.getResources().getIdentifier("native_cta_btn", "id", context.getPackageName());
        TextView title = container.findViewById(titleId);
        Button btn = container.findViewById(ctaId);
    }

    public void bindTitleView(Context context, View container) {
        if (container == null)
            return;
        int titleId = context.getResources().getIdentifier("native_title", "id", context.getPackageName());
        TextView title = container.findViewById(titleId);
    }

    /**
     * resIds maps each platform code to the layout inflated for that source. The call returns
     * without calling back when isUserDirectoryReady() is true, when context or resIds is null, or
     * when the placement has no sources, so callers should not wait on the callback in those
     * cases.
     */
    public void loadAd(Context context, Map<String, Integer> resIds, String placement, final AdCallback callback) {
        if (UserSession.getInstance().isUserDirectoryReady()) return;

        if (context == null || resIds == null) {
            return;
        }
        // The application context outlives any screen, so the pending network and image steps keep
        // no Activity alive. It is also why AdView starts its web screen in a new task.
        context = context.getApplicationContext();
        List<AdInfo> adInfos = adPlacements.get(placement);
        if (adInfos == null || adInfos.size() == 0) {
            return;
        }

        // The layout's root must be an AdView or this cast fails. The same container is passed to
        // every attempt in the chain, so each BP render adds its own child to it.
        AdView adView = (AdView) LayoutInflater.from(context).inflate(R.layout.ad_content_container, null);
        loadNextPlacement(context, resIds, placement, adView, adInfos, 0, callback);
    }

    /**
     * Tries the source at index i. A loader moves on by calling this method again with i + 1, so
     * the list is walked in priority order.
     */
    private void loadNextPlacement(Context context, Map<String, Integer> resIds, String placement, AdView adView,
                                   List<AdInfo> adInfos, int i, final AdCallback callback) {
        // Reached when every source has failed or been skipped, including a list whose entries all
        // lack a layout in resIds.
        if (i >= adInfos.size()) {
            callback.onNoMoreAds();
            return;
        }

        AdInfo adInfo = adInfos.get(i);
        // resIds maps a platform code to its layout resource. If a platform has no layout, the
        // entry is skipped and the next one is tried.
        if (!resIds.containsKey(adInfo.getPlatform())) {
            loadNextPlacement(context, resIds, placement, adView, adInfos, i + 1, callback);
            return;
        }

        // An entry's platform is always one of these three codes, because loadPlacements stores no
        // others.
        if ("GO".equals(adInfo.getPlatform())) {
            loadGoAd(context, resIds, placement, adView, resIds.get(adInfo.getPlatform()).intValue(), adInfo, adInfos,
                    i, callback);
        } else if ("FB".equals(adInfo.getPlatform())) {
            loadFbAd(context, resIds, placement, adView, resIds.get(adInfo.getPlatform()).intValue(), adInfo, adInfos,
                    i, callback);
        } else if ("BP".equals(adInfo.getPlatform())) {
            loadBpAd(context, resIds, placement, adView, resIds.get(adInfo.getPlatform()).intValue(), adInfo, adInfos,
                    i, callback);
        }
    }

    private void loadGoAd(Context context, Map<String, Integer> resIds, String placement, AdView adView, int resId,
                          AdInfo adInfo, List<AdInfo> adInfos, int i, final AdCallback callback) {
    }


    public void loadFbAd(Context context, Map<String, Integer> resIds, String placement, AdView adView, int resId,
                         AdInfo adInfo, List<AdInfo> adInfos, int i, final AdCallback callback) {
    }

    private void loadBpAd(Context context, Map<String, Integer> resIds, String placement, AdView adView, int resId,
                          AdInfo adInfo, List<AdInfo> adInfos, int i, final AdCallback callback) {
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // which renderBpAd needs because it inflates and changes views.
        ApiClient.getApiService().getAd(adInfo.getPlacementId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<BpAdBean>() {
                    @Override
                    protected void onSuccess(BpAdBean bpAdBean) {
                        Log.v("AdManager", adInfo.getPlacementName() + "---refreshBoomPlayAd onDone");
                        renderBpAd(context, resIds, placement, adView, resIds.get(adInfo.getPlatform()).intValue(),
                                callback, adInfo, adInfos, i, bpAdBean);
                    }

                    @Override
                    protected void onFailure(ResultException e) {
                        Log.v("AdManager", adInfo.getPlacementName() + "---refreshBoomPlayAd onException");
                        // A failed request falls through to the next source instead of ending the
                        // chain.
                        loadNextPlacement(context, resIds, placement, adView, adInfos, i + 1, callback);
                    }
                });
    }

    /**
     * The ad counts as placed only once its banner bitmap has loaded. Both the callback and the
     * show report wait for the image loader, and a cancelled load moves on to the next source.
     */
    private void renderBpAd(final Context context, final Map<String, Integer> resIds, final String placement, final AdView adView,
                            int resId, final AdCallback callback, final AdInfo adInfo, final List<AdInfo> adInfos,
                            final int i, final BpAdBean bpAdBean) {
        // Inflating with attachToRoot false takes layout parameters from adView without adding the
        // view; addView then adds it once.
        RelativeLayout bpAdView = (RelativeLayout) LayoutInflater.from(context).inflate(resId, adView, false);
        adView.addView(bpAdView);
        TextView title = bpAdView.findViewById(R.id.native_title);
        ImageView image = bpAdView.findViewById(R.id.native_main_image);
        if (title != null) {
            title.setText(bpAdBean.getDescr());
        }
        adView.setAdType("BP");
        adView.setBpAdType(bpAdBean.getType());
        adView.setExtend(bpAdBean.getExtend());

        // AdView overrides setOnClickListener to keep this listener and calls it from onTouchEvent
        // after its own type-based handling. So the click report runs alongside opening the store
        // page or web page.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportAdEvent(bpAdBean, adInfo, "C");
                adView.setAdClicked(true);
            }
        });

        // Which banner is used depends on the placement name, as chosen by getBannerId.
        MusicImageLoader.loadBitmapWithListener(context, image, getBannerId(adInfo.getPlacementName(), bpAdBean),
                new ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        callback.onAdPlaced(adInfo, adView);
                        reportAdEvent(bpAdBean, adInfo, "S");
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        loadNextPlacement(context, resIds, placement, adView, adInfos, i + 1, callback);
                    }
                });
    }

    /**
     * Builds one JSON message holding the ad ID and transaction ID, the placement ID and name, and
     * the usage type. Callers here pass C on a click and S on a successful show. A null adInfo
     * gives empty placement fields, and any exception while building or queuing is printed and the
     * event is dropped.
     */
    public void reportAdEvent(BpAdBean bpAdBean, AdInfo adInfo, String type_C_or_S) {
        try {
            JSONObject reqNode = new JSONObject();
            reqNode.put("adID", bpAdBean.getAdID());
            String placementID = adInfo == null ? "" : adInfo.getPlacementId();
            reqNode.put("placementID", placementID);
            reqNode.put("usageType", type_C_or_S);
            reqNode.put("transID", bpAdBean.getTransID());
            reqNode.put("placementName", adInfo == null ? "" : adInfo.getPlacementName());
            MessageQueueManager.getInstance().enqueue(null, "MSG_BOOMPLAY_AD", reqNode.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Picks the banner image that fits the placement's layout
    private String getBannerId(String placement, BpAdBean bpAdBean) {
        // Placement names not listed below leave bannerId null, and it is passed to
        // getFullSourceUrl as is. Example: "comment-list" takes BannerID2 and "library" takes
        // BannerID4.
        String bannerId = null;
        if ("startup".equals(placement)) {
            bannerId = bpAdBean.getBannerID1();
        } else if ("discover-video-more".equals(placement) || "comment-list".equals(placement) || "discover-video-detail".equals(placement)) {
            bannerId = bpAdBean.getBannerID2();
        } else if (("library-playhome-1".equals(placement) || "discover-music-1".equals(placement) || "discover-music-more".equals(placement)
                || "daily-lucky-draw".equals(placement))) {
            bannerId = bpAdBean.getBannerID3();
        } else if ("library".equals(placement) || "discover-video-1".equals(placement) || "discover-buzz-1".equals(placement)) {
            bannerId = bpAdBean.getBannerID4();
        }
        return CacheManager.getInstance().getFullSourceUrl(bannerId);
    }

    /**
     * Rewarded video of GetFreebiesActivity ("watch ads"). Its network is Google's, whose loader is
     * empty here as loadGoAd is, so no rewarded ad is ever held: loading keeps nothing, showing
     * shows nothing (no reward) and destroy has nothing to release.
     */
    public void loadRewardedAd(Activity activity, String adUnitId, String placement) {
    }

    public void showRewardedAd() {
    }

    public void destroy(Activity activity) {
    }

    /**
     * Adapts AdCallback to onAdLoaded and onFinished for a screen or a list. Each constructor sets
     * just one of the three weak references and leaves the other two null, so a subclass must
     * check the one it was built with. Weak references let the owner be collected while a request
     * is still pending.
     */
    public static abstract class AdCallbackHolder implements AdCallback {
        public WeakReference<Activity> activityRef;
        public WeakReference<Fragment> fragmentRef;
        public WeakReference<BaseQuickAdapter> adapterRef;

        public AdCallbackHolder(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        public AdCallbackHolder(Fragment fragment) {
            fragmentRef = new WeakReference<Fragment>(fragment);
        }

        public AdCallbackHolder(BaseQuickAdapter adapter) {
            adapterRef = new WeakReference<BaseQuickAdapter>(adapter);
        }

        public abstract void onAdLoaded(AdInfo adInfo, AdView adView);

        public abstract void onFinished();

        @Override
        public void onNoMoreAds() {
            onFinished();
        }

        @Override
        public void onAdPlaced(AdInfo adInfo, AdView adView) {
            onAdLoaded(adInfo, adView);
        }
    }
}
