package com.belnelin.boomplay.tv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the title bar's account button, QR sign-in confirmed on the phone side, the profile and
 * plan prices, a plan bought with too few coins, logout back to a fresh QR code, and the update panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    @Test
    public void qrSignInPlansLogoutAndUpdate() throws Exception {
        Activity main = AppHost.launch();
        main.findViewById(R.id.title_account).performClick();
        Activity account = AppHost.next(main, 1000);
        View loggedIn = account.findViewById(R.id.user_login_layout);

        // Signed out: a QR code for a fresh token. A wrong password on the phone is refused and the
        // screen keeps polling for the same code.
        String token = qrToken(account);
        assertEquals(1, confirm(token, "5550101", "ben123"));
        long polled = System.currentTimeMillis() + 3500;
        AppHost.waitFor(() -> System.currentTimeMillis() > polled, 5000);
        assertEquals(View.GONE, loggedIn.getVisibility());
        assertEquals(0, confirm(token, "5550101", "ada123"));

        // The next poll signs in: profile, coins and the plans' prices.
        AppHost.waitFor(() -> AppHost.texts(loggedIn).contains("Ada Lane")
                && AppHost.texts(account.getWindow().getDecorView()).contains("150.0"), 10000);
        List<String> texts = AppHost.texts(account.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(
                "Ada Lane", "Boom ID:1001", "0", "VIP", "10.0", "50.0", "150.0")));

        // Buying the one-day plan with 0 coins: confirm, then the not-enough-coins answer.
        account.findViewById(R.id.one_day_layout).performClick();
        clickDialogButton(account.getString(R.string.plan_ok));
        AppHost.waitFor(() -> "Not enough coins".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // Logout shows a new QR code, and polling runs again: confirming it signs in once more.
        account.findViewById(R.id.log_out).performClick();
        assertEquals(View.GONE, loggedIn.getVisibility());
        String second = qrToken(account);
        assertNotEquals(token, second);
        assertEquals(0, confirm(second, "5550102", "ben123"));
        AppHost.waitFor(() -> AppHost.texts(loggedIn).contains("Ben Okoro"), 10000);

        // The update panel offers the server's newer version; Update downloads it and hands the
        // APK to the installer.
        assertTrue(AppHost.texts(account.findViewById(R.id.update_layout)).toString(),
                AppHost.texts(account.findViewById(R.id.update_layout)).contains("1. Faster start\n2. Download screen"));
        account.findViewById(R.id.update).performClick();
        Intent[] install = new Intent[1];
        AppHost.waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().toString(), install[0].getData().toString().endsWith("BoomPlay_2.apk"));
    }

    /** What a phone reads from the screen: the token in the QR code's "qs://login/<token>". */
    private static String qrToken(Activity account) throws Exception {
        ImageView qr = account.findViewById(R.id.qr_codes);
        AppHost.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable, 5000);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Read as the screen's own image (a pure code): the camera-style finder misses about 3 in 100 clean codes.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertTrue(text, text.startsWith("qs://login/"));
        return text.substring("qs://login/".length());
    }

    /** The phone's side: the stand-in's confirmation hook; returns the answer's code. */
    private static int confirm(String token, String phone, String password) throws Exception {
        URL url = new URL(AppHost.startServer().url() + "stub/confirmToken?token=" + token + "&phone=" + phone + "&password=" + password);
        try (InputStream in = url.openStream()) {
            String body = new String(in.readAllBytes(), "UTF-8");
            return com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("code").getAsInt();
        }
    }

    private static void clickDialogButton(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), label);
        button.performClick();
    }

    private static View find(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
