package com.belnelin.boomplay.tv.widget.keyboard;

import android.graphics.RectF;

/** One key of the on-screen keyboard: its code (110 delete, 111 clear, 112 search, 0 for a character), the text it types and its label. */
public class SoftKey {

    private final int keyCode;
    private final String value;
    private final String label;
    final RectF rect = new RectF();

    public SoftKey(int keyCode, String value, String label) {
        this.keyCode = keyCode;
        this.value = value;
        this.label = label != null ? label : value;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public RectF getRect() {
        return rect;
    }
}
