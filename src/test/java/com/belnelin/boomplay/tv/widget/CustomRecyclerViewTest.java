/*
 * Runs under Robolectric: it builds a CustomRecyclerView in a bare activity, gives it a
 * NavigationAdapter with two labels and a listener that records what each callback receives, and
 * lays the rows out. It then clicks and long-presses the second row and moves focus between rows.
 * Each step checks the recorded values, or which row's inner layout shows the pressed-state
 * background.
 */
package com.belnelin.boomplay.tv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.belnelin.boomplay.tv.AppHost;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.video.adapter.NavigationAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A row's click, long press and focus reach the adapter's hooks and its listener, with the row's position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.Application.class)
public class CustomRecyclerViewTest {
    private static boolean highlighted(View row) {
        View bg = row.findViewById(R.id.item_layout);
        // Highlighted means the item_layout background was inflated from tv_layout_bg_p; a plain
        // ColorDrawable background is ruled out first and counts as not highlighted.
        return !(bg.getBackground() instanceof ColorDrawable)
                && shadowOf(bg.getBackground()).getCreatedFromResId() == R.drawable.tv_layout_bg_p;
    }

    @Test
    public void clickLongPressAndFocusOfARowReachTheListenerAndHooks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomRecyclerView list = new CustomRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        NavigationAdapter adapter = new NavigationAdapter(activity);
        final List<Object> clicked = new ArrayList<>();
        final List<Integer> held = new ArrayList<>();
        adapter.setOnItemClickListener(new CustomRecyclerView.BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                clicked.add(item);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                held.add(position);
            }
        });
        adapter.setData(Arrays.asList("Pop", "Rock"));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Runs the layout work queued by setContentView, so both rows are laid out before they are
        // looked up by position.
        ShadowLooper.idleMainLooper();
        View pop = list.getLayoutManager().findViewByPosition(0);
        View rock = list.getLayoutManager().findViewByPosition(1);

        rock.performClick();
        rock.performLongClick();
        // The click records the row's position 1, boxed as the item argument, not the label Rock;
        // the long press also records 1.
        assertEquals(Arrays.<Object>asList(1), clicked);
        assertEquals(Arrays.asList(1), held);

        assertTrue(rock.requestFocus());
        assertTrue(highlighted(rock));
        // Moving focus to the first row must both highlight it and take the highlight off the
        // second.
        assertTrue(pop.requestFocus());
        assertTrue(highlighted(pop));
        assertTrue(!highlighted(rock));
    }
}
