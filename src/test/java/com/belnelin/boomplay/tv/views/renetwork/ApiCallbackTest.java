/*
 * Drives the app's ApiCallback through real requests and one direct error, and checks which
 * outcome it reports: a value on success, code 2 when the server can't be reached, and a sign-out
 * for codes 2000 and 2005. Seen records whatever reaches onSuccess or onFailure. call subscribes
 * it and waits for the request to finish. callAt points the api.server property at another address
 * for one request. Every check shares UserSession and the latest dialog, so each sign-in must come
 * before the call meant to end it.
 */
package com.belnelin.boomplay.tv.views.renetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.library.LibraryPlayListActivity;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.cache.UserSession;

import io.reactivex.Observable;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** What an API answer turns into at the callback: success, a sign-out, or a network failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class ApiCallbackTest {
    /**
     * Each hook stores what it is handed; after a call a test reads both fields and expects the
     * unused one to stay null.
     */
    static class Seen<T> extends ApiCallback<T> {
        T value;
        ResultException failure;

        @Override
        protected void onSuccess(T t) {
            value = t;
        }

        @Override
        protected void onFailure(ResultException e) {
            failure = e;
        }
    }

    static <T> Seen<T> call(Observable<T> request) {
        Seen<T> seen = new Seen<>();
        // blockingSubscribe waits on the calling thread until the Observable ends, so the fields
        // are set by the time this returns.
        request.blockingSubscribe(seen);
        return seen;
    }

    /** Runs with api.server pointing at {@code server}, as the app's setting does, then restores it. */
    static <T> Seen<T> callAt(String server, Observable<T> request) {
        // The earlier value is kept so later requests go back to the usual stub server.
        String before = System.getProperty("api.server");
        System.setProperty("api.server", server);
        try {
            return call(request);
        } finally {
            // Restored in finally, so a request that throws still leaves the setting as it was.
            System.setProperty("api.server", before);
        }
    }

    static String closedPort() throws Exception {
        // Port 0 binds a free port, and leaving the try block closes it again, so the returned URL
        // names a port with nothing listening.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
    }

    @Test
    public void codeZeroSucceeds_networkFailureIsCodeTwo_2000SignsOutQuietly_2005SignsOutWithTheMessage() throws Exception {
        Seen<?> ok = call(ApiClient.getApiService().getGenres(0, 10));
        assertNotNull(ok.value);
        assertNull(ok.failure);

        // The refused connection reaches onFailure as code 2, with no value set.
        Seen<?> down = callAt(closedPort(), ApiClient.getApiService().getGenres(0, 10));
        assertNull(down.value);
        assertEquals(2, down.failure.getCode());

        Robolectric.buildActivity(LibraryPlayListActivity.class).setup();
        SignIn.as("5550103", "cleo123");
        assertTrue(UserSession.getInstance().isLoggedIn());
        // A restarted server no longer knows the session.
        StubServer restarted = StubServer.start(0);
        Seen<?> expired;
        try {
            expired = callAt(restarted.url(), ApiClient.getApiService().getCouponsList());
        } finally {
            // Stopped in finally so its port is released even if the call throws.
            restarted.stop();
        }
        // Runs what the callback posted to the main looper before the session and dialog are
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(2000, expired.failure.getCode());
        assertEquals("", expired.failure.getDesc());
        assertFalse(UserSession.getInstance().isLoggedIn());
        // For 2000 the desc is empty and no dialog appears, so this sign-out is quiet.
        assertNull(ShadowDialog.getLatestDialog());

        SignIn.as("5550103", "cleo123");
        Seen<Object> elsewhere = new Seen<>();
        // onError is called directly with a ResultException, which reaches the 2005 case without a
        // request.
        elsewhere.onError(new ResultException(2005, "Signed in on another device"));
        ShadowLooper.idleMainLooper();
        assertEquals(2005, elsewhere.failure.getCode());
        // Unlike 2000, the message leaves the failure's desc empty and is shown in the dialog's
        // tv_show instead.
        assertEquals("", elsewhere.failure.getDesc());
        assertFalse(UserSession.getInstance().isLoggedIn());
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.tv_show);
        assertEquals("Signed in on another device", shown.getText().toString());
    }
}
