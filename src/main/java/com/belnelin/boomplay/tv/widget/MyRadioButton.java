/*
 * Radio button that loads up to four compound drawables and a size from its styleable attributes,
 * then sizes every drawable to the same square. The constructor collects the attribute values, and
 * the overridden setCompoundDrawablesWithIntrinsicBounds sets the bounds and passes the drawables
 * to setCompoundDrawables.
 */
package com.belnelin.boomplay.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.belnelin.boomplay.tv.R;

/**
 * 自定义RadioButton
 *
 */
public class MyRadioButton extends AppCompatRadioButton {

    /**
     * Edge length in pixels for every drawable; it stays 0 unless the size attribute is set in
     * XML.
     */
    private int drawableSize;

    /**
     * Class constructor to instantiate this MyRadioButton view
     */

    public MyRadioButton(Context context) {
        this(context, null, 0);
    }

    /**
     * Class constructor when using MyRadioButton in XML
     */
    public MyRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 读取XML中设置的属性值
        Drawable leftDrawable = null;
        Drawable rightDrawable = null;
        Drawable topDrawable = null;
        Drawable bottomDrawable = null;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MyRadioButton);
        int n = a.getIndexCount();
        // Visits only the attributes actually set, matching their positions in the styleable
        // array: 0 is right, 1 is left, 2 is bottom, 3 is size and 4 is top.
        for (int i = 0; i < n; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    rightDrawable = a.getDrawable(attr);
                    break;
                case 1:
                    leftDrawable = a.getDrawable(attr);
                    break;
                case 4:
                    topDrawable = a.getDrawable(attr);
                    break;
                case 2:
                    bottomDrawable = a.getDrawable(attr);
                    break;
                case 3:
                    drawableSize = a.getDimensionPixelSize(attr, 50);
                    break;
                default:
                    break;
            }
        }
        a.recycle();

        // 将图片按设置的属性大小
        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable,
                bottomDrawable);

    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top,
                                                        Drawable right, Drawable bottom) {

        // Each drawable gets a square from the origin at drawableSize, whatever its intrinsic
        // size.
        if (left != null) {
            left.setBounds(0, 0, drawableSize, drawableSize);
        }
        if (right != null) {
            right.setBounds(0, 0, drawableSize, drawableSize);
        }
        if (top != null) {
            top.setBounds(0, 0, drawableSize, drawableSize);
        }
        if (bottom != null) {
            bottom.setBounds(0, 0, drawableSize, drawableSize);
        }
        setCompoundDrawables(left, top, right, bottom);
    }
}
