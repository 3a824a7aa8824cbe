/*
 * Walks one signed-in user through the profile screens under Robolectric with native graphics, so
 * views really draw into bitmaps and the QR image can be decoded. The profile activity opened from
 * home stays up while the QR, edit, followers and following screens open on top of it. Results
 * from child activities are handed back by hand with receiveResult. Saved edits are checked twice:
 * read back through the API service and shown on the profile screen. The test ends by following
 * and unfollowing another user found through user search.
 */
package com.belnelin.boomplay.tv.views.newUI;

import static com.belnelin.boomplay.tv.views.newUI.ProfileScreens.clickable;
import static com.belnelin.boomplay.tv.views.newUI.ProfileScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.SignIn;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.newmodel.User;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile, its edit and QR code, followers, user search, another user's profile and follow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    @Test
    public void myProfileEditQrCodeFollowersSearchAndFollow() throws Exception {
        MainActivity home = GuideTest.openHome();
        // Signing in before the profile opens makes the screens below belong to this account.
        SignIn.as("5550105", "eve123");

        // My profile: name, picture, balance and about.
        MyProfileActivity me = ProfileScreens.openMyProfile(home);
        assertTrue(shown(me).containsAll(Arrays.asList("Eve Stone", "Boom ID: 1005", "My coins", "New here", "Female", "1999-03-08", "Ontario")));
        // A non-null drawable only shows that something is set on the picture view, not which
        // image it is.
        assertTrue(((ImageView) me.findViewById(R.id.user_img)).getDrawable() != null);
        // The follower count shows on screen inside an outline ring (the ring is tinted the count's colour).
        ImageView ring = me.findViewById(R.id.follower_circle_bg);
        // Waiting for a colour filter makes sure the tint has been applied before the ring is
        // drawn and checked.
        AppHost.waitFor(() -> ring.getColorFilter() != null, 10000);
        int[] at = new int[2];
        me.findViewById(R.id.followers_count_tx).getLocationOnScreen(at);
        // A non-negative y position means the count text is laid out within the window rather than
        // above it.
        assertTrue(at[1] >= 0);
        Bitmap drawn = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new android.graphics.Canvas(drawn));
        // The centre pixel of the drawn ring must be fully transparent. An outline passes this
        // check; a filled disc would fail it.
        assertEquals(0, android.graphics.Color.alpha(drawn.getPixel(ring.getWidth() / 2, ring.getHeight() / 2)));

        // The QR code names this profile.
        me.findViewById(R.id.bt_more).performClick();
        // The more button opens a dialog, and its QR entry is reached through the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.qr_code_tx).performClick();
        Activity qr = AppHost.next(me, 1000);
        ImageView code = qr.findViewById(R.id.iv_qr_code);
        AppHost.waitFor(() -> code.getDrawable() instanceof BitmapDrawable, 10000);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The bitmap's pixels are decoded with a QR reader, so the assertion checks the encoded
        // text, not just that an image appeared.
        assertEquals("qs://OTHER_PROFILE_SHARE/1005", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());

        // Edit: an empty name is refused; name, sex, birthday and region are saved.
        me.findViewById(R.id.bt_edit).performClick();
        MyProfileEditActivity edit = (MyProfileEditActivity) AppHost.next(me, 1000);
        EditText name = edit.findViewById(R.id.edit_username);
        name.setText("");
        edit.findViewById(R.id.btn_done).performClick();
        // The empty name is refused with a toast and the edit screen stays open.
        assertEquals("Enter username", ShadowToast.getTextOfLatestToast());
        name.setText("Eve Rivers");
        edit.findViewById(R.id.edit_male).performClick();
        edit.findViewById(R.id.rl_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ProfileScreens.frames(picker.getWindow().getDecorView(), 100);
        NumberPicker year = null;
        // The frames beforehand let the dialog lay out. The first NumberPicker found in its view
        // tree is taken as the year wheel.
        for (View v : ProfileScreens.all(picker.getWindow().getDecorView())) if (v instanceof NumberPicker && year == null) year = (NumberPicker) v;
        // The 600 ms of frames after the key press let the wheel settle, so the positive button
        // reads the new value.
        year.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));   // 1999 -> 2000
        ProfileScreens.frames(picker.getWindow().getDecorView(), 600);
        ((android.app.AlertDialog) picker).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        GuideTest.frames(edit, 100);
        assertTrue(shown(edit).contains("2000-03-08"));
        edit.findViewById(R.id.edit_region).performClick();
        Activity countries = AppHost.next(edit, 1000);
        ListView list = countries.findViewById(R.id.country_list_view);
        int kenya = -1;
        // A ListView only has views for visible rows, so each row is built straight from the
        // adapter to find the country's position. The last match is kept.
        for (int i = 0; i < list.getCount(); i++) if (AppHost.texts(list.getAdapter().getView(i, null, list)).contains("Kenya")) kenya = i;
        list.performItemClick(null, kenya, kenya);
        // The country list's result is fed back to the edit screen by hand: the request intent it
        // started, plus the code and intent the list set.
        org.robolectric.Shadows.shadowOf(edit).receiveResult(org.robolectric.Shadows.shadowOf(edit).getNextStartedActivityForResult().intent,
                org.robolectric.Shadows.shadowOf(countries).getResultCode(), org.robolectric.Shadows.shadowOf(countries).getResultIntent());
        assertTrue(shown(edit).contains("Kenya"));
        edit.findViewById(R.id.btn_done).performClick();
        AppHost.waitFor(edit::isFinishing, 10000);
        assertEquals("Update profile success", ShadowToast.getTextOfLatestToast());
        // The profile is read back from the API by the same id the screen showed, so the check
        // covers what was saved, not just the edit screen.
        User saved = ApiClient.getApiService().getPeopleInfo(0, 1, "1005").blockingFirst().getUser();
        assertEquals(Arrays.asList("Eve Rivers", "M", "2000-03-08", "Kenya"),
                Arrays.asList(saved.getName(), saved.getSex(), saved.getBirthday(), saved.getCountry()));
        // A result is delivered to the profile screen as if the edit screen had returned, with
        // request intent, code 0 and null data, and the profile must then show the saved values.
        org.robolectric.Shadows.shadowOf(me).receiveResult(new android.content.Intent(me, MyProfileEditActivity.class), 0, null);
        assertTrue(shown(me).containsAll(Arrays.asList("Eve Rivers", "Male", "2000-03-08", "Kenya")));

        // Followers and following (the counts are the buttons).
        me.findViewById(R.id.followers_layout).performClick();
        Activity followers = AppHost.next(me, 1000);
        AppHost.waitFor(() -> shown(followers).contains("Finn Hale"), 10000);
        assertTrue(shown(followers).contains("Followers"));
        ImageView avatar = followers.findViewById(R.id.circle_img);
        // Waiting for a BitmapDrawable checks that a decoded image has been set on the first row's
        // avatar.
        AppHost.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable, 10000);
        me.findViewById(R.id.following_layout).performClick();
        Activity following = AppHost.next(me, 1000);
        AppHost.waitFor(() -> shown(following).contains("Finn Hale"), 10000);
        assertTrue(shown(following).contains("Following"));
        me.finish();

        // User search finds users by name; another user's profile lists their playlists; follow and unfollow.
        FollowerSearchActivity search = ProfileScreens.openUserSearch(home);
        EditText words = search.findViewById(R.id.et_title);
        words.setText("cleo");
        // onEditorAction with the search action runs the search as the keyboard's search key
        // would.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.waitFor(() -> shown(search).contains("Cleo Mars"), 10000);
        // The other user must be absent, so the search filters rather than listing everyone.
        assertTrue(!shown(search).contains("Ada Lane"));
        clickable(search.findViewById(R.id.recycler), "Cleo Mars").performClick();
        OtherProfileActivity cleo = (OtherProfileActivity) AppHost.next(search, 1000);
        // A tap on the avatar as the screen opens, before the profile has come, leaves the screen up.
        assertTrue(cleo.findViewById(R.id.user_img).isShown());
        // The tap comes before the profile has loaded, which is the case under test. The wait
        // after it shows the screen stayed up and went on to load.
        cleo.findViewById(R.id.user_img).performClick();
        AppHost.waitFor(() -> shown(cleo).containsAll(Arrays.asList("Dance Floor", "Afro Sun", "Road Trip")), 10000);
        assertTrue(shown(cleo).contains("Follow"));
        cleo.findViewById(R.id.followers_bt_layout).performClick();
        // The label changes right after the tap. The wait on the following list then checks the
        // change on the server side.
        assertTrue(shown(cleo).contains("Following"));
        // The following list growing to 2, then dropping back to 1 after the second tap, shows
        // that follow and unfollow each reached the server.
        AppHost.waitFor(() -> ApiClient.getApiService().getFollowing(0, 18, "1005").blockingFirst().getFollowing().size() == 2, 10000);
        cleo.findViewById(R.id.followers_bt_layout).performClick();
        assertTrue(shown(cleo).contains("Follow"));
        AppHost.waitFor(() -> ApiClient.getApiService().getFollowing(0, 18, "1005").blockingFirst().getFollowing().size() == 1, 10000);
        AppHost.screenshot(cleo, "j20-other-profile.png");
    }
}
