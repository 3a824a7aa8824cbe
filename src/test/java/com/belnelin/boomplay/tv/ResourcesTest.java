/*
 * Inflates the splash layout under Robolectric with the application's inflater and checks that its
 * version TextView can be found by id. This confirms that the generated R ids and the packaged
 * layout resources match.
 */
package com.belnelin.boomplay.tv;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The aapt-made resources reach Robolectric: the splash layout inflates with its ids. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void splashLayoutInflates() {
        View splash = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.splash, null);
        assertNotNull(splash.findViewById(R.id.tv_version));
    }
}
