/*
 * Receives calls from page JavaScript through callAndroid, which bindWebView exposes to the page
 * under the name "js", and turns them into native actions. Action names starting with "event" go
 * to dispatchEvent, which either starts playback from a deserialized PlayRequest or forwards
 * download data to WebViewDownloadActivity. Any other name is taken as an activity class name and
 * opened by openPage, with extras built from a JSON list of ActionParam. openPage and the download
 * path need a non-null activity, which only the Activity constructor sets. The shared instance
 * from getInstance has none, so WebViewFragment uses it just to call bindWebView, which attaches a
 * fresh bridge holding the given activity.
 */
package com.belnelin.boomplay.tv.views.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.download.MusicTypeResolver;
import com.belnelin.boomplay.tv.views.media.PlaybackManager;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.util.VideoMoreLauncher;
import com.belnelin.boomplay.tv.views.newmodel.Music;
import com.belnelin.boomplay.tv.views.newmodel.MusicFile;
import com.belnelin.boomplay.tv.views.webview.model.PlayRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    /**
     * Context for every intent and toast this bridge starts; null on the getInstance singleton.
     */
    public Activity activity;

    private JsBridge() {
    }

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    private static JsBridge instance;

    /**
     * Resolves a fully qualified class name by reflection; a missing class throws
     * ClassNotFoundException, which openPage lets propagate up to callAndroid's catch.
     */
    public static Class loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /**
     * Creates the shared instance lazily on first use, taking the class lock only while it is
     * still null; the instance has no activity.
     */
    public static JsBridge getInstance() {
        if (instance == null) {
            synchronized (JsBridge.class) {
                if (instance == null) {
                    instance = new JsBridge();
                }
            }
        }
        return instance;
    }

    /**
     * Null or "" input gives an empty list; otherwise Gson reads the JSON array into ActionParam
     * objects, e.g. [{"key":"id","value":"7","type":"int"}] yields one entry with key id.
     * Malformed JSON throws, and callAndroid catches it.
     */
    public static <WebViewParam> List<WebViewParam> parseParams(String paramArray, Class<WebViewParam> tClass) {

        if (TextUtils.isEmpty(paramArray)) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        return gson.fromJson(paramArray, new TypeToken<List<ActionParam>>() {
        }.getType());
    }

    /**
     * A null list does nothing. If the first entry's key is GOOGLE_STORE, className is used as a
     * package name and the store page opens instead. The video detail class name is also
     * special-cased and handled by VideoMoreLauncher without an intent. Every other name is loaded
     * as a class and started with one extra per parameter.
     */
    public void openPage(String className, List<ActionParam> actionParams)
            throws ClassNotFoundException {
        if (actionParams == null) {
            return;
        }
        if (actionParams.size() > 0
                && ("GOOGLE_STORE".equals(actionParams.get(0).getKey()))) {
            openGooglePlay(activity, className);
            return;
        }
        if ("com.tecno.boomplayer.newUI.DetailVideoActivity".equals(className)) {
            String videoID = null;
            String videoSource = null;
            for (int k = 0; k < actionParams.size(); k++) {
                // If a key repeats, the later value wins; keys other than videoID and videoSource
                // are ignored, and a missing one stays null.
                if (actionParams.get(k).getKey().equals("videoID")) {
                    videoID = actionParams.get(k).getValue();
                } else if (actionParams.get(k).getKey().equals("videoSource")) {
                    videoSource = actionParams.get(k).getValue();
                }
            }
            VideoMoreLauncher.openVideo(activity, videoSource, videoID, false);
            return;
        }
        Intent intent = new Intent(activity, loadClass(className));
        Bundle bundle = new Bundle();
        //inputs
        for (int i = 0; i < actionParams.size(); i++) {
            ActionParam actionParam = actionParams.get(i);
            // For type "int" the value goes through Integer.parseInt, so "7a" throws
            // NumberFormatException and no activity starts. For "boolean", any value except "true"
            // (case-insensitive) gives false. Any other type, including none, is stored as a
            // string.
            if ("int".equals(actionParam.getType())) {
                bundle.putInt(actionParam.getKey(), Integer.parseInt(actionParam.getValue()));
            } else if ("boolean".equals(actionParam.getType())) {
                bundle.putBoolean(actionParam.getKey(), Boolean.parseBoolean(actionParam.getValue()));
            } else {
                bundle.putString(actionParam.getKey(), actionParam.getValue());
            }
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Gson maps the whole payload onto PlayRequest, and its music list, start index and collection
     * detail go to PlaybackManager.playList with 0 as the third argument.
     */
    private void handlePlayEvent(String method, String jsonParams) {
        Gson gson = new Gson();
        PlayRequest playRequest = gson.fromJson(jsonParams, PlayRequest.class);
        PlaybackManager.getInstance().playList(playRequest.getMusicList(), playRequest.getPlayIndex(), 0, playRequest.getColDetail());
    }

    /**
     * A missing "itemType" makes getString throw JSONException before anything starts. Each case
     * turns its sub-object back into a JSON string and passes it as an extra, so
     * WebViewDownloadActivity parses it again. An unknown itemType falls through and does nothing.
     */
    private void handleDownloadEvent(String method, String jsonParams) throws JSONException {
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject(jsonParams);
        String itemType = jsonObject.getString("itemType");
        Intent intent = new Intent(activity, WebViewDownloadActivity.class);
        switch (itemType) {
            case "MUSIC":
                String musicJson = jsonObject.getJSONObject("music").toString();
                Music music = MusicFile.newMusicFile(gson.fromJson(musicJson, Music.class));
                // Only platform music goes further; a song that MusicTypeResolver reports as
                // DRM-restricted shows the song_have_been_downloaded toast instead of opening the
                // download screen.
                if (music != null && music.isPlatform()) {
                    if (MusicTypeResolver.isDrmRestricted(music.getMusicID())){
                        CommonDialogs.showToastById(activity,R.string.song_have_been_downloaded);
                    }else {
                        intent.putExtra("itemType", "MUSIC");
                        intent.putExtra("musicJson", musicJson);
                        activity.startActivity(intent);
                    }
                }
                break;

            case "VIDEO":
                String videoJson = jsonObject.getJSONObject("video").toString();
                intent.putExtra("itemType", "VIDEO");
                intent.putExtra("videoJson", videoJson);
                activity.startActivity(intent);
                break;

            case "COL":
                // COL needs both the colDetail object and the musicList array; if either is
                // absent, JSONException is thrown before the activity is started.
                String colDetailJson = jsonObject.getJSONObject("colDetail").toString();
                String musicListJson = jsonObject.getJSONArray("musicList").toString();
                intent.putExtra("itemType", "COL");
                intent.putExtra("colDetailJson", colDetailJson);
                intent.putExtra("musicListJson", musicListJson);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * Matches exact names only, so a name like "event.share" passes callAndroid's prefix test but
     * is silently ignored here.
     */
    public void dispatchEvent(String method, String jsonParams)
            throws JSONException {
        switch (method) {
            case "event.play":
                handlePlayEvent(method, jsonParams);
                break;

            case "event.download":
                handleDownloadEvent(method, jsonParams);
                break;
        }
    }

    /**
     * indexOf(...) == 0 is a prefix test, so "event.play" and "eventX" both go to dispatchEvent.
     * Every exception, including a null actionName, is caught and printed, so no failure
     * propagates back to the page script.
     */
    @JavascriptInterface
    public void callAndroid(String actionName, String paramArray) {
        try {
            if (actionName.indexOf("event") == 0) {
                dispatchEvent(actionName, paramArray);
            } else {
                List<ActionParam> actionParams = parseParams(paramArray, ActionParam.class);
                openPage(actionName, actionParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null WebView is ignored. The page can then call js.callAndroid(name, params), which runs
     * on a new bridge bound to the given activity rather than on this instance.
     */
    public void bindWebView(Activity activity, WebView webView) {
        if (webView == null) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        JsBridge jsBridge = new JsBridge(activity);
        webView.addJavascriptInterface(jsBridge, "js");
    }

    /**
     * An empty package name does nothing. The market URI is first restricted to the Play Store
     * app; if starting it throws, for example because that app is absent, the web store page is
     * opened with any handler.
     */
    public void openGooglePlay(Context context, String packageName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            String url = "http://play.google.com/store/apps/details?id=" + packageName;
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
    }
}
