/*
 * Six slot views show how many digits a hidden, transparent number field holds. The field lies
 * over the slot row at the same height, so a tap lands on it and the keyboard types into it. The
 * text watcher repaints the slots on each edit. The editor action hands a full six-digit PIN to
 * the ok listener, and the back key hands null to the close listener. setActivity must be called
 * to supply both listeners; until then, done and back fall through to default handling.
 */
package com.belnelin.boomplay.tv.views.newUI.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;

/**
 * Six-digit PIN entry: six PasswordFrameView slots over a hidden number field. Typing fills the slots;
 * the keyboard's done key with six digits gives the PIN to the ok listener, back gives null to the
 * close listener.
 */
public class TransferItemPasswordLayout extends RelativeLayout {

    private static final int LENGTH = 6;
    private final EditText editText;
    private final PasswordFrameView[] slots = new PasswordFrameView[LENGTH];
    private Activity activity;
    private ObjectListener closeListener;
    private ObjectListener okListener;

    public TransferItemPasswordLayout(Context context) {
        this(context, null);
    }

    public TransferItemPasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp is converted to pixels for this display; the slot row and the input field both use
        // this height, so they overlap exactly.
        int slotHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            slots[i] = new PasswordFrameView(context);
            row.addView(slots[i], new LinearLayout.LayoutParams(0, slotHeight, 1f));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, slotHeight));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter caps input at six characters, so the watcher and getStrPassword never see
        // more than LENGTH digits.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Transparent text and background, with no cursor, leave only the slots visible while the
        // digits stay in the field.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, slotHeight));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Slot i is filled when the text has more than i characters: with three digits
                // typed, slots 0-2 are filled and 3-5 are empty, and a delete clears the last
                // filled slot again.
                for (int i = 0; i < LENGTH; i++) {
                    slots[i].setFilled(i < s.length());
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a done action with exactly six digits and a listener set is consumed;
                // otherwise returning false lets the keyboard handle the action as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE && getStrPassword().length() == LENGTH && okListener != null) {
                    hideKeyboard();
                    okListener.onResult(getStrPassword());
                    return true;
                }
                return false;
            }
        });
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP means one back press gives one close call, not one for
                // the down and one for the up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && closeListener != null) {
                    hideKeyboard();
                    closeListener.onResult(null);
                    return true;
                }
                return false;
            }
        });
        editText.requestFocus();
    }

    public void setActivity(Activity activity, ObjectListener closeListener, ObjectListener okListener) {
        this.activity = activity;
        this.closeListener = closeListener;
        this.okListener = okListener;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getStrPassword() {
        return editText.getText().toString();
    }

    public void hideKeyboard() {
        // Falls back to the view's own context when setActivity has not been called.
        Context context = activity != null ? activity : getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
