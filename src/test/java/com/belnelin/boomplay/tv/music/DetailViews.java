package com.belnelin.boomplay.tv.music;

import static com.belnelin.boomplay.tv.AppHost.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.bean.TudcAuthBean;

import org.robolectric.RuntimeEnvironment;

/** What the detail-screen tests do as the user: find a shown text, press its row, press keys; and sign in. */
class DetailViews {

    /** Waits until the text shows on the screen, then presses the list row holding it. */
    static void pressRow(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        AppHost.waitFor(() -> find(root, text) != null, 20000);
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
    }

    static void key(Activity screen, int code) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /**
     * The app's own sign-in: the account screen's auto login, then the session it starts; returns
     * once the user's favourites have come from the server (the sync ends with this broadcast).
     */
    static void signIn(String phone, String password) {
        TudcAuthBean auth = ApiClient.getApiService().autoLogin(phone, phone, "PHONE", "+1", password).blockingFirst();
        int before = favouriteChanges();
        UserSession.getInstance().startSession(auth.getSessionID(), auth.getUser(), auth.getPlayVideoCoin());
        AppHost.waitFor(() -> favouriteChanges() > before, 10000);
    }

    private static int favouriteChanges() {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("notification_favorite_change".equals(i.getAction())) n++;
        }
        return n;
    }
}
