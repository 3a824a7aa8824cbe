/*
 * Shows the outcome of a coin transfer: how many users received coins, how many each got and the
 * total, with up to five recipient avatars. onCreate reads the recipient list and the per-user
 * amount from the launching intent and hands them to showResult, which fills the bound views and
 * loads each avatar through loadAvatar. Both the back and the OK button simply close the screen.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.AvatarTransform;
import com.belnelin.boomplay.tv.views.newmodel.People;

import java.util.List;

public class TransferSuccessActivity extends TransBaseActivity implements View.OnClickListener {
    @BindView(R.id.exchange_coins_tx)
    TextView exchangeCoinsTx;
    @BindView(R.id.user_icon_layout)
    LinearLayout userLayout;

    @BindView(R.id.btn_ok)
    Button btnOk;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.user_count)
    TextView transferDscTv;

    @BindView(R.id.per_coin)
    TextView tvPerCoin;

    @BindView(R.id.coins)
    TextView coins;

    /**
     * Recipients from the "userlist" extra; showResult needs it non-null, since it reads its size.
     */
    private List<People> userList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_coins_result);
        ButterKnife.bind(this);

        userList = (List<People>) getIntent().getSerializableExtra("userlist");
        // Coins sent to each recipient; 0 when the extra is absent.
        int coins = getIntent().getIntExtra("transferCoins", 0);
        showResult(userList, coins);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 加载头像
     */
    private void loadAvatar(String url, ImageView icon) {
        icon.setVisibility(View.VISIBLE);
        int defaultRes = R.drawable.default_user_head;
        if (UserSession.getInstance().getUserCopy().getSex().equals("F")) {
            defaultRes = R.drawable.img_headshot_default_female;
        } else if (UserSession.getInstance().getUserCopy().getSex().equals("M")) {
            defaultRes = R.drawable.img_headshot_default_male;
        }
        Glide.with(this).load(url).placeholder(defaultRes).centerCrop().transform(new AvatarTransform(this)).into(icon);
    }

    private void showResult(List<People> userList, int coins) {
        btnOk.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        tvTitle.setText(R.string.done);

        // The total is the per-user amount times the recipient count, so 3 users at 5 coins each
        // show 15.
        exchangeCoinsTx.setText(userList.size() * coins + "");

        // Amounts of 0 and 1 both use the singular unit.
        if (coins <= 1) {
            this.coins.setText(R.string.coin);
        } else {
            this.coins.setText(R.string.coins);
        }


        String transDsc = String.format(getResources().getString(R.string.received_coin_des), userList.size());
        String per_coin_dsc = String.format(getResources().getString(R.string.coin_per_user), coins);
        transferDscTv.setText(transDsc);
        tvPerCoin.setText(per_coin_dsc);

        // Children 0 to 4 of userLayout have to be ImageViews, since each is cast for an avatar;
        // with a sixth recipient, child 5 is shown instead and the loop stops, so 7 recipients
        // give five avatars plus that extra child.
        for (int i = 0; i < userList.size(); i++) {

            if (i == 5) {
                //最多显示5个
                userLayout.getChildAt(5).setVisibility(View.VISIBLE);
                break;
            }

            View view = userLayout.getChildAt(i);
            view.setVisibility(View.VISIBLE);
            loadAvatar(CacheManager.getInstance().getFullImageUrl(userList.get(i).getAvatar()), (ImageView) view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_ok:
                finish();
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
