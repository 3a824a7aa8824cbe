/*
 * Logs the scroll direction and the top and bottom hits of a NestedScrollView. Reaching the bottom
 * posts a task that makes the adapter's loading view visible. The task is skipped once the
 * activity is finishing and is throttled to once per 1.5 seconds.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.scroll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.belnelin.boomplay.tv.views.newUI.adpter.DetailVideoAdapter;

public class VideoDetailScrollListener implements NestedScrollView.OnScrollChangeListener {
    private DetailVideoAdapter adapter;
    /**
     * Starts at 0, so the first bottom hit always passes the throttle.
     */
    private long lastShowTime;
    private Activity activity;
    private NestedScrollView scrollView;

    public VideoDetailScrollListener(Activity activity,NestedScrollView scrollView, DetailVideoAdapter adapter) {
        this.scrollView = scrollView;
        this.adapter = adapter;
        this.activity = activity;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY > oldScrollY) {
            Log.i("VideoDetailScrollListener", "Scroll DOWN");
        }
        if (scrollY < oldScrollY) {
            Log.i("VideoDetailScrollListener", "Scroll UP");
        }

        if (scrollY == 0) {
            Log.i("VideoDetailScrollListener", "TOP SCROLL");
        }

        // The bottom is reached when scrollY equals the first child's measured height minus the
        // view's, which needs at least one child.
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
            Log.i("VideoDetailScrollListener", "BOTTOM SCROLL");
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (activity == null || activity.isFinishing() )
                        return;

                    // Throttle showing the loading view
                    if (System.currentTimeMillis() - lastShowTime > 1500) {
                        lastShowTime = System.currentTimeMillis();
                        if (adapter.getLoadingView()!= null)
                            adapter.getLoadingView().setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }
}
