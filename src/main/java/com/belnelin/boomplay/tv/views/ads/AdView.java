/*
 * Container view that an ad layout is added to. It holds the ad's source, BP type and extra value
 * set by AdManager, and turns a finger release inside its bounds into the type-specific action
 * followed by the stored click listener. It consumes every touch event itself, so View's usual
 * click path is not used.
 */
package com.belnelin.boomplay.tv.views.ads;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belnelin.boomplay.tv.views.webview.JsBridge;
import com.belnelin.boomplay.tv.views.webview.WebViewCommonBuzzActivity;

public class AdView extends FrameLayout {
    private Context context;
    /**
     * Set by the listener that AdManager installs, and read by callers through isAdClicked.
     */
    private boolean adClicked = false;
    private View.OnClickListener clickListener;
    private String adType;
    private int bpAdType;
    private String extend;

    public AdView(Context context) {
        super(context);
        this.context = context;
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Acts only for BP ads: type 1 passes extend to JsBridge.openGooglePlay, type 2 opens the web
     * screen with extend parsed as the blog ID, and any other type does nothing. For type 2,
     * extend must be a decimal integer string, because Integer.parseInt throws
     * NumberFormatException otherwise.
     */
    private void handleAdClick(String adType, int bpAdType, String extend) {
        if ("BP".equals(adType) && bpAdType != 0) {
            if (bpAdType == 1) {
                JsBridge.getInstance().openGooglePlay(context, extend);
            } else if (bpAdType == 2) {
                Intent webIntent = new Intent(context, WebViewCommonBuzzActivity.class);
                webIntent.putExtra("blogId", Integer.parseInt(extend));
                // AdManager inflates this view with the application context, which needs a new task.
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(webIntent);
            }
        }
    }

    public boolean isAdClicked() {
        return adClicked;
    }

    public String getAdType() {
        return adType;
    }

    public int getBpAdType() {
        return bpAdType;
    }

    public String getExtend() {
        return extend;
    }

    /**
     * Returning true for every event keeps the view receiving the whole gesture up to ACTION_UP.
     * Example: for a view 100 wide and 50 high, a release at (99.7, 10) truncates to x = 99,
     * passes the bounds check, and triggers the click once.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // This is the same as 0 <= x < width and 0 <= y < height, so a release must fall
            // within the left and top edges and short of the right and bottom edges.
            if (event.getX() >= 0 && event.getY() >= 0
                    && x + getLeft() < getRight() && y + getTop() < getBottom()) {
                // Handle ad click based on ad type
                handleAdClick(getAdType(), getBpAdType(), getExtend());

                // Invoke the click listener if it is not null
                if (clickListener != null) {
                    clickListener.onClick(this);
                }
                return true;
            }
        }
        return true;
    }

    public void setAdClicked(boolean clicked) {
        this.adClicked = clicked;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setBpAdType(int bpAdType) {
        this.bpAdType = bpAdType;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * Stores the listener instead of handing it to View, so View's own click handling never
     * reaches it and only onTouchEvent calls it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
