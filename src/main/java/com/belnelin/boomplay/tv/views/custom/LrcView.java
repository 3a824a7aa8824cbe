/*
 * Draws synced lyrics on a text view's canvas. setLrcList copies the lines; each supplies text
 * through getName(), a start time in milliseconds through getCount() and wrapped pieces through
 * getTags(). updateLineByTime maps a playback time to the current line and starts a scroll.
 * setPastLineTime advances the scroll clock, and getPastLineFloat turns the elapsed time into a 0
 * to 1 shift that the draw routines apply. onDraw draws the current line among faded neighbours in
 * full screen, or only the current and next line otherwise. Dragging switches to manual mode and
 * moves the current line, and a rightward swipe sets swipeTriggered.
 */
package com.belnelin.boomplay.tv.views.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.belnelin.boomplay.tv.views.holders.ItemInfo;
import com.belnelin.boomplay.tv.util.AppContextManager;

import java.util.ArrayList;
import java.util.List;

public class LrcView extends androidx.appcompat.widget.AppCompatTextView {
    /**
     * Playback length in ms; updateLineByTime looks for a new line only for times below it, so at
     * 0 the line never changes by time.
     */
    private int duration = 0;
    private boolean fullScreen;
    private Paint otherLinePaint;//其它行画笔
    private float lineSpacing = 28;
    private List<ItemInfo> lyricLines = new ArrayList();
    private Paint currentLinePaint;//当前行画笔
    private float mainTextSize = 18;
    private float subTextSize = 16;
    /**
     * Set by onSizeChanged; viewWidth is also refreshed on each draw.
     */
    private float viewWidth, viewHeight;
    private int currentLine = 0;//当前所在的行
    private int lineDuration; //每一行的时间
    private long scrollStartTime = 0;//开始滚动的时间
    private long lastScrollTime = 0;//最后一行滚动的时间为当前时间
    public float lastTouchY = 0;
    public float touchDownX = 0;
    public float touchDownY = 0;//滑动时按下位置
    /**
     * Baseline y of the row last drawn; drawLines moves it one lineSpacing per row.
     */
    private float scrollOffset = 0;
    /**
     * Set on a rightward swipe; nothing in this class clears it.
     */
    public boolean swipeTriggered = false;
    private int displayMode = 0;    //用户操作模式 0自动 1手动

    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initPaints();
    }

    public LrcView(Context context) {
        super(context);
        this.initPaints();
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaints();
    }

    /**
     * Stores in each line's tags the pieces of its text that fit in viewWidth - 30 at the
     * current-line paint's size. Empty lines are skipped, and a failed split is logged and keeps
     * the older tags.
     */
    private void wrapAllLines() {
        for (ItemInfo line : this.lyricLines) {
            String lineText = line.getName();
            if (TextUtils.isEmpty(lineText)) {
                continue;
            }

            float textWidth = this.currentLinePaint.measureText(lineText);
            try {
                line.setTags(this.splitText(lineText, this.currentLinePaint, viewWidth - 30.0f, textWidth));
            } catch (Exception e) {
                Log.e("LrcView", "cutLines: ", e);
            }
        }
    }

    private void initPaints() {
        this.setFocusable(true);
        // Sizes are dp scaled by the app-wide display density: at density 2 rows are 56 px apart
        // and the main text is 36 px.
        float density = AppContextManager.getInstance().getContext().getResources().getDisplayMetrics().density;
        lineSpacing = 28 * density;
        mainTextSize = 18 * density;
        subTextSize = 16 * density;

        this.currentLinePaint = new Paint();
        this.currentLinePaint.setAntiAlias(true);
        this.currentLinePaint.setTextAlign(Paint.Align.CENTER);

        this.otherLinePaint = new Paint();
        this.otherLinePaint.setAntiAlias(true);
        this.otherLinePaint.setTextAlign(Paint.Align.CENTER);

        currentLinePaint.setColor(0xFF00D5FF);
        otherLinePaint.setColor(0xFFBFBFBF);

        this.currentLinePaint.setTextSize(this.mainTextSize);
        this.currentLinePaint.setTypeface(Typeface.DEFAULT);
        float shadow = 4;
        this.currentLinePaint.setShadowLayer(shadow, 2, 2, 0xFF000000);// 阴影

        this.otherLinePaint.setTextSize(this.mainTextSize);
        this.otherLinePaint.setTypeface(Typeface.DEFAULT);
        this.otherLinePaint.setShadowLayer(shadow, 2.0F, 2.0F, 0xFF000000);// 阴影
    }

    //seekbar外部控制时间
    public boolean updateLineByTime(long timeMillis) {
        // Starts from the current line, so a time that meets no rule leaves it unchanged.
        int lineNo = currentLine;
        // 查找当前时间所在的行
        if (timeMillis < duration) {
            for (int i = 0; i < lyricLines.size(); i++) {
                if (i < lyricLines.size() - 1) {
                    if (timeMillis < lyricLines.get(i).getCount() && i == 0) {
                        lineNo = i;
                    }
                    if (timeMillis > lyricLines.get(i).getCount() && timeMillis < lyricLines.get(i + 1).getCount()) {
                        lineNo = i;
                    }
                }
                if (i == lyricLines.size() - 1 && timeMillis > lyricLines.get(i).getCount()) {
                    lineNo = i;
                }
            }
        }

        if (this.currentLine != lineNo) {
            if(lineNo < lyricLines.size() && this.currentLine < lyricLines.size()) {
                // Span between old and new start times; a backward seek makes it negative, and
                // getPastLineFloat then returns 0.
                this.lineDuration = lyricLines.get(lineNo).getCount() - lyricLines.get(this.currentLine).getCount();
                this.currentLine = lineNo;
                scrollStartTime = System.currentTimeMillis();
                lastScrollTime = System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getDuration() {
        return duration;
    }

    public float getPastLineFloat() {
        if (scrollStartTime == 0 || lastScrollTime == 0 || lineDuration <= 0) {
            return 0;
        }
        // Elapsed scroll time over the line's span capped at 1000 ms, clamped to 1: a 4000 ms span
        // with 500 ms elapsed gives 0.5, with 1500 ms gives 1.
        int maxDuration = lineDuration > 1000 ? 1000 : lineDuration;
        float result = (lastScrollTime - scrollStartTime) * 1.0f / maxDuration;
        return result > 1.0f ? 1.0f : result;
    }

    /**
     * Grows end one char at a time until the span from start reaches maxWidth, then cuts. A cut
     * inside a word moves back to the last space in the piece, and that space opens the next
     * piece; with no usable space the word is cut where it stands. Example: "hello world" reaching
     * the limit at "hello wo" yields "hello", and the next piece starts with " world". The rest is
     * added when end reaches the length.
     */
    public String[] splitText(String text, Paint paint, float maxWidth, float textWidth) {
        ArrayList lines = new ArrayList();
        int start = 0;
        int end = 0;
        while (end <= text.length()) {
            if (paint.measureText(text, start, end) >= maxWidth) {
                String piece = text.substring(start, end);
                int lastSpace = 0;
                // The cut is mid-word when neither the piece's last char nor the char after it is
                // a space.
                if (end < text.length() && !piece.substring(piece.length() - 1).equals(" ") && !text.substring(end, end + 1).equals(" ")) {
                    int tempLastSpace = piece.lastIndexOf(" ");
                    if (tempLastSpace > 0) {
                        lastSpace = tempLastSpace + start;
                        piece = text.substring(start, lastSpace);
                    } else {
                        lastSpace = end;
                    }
                } else {
                    lastSpace = end;
                }
                lines.add(piece);
                start = lastSpace;
            }

            if (end == text.length()) {
                if (start != end)
                    lines.add(text.substring(start, end));
                return (String[]) lines
                        .toArray(new String[lines.size()]);
            }
            end++;
        }
        return null;
    }

    public void reset() {
        currentLine = 0;
        scrollStartTime = 0;
        lastScrollTime = 0;
    }

    //绘制全屏LRC
    private void drawFullScreenLrc(Canvas canvas) {
        if (canvas != null) {
            if (this.currentLine >= this.lyricLines.size()) {
                return;
            }
            if (this.lyricLines.size() > 0) {
                // Clears the view's own text so onDraw's length check does not skip later draws.
                this.setText("");
            }

            this.currentLinePaint.setTextSize(this.mainTextSize);
            this.otherLinePaint.setTextSize(this.mainTextSize);
            // The current line's baseline lies one spacing below centre and rises by up to one
            // spacing as progress grows. Example: height 800, spacing 56, progress 0.5 gives 400 -
            // 28 + 56 = 428.
            scrollOffset = this.viewHeight / 2 -
                    this.lineSpacing * this.getPastLineFloat() + this.lineSpacing;
            try {
                if (displayMode == 1) {
                    // Manual mode draws the current line in the grey of the other lines.
                    currentLinePaint.setColor(0xFFBFBFBF);
                } else {
                    currentLinePaint.setColor(0xFF00D5FF);
                }
                // Returns how many extra rows the current line wrapped into, 0 when it fits.
                int count = drawLines(canvas, currentLinePaint, currentLine, 0, 0, 0);
                // Row budget for each side is half the height in rows, e.g. 800 / 2 / 56 = 7.
                int viewLines = (int) (viewHeight / 2 / lineSpacing);
                int i = currentLine - 1;
                int tempLine = 0;
                while (i >= 0) {
                    tempLine = drawLines(canvas, otherLinePaint, i, tempLine, viewLines, -1);
                    i--;
                }

                // Restarts below the current line, past its extra rows, and shrinks the budget by
                // the rows it took.
                scrollOffset = this.viewHeight / 2 + count * lineSpacing - lineSpacing * getPastLineFloat() + lineSpacing;
                tempLine = count;
                viewLines = (int) (viewHeight / 2 / lineSpacing) - (count + 1);
                for (i = currentLine + 1; i < lyricLines.size(); i++) {
                    tempLine = drawLines(canvas, otherLinePaint, i, tempLine, viewLines, 1);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Direction 0 draws the current line and returns its extra row count. -1 steps up and 1 steps
     * down before each row; both return the running row count and stop near the viewLines budget.
     * Text wider than viewWidth - 4 is drawn from its tags, and a line without tags is skipped.
     */
    private int drawLines(Canvas canvas, Paint paint, int lineNo, int tempLine, int viewLines, int direction) {
        String text;
        if (direction != 0) {
            if (tempLine > viewLines) {
                return tempLine;
            }

            // Opacity falls linearly with row distance, to about a quarter at the budget's edge:
            // row 3 of 7 gives (1 - 3/7 × 0.75) × 255 ≈ 173.
            paint.setAlpha((int) ((1.0 - tempLine * 1.0 / viewLines * 0.75) * 255));
        }

        text = lyricLines.get(lineNo).getName();
        if (paint.measureText(text) <= viewWidth - 4) {
            tempLine++;
            if (direction == 1) {
                scrollOffset += lineSpacing;
            } else if (direction == -1) {
                scrollOffset -= lineSpacing;
            } else if (direction == 0) {
                tempLine = 0;
            }

            canvas.drawText(text, viewWidth / 2, scrollOffset, paint);
        } else {
            String[] tags = lyricLines.get(lineNo).getTags();
            if (tags == null) {
                return tempLine;
            }

            if (direction == -1) {
                // Drawn last piece first while stepping up, so the wrapped line still reads top to
                // bottom.
                for (int j = tags.length - 1; j >= 0; j--) {
                    scrollOffset -= lineSpacing;
                    canvas.drawText(tags[j], viewWidth / 2, scrollOffset, paint);
                    if (++tempLine >= viewLines - 1) {
                        break;
                    }
                }
            } else {
                for (int j = 0; j < tags.length; j++) {
                    if (direction == 1) {
                        scrollOffset += lineSpacing;
                        canvas.drawText(tags[j], viewWidth / 2, scrollOffset, paint);
                        if (++tempLine > viewLines) {
                            break;
                        }
                    } else if (direction == 0) {
                        // The current line's pieces go down from scrollOffset without moving it;
                        // tempLine records the extra rows.
                        canvas.drawText(tags[j], viewWidth / 2, scrollOffset + j * lineSpacing, paint);
                        tempLine = tags.length > 1 ? tags.length - 1 : 0;
                    }
                }
            }
        }

        return tempLine;
    }


    //绘制非全屏LRC
    private void drawSimpleLrc(Canvas canvas) {
        if (canvas != null && currentLine < lyricLines.size()) {
            if (lyricLines.size() > 0) {
                this.setText("");
            }
            this.currentLinePaint.setTextSize(this.subTextSize);
            this.otherLinePaint.setTextSize(this.subTextSize);
            this.otherLinePaint.setAlpha(255);
            // The current line sits at the vertical centre with the next line one spacing below,
            // or its pieces one spacing apart. A current line wider than viewWidth - 10 is drawn
            // as its own pieces from the centre down, with no next line.
            float currentPostion = this.viewHeight / 2;
            try {
                String lineStr = lyricLines.get(this.currentLine).getName();
                float width = viewWidth - 10;
                if (this.currentLinePaint.measureText(lineStr) <= width) {
                    canvas.drawText(lineStr, viewWidth / 2, currentPostion, this.currentLinePaint);
                    currentPostion = this.viewHeight / 2;
                    if (this.currentLine < lyricLines.size() - 1) {
                        String nextLine = lyricLines.get(this.currentLine + 1).getName();
                        if (this.otherLinePaint.measureText(nextLine) <= width) {
                            currentPostion += this.lineSpacing;
                            canvas.drawText(nextLine, viewWidth / 2, currentPostion, this.otherLinePaint);
                        } else {
                            String[] nextTags = lyricLines.get(this.currentLine + 1).getTags();
                            if (nextTags != null) {
                                for (int i = 0; i < nextTags.length; i++) {
                                    currentPostion += this.lineSpacing;
                                    canvas.drawText(nextTags[i], viewWidth / 2, currentPostion, this.otherLinePaint);
                                }
                            }
                        }
                    }
                } else {
                    String[] curTags = lyricLines.get(currentLine).getTags();
                    if (curTags != null) {
                        for (int i = 0; i < curTags.length; i++) {
                            canvas.drawText(curTags[i], viewWidth / 2, currentPostion + i * this.lineSpacing, this.currentLinePaint);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text of two or more chars on the underlying text view takes over, and lyric drawing is
        // skipped.
        if (getText().toString().length() > 1) {
            return;
        }
        viewWidth = this.getWidth();
        if (displayMode == 0) {
            // In auto mode lines are re-wrapped on each draw, at the size the current-line paint
            // was last given.
            this.wrapAllLines();
        }
        if (this.fullScreen) {
            this.drawFullScreenLrc(canvas);
        } else {
            this.drawSimpleLrc(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lyricLines == null || lyricLines.size() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                touchDownX = event.getX();
                touchDownY = event.getY();
                this.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release more than 120 px right of the press, with under 400 px of vertical
                // drift, counts as a swipe.
                displayMode = 0;
                float touchUpX = event.getX();
                float touchUpY = event.getY();
                float xDistance = touchUpX - touchDownX;
                if (xDistance > 120.0F && Math.abs(touchDownY - touchUpY) < 400.0F) {
                    swipeTriggered = true;
                }
                this.invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Any move enters manual mode, which greys the current line and stops re-wrapping.
                displayMode = 1;
                handleDragScroll(event);
                return true;
        }
        return true;
    }

    private void handleDragScroll(MotionEvent event) {
        float currentTouchY = event.getY();
        float moveDistance = currentTouchY - lastTouchY;// 移动距离
        if (Math.abs(moveDistance) < 10) return;

        // Whole rows by integer division: a 120 px drag at 56 px spacing moves 2 lines, and
        // dragging up advances. lastTouchY updates only once a whole row is covered, so smaller
        // moves add up over events.
        int lineOffset = Math.abs((int) moveDistance / (int) lineSpacing);
        if (moveDistance < 0) {
            currentLine = currentLine + lineOffset;// 移动行数
        } else if (moveDistance > 0) {
            currentLine = currentLine - lineOffset;
        }

        // An empty list would clamp to -1, but onTouchEvent returns before calling this when there
        // are no lines.
        currentLine = Math.max(0, currentLine); // 不能小于0
        currentLine = Math.min(currentLine, lyricLines.size() - 1); // 不能大于最后一行

        if (lineOffset > 0) {
            lastTouchY = currentTouchY;
            invalidate();
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        this.wrapAllLines();
    }

    /**
     * Copies the lines into this view's own list; null leaves it empty. Tags are built on the next
     * auto-mode draw or setFullScreen.
     */
    public void setLrcList(List<ItemInfo> lyricList) {
        lyricLines.clear();
        if (lyricList != null) {
            lyricLines.addAll(lyricList);
        }
    }

    public void setPastLineTime() {
        // Sets now as the latest scroll time; its gap to scrollStartTime is what getPastLineFloat
        // measures.
        lastScrollTime = System.currentTimeMillis();
    }
}
