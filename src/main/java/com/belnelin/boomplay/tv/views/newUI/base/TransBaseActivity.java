/*
 * Base activity that, once the superclass onCreate returns, makes the status bar see-through and
 * the navigation bar black. Subclasses can override applyWindowFlags to change how the window is
 * styled.
 */
package com.belnelin.boomplay.tv.views.newUI.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.belnelin.boomplay.tv.views.BaseActivity;

public abstract class TransBaseActivity extends BaseActivity {

    protected void applyWindowFlags() {
        // Translucent status bar on KitKat; transparent status bar and black navigation bar from Lollipop on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // On Lollipop and later, the translucent flag just added is cleared again, and the bar
        // colours are set directly instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.BLACK);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so these flags come after anything set up there.
        applyWindowFlags();
    }

}
