/*
 * Draws a vertical A–Z index bar and maps touch height to a letter, reporting each newly touched
 * letter to a listener and showing it in a centered popup. The popup is created on the first
 * selection and dismissed one second after the finger lifts, by a handler task that a new
 * selection cancels. selectedIndex holds the touched letter for highlighting, and -1 when none is
 * held.
 */
package com.belnelin.boomplay.tv.views.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.BaseActivity;

public class SlideView extends View {
    private PopupWindow popup;
    private TextView popupText;
    private OnLetterSelectedListener listener;
    /**
     * The popup text is computed as 'A' + index, so it matches this array only while the letters
     * stay A to Z in order.
     */
    String[] letters ={ "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"
    };

    int selectedIndex = -1;
    Paint paint =  new Paint();
    private Context context;
    private Handler handler = new Handler();

    /**
     * 隐藏字母浮窗
     */
    Runnable dismissPopupTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            } catch (Exception e) {
            }
        }
    };

    public interface OnLetterSelectedListener{
        public void onLetterSelected(String s);
    }

    public SlideView(Context context) {

        super(context);
        this.context = context;
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SlideView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * The popup shows only when a listener is set, since both happen in the same branch.
     */
    private void notifyLetterSelected(int position) {
        if (listener != null) {
            listener.onLetterSelected(letters[position]);
            showLetterPopup(position);
        }
    }

    /**
     * 字母选择中则显示字母Popup
     * @param index
     */
    private void showLetterPopup(int index) {
        // Cancels any pending dismiss so a letter chosen within a second of lifting keeps the
        // popup open.
        handler.removeCallbacks(dismissPopupTask);
        if (popup == null) {

            popupText = new TextView(getContext());

            popupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.slideview_popup_fontsize));
            popupText.setGravity(Gravity.CENTER);
            int size = getResources().getDimensionPixelSize(R.dimen.slideview_popup_height);
            popup = new PopupWindow(popupText,size,size);
        }
        String text = Character.toString((char)('A' + index));
        popupText.setText(text);

        if (popup.isShowing()) {
            popup.update();
        } else {
            // Shown at the centre of the whole window, not relative to this bar.
            popup.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 延时1秒隐藏字母Popup
     */
    public void hidePopupDelayed() {
        handler.postDelayed(dismissPopupTask, 1000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action=event.getAction();
        float y = event.getY();
        int oindex = selectedIndex;
        // Example: height 520 and y 130 give 130/520*26 = 6.5, truncated to 6, letter G; indexes
        // outside 0 to 25 are ignored below. The cast truncates toward zero, so a y just above the
        // top still maps to 0.
        int index = (int)((y/getHeight())*letters.length);//计算点击在哪个字母上

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            {
                // Only a change of letter notifies, so holding still on one letter reports it
                // once.
                if (oindex != index) {
                    if (index >= 0 && index < letters.length) {
                        notifyLetterSelected(index);
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                if (oindex != index) {
                    if (index >= 0 && index < letters.length) {
                        notifyLetterSelected(index);
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                // Clearing the selection lets the next DOWN on the same letter notify again.
                selectedIndex = -1;
                hidePopupDelayed();
                invalidate();
                break;
            }
        }
        // Consumes every touch, so this view keeps getting the MOVE and UP events of its gesture.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        if (handler != null) {
            // Removes the pending dismiss task so it does not run after the view is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each letter gets an equal integer slot with its baseline at the slot's bottom edge;
        // height 520 gives 20 px slots and B's baseline at 40.
        int singleHeight = height/letters.length;
        for(int i=0;i<letters.length;i++){
            paint.setColor(Color.parseColor("#ffc6c6c6"));
            // The context must be a BaseActivity or this cast throws; multi-window mode picks a
            // different font size.
            if (((BaseActivity) context).isInMultiWindowMode()) {
                paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.slideview_fontsize_on_multi_window));
            } else {
                paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.slideview_fontsize));
            }
            paint.setFakeBoldText(true);
            paint.setAntiAlias(true);
            if(i == selectedIndex){
                paint.setColor(Color.parseColor("#3399ff"));
            }
            float xPos = width/2 - paint.measureText(letters[i]) / 2;
            canvas.drawText(letters[i],xPos,singleHeight*i+singleHeight,paint);
            // The paint is reset after each letter, so color, size, bold and antialiasing are set
            // again on every pass.
            paint.reset();
        }
    }

    public void setOnItemClickListener(OnLetterSelectedListener listener){
        this.listener = listener;
    }

}
