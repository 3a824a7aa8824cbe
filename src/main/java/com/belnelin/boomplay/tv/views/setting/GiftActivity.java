/*
 * Runs a daily prize wheel: on each resume it loads the prize list and the draw state from the
 * server. When the user starts a draw, it picks a prize on the device from the prizes' rates,
 * spins the wheel to that prize's sector and reports the chosen coin amount to the server. The
 * spin animation and the prize request run at the same time. The flags pendingDraw, prizeReady and
 * prizeLoaded decide whether the one that finishes last shows the result dialog, a loading overlay
 * or a retry prompt. remainingTime comes from server replies and drops one second per tick of an
 * Rx countdown; it decides whether the free start button or the coupon-paid one-more-time button
 * shows.
 */
package com.belnelin.boomplay.tv.views.setting;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.ads.AdInfo;
import com.belnelin.boomplay.tv.views.ads.AdManager;
import com.belnelin.boomplay.tv.views.ads.AdView;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.util.Md5Util;
import com.belnelin.boomplay.tv.views.newUI.MyCouponsListActivity;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newmodel.LuckyDraw;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.LuckDrawBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.PrizeRollBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class GiftActivity extends TransBaseActivity implements View.OnClickListener {

    private ImageView handImage;

    private Animation.AnimationListener wheelAnimationListener;
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    private RelativeLayout wheelView;
    private Button startButton;
    private TextView remainingText;
    @BindView(R.id.loadding_layout)
    ProgressBar loaddingLayout;
    private RelativeLayout errorLayout;

    @BindView(R.id.text_coin_5)
    TextView textCoin5;
    @BindView(R.id.text_coin_4)
    TextView textCoin4;
    @BindView(R.id.text_coin_3)
    TextView textCoin3;
    @BindView(R.id.text_coin_2)
    TextView textCoin2;
    @BindView(R.id.text_coin_1)
    TextView textCoin1;
    @BindView(R.id.text_coin_0)
    TextView textCoin0;
    @BindView(R.id.one_more_time)
    Button oneMoreTime;

    /**
     * Prizes in wheel order; prize i sits on sector i, so showLuckyDraw needs at least six entries
     * and spinWheel maps only indices 0 to 5 to an angle.
     */
    List<LuckyDraw> luckyDraws = new ArrayList<>();
    /**
     * One [x, y) range of the 0..99 draw value per prize, built by setPrizes and searched by
     * findPrizeIndex.
     */
    List<Point> prizePoints = new ArrayList<>();

    /**
     * Coupons left according to the server; an extra draw needs this and the user's own coupon
     * count both at 20 or more.
     */
    private int remainCoupon;

    /**
     * Milliseconds until the next free draw; above 1000 the free draw counts as used and the
     * one-more-time button shows. It is set from each server reply and lowered by 1000 per
     * countdown tick.
     */
    private long remainingTime;

    /**
     * Coin amount of the prize picked in spinWheel; requestPrize sends and signs it, retries reuse
     * it, and the win dialog shows it.
     */
    private int prizeCoin;

    /**
     * Full turns the wheel makes before stopping, one picked at random per spin; each turn adds
     * 500 ms to the spin.
     */
    private int[] spinRounds = new int[]{5, 7, 10, 15};
    /**
     * Stop angle of each prize sector, 60 degrees apart, indexed like luckyDraws.
     */
    private int[] sectorAngles = new int[]{
            0,
            60,
            120,
            180,
            240,
            300
    };

    private TimerTask showCountdown = new TimerTask() {
        @Override
        public void run() {
            // 倒计时到0停止
            if (remainingTime <= 0) {
                pendingDraw = false;
                return;
            }

            remainingTime -= 1000;
            updateCountdown(remainingTime);
        }
    };

    /**
     * Set once a spin has ended and its result is due or shown; it stays true until the countdown
     * reaches zero, and while it is set with no time left startDraw shows the already-drawn
     * message instead of spinning.
     */
    private boolean pendingDraw = false;

    /**
     * True once the current prize request has answered, with success or failure; false while it is
     * in flight.
     */
    private boolean prizeReady = false;

    /**
     * Server text shown when asking to spend coupons on an extra draw.
     */
    private String couponsHint = "";

    /**
     * Holds only the countdown subscription; it is cleared before each new countdown and on
     * destroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        ButterKnife.bind(this);

        super.measureShareManagerInit();
        handImage = this.findViewById(R.id.iv_hand);
        wheelView = (RelativeLayout) this.findViewById(R.id.iv_main_wheel);
        remainingText = this.findViewById(R.id.remaining_tx);
        TextView txtTitle = this.findViewById(R.id.tv_title);
        txtTitle.setText(R.string.daily_lucky_draw);
        startButton = this.findViewById(R.id.btn_start);
        errorLayout = findViewById(R.id.error_layout);
        errorLayout.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        startButton.setOnClickListener(this);
        oneMoreTime.setOnClickListener(this);

        // Runs when the wheel stops and acts on the prize request's state. If the request is still
        // in flight, it shows the loading overlay so requestPrize's success path shows the result.
        // If it succeeded, it shows the win dialog and restarts the countdown. If it failed, it
        // offers a retry.
        wheelAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startButton.setEnabled(true);
                oneMoreTime.setEnabled(true);
                pendingDraw = true;
                if (!prizeReady) {
                    loaddingLayout.setVisibility(View.VISIBLE);
                } else {
                    if (prizeLoaded) {
                        showResultDialog(true);
                        updateCountdown(remainingTime);
                        startCountdown();
                    } else {//未获取到奖品信息,请点重试按钮 进行重试 再次有几率失败 那就先点刷新页面吧
                        CommonDialogs.showConfirmDialogWithOptions(GiftActivity.this, getResources().getString(R.string.prompt_no_network_play), getResources().getString(R.string.try_again), getResources().getString(R.string.cancel), new ObjectListener() {
                            @Override
                            public void onResult(Object value) {//重新获取奖品
                                loaddingLayout.setVisibility(View.VISIBLE);
                                requestPrize();
                            }
                        }, new ObjectListener() {
                            @Override
                            public void onResult(Object value) {
                                oneMoreTime.setVisibility(View.GONE);
                                startButton.setVisibility(View.VISIBLE);
                                // Cancelling drops this draw: with no time left and pendingDraw
                                // false, the start button spins the wheel again.
                                remainingTime = 0;
                                pendingDraw = false;
                            }
                        }, null, false, true, false, false);
                    }

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        loaddingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallows clicks while loading.
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer update views of the destroyed activity.
        disposeTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns, which also refreshes the coupon counts after the
        // coupons list is left.
        loadLuckyDraw();
    }

    /**
     * Initialize the lucky draw.
     * 初始化抽奖活动
     */
    private void loadLuckyDraw() {
        ApiClient.getApiService().getLuckyDraw().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<LuckDrawBean>() {


            @Override
            protected void onFailure(ResultException e) {
                // Failure hides the wheel and shows the error layout, whose click reloads; the
                // overlay goes back to half-transparent black after onClick made it opaque for the
                // reload.
                if (isFinishing()) return;
                loaddingLayout.setVisibility(View.GONE);
                loaddingLayout.setBackgroundColor(0x80000000);
                errorLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.mainLayout).setVisibility(View.INVISIBLE);
            }

            @Override
            protected void onSuccess(LuckDrawBean ldBean) {
                setPrizes(ldBean.getLuckyDrawMenu());

                remainingTime = ldBean.getRemainTime();
                couponsHint = ldBean.getCouponsChangeContent();
                remainCoupon = ldBean.getRemainCoupon();
                showLuckyDraw();
            }
        });
    }

    /**
     * The wheel's prizes and their draw ranges: prize i takes [sum of earlier rates, that sum + its
     * rate) of 0..99. Reloaded on every onResume, so both lists are rebuilt, not appended.
     */
    void setPrizes(List<LuckyDraw> tmpLuckyDraws) {
        luckyDraws.clear();
        prizePoints.clear();
        if (tmpLuckyDraws != null) {
            luckyDraws.addAll(tmpLuckyDraws);
        }
        int nr = luckyDraws.size();
        for (int i = 0; i < nr; i++) {
            if (i == 0) {
                prizePoints.add(new Point(0, luckyDraws.get(i).getRate()));
            } else {
                // Example: rates 30, 20, 50 give [0,30), [30,50), [50,100), so a draw value of 42
                // lands on prize 1. If the rates sum to less than 100, the values past the total
                // match no range.
                prizePoints.add(new Point(prizePoints.get(i - 1).y, prizePoints.get(i - 1).y + luckyDraws.get(i).getRate()));
            }
        }
    }

    /**
     * Format a duration given in milliseconds as "HH:mm:ss".
     */
    private static String formatTime(Long millis) {
        // Example: 3,725,000 ms is 3725 s, which becomes 62 min 5 s and then 1 h 2 min, giving
        // "01:02:05". Hours are not capped, so 100 hours or more print with three digits.
        int seconds = millis.intValue() / 1000;// 秒
        int minutes = 0;// 分
        int hours = 0;// 小时

        if (seconds > 60 || seconds == 60) {
            minutes = seconds / 60;
            seconds = seconds % 60;

            if (minutes > 60 || minutes == 60) {
                hours = minutes / 60;
                minutes = minutes % 60;
            }
        }

        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    /**
     * Convert integer to string of two digits.
     */
    private static String padTwoDigits(int num) {
        return (num < 10 ? "0" : "") + num;
    }

    /**
     * 辨别对应奖品所在的位置.
     */
    int findPrizeIndex(int value) {
        for (int i = 0, cnt = prizePoints.size(); i < cnt; i++) {
            if (value >= prizePoints.get(i).x && value < prizePoints.get(i).y) {
                return i;
            }
        }
        // A value in no range falls back to prize 0, so with rates summing to 80, any value from
        // 80 to 99 wins the first prize.
        return 0;
    }

    /**
     * Display lucky draw data once they were prepared.
     */
    private void showLuckyDraw() {
        findViewById(R.id.mainLayout).setVisibility(View.VISIBLE);
        // Needs at least six prizes; a shorter list throws IndexOutOfBoundsException here.
        textCoin0.setText(luckyDraws.get(0).getCoin() + "");
        textCoin1.setText(luckyDraws.get(1).getCoin() + "");
        textCoin2.setText(luckyDraws.get(2).getCoin() + "");
        textCoin3.setText(luckyDraws.get(3).getCoin() + "");
        textCoin4.setText(luckyDraws.get(4).getCoin() + "");
        textCoin5.setText(luckyDraws.get(5).getCoin() + "");

        // More than one second left means today's free draw is used, so the paid button replaces
        // start and the countdown runs.
        if (remainingTime > 1000) {
            oneMoreTime.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);

            remainingText.setVisibility(View.VISIBLE);
            updateCountdown(remainingTime);

            // 启动倒计时
            startCountdown();
        } else {
            oneMoreTime.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            remainingText.setText("");
        }
        loaddingLayout.setVisibility(View.GONE);
    }

    /**
     * Confirm an extra draw.
     */
    private void confirmExtraDraw() {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(this, null);
            return;
        }

        if (luckyDraws.size() == 0) {
            return;
        }

        // With one second or less left the free draw is still open, and this method does nothing;
        // startDraw handles that case.
        if (remainingTime > 1000) {// 免费次数已用完，需消耗券
            // Confirming spins at once; the server's reply to requestPrize then updates
            // remainCoupon and couponsHint.
            if (UserSession.getInstance().getUserCopy().getCoupons() >= 20 && remainCoupon >= 20) {//20加profiledata的couponnum ,服务器:remainCoupon
                CommonDialogs.showYesCancelDialog(this, couponsHint, getResources().getString(R.string.yes), getResources().getString(R.string.cancel), new ObjectListener() {
                    @Override
                    public void onResult(Object value) {
                        startWheelAnimation();
                    }
                }, null, false);
            } else {//Do you want to check the details and recharge  查看详情并充值吗?
                CommonDialogs.showYesCancelDialog(this, getResources().getString(R.string.insufficient_coupons), getResources().getString(R.string.check_details), getResources().getString(R.string.cancel), new ObjectListener() {
                    @Override
                    public void onResult(Object value) {
                        // The coupons list returns no result (request 1 is read as a contact pick
                        // below); the draw reloads in onResume on return.
                        startActivity(new Intent(GiftActivity.this, MyCouponsListActivity.class));
                    }
                }, null, false);
            }
        }
    }

    /**
     * Start a draw.
     * 开始抽奖
     */
    private void startDraw() {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginPrompt.show(this, null);
            return;
        }

        if (luckyDraws.size() == 0) {
            return;
        }

        if (remainingTime > 1000) {// 今天已经抽过奖，请明天再来
            CommonDialogs.showToast(this, getResources().getString(R.string.prompt_again_tomorrow));
            return;
        }

        if (pendingDraw) {// 抽奖结果还没有展示
            showResultDialog(false);
        } else {// 可以抽奖
            startWheelAnimation();
        }
    }

    /**
     * Start wheel animation.
     */
    private void startWheelAnimation() {
        // Both buttons stay disabled until the wheel's end listener runs, so no second draw can
        // start mid-spin.
        startButton.setEnabled(false);
        oneMoreTime.setEnabled(false);
        // The hand animates first; only when it ends does spinWheel pick the prize and turn the
        // wheel.
        Animation animation = AnimationUtils.loadAnimation(GiftActivity.this, R.anim.draw_wheel_ani);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                spinWheel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setFillAfter(true);
        handImage.startAnimation(animation);
    }

    private boolean prizeLoaded;

    /**
     * Request prize.
     */
    private void requestPrize() {
        // Clearing both flags marks the request as in flight for the wheel's end listener.
        prizeReady = false;
        prizeLoaded = false;

        String salt = "YOUR_SIGN_SALT";
        // The signature is the MD5 hex of the session id, the coin amount and the salt joined as
        // text, and it is sent with the amount.
        String str = UserSession.getInstance().getSessionId() + prizeCoin + salt;
        String sign = Md5Util.md5Hex(str);

        ApiClient.getApiService().rollPrize(prizeCoin, sign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<PrizeRollBean>() {

            @Override
            protected void onFailure(ResultException e) {
                if (isFinishing()) return;
                loaddingLayout.setVisibility(View.GONE);
                prizeReady = true;
                // If the wheel is still spinning, no dialog shows yet; the end listener later sees
                // prizeReady without prizeLoaded and offers the retry itself.
                prizeLoaded = false;

                if (!pendingDraw) return;//不是等着抽结束后抢的奖励 不提示网络错误

                //network error 网络错误
                CommonDialogs.showConfirmDialogWithOptions(GiftActivity.this, getResources().getString(R.string.prompt_no_network_play), getResources().getString(R.string.try_again), getResources().getString(R.string.cancel), new ObjectListener() {
                    @Override
                    public void onResult(Object value) {//重新获取奖品
                        loaddingLayout.setVisibility(View.VISIBLE);
                        requestPrize();
                    }
                }, new ObjectListener() {
                    @Override
                    public void onResult(Object value) {
                        // Cancel leaves the draw marked as pending, so pressing start shows the
                        // already-drawn message rather than spinning again.
                        pendingDraw = true;
                    }
                }, null, false, true, false, false);
            }

            @Override
            protected void onSuccess(PrizeRollBean prBean) {
                if (isFinishing()) return;
                // Read before the overlay is hidden. A visible overlay means the wheel has already
                // stopped and is waiting on this answer, so this path must show the result;
                // otherwise the end listener will.
                boolean waitingForPrize = loaddingLayout.getVisibility() == View.VISIBLE;
                loaddingLayout.setVisibility(View.GONE);
                prizeReady = true;

                remainingTime = prBean.getRemainTime();
                couponsHint = prBean.getCouponsChangeContent();
                remainCoupon = prBean.getRemainCoupon();
                prizeLoaded = true;
                // With pendingDraw set but no overlay, the previous result is still counting down,
                // so only the new time is shown; this spin's dialog comes when the wheel stops.
                if (pendingDraw && waitingForPrize) {
                    showResultDialog(true);
                    updateCountdown(remainingTime);
                    startCountdown();
                } else if (pendingDraw) updateCountdown(remainingTime);
            }
        });
    }

    /**
     * Clears the countdown subscription.
     */
    private void disposeTimer() {
        if (disposables != null)
            disposables.clear();
    }

    /**
     * Count down.
     */
    private void startCountdown() {
        // Clearing first keeps a single countdown running, since each load and each result
        // restarts it.
        disposables.clear();
        // An initial delay of 0 fires the first tick at once, so the display drops one second
        // right after starting. Ticks arrive on the main thread, along with the click and network
        // callbacks that also write remainingTime.
        disposables.add(Observable.interval(0, 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Object>() {
            @Override
            public void onError(Throwable e) {
                Log.e("demo_user", e.toString(), e);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Object o) {// 倒计时到0停止
                // At zero the interval keeps ticking but only clears pendingDraw, which lets the
                // next start press spin the wheel.
                if (remainingTime <= 0) {
                    pendingDraw = false;
                    return;
                }
                remainingTime -= 1000;
                updateCountdown(remainingTime);
            }
        }));
    }

    /**
     * Display prizes once any prize is chosen.
     */
    public void showResultDialog(boolean isGot) {
        //adView为空时使用通用弹窗
        String message = "";
        // A win shows the coin amount with a share text and sets result code 2 for the caller;
        // otherwise the come-back-tomorrow message shows.
        if (isGot) {
            message = MediaUtils.replaceInText("{$targetNumber}", prizeCoin + "", getString(R.string.replace_win_points_count));
            String shareMessage = MediaUtils.replaceInText("{$targetNumber}", prizeCoin + "", getString(R.string.replace_share_win_points_count));
            setResult(2);
            // refreshAd fills in adView asynchronously, so it may still be null here, and the
            // dialog then shows without an ad.
            if (adView == null) {
                CommonDialogs.showAdDialog(GiftActivity.this, message, getResources().getString(R.string.ok), shareMessage, null, null, null, false, true, null);
            } else {
                CommonDialogs.showAdDialog(GiftActivity.this, message, getResources().getString(R.string.ok), shareMessage, null, null, null, false, true, adView);
            }
        } else {
            message = getString(R.string.prompt_again_tomorrow);
            if (adView == null) {
                CommonDialogs.showAdDialog(GiftActivity.this, message, getResources().getString(R.string.ok), "", null, null, null, false, true, null);
            } else {
                CommonDialogs.showAdDialog(GiftActivity.this, message, getResources().getString(R.string.ok), "", null, null, null, false, true, adView);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, reads the number column from the first row of the returned content
        // URI and opens an SMS composer to that number with a fixed body.
        if (requestCode == 1 && data != null) {
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (null != cursor) {
                cursor.moveToFirst();
                String number = cursor.getString(cursor.getColumnIndexOrThrow("number"));
                cursor.close();
                if (number != null) {
                    Uri smsUri = Uri.parse("smsto://" + number);
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                    sendIntent.putExtra("sms_body", "send detail");
                    startActivity(sendIntent);
                }
            }
        }
    }

    /**
     * Update count down.
     */
    public void updateCountdown(long time) {
        // Decides which draw button is visible: any positive time shows the countdown and the
        // one-more-time button, while zero or below brings back the start button.
        if (time > 0) {
            remainingText.setVisibility(View.VISIBLE);
            remainingText.setText(formatTime(time));
            oneMoreTime.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
        } else {
            remainingText.setText("");
            oneMoreTime.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
        }
    }

    public void spinWheel() {
        // 决定要转多少圈
        int turnspinRound = spinRounds[((int) (Math.random() * 4))];
        int sector = 0;
        long currtime = System.currentTimeMillis();
        // A Random seeded with the current time gives the draw value 0 to 99, which findPrizeIndex
        // maps to a prize.
        int randvalue = new Random(currtime).nextInt(100);
        int index = findPrizeIndex(randvalue);
        // Example: 7 rounds and value 42 with ranges [0,30), [30,50), [50,100) pick index 1, so
        // the wheel turns 7 × 360 + 60 = 2580 degrees. sector / 360 is 0 for every angle here, so
        // the spin lasts 7 × 500 = 3500 ms.
        sector = sectorAngles[index];
        // Set before requestPrize below reads it for the amount and the signature.
        prizeCoin = luckyDraws.get(index).getCoin();

        // 每次旋转的角度是从0°到目标角度
        RotateAnimation rotateAnimation = new RotateAnimation(0, turnspinRound * 360 + sector + 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 动画持续时间和图盘转的圈数成正比
        rotateAnimation.setDuration((turnspinRound + sector / 360) * 500);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
        // The shared end listener shows the result or waits for the prize request started just
        // below.
        rotateAnimation.setAnimationListener(wheelAnimationListener);
        wheelView.startAnimation(rotateAnimation);

        // 数据加载
        requestPrize();
    }

    /**
     * Latest ad from refreshAd, reused by each later result dialog; null until one loads.
     */
    AdView adView;

    private void refreshAd() {
        Log.v("AdManager", "GiftActivity refreshAd");
        Map<String, Integer> adLayoutMapping = new HashMap<>();
        // Each key is matched by AdManager to the layout given for that ad source.
        adLayoutMapping.put("GO", R.layout.ad_daily_luck_draw_go_item);
        adLayoutMapping.put("FB", R.layout.ad_daily_luck_draw_fb_item);
        adLayoutMapping.put("BP", R.layout.ad_daily_luck_draw_bp_item);
        AdManager.getInstance().loadAd(this, adLayoutMapping, "daily-lucky-draw", new AdManager.AdCallbackHolder(this) {
            @Override
            public void onFinished() {
                Log.v("AdManager", "GiftActivity onAdViewFailed");
            }

            @Override
            public void onAdLoaded(AdInfo adInfo, AdView adView) {
                // The callback reaches the activity through the holder's reference and drops the
                // ad if the activity is gone or finishing.
                GiftActivity activity = (GiftActivity) activityRef.get();
                if (activity == null || activity.isFinishing()) return;
                Log.v("AdManager", "GiftActivity onAdViewLoaded");
                activity.adView = adView;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_start://抽奖
                startDraw();
                // The ad starts loading right after the draw begins and keeps loading while the
                // wheel spins, so it may be ready for the result dialog.
                refreshAd();
                break;
            case R.id.one_more_time://再来一次
                confirmExtraDraw();
                refreshAd();
                break;
            case R.id.error_layout:
                //网络故障重新加载页面
                errorLayout.setVisibility(View.INVISIBLE);
                loaddingLayout.setVisibility(View.VISIBLE);
                // Opaque black hides the page during the reload; the failure path in loadLuckyDraw
                // sets it back to half-transparent.
                loaddingLayout.setBackgroundColor(0xFF000000);
                loadLuckyDraw();
                break;
        }
    }
}
