/*
 * Drives the messages screen end to end under Robolectric. It opens the home, delivers a new
 * intent carrying the notification extras, and takes the activity started next as the messages
 * screen. Test pages are pushed through onNavigate, and the back key is sent as a down and up
 * pair. After each step the test runs frames so the views settle before it reads the texts under
 * the replace layout.
 */
package com.belnelin.boomplay.tv.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.guide.GuideTest;
import com.belnelin.boomplay.tv.views.newUI.MainActivity;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A message notification opens the messages screen, whose pages go back through their stack. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class MessageActivityTest {

    /** A message page as the message fragments are: one text, pushed through the host's NavigationCallback. */
    public static class Page extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
            TextView text = new TextView(inflater.getContext());
            // The bundle is set only by of(), so a Page made with new Page() alone has no
            // arguments to read here.
            text.setText(getArguments().getString("text"));
            return text;
        }

        /**
         * Puts the text in the arguments bundle so the fragment can rebuild its view from it
         * whenever onCreateView runs.
         */
        static Page of(String text) {
            Page page = new Page();
            Bundle args = new Bundle();
            args.putString("text", text);
            page.setArguments(args);
            return page;
        }
    }

    @Test
    public void notificationOpensMessagesWhosePagesGoBack() {
        MainActivity home = GuideTest.openHome();
        // The user taps a message notification while the home is open.
        new Instrumentation().callActivityOnNewIntent(home, new Intent(home, MainActivity.class)
                .putExtra("toActivity", "message_activity").putExtra("fromNotify", 1));
        // The cast checks that the screen the home starts next is the messages screen and not some
        // other activity.
        MessageActivity messages = (MessageActivity) AppHost.next(home, 1000);
        GuideTest.frames(messages, 200);
        // Once the first frames have run, the loading spinner must already be hidden.
        assertEquals(View.GONE, messages.findViewById(R.id.loadding_progressbar).getVisibility());

        messages.onNavigate(Page.of("Inbox"));
        GuideTest.frames(messages, 100);
        messages.onNavigate(Page.of("Your coins arrived"));
        GuideTest.frames(messages, 100);
        // Only the top page's text is expected under the replace layout, so the second push must
        // replace the first in the view rather than add to it.
        assertEquals(Arrays.asList("Your coins arrived"), shown(messages));
        assertEquals(View.VISIBLE, messages.findViewById(R.id.bottom_layout).getVisibility());

        // The first back pops to the Inbox page without finishing. The second, with no page left
        // below, finishes the activity.
        back(messages);
        assertEquals(Arrays.asList("Inbox"), shown(messages));
        assertFalse(messages.isFinishing());
        back(messages);
        assertTrue(messages.isFinishing());
    }

    /**
     * Collects every text under the replace layout, which is the page currently shown.
     */
    private static List<String> shown(MessageActivity messages) {
        return AppHost.texts(messages.findViewById(R.id.message_replace_layout));
    }

    private static void back(MessageActivity messages) {
        // Both down and up are sent, as a real key press does, so a handler reacting to either
        // event sees it.
        messages.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        messages.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        GuideTest.frames(messages, 100);
    }
}
