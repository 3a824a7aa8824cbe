/*
 * Draws and drives a grid keyboard. setSkbLayout fills rows from XML, and layoutKeys gives every
 * key a rectangle, both on load and on each size change. select keeps selectRow, selectColumn and
 * selectKey in step and moves the highlight rectangle. onDraw paints the highlight under the keys,
 * or with selectKeyFront over them, carrying the selected label. The host must forward remote keys
 * to handleKeyDown and handleKeyUp, since the view overrides no key callbacks. A touch selects and
 * presses the key under the finger when it lifts.
 */
package com.belnelin.boomplay.tv.widget.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * On-screen keyboard for remote controls. setSkbLayout reads an XML of {@code <row>}s of {@code <key>}s
 * (attributes value, code, label); each row splits the width evenly. The D-pad moves the selected key
 * (optionally sliding the highlight over moveDuration ms), OK presses it, and the listener hears the result.
 */
public class SkbContainer extends View {

    /**
     * Rows are kept in document order and may differ in length; a row tag with no keys gives an
     * empty list.
     */
    private final List<List<SoftKey>> rows = new ArrayList<>();
    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is how far the highlight extends beyond the selected key on each side, in pixels.
     */
    private final RectF selectPadding = new RectF();
    /**
     * The highlight position in view pixels; empty means it has not been placed yet, which hides
     * the selection and makes the next placement jump instead of slide.
     */
    private final RectF highlight = new RectF();
    private SoftKeyListener listener;
    private SoftKey selectKey;
    private int selectRow;
    private int selectColumn;
    private boolean moveSoftKey;
    private int moveDuration = 200;
    private boolean selectKeyFront;
    private ValueAnimator moveAnimator;
    private float labelSize;

    public SkbContainer(Context context) {
        this(context, null);
    }

    public SkbContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyPaint.setColor(0x33FFFFFF);
        selectPaint.setColor(0xFF2F80ED);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSkbLayout(int xmlRes) {
        rows.clear();
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            List<SoftKey> row = null;
            // Every parse event is visited, but only start tags matter; the other events are
            // skipped below.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("row".equals(parser.getName())) {
                    row = new ArrayList<>();
                    rows.add(row);
                } else if ("key".equals(parser.getName()) && row != null) {
                    String code = parser.getAttributeValue(null, "code");
                    // A missing code gives 0; a code that is not an integer throws
                    // NumberFormatException, which the catch below wraps.
                    row.add(new SoftKey(code != null ? Integer.parseInt(code) : 0,
                            parser.getAttributeValue(null, "value"), parser.getAttributeValue(null, "label")));
                }
            }
        } catch (Exception e) {
            // Any parse failure surfaces as IllegalArgumentException naming the resource id; rows
            // then keep the keys read before the failure.
            throw new IllegalArgumentException("Bad keyboard layout " + xmlRes, e);
        } finally {
            parser.close();
        }
        // The old selection points at a key that is no longer in rows.
        selectKey = null;
        // Keys get rectangles here only if the view already has a width; otherwise onSizeChanged
        // lays them out later.
        layoutKeys();
        // A keyboard that already holds focus (a layout's requestFocus) shows its first key selected.
        if (isFocused()) {
            setDefualtSelectKey(0, 0);
        }
        invalidate();
    }

    public void setOnSoftKeyBoardListener(SoftKeyListener listener) {
        this.listener = listener;
    }

    public SoftKey getSelectKey() {
        return selectKey;
    }

    /** Selects key (null clears the selection). */
    public void setSelectKey(SoftKey key) {
        // The loop condition lets null skip the search; both null and a key found in no row end in
        // a cleared selection.
        for (int r = 0; key != null && r < rows.size(); r++) {
            int c = rows.get(r).indexOf(key);
            if (c >= 0) {
                select(r, c);
                return;
            }
        }
        selectKey = null;
        invalidate();
    }

    public void setDefualtSelectKey(int row, int column) {
        // An out-of-range row or column is ignored silently and leaves the selection as it was.
        if (row >= 0 && row < rows.size() && column >= 0 && column < rows.get(row).size()) {
            select(row, column);
        }
    }

    public void setMoveSoftKey(boolean move) {
        moveSoftKey = move;
    }

    public void setMoveDuration(int durationMs) {
        // The new duration applies only to slides started after this call.
        moveDuration = durationMs;
    }

    public void setSelectSofkKeyFront(boolean front) {
        selectKeyFront = front;
        invalidate();
    }

    public void setSoftKeySelectPadding(RectF padding) {
        selectPadding.set(padding);
        updateHighlight(false);
    }

    public void setSoftKeySelectPadding(int padding) {
        selectPadding.set(padding, padding, padding, padding);
        updateHighlight(false);
    }

    /** Moves the selection with the D-pad; false when the key is not the keyboard's (or the move leaves it). */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Returning false without focus or keys lets the host handle the event itself.
        if (!hasFocus() || rows.isEmpty()) {
            return false;
        }
        // A first D-pad press selects the top-left key and then also applies the move; with two or
        // more keys in row 0, RIGHT ends on (0,1).
        if (selectKey == null) {
            setDefualtSelectKey(0, 0);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // At an edge this returns false so focus can leave the keyboard; select itself
                // always returns true.
                return selectColumn > 0 && select(selectRow, selectColumn - 1);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return selectColumn < rows.get(selectRow).size() - 1 && select(selectRow, selectColumn + 1);
            case KeyEvent.KEYCODE_DPAD_UP:
                // Vertical moves keep the horizontal position by taking the key under the centre
                // of the current one.
                return selectRow > 0 && select(selectRow - 1, columnBelow(selectRow - 1));
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return selectRow < rows.size() - 1 && select(selectRow + 1, columnBelow(selectRow + 1));
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            // These keys are consumed on the way down; their action happens in handleKeyUp.
            case KeyEvent.KEYCODE_DEL:
                return true;
            default:
                return false;
        }
    }

    /** OK presses the selected key, a hardware delete is a backspace, back cancels. */
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        // With no listener, no key-up event is consumed.
        if (!hasFocus() || listener == null) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // OK with no selected key is still consumed, so it does nothing visible.
                if (selectKey != null) {
                    listener.onKeyPressed(selectKey);
                }
                return true;
            case KeyEvent.KEYCODE_DEL:
                // The selected key is passed as it is and may be null.
                listener.onBackspace(selectKey);
                return true;
            case KeyEvent.KEYCODE_BACK:
                listener.onCancel(selectKey);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event is consumed so that ACTION_UP reaches this view, but only the lift
        // acts.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        for (int r = 0; r < rows.size(); r++) {
            for (int c = 0; c < rows.get(r).size(); c++) {
                // A lift in the gap between keys matches no rectangle and is consumed without a
                // press.
                if (rows.get(r).get(c).rect.contains(event.getX(), event.getY())) {
                    select(r, c);
                    if (listener != null) {
                        listener.onKeyPressed(selectKey);
                    }
                    return true;
                }
            }
        }
        return true;
    }

    /** The column of row whose key lies under the centre of the selected key. */
    private int columnBelow(int row) {
        // Example: with a centre x of 550 and a row below whose key right edges lie near 250, 500,
        // 750 and 1000, the first right edge past 550 is 750, giving column 2.
        float x = selectKey.rect.centerX();
        List<SoftKey> keys = rows.get(row);
        for (int c = 0; c < keys.size(); c++) {
            if (x < keys.get(c).rect.right) {
                return c;
            }
        }
        // A centre beyond every right edge, as in the end padding, maps to the last key.
        return keys.size() - 1;
    }

    private boolean select(int row, int column) {
        // Slides only when moving from an existing selection with sliding on; a first selection
        // always jumps.
        boolean animate = moveSoftKey && selectKey != null;
        selectRow = row;
        selectColumn = column;
        selectKey = rows.get(row).get(column);
        updateHighlight(animate);
        return true;
    }

    private void updateHighlight(boolean animate) {
        // A running slide is cancelled so that two animators never write highlight at once.
        if (moveAnimator != null) {
            moveAnimator.cancel();
        }
        if (selectKey == null) {
            invalidate();
            return;
        }
        RectF r = selectKey.rect;
        final RectF to = new RectF(r.left - selectPadding.left, r.top - selectPadding.top,
                r.right + selectPadding.right, r.bottom + selectPadding.bottom);
        // Jumps when highlight is empty, so the first placement after layout never slides in from
        // the corner.
        if (!animate || highlight.isEmpty()) {
            highlight.set(to);
            invalidate();
            return;
        }
        // Copies the current position, possibly mid-slide, so an interrupted slide carries on from
        // where it stopped.
        final RectF from = new RectF(highlight);
        moveAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(moveDuration);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Each edge moves from its from value to its to value by the animated fraction; f
                // = 0.5 puts each edge halfway.
                highlight.set(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                        from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
                invalidate();
            }
        });
        moveAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutKeys();
    }

    private void layoutKeys() {
        // Before the first measure the width is 0 and there is nothing to lay out.
        if (rows.isEmpty() || getWidth() == 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Rows share the height equally whatever their key counts, and the keys of a row share its
        // width.
        float rowHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) rows.size();
        // Example: 1000 px wide with 4 rows of 100 px gives gap 4, so in a row of 10 keys the
        // first key spans 4 to 96, and neighbours sit 8 px apart.
        float gap = Math.min(width, rowHeight) * 0.04f;
        for (int r = 0; r < rows.size(); r++) {
            List<SoftKey> keys = rows.get(r);
            float keyWidth = width / keys.size();
            float top = getPaddingTop() + r * rowHeight;
            for (int c = 0; c < keys.size(); c++) {
                float left = getPaddingLeft() + c * keyWidth;
                keys.get(c).rect.set(left + gap, top + gap, left + keyWidth - gap, top + rowHeight - gap);
            }
        }
        // Labels are 40% of the row height before any shrinking in drawLabel.
        labelSize = rowHeight * 0.4f;
        // Clearing makes updateHighlight snap to the new key size instead of sliding from the old
        // layout.
        highlight.setEmpty();
        updateHighlight(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The selection is drawn only when a key is selected and the highlight has been placed.
        boolean showSelection = selectKey != null && !highlight.isEmpty();
        if (showSelection && !selectKeyFront) {
            canvas.drawRoundRect(highlight, 8f, 8f, selectPaint);
        }
        for (List<SoftKey> keys : rows) {
            for (SoftKey key : keys) {
                // The selected key's own background is replaced by the highlight.
                if (key != selectKey || !showSelection) {
                    canvas.drawRoundRect(key.rect, 8f, 8f, keyPaint);
                }
                // In front mode the selected label is drawn later, on top of the highlight.
                if (!selectKeyFront || key != selectKey) {
                    drawLabel(canvas, key, key.rect);
                }
            }
        }
        if (showSelection && selectKeyFront) {
            canvas.drawRoundRect(highlight, 8f, 8f, selectPaint);
            drawLabel(canvas, selectKey, highlight);
        }
    }

    private void drawLabel(Canvas canvas, SoftKey key, RectF rect) {
        if (key.getLabel() != null) {
            // Long labels shrink to fit their key.
            textPaint.setTextSize(Math.min(labelSize, rect.width() * 1.6f / Math.max(2, key.getLabel().length())));
            // The ascent is negative, so this offset puts the middle of the text on the centre of
            // the rectangle.
            float y = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(key.getLabel(), rect.centerX(), y, textPaint);
        }
    }
}
