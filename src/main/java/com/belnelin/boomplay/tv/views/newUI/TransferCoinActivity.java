/*
 * Runs the screen for sending coins to one or more selected users. The coin field and the selected
 * list feed a live total. onSubmit checks the bound phone, the recipients, the amount and the
 * balance, then opens a password popup whose PIN goes to sendTransfer. sendTransfer calls the
 * batch transfer API; on success it records history and opens the success screen. selectedUsers is
 * the shared state: onCreate may seed it from an "id" extra, both picker screens replace it
 * through onActivityResult with request code 50, and the total, the avatar strip and the request
 * all read it. transferPending stops a second request while one is outstanding, and onDestroy
 * cancels the keyboard post the popup schedules.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.custom.ContainsEmojiEditText;
import com.belnelin.boomplay.tv.views.home.BindPhoneActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.AvatarTransform;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.TransferItemPasswordLayout;
import com.belnelin.boomplay.tv.views.newmodel.People;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.TransferCoinBean;
import com.belnelin.boomplay.tv.views.util.Base642;
import com.belnelin.boomplay.tv.views.util.Md5Util;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TransferCoinActivity extends TransBaseActivity implements View.OnClickListener{

    @BindView(R.id.user_icon_layout)
    LinearLayout userLayout;
    @BindView(R.id.loadding_progressbar)
    ProgressBar loadProgressing;
    @BindView(R.id.user_count)
    TextView userCount;
    @BindView(R.id.et_transfer_coins)
    EditText etTransferCoins;
    @BindView(R.id.compute_coin)
    TextView computeCoin;
    @BindView(R.id.edit_text_count)
    TextView commentTextCount;
    @BindView(R.id.tran_message)
    EditText tranCoinMessage;
    @BindView(R.id.delete_message)
    ImageButton deleteMessage;
    @BindView(R.id.img_history)
    ImageView img_history;
    @BindView(R.id.btn_reg_singup_next)
    Button btn_reg_singup_next;
    @BindView(R.id.img_transfer_info)
    ImageView imgTransferInfo;
    @BindView(R.id.tran_user_select)
    RelativeLayout rlUserSelect;
    /**
     * Current recipients. The picker result replaces this list outright, and listeners read the
     * field at call time, so they always see the latest selection.
     */
    private List<People> selectedUsers = new ArrayList<>();
    private String transferMessage;
    private String targetId;
    /**
     * Set when a request starts and cleared on failure or when the response lacks user infos;
     * while true, sendTransfer returns at once. After a full success the activity finishes with it
     * still set.
     */
    private boolean transferPending;
    /**
     * Fills the total string with the overall coin sum and the recipient count, e.g. 10 coins each
     * to 3 users is called with 30 and 3.
     */
    private String formatCoinText(int coin,int userCount){
        return String.format(getResources().getString(R.string.transcoin_total_count),coin,userCount);
    }
    /**
     * An empty list shows the fixed "no users" text; otherwise the size is formatted into the
     * count string, e.g. 2 users fills in 2.
     */
    private void refreshUserCount(){
        if (selectedUsers.size() == 0) {
            userCount.setText(R.string.transcoin_user_count_no);
        } else {
            String text = String.format(getResources().getString(R.string.transcoin_user_count),selectedUsers.size());
            userCount.setText(text);
        }
    }
    /**
     * The placeholder follows the signed-in session user's sex ("F" female, "M" male, anything
     * else the neutral head), not the recipient's. The image is then loaded centre-cropped through
     * AvatarTransform.
     */
    private void loadAvatar(String avatar, ImageView v) {
        v.setVisibility(View.VISIBLE);
        int resId = R.drawable.default_user_head;
        if(UserSession.getInstance().getUserCopy().getSex().equals("F")){
            resId = R.drawable.img_headshot_default_female;
        } else if(UserSession.getInstance().getUserCopy().getSex().equals("M")){
            resId = R.drawable.img_headshot_default_male;
        }
        Glide.with(this)
                .load(avatar)
                .placeholder(resId)
                .centerCrop()
                .transform(new AvatarTransform(this))
                .into(v);
    }
    /**
     * Every clickable view routes to this activity's onClick, which switches on the view id.
     */
    private void setClickListeners() {
        img_history.setOnClickListener(this);
        btn_reg_singup_next.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        rlUserSelect.setOnClickListener(this);
        deleteMessage.setOnClickListener(this);
        userCount.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.i15_transfer_history).setOnClickListener(this);
        tranCoinMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter updates only for emoji-free text, so after an emoji is typed it
                // keeps its last value. The 50 is display text only; nothing here truncates the
                // message.
                if (!ContainsEmojiEditText.containsEmoji(s.toString())) {
                    commentTextCount.setText(s.length()+"/50");
                }
            }
        });
        etTransferCoins.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field counts as zero, and the total is the per-user amount times the
                // recipient count, e.g. "25" with 4 users shows 100 for 4. Text that
                // Integer.parseInt cannot read as an int, such as a value above its range, throws
                // here.
                int coin = 0;
                if(!TextUtils.isEmpty(editable.toString())){
                    coin = Integer.parseInt(editable.toString());
                }
                computeCoin.setText(formatCoinText(coin* selectedUsers.size(),selectedUsers.size()));
            }
        });
    }
    /**
     * Sends one batch request for all recipients with the same per-user amount. The callback runs
     * on the main thread, so it can touch views and start activities directly.
     */
    private void sendTransfer(List<People> selectedUsers,String sendCoins,String transferMessage,String password){
        if (transferPending) return;
        transferPending = true;
        // Ids come from getAfid in list order and are serialized as a JSON array such as [12,34].
        // The bytes of that JSON are then passed through Base642.encode to form the ids parameter.
        List<Integer> ids = new ArrayList<>();
        for (int x = 0; x < selectedUsers.size(); x++) {
            ids.add(Integer.valueOf(selectedUsers.get(x).getAfid()));
        }
        Gson gson = new Gson();
        String idsJson = gson.toJson(ids);
        String encodedIdsJson = Base642.encode(idsJson.getBytes());
        Integer transferCoins = Integer.valueOf(sendCoins);
        // request signature: amount + pin + salt
        String sign = Md5Util.md5Hex(transferCoins+password+"SIGN_SALT_PLACEHOLDER");
        // The request runs on the io scheduler and its results are observed on the Android main
        // thread.
        ApiClient.getApiService().batchTransferCoins( encodedIdsJson, transferCoins,password, transferMessage, sign)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<TransferCoinBean>() {
                    @Override
                    protected void onFailure(ResultException e) {
                        // Cleared first, so the user can submit again after the error toast even
                        // if the screen is closing.
                        transferPending = false;
                        if(isFinishing()){
                            return;
                        }
                        CommonDialogs.showToast(TransferCoinActivity.this, e.getDesc());
                        if(loadProgressing != null) {
                            loadProgressing.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onSuccess(TransferCoinBean object) {
                        if(isFinishing()){
                            return;
                        }
                        Gson gson = new Gson();
                        // A response without user infos counts as not done: the flag is cleared
                        // for a retry, and history, balance and navigation are left untouched.
                        if(object.getUserInfos() == null){
                            transferPending = false;
                            return;
                        }
                        // History is saved and the cached balance is set to the server's remaining
                        // coins before the recipients and the per-user amount go to
                        // TransferSuccessActivity. This screen then finishes.
                        saveTransferHistory();
                        UserSession.getInstance().setCoin(object.getRemainCoin());
                        Intent intent = new Intent(TransferCoinActivity.this, TransferSuccessActivity.class);
                        Bundle bd = new Bundle();
                        bd.putSerializable("userlist", (Serializable)selectedUsers);
                        bd.putInt("transferCoins",Integer.valueOf(sendCoins));
                        intent.putExtras(bd);
                        startActivity(intent);
                        finish();
                    }
                });
    }
    /**
     * Uses the coin field's window token. Any exception from the lookup or the call is ignored, so
     * onPause is never interrupted here.
     */
    public void hideKeyboard(){
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if(imm.isActive()){
                imm.hideSoftInputFromWindow(etTransferCoins.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }catch (Exception e){

        }
    }
    /**
     * Moves the recipients just paid to the front of the stored recent list. Matching entries (by
     * People.equals) are removed first, so each appears once, then the list is cut to 50 and
     * written back. E.g. stored [A,B,C] with selected [C,D] becomes [C,D,A,B].
     */
    public void saveTransferHistory(){
        List<People> usersList = PreferenceUtils.getList("trans_coin_history1", People.class);
        for (int i = 0;i < selectedUsers.size();i++){
            if(usersList.contains(selectedUsers.get(i))){
                usersList.remove(selectedUsers.get(i));
            }
        }
        usersList.addAll(0,selectedUsers);
        // keep only the 50 most recent recipients
        if(usersList.size() > 50){
            // Walking down from the end removes indices 50 and above, so no index still to be
            // visited shifts; a list of 53 loses its last 3.
            for (int i = usersList.size() - 1;i >= 0;i--){
                if(i < 50){
                    continue;
                }
                usersList.remove(i);
            }
        }
        PreferenceUtils.putList("trans_coin_history1",new ArrayList<>(usersList));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both picker screens return with request code 50, and any result code is accepted as long
        // as data is present. A result without data keeps the current selection.
        if(requestCode == 50 && data != null){
            selectedUsers = (List<People>) data.getSerializableExtra("userlist");
            refreshUserCount();
            // Recomputes the total with the same rule as the coin field's watcher, since the
            // recipient count may have changed.
            String coinText = etTransferCoins.getText().toString();
            int coin = TextUtils.isEmpty(coinText) ? 0 : Integer.parseInt(coinText);
            computeCoin.setText(formatCoinText(coin*selectedUsers.size(),selectedUsers.size()));
            if (selectedUsers.size() == 0) {
                userLayout.setVisibility(View.GONE);
            } else  {
                userLayout.setVisibility(View.VISIBLE);
                // The strip's first children serve as five avatar slots plus an overflow marker at
                // index 5. All of them are hidden first, so slots from a larger earlier selection
                // do not linger.
                for (int i = 0; i <= 5 && i < userLayout.getChildCount(); i++) {
                    userLayout.getChildAt(i).setVisibility(View.GONE);
                }
                // With 7 users, avatars 0 to 4 load, then at i == 5 child 5 is shown instead of a
                // sixth avatar and the loop stops.
                for (int i = 0; i < selectedUsers.size(); i++) {
                    if(i == 5){
                        userLayout.getChildAt(5).setVisibility(View.VISIBLE);
                        break;
                    }
                    ImageView v = (ImageView) userLayout.getChildAt(i);
                    v.setVisibility(View.VISIBLE);
                    loadAvatar(CacheManager.getInstance().getFullImageUrl(selectedUsers.get(i).getAvatar()), v);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_history:
                startActivity(new Intent(this, TransactionRecordActivity.class));
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.i15_transfer_history:
                startActivity(new Intent(this, TransferCoinsHistoryListActivity.class));
                break;
            case R.id.btn_reg_singup_next:
                onSubmit(v);
                break;
            // Both the avatar strip and the select row open the picker with the current list.
            case R.id.user_icon_layout:
            case R.id.tran_user_select:
                Intent intent = new Intent(this, TransCoinUsersActivity.class);
                Bundle bd = new Bundle();
                bd.putSerializable("userlist", (Serializable)selectedUsers);
                intent.putExtras(bd);
                startActivityForResult(intent, 50);
                break;
            // The list screen opens only when someone is selected. Like the picker, its result
            // comes back through onActivityResult with code 50.
            case R.id.user_count:
                if(selectedUsers.size() == 0){
                    return;
                }
                Intent intent2 = new Intent(this, TransCoinUsersListActivity.class);
                Bundle bd2= new Bundle();
                bd2.putSerializable("userlist", (Serializable)selectedUsers);
                intent2.putExtras(bd2);
                startActivityForResult(intent2, 50);
                break;
            default:break;
        }
    }

    /**
     * An "id" extra fixes the recipient: the avatar strip and the info image are disabled. Only an
     * all-digit id adds a People that carries just that afid, so a non-numeric id still disables
     * them but leaves the list empty. An all-digit id too large for an int makes parseInt throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_coins);
        ButterKnife.bind(this);
        targetId = getIntent().getStringExtra("id");
        if (targetId != null) {
            userLayout.setEnabled(false);
            imgTransferInfo.setEnabled(false);
            // The user the profile dialog was opened for is the recipient.
            if (targetId.matches("\\d+")) {
                People target = new People();
                target.setAfid(Integer.parseInt(targetId));
                selectedUsers.add(target);
                refreshUserCount();
            }
        }
        // Listeners are attached after the optional seeding, so the count text already reflects
        // the seeded recipient.
        setClickListeners();

    }

    /**
     * Removes the delayed keyboard request the password popup posts, if it has not yet run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(keyboardHandler != null && keyboardRunnable != null) {
            keyboardHandler.removeCallbacks(keyboardRunnable);
        }
    }

    /**
     * Hides the keyboard whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Checks run in order, and the first failure stops: bound phone, recipients and amount,
     * balance, then whether a pay password exists. Only when all pass does the PIN popup open.
     */
    public void onSubmit(View view) {
        final String amount = etTransferCoins.getText().toString();
        String bindPhone = UserSession.getInstance().getUserCopy().getPhone();
        transferMessage = tranCoinMessage.getText().toString().trim();
        if (TextUtils.isEmpty(bindPhone)) {
            CommonDialogs.showYesNoDialogCancelable(this, getString(R.string.no_binding_phone), new ObjectListener() {
                @Override
                public void onResult(Object object) {
                    Intent intent = new Intent(TransferCoinActivity.this, BindPhoneActivity.class);
                    startActivity(intent);
                }
            }, null);
            return;
        }
        // didTap starts false with the "enter id" message, so an empty list fails with that
        // message. A non-empty list fails only on an empty amount or a zero amount such as "0" or
        // "000".
        boolean didTap = false;
        int msgId = R.string.please_enter_boom_id;
        if (selectedUsers.size() != 0) {
            didTap = true;

            if (TextUtils.isEmpty(amount) ) {
                msgId = R.string.empty_amount;
                didTap = false;
            } else if (!TextUtils.isEmpty(amount) && Integer.valueOf(amount) == 0) {
                msgId = R.string.invalid_amount;
                didTap = false;
            }
        }

        if (!didTap) {
            CommonDialogs.showToastById(this, msgId);
            return;
        }
        // The total cost, e.g. 20 coins to 3 users is 60, is compared with the session's cached
        // balance. Confirming the dialog does nothing further.
        int sum = Integer.parseInt(amount)*selectedUsers.size();
        if(sum > UserSession.getInstance().getUserCopy().getCoin()){
            CommonDialogs.showYesNoDialogCancelable(this, getString(R.string.not_enough_coins), new ObjectListener() {
                @Override
                public void onResult(Object object) {
                    return;
                }
            }, null);
            return;
        }
        // Without a stored pay password the user is sent to set one and must tap submit again
        // afterwards.
        if(TextUtils.isEmpty(UserSession.getInstance().getPayPassword())){
            Intent intent = new Intent(this, SetTransferPaypwActivity.class);
            startActivity(intent);
        }
        else {
            // A popup already showing blocks a second one.
            if (passwordPopup != null && passwordPopup.isShowing()) return;

            // amount and transferMessage are the values taken at this tap, while selectedUsers is
            // read when the PIN arrives.
            passwordPopup = new TransferPasswordPopup(new ObjectListener() {
                @Override
                public void onResult(Object object) {
                    if(TextUtils.isEmpty((String) object)){
                        return;
                    }
                    String password = (String) object;
                    sendTransfer(selectedUsers,amount,transferMessage,password);
                }
            });
            // Focusable with INPUT_METHOD_NEEDED so the PIN field can take keyboard input.
            // SOFT_INPUT_ADJUST_RESIZE lets the window resize around the keyboard.
            passwordPopup.setOutsideTouchable(false);
            passwordPopup.setFocusable(true);
            passwordPopup.setTouchable(true);
            passwordPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            passwordPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            passwordPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Held on the activity so onSubmit can detect an open popup and onDestroy can cancel the
     * keyboard post.
     */
    TransferPasswordPopup passwordPopup;
    Runnable keyboardRunnable;
    Handler keyboardHandler;
    /**
     * Full-width PIN entry window. While it shows, the activity window is dimmed to 0.3 alpha; the
     * overridden dismiss restores it.
     */
    class TransferPasswordPopup extends PopupWindow {
        TransferPasswordPopup(ObjectListener okListener) {
            final View view = LayoutInflater.from(TransferCoinActivity.this).inflate(R.layout.dialog_edit_transfer_layout, null);
            setContentView(view);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setAnimationStyle(R.style.EqPopWindow);
            setWindowAlpha(0.3f);

            final TransferItemPasswordLayout editView = view.findViewById(R.id.transfer_pw_layout);
            // The password layout gets a callback that dismisses this popup, plus the caller's
            // okListener.
            editView.setActivity(TransferCoinActivity.this, new ObjectListener() {
                @Override
                public void onResult(Object object) {
                    dismiss();
                }
            }, okListener);
            // Shows the keyboard 100 ms after the popup is built. The one-element array lets the
            // runnable mark itself done, so it requests the keyboard at most once.
            final boolean [] isPosted = {false};
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            keyboardRunnable = new Runnable() {
                @Override
                public void run() {
                    if(!isPosted[0]) {
                        imm.showSoftInput(editView.getEditText(), 0);
                        isPosted[0] = true;
                    }
                }
            };
            keyboardHandler = new Handler();
            keyboardHandler.postDelayed(keyboardRunnable, 100);

            // Forgetting the PIN hides the keyboard, opens the reset screen and closes the popup.
            view.findViewById(R.id.tv_forget_it).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editView.hideKeyboard();
                    Intent intent=new Intent(TransferCoinActivity.this,ForgotTransferPaypwActivity.class);
                    startActivity(intent);
                    dismiss();
                }
            });
            view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The PIN must be non-empty and exactly 6 characters after trimming. Only then
                    // is the untrimmed text passed to okListener, before the keyboard is hidden
                    // and the popup closed.
                    if(TextUtils.isEmpty(editView.getStrPassword())){
                        CommonDialogs.showToast(TransferCoinActivity.this,getString(R.string.prompt_input_pin));
                        return;
                    }
                    if(editView.getStrPassword().trim().length() != 6){
                        CommonDialogs.showToast(TransferCoinActivity.this,getString(R.string.please_enter_6_digits));
                        return;
                    }
                    okListener.onResult(editView.getStrPassword());
                    editView.hideKeyboard();
                    dismiss();

                }
            });
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editView.hideKeyboard();
                    dismiss();
                }
            });
        }


        /**
         * PopupWindow has no getWindow, so this resolves to the enclosing activity's window and
         * dims or undims the screen behind the popup.
         */
        private void setWindowAlpha(final float alpha) {
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = alpha;
            getWindow().setAttributes(lp);
        }

        /**
         * The OK, cancel and forget buttons, and the layout's callback, all close through this
         * override, so the alpha is restored on each of those paths.
         */
        @Override
        public void dismiss() {
            setWindowAlpha(1.0f);
            super.dismiss();
        }

    }

}
