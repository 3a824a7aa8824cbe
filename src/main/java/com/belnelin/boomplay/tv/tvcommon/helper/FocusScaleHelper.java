/*
 * Gives a LinearLayout a focus animation: gaining focus grows it by 10 percent, and losing focus
 * restores its normal size. The listener replaces any focus listener already set on the view.
 */
package com.belnelin.boomplay.tv.tvcommon.helper;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

public class FocusScaleHelper {
    public static void addFocusScale(LinearLayout view) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // On Lollipop and later, translationZ raises the focused view above its
                    // siblings; earlier releases lack elevation, so the parent is asked to lay out
                    // and redraw instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ViewPropertyAnimatorCompat animator = ViewCompat.animate(v);
                        animator.scaleX(1.1f);
                        animator.scaleY(1.1f);
                        animator.translationZ(1.0f);
                        animator.start();
                    } else {
                        ViewPropertyAnimatorCompat animator = ViewCompat.animate(v);
                        animator.scaleX(1.1f);
                        animator.scaleY(1.1f);
                        animator.start();
                        // The parent must be a ViewGroup, or this cast throws a
                        // ClassCastException.
                        ViewGroup parent = (ViewGroup) v.getParent();
                        parent.requestLayout();
                        parent.invalidate();
                    }


                } else {
                    // Resetting the scale to 1.0 and Z to 0 undoes exactly what the focus branch
                    // applied.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ViewPropertyAnimatorCompat animator = ViewCompat.animate(v);
                        animator.scaleX(1.0f);
                        animator.scaleY(1.0f);
                        animator.translationZ(0.0f);
                        animator.start();
                    } else {
                        ViewPropertyAnimatorCompat animator = ViewCompat.animate(v);
                        animator.scaleX(1.0f);
                        animator.scaleY(1.0f);
                        animator.start();
                        ViewGroup parent = (ViewGroup) v.getParent();
                        parent.requestLayout();
                        parent.invalidate();
                    }
                }
            }
        });
    }
}
