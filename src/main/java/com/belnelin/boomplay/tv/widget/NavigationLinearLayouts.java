/*
 * Builds a horizontal row of text items from a list of strings and moves a single highlighted item
 * with the D-pad while the row itself holds focus. setDataList rebuilds the child views, and each
 * child's first layout pass records its center X and may select the initial item. Key handling
 * moves the index, repaints the old and new items through setItemState, and reports each move or
 * edge hit to the ItemRangeListener. focusedIndex is shared by all of these and stays -1 until the
 * initial item has been laid out.
 */
package com.belnelin.boomplay.tv.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.common.ItemRangeListener;
import com.belnelin.boomplay.tv.util.SoundUtils;

import java.util.ArrayList;
import java.util.List;

public class NavigationLinearLayouts extends LinearLayout {
    private int normalTextColor;
    private int selectedTextColor;

    private List<String> dataList = new ArrayList<>();
    /**
     * Maps a child index to its horizontal center, filled in asynchronously by the layout
     * listeners that updateItems registers.
     */
    private SparseIntArray childCenterX = new SparseIntArray();

    /**
     * Only focusedIndex is set to -1 here; initialFocusIndex starts at 0 unless the XML attribute
     * overrides it.
     */
    private int initialFocusIndex,focusedIndex = -1;

    private ItemRangeListener navigationListener;

    // 666: 取消選中, 667: 選中但無焦點背景, 668: 選中並顯示焦點背景, 669: 清除焦點背景
    private void setItemState(int index, int nextState) {
        // getChildAt returns null for an out-of-range index, so calls made while focusedIndex is
        // -1 do nothing.
        View itemView = getChildAt(index);
        if (itemView == null) return;
        switch (nextState) {
            // 獲取焦點

            case 667:
                if (!itemView.isSelected()) {
                    itemView.findViewById(R.id.item_layout).setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.app_transparent));
                    itemView.setSelected(true);

                }
                break;
            // 失去焦點
            case 666:
                itemView.findViewById(R.id.item_layout).setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.app_transparent));
                itemView.setSelected(false);
                break;
            case 668:
                if (itemView.isSelected()) {
                    itemView.findViewById(R.id.item_layout).setBackground(ContextCompat.getDrawable(itemView.getContext(),R.drawable.tv_layout_bg_p));
                } else {
                    itemView.findViewById(R.id.item_layout).setBackground(ContextCompat.getDrawable(itemView.getContext(),R.drawable.tv_layout_bg_p));
                    itemView.setSelected(true);
                }
                break;
            case 669:
                itemView.findViewById(R.id.item_layout).setBackground(ContextCompat.getDrawable(itemView.getContext(),R.color.app_transparent));
                break;
        }
    }



    private View getItemView() {
        // The selected state is listed first because a ColorStateList picks the first matching
        // entry, and the empty state set matches everything, so it must come last as the default.
        int[] colors = new int[]{selectedTextColor, normalTextColor};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        View itemView = View.inflate(getContext(), R.layout.tv_layout_navigation, null);
        ((TextView) itemView.findViewById(R.id.item_text)).setTextColor(colorStateList);
        return itemView;
    }

    private void updateItems() {
        // Old centers are dropped because indices may now refer to different views or widths.
        if (childCenterX.size() != 0) {
            childCenterX.clear();
        }
        // 確保與需要顯示的數目相等
        if (dataList.size() > getChildCount()) {
            do {
                addView(getItemView());
            } while (dataList.size() > getChildCount());
        } else if (dataList.size() < getChildCount()) {
            do {
                removeViewAt(getChildCount() - 1);
            } while (dataList.size() < getChildCount());
        }

        // A previously highlighted item is deselected; if the list shrank below focusedIndex, that
        // view is already gone and the step is skipped, leaving focusedIndex unchanged.
        if (focusedIndex != -1 && focusedIndex < getChildCount()) {
            setItemState(focusedIndex, 666);
        }


        for (int i = 0; i <= getChildCount() - 1; i++) {
            ((TextView) getChildAt(i).findViewById(R.id.item_text)).setText(dataList.get(i));

            // 獲取View後，繪畫完成分配位置以後獲取 View 的 width
            // 方便計算 view 的中心點
            View itemView = getChildAt(i);
            final int index = i;
            // Each listener runs once and removes itself, but a new one is added for every child
            // on each updateItems call.
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // 記錄 View 的 X 中心位置
                    int offsetX = itemView.getWidth() / 2 + itemView.getLeft() + getLeft();
                    childCenterX.put(index,offsetX);
                    // 僅允許一開始配置初始 View
                    if (initialFocusIndex == index) {
                        focusedIndex = initialFocusIndex;
                        setItemState(focusedIndex, isFocused() ?
                                668 : 667);
                        if (navigationListener != null) {
                            navigationListener.onInserted(focusedIndex, KeyEvent.KEYCODE_DPAD_LEFT);
                        }
                    }

                }
            });
        }
    }


    public NavigationLinearLayouts(Context context) {
        this(context, null);
    }

    public NavigationLinearLayouts(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationLinearLayouts(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Attributes are read by position in the TVHome_Navigation styleable; only indices 0,
            // 3 and 4 are kept in fields.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TVHome_Navigation);
            typedArray.getDimension(5, 30f);
            typedArray.getFloat(1, 1.1f);
            normalTextColor = typedArray.getColor(3, Color.WHITE);
            selectedTextColor = typedArray.getColor(4, Color.BLUE);
            typedArray.getColor(2, Color.RED);
            initialFocusIndex = typedArray.getInteger(0, 0);
            // 檢查自定义字體
            String typeFace = typedArray.getString(7);
            if (!TextUtils.isEmpty(typeFace)) {

            }
            typedArray.getDimensionPixelSize(6, 10);
            typedArray.recycle();
        }
        // The row itself takes focus, so D-pad keys arrive here instead of at the children.
        setFocusable(true);
    }

    public List<String> getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        // The list is stored by reference and rendered only now, so later edits to it show up only
        // after another setDataList call.
        this.dataList = dataList;
        updateItems();
    }

    public void setNavigationListener(ItemRangeListener listener) {
        this.navigationListener = listener;
        if (listener != null) {
            // The listener is told the current index right away, which is -1 if no initial item
            // has been laid out yet.
            listener.onInserted(focusedIndex, KeyEvent.KEYCODE_DPAD_LEFT);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Gaining focus adds the highlight background to the selected item; losing focus keeps it
        // selected but transparent.
        setItemState(focusedIndex, gainFocus ?
                668 : 667);

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // MENU is consumed and only reported with the current index.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (navigationListener != null) {
                    navigationListener.onInserted(focusedIndex, keyCode);
                }
                return true;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // On the first item, LEFT does not move and the listener's onRemoved is called
                    // instead. From -1, RIGHT moves to index 0, because -1 is below the last
                    // index.
                    if (focusedIndex > 0 ) {
                        setItemState(focusedIndex, 666);
                        focusedIndex--;
                        setItemState(focusedIndex, 668);

                        if (navigationListener != null) {
                            navigationListener.onInserted(focusedIndex, keyCode);
                        }
                    }else if (navigationListener != null) {
                        navigationListener.onRemoved(focusedIndex,keyCode);
                    }
                    SoundUtils.playClickSound(this);
                    return true;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // For example, with 3 items and focusedIndex 2, RIGHT calls onMoved(2,
                    // KEYCODE_DPAD_RIGHT) and the index stays 2.
                    if (focusedIndex < getChildCount() - 1) {
                        setItemState(focusedIndex, 666);
                        focusedIndex++;
                        setItemState(focusedIndex, 668);

                        if (navigationListener != null) {
                            navigationListener.onInserted(focusedIndex, keyCode);
                        }
                    }else if (navigationListener != null) {
                        navigationListener.onMoved(focusedIndex,keyCode);
                    }
                    SoundUtils.playClickSound(this);
                    return true;

                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // UP and DOWN only drop the highlight background and keep the item selected,
                    // then break instead of returning true, so the key also reaches the
                    // superclass.
                    setItemState(focusedIndex, 669);
                    if (navigationListener != null) {
                        navigationListener.onInserted(focusedIndex, keyCode);
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
