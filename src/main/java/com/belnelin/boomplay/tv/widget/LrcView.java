/*
 * Draws lyric lines on a text view, either as a full-screen list around the current line or as the
 * current line with the next one under it. setLrcList fills the list and updateLine picks the
 * current index from a playback time, recording when that line change began. setPastLineTime moves
 * the clock forward, and getPastLineFloat turns the time since the change into a fraction that
 * slides the full-screen list up by one row. Lines too wide for the view are wrapped by cutLines,
 * through splitText, into each item's tags, which the draw methods use. Dragging a finger steps
 * the current index by whole rows and greys the current line until the finger lifts.
 */
package com.belnelin.boomplay.tv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.belnelin.boomplay.tv.views.holders.ItemInfo;

import com.belnelin.boomplay.tv.util.AppContextManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义歌词视图
 */
public class LrcView extends AppCompatTextView {
    /**
     * 当前行歌词画笔
     */
    private Paint mLrcPaint;
    /**
     * 其他行歌词画笔
     */
    private Paint mPaintLrcHighLight;

    /**
     * Pixel distance between drawn rows once init scales it by display density; handleTouchMove
     * also uses it as the drag distance for one line step.
     */
    private float row = 45;// 行间距
    /**
     * hlTextSize is used for the other lines in full-screen mode, toTextSize for the next line in
     * single mode, and lhTextSize for the current line in both.
     */
    private float hlTextSize = 20;//暗淡文字字体大小
    private float lhTextSize = 35;//当前行文字大小
    private float toTextSize = 18;//非全屏字体大小
    private float mViewWidth;// 视图宽度
    private float mViewHeight;
    private boolean fullScreen;

    private int mIndex = 0;// 当前行
    private int mAllTime = 0;

    private long startTime = 0;//移动到当前行的开始时间
    private long updateTime = 0;//移动到当前行的更新时间
    /**
     * moveTime is the new line's getCount minus the old line's, set in updateLine;
     * getPastLineFloat divides the time between startTime and updateTime by it.
     */
    private int moveTime = 0;

    /**
     * setLrcList replaces the contents, but the items are the caller's own objects, and cutLines
     * writes wrapped pieces into them with setTags.
     */
    private List<ItemInfo> lrcs = new ArrayList<>();
    public float mTouchStartY = 0;
    public float mTouchStartX = 0;
    public float mTouchStartYY = 0;

    /**
     * 0 while idle and 1 while a finger is moving; in mode 1 the current line is grey and onDraw
     * skips re-wrapping.
     */
    private int mLrcType = 0;

    public LrcView(Context context) {
        super(context);
        init();
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LrcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 将过长的歌词行分割为多行
     */
    private void cutLines() {
        // Measures with mLrcPaint at whatever text size it last had, and wraps to the view width
        // less 30 px; items with empty text keep their old tags.
        for (ItemInfo item : lrcs) {
            String text = item.getName();
            if (TextUtils.isEmpty(text)) continue;
            final float spaceNeeded = mLrcPaint.measureText(text);
            // A failure on one item is logged and the loop goes on to the rest.
            try {
                String[] temp = splitText(text, mLrcPaint, mViewWidth - 30,
                        spaceNeeded);
                item.setTags(temp);
            } catch (Exception e) {
                Log.e("LrcView", "cutLines: ", e);
            }
        }
    }

    /**
     * 手指滑动时按行滚动歌词
     *
     * @param event 触摸事件
     */
    private void handleTouchMove(MotionEvent event) {

        float y = event.getY();
        // The offset is taken from the last anchor, and moves under 10 px are ignored.
        float offset = y - mTouchStartY;
        if (Math.abs(offset) < 10)
            return;

        int offsetInt = (int) offset;

        // Example: with row at 90 px (45 at density 2), a 200 px drag upward gives -200 / 90 = -2,
        // so mIndex rises by 2 and an upward drag moves to later lines. The anchor moves only
        // after a whole row has been crossed, so short drags add up.
        int roundJumpCount = Math.abs(offsetInt / (int) row); //滚动的行数
        if (offsetInt < 0) {//up
            mIndex += roundJumpCount;// up
        } else if (offsetInt > 0) {//down
            mIndex -= roundJumpCount;// down
        }
        mIndex = Math.max(0, mIndex); //限制下标范围
        // onTouchEvent never calls this with an empty list, so the upper bound is at least 0.
        mIndex = Math.min(mIndex, (lrcs.size() - 1));
        if (roundJumpCount > 0) {
            mTouchStartY = y;
            invalidate(); //刷新界面
        }
    }

    /**
     * Baseline shared by drawFullScreenLrc and drawLine; drawLine moves it one row up or down for
     * each row it draws.
     */
    private float drawY = 0f;

    private void drawFullScreenLrc(Canvas canvas) {
        if (canvas == null || mIndex >= lrcs.size()) return;
        if (lrcs.size() > 0) {
            // Clearing the text keeps onDraw's text-length check from skipping the lyrics on later
            // frames.
            setText("");
        }
        mLrcPaint.setTextSize(lhTextSize);
        mPaintLrcHighLight.setTextSize(hlTextSize);

        int lineMax = 0;
        // Example: height 800, row 90 and progress 0.5 give 400 - 45 + 90 = 445, and the baseline
        // rises to 400 as the progress reaches 1.
        drawY = mViewHeight / 2 - row * getPastLineFloat() + row;
        try {
            if (mLrcType == 1) {
                //触摸滑动时当前行使用灰色
                mLrcPaint.setColor(0xFFBFBFBF);
            } else {
                mLrcPaint.setColor(0xFF007AFF);
            }
            // With flag 0 the return value is the number of wrapped rows below the current line's
            // first row, or 0 if it fits on one row.
            lineMax = drawLine(canvas, mLrcPaint, mIndex, 0, 0, 0);
            int renderLineCount = 0;
            // The lines above are limited to half the height in rows; after that limit drawLine
            // returns at once, though the loop still visits every earlier index.
            int renderLineMax = (int) (mViewHeight / 2 / row);
            for (int i = mIndex - 1; i >= 0; i--) {

                renderLineCount = drawLine(canvas, mPaintLrcHighLight, i, renderLineCount, renderLineMax, -1);
            }

            // Starts the lower section just below the current line's last wrapped row.
            drawY = mViewHeight / 2 + lineMax * row - row * getPastLineFloat() + row;
            int bottomLrcLineCount = (int) (mViewHeight / 2 / row);
            // Rows left in the lower half after the current line and its wrapped rows.
            int remainLine = bottomLrcLineCount - lineMax - 1;
            for (int j = mIndex + 1; j < lrcs.size(); j++) {

                lineMax = drawLine(canvas, mPaintLrcHighLight, j, lineMax, remainLine, 1);
            }

        } catch (Exception e) {

        }

    }

    private void drawSingleLrc(Canvas canvas) {
        if (canvas == null || mIndex >= lrcs.size()) return;
        if (lrcs.size() > 0) {
            setText("");
        }
        mLrcPaint.setTextSize(lhTextSize);
        mPaintLrcHighLight.setTextSize(toTextSize);
        mPaintLrcHighLight.setAlpha(255);
        //y轴偏移量
        float tempY = mViewHeight / 2;
        // The next line, drawn smaller, is shown only when the current line fits within the width
        // less 10 px; a wrapped current line is drawn alone, starting at the centre.
        try {
            String highStr = lrcs.get(mIndex).getName();
            if (mLrcPaint.measureText(highStr) <= (mViewWidth - 10)) {
                //居中绘制当前行
                canvas.drawText(highStr, mViewWidth / 2, tempY,
                        mLrcPaint);
                tempY = mViewHeight / 2;
                if (mIndex < lrcs.size() - 1) {
                    String hlStr = lrcs.get(mIndex + 1).getName();
                    if (mPaintLrcHighLight.measureText(hlStr) <= (mViewWidth - 10)) {
                        tempY += row;
                        canvas.drawText(hlStr, mViewWidth / 2, tempY,
                                mPaintLrcHighLight);
                    } else {
                        String[] temp = lrcs.get(mIndex + 1).getTags();
                        // Tags are null until cutLines has stored them, and then nothing is drawn
                        // for that line.
                        if (temp != null) {
                            for (int i = 0; i < temp.length; i++) {
                                tempY += row;
                                canvas.drawText(temp[i], mViewWidth / 2,
                                        tempY, mPaintLrcHighLight);
                            }
                        }
                    }
                }
            } else {
                //绘制需要换行的当前行
                String[] temp = lrcs.get(mIndex).getTags();
                if (temp != null) {
                    for (int i = 0; i < temp.length; i++) {
                        canvas.drawText(temp[i], mViewWidth / 2, tempY
                                + i * row, mLrcPaint);
                    }
                }
            }

        } catch (Exception e) {

        }

    }

    /**
     * 画行
     *
     * @param canvas     画布
     * @param paint      画笔
     * @param count      歌词行下标
     * @param lineRender 已绘制的行数
     * @param lineMax    最多绘制的行数
     * @param flag       方向：0 当前行，1 向下，-1 向上
     * @return 绘制后的行数
     */
    private int drawLine(Canvas canvas, Paint paint, int count, int lineRender, int lineMax, int flag) {
        if (flag != 0) {
            if (lineRender > lineMax) return lineRender;
            // Fades with distance. Example: lineMax 4 and lineRender 2 give 0.375 and alpha 159;
            // at lineRender equal to lineMax the alpha is 63.
            double progress = ((double) lineRender / (double) lineMax) * 0.75; //透明度
            paint.setAlpha((int) (255 * (1 - progress))); //设置透明度
        }

        String curr = lrcs.get(count).getName();
        float currLineSpace = paint.measureText(curr);
        // A line that fits within the width less 4 px takes one row; the current line (flag 0)
        // does not move drawY and its count starts again at 0.
        if (currLineSpace <= (mViewWidth - 4)) {
            lineRender++;
            if (flag == 1) {
                drawY += row;
            } else if (flag == -1) {
                drawY -= row;
            } else if (flag == 0) {
                lineRender = 0;
            }

            canvas.drawText(curr, mViewWidth / 2, drawY, paint);
        } else {
            String[] temp = lrcs.get(count).getTags();
            if (temp != null) {
                if (flag == -1) { //向上
                    // Going up, the pieces are drawn last to first so they read top to bottom
                    // above the lines already drawn, stopping one row before lineMax.
                    for (int i = temp.length - 1; i >= 0; i--) {
                        drawY -= row;
                        canvas.drawText(temp[i], mViewWidth / 2,
                                drawY, paint);
                        lineRender++;
                        if (lineRender >= lineMax - 1) break;
                    }
                } else {
                    for (int i = 0; i < temp.length; i++) {
                        if (flag == 1) { //向下
                            drawY += row;
                            canvas.drawText(temp[i], mViewWidth / 2,
                                    drawY, paint);
                            lineRender++;
                            if (lineRender > lineMax) break;
                        } else if (flag == 0) {
                            canvas.drawText(temp[i], mViewWidth / 2,
                                    drawY + i * row, paint);
                            // Draws the pieces down from drawY without moving it and returns the
                            // rows below the first, which the caller adds to place the lower
                            // lines.
                            lineRender = temp.length > 1 ? temp.length - 1 : 0;
                        }
                    }
                }
            }
        }

        return lineRender;
    }

    /**
     * 初始化画笔
     */
    private void init() {
        setFocusable(true); //可获取焦点
        // Density comes from the AppContextManager context, and each size is scaled once because
        // init runs once for each constructor.
        DisplayMetrics dm = AppContextManager.getInstance().getContext()
                .getResources().getDisplayMetrics();
        float density = dm.density;
        row *= density;
        hlTextSize *= density;
        lhTextSize *= density;
        toTextSize *= density;

        mLrcPaint = new Paint();
        mLrcPaint.setAntiAlias(true);
        mLrcPaint.setTextAlign(Paint.Align.CENTER);
        mPaintLrcHighLight = new Paint();
        mPaintLrcHighLight.setAntiAlias(true);
        mPaintLrcHighLight.setTextAlign(Paint.Align.CENTER);
        mLrcPaint.setColor(0xFF007AFF);
        mPaintLrcHighLight.setColor(0XFFBFBFBF);
        mLrcPaint.setTextSize(lhTextSize);
        mLrcPaint.setTypeface(Typeface.DEFAULT);
        mLrcPaint.setShadowLayer(4.0f, 2.0f, 2.0f, Color.BLACK);
        mPaintLrcHighLight.setTextSize(hlTextSize);

        mPaintLrcHighLight.setTypeface(Typeface.DEFAULT);
        mPaintLrcHighLight.setShadowLayer(4.0f, 2.0f, 2.0f, Color.BLACK);

    }

    /**
     * 设置歌曲时长
     */
    public void setDuration(int duration) {
        this.mAllTime = duration;
    }

    /**
     * 根据播放时间更新当前行
     **/
    public boolean updateLine(long playtime) {
        // newIndex starts at mIndex, so a time that matches no interval keeps the current line.
        // Example: counts 0, 5000, 9000 and playtime 7000 select index 1. Because the comparisons
        // are strict, a time equal to a line's count matches neither test. Times at or past
        // mAllTime skip the scan.
        int newIndex = mIndex;
        if (playtime < mAllTime) {
            for (int i = 0; i < lrcs.size(); i++) {
                if (i < lrcs.size() - 1) {
                    if (playtime < lrcs.get(i).getCount()
                            && i == 0) {
                        newIndex = i;
                    }
                    if (playtime > lrcs.get(i).getCount()
                            && playtime < lrcs.get(i + 1).getCount()) {
                        newIndex = i;
                    }
                }
                if (i == lrcs.size() - 1
                        && playtime > lrcs.get(i).getCount()) {
                    newIndex = i;
                }
            }
        }
        //记录切换到新行所需的时间
        if (mIndex != newIndex && newIndex < lrcs.size() && mIndex < lrcs.size()) {
            moveTime = lrcs.get(newIndex).getCount() -
                    lrcs.get(mIndex).getCount();

            mIndex = newIndex;
            startTime = System.currentTimeMillis();
            updateTime = System.currentTimeMillis();
            return true;
        }
        return false;

    }

    public float getPastLineFloat() {
        // Example: moveTime 4000 is capped to 1000, so 250 ms elapsed gives 0.25 and 1500 ms gives
        // 1. The result is 0 before any change, right after a change, or when moveTime is not
        // positive.
        long oTime = (startTime != 0 && updateTime != 0 && moveTime > 0) ? updateTime - startTime : 0;
        if (oTime == 0) {
            return 0;
        } else {
            int maxMoveTime = moveTime > 1000 ? 1000 : moveTime;
            float pastLineLineFloat = (oTime * 1f) / maxMoveTime;
            if (pastLineLineFloat > 1) {
                return 1;
            }
            return pastLineLineFloat;
        }
    }

    /***
     * 分割字符串
     *
     * @param text     需要分割的字符串
     * @param paint    画笔
     * @param width    限制的宽度
     * @param measuredWidth 测量到的宽度
     * @return 分割后的字符串数组
     */

    public String[] splitText(String text, Paint paint, float width,
                              float measuredWidth) {
        List<String> splittedtext = new ArrayList<String>();
        int start = 0;
        int end = 0;
        // Grows the piece one character at a time; once its measured width reaches the limit it is
        // cut there, so pieces measure at or just over the limit.
        for (; end <= (text.length()); end++) {
            float next = paint.measureText(text, start, end);
            if (next >= width) {
                String line = text.substring(start, end);
                int chars = end;
                // If the cut falls inside a word, it moves back to the piece's last space past
                // index 0. Example: "hello wor|ld" becomes "hello", and the next piece starts at
                // the space.
                if (end < text.length()
                        && !line.substring(line.length() - 1).equals(" ")
                        && !text.substring(end, end + 1).equals(" ")) {
                    int bl = line.lastIndexOf(" ");
                    if (bl > 0) {
                        chars = bl + start;
                        line = text.substring(start, chars);
                    }

                }
                splittedtext.add(line);
                start = chars;
            }
            // The leftover text becomes the last piece, and empty text gives an empty array.
            if (end == text.length()) {
                if (start != end) {
                    splittedtext.add(text.substring(start, end));
                }
                break;
            }
        }
        String[] out = new String[splittedtext.size()];
        splittedtext.toArray(out);
        return out;
    }

    /**
     * 重置播放进度
     */
    public void resetPlayback() {
        // moveTime is kept, but getPastLineFloat returns 0 while startTime is 0.
        mIndex = 0;
        startTime = 0;
        updateTime = 0;
    }

    /**
     * 获取歌曲时长
     */
    public int getDuration() {
        return mAllTime;
    }

    /**
     * 获取显示模式
     */
    public int getDisplayMode() {
        return mLrcType;
    }

    /**
     * 设置全屏
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // Wraps again at the current mViewWidth, which stays 0 until layout or the first draw sets
        // it.
        cutLines();
    }

    /**
     * 设置歌词数据
     *
     * @param listInfos 歌词列表
     */
    public void setLrcList(List<ItemInfo> listInfos) {
        lrcs.clear();
        if (listInfos != null) {
            lrcs.addAll(listInfos);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text longer than one character is drawn as ordinary text in place of the lyrics; the
        // width is read again and, while idle, the lines are wrapped again on every frame.
        if (getText().toString().length() > 1) return;
        mViewWidth = getWidth();
        if (mLrcType == 0) {
            cutLines();
        }
        if (fullScreen) {
            drawFullScreenLrc(canvas);
        } else {
            drawSingleLrc(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        // The height is set only here, so the drawing is centred against 0 until the first layout.
        mViewHeight = h;
    }

    /**
     * 更新移动到当前行的时间
     */
    public void setPastLineTime() {
        // Must be called repeatedly after updateLine for the slide to move forward; otherwise
        // updateTime equals startTime and the progress stays 0.
        updateTime = System.currentTimeMillis();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // With no lyrics the touch goes to the default text view handling.
        if (lrcs == null || lrcs.size() == 0) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //记录按下时的位置
                mTouchStartY = event.getY();
                mTouchStartX = event.getX();
                mTouchStartYY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE: //手指移动
                mLrcType = 1;
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLrcType = 0;
                float touchEndX = event.getX(); //抬起时的位置
                float touchEndY = event.getY();
                if (touchEndX - mTouchStartX > 120) {
                    float x = Math.abs(mTouchStartYY - touchEndY);
                    int flag =
                            x < 400 ? -1 : ((x == 400) ? 0 : 1);
                }

                invalidate();
                break;
        }

        // Returning true, even for ACTION_DOWN, makes the view receive the rest of the gesture's
        // move and up events.
        return true;
    }
}
