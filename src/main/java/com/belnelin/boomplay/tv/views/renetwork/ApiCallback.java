/*
 * Base RxJava observer for API calls. Each emitted value goes to onSuccess, and every error
 * reaches onFailure as a ResultException after any session handling. Code 2000 signs out silently
 * and refreshes the avatar. Code 2005 signs out and shows the server's message on the top
 * activity. Other ResultExceptions pass through unchanged, and any other throwable is logged and
 * wrapped with code 2. The dialog fields are static, so all callbacks share one throttle.
 */
package com.belnelin.boomplay.tv.views.renetwork;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.belnelin.boomplay.tv.account.info.UserInfoRefresher;
import com.belnelin.boomplay.tv.util.ActivityTracker;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ApiCallback<T> implements Observer<T> {


    @Override
    public void onSubscribe(Disposable d) {
    }

    private static Dialog loadingDialog;
    /**
     * Set on the UI thread when a message is shown. For example, if a message is shown at 10000 ms
     * and a second 2005 arrives at 10500 ms, the gap is 500, not over 700, so no second dialog
     * appears, though the logout still runs.
     */
    private static long lastDialogTime;
    private static void showMessageDialog(String msg) {
        // This runs before any activity check, so the session is cleared even when no dialog can
        // appear.
        UserSession.getInstance().logout(false, false);
        Activity topActivity = ActivityTracker.getTopActivity();
        if(topActivity == null || topActivity.isFinishing()) {
            return;
        }
        // skip if a dialog was shown within the last 700 ms
        if(System.currentTimeMillis() - lastDialogTime > 700) {
            topActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loadingDialog = null;
                    }
                    lastDialogTime = System.currentTimeMillis();
                    // Checked again because the activity may start finishing between posting the
                    // task and running it.
                    if (topActivity != null && !topActivity.isFinishing()) {
                        // Shows the server's message for this sign-out.
                        CommonDialogs.showOkDialog(topActivity, msg);
                    }
                }
            });
        }
    }

    private static void logout(){
        UserSession.getInstance().logout(false, false);
        UserInfoRefresher.refreshAvatar();

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ResultException) {
            ResultException ex = (ResultException) e;
            if(ex.getCode() == 2000){
                logout();
                ex.setDesc("");
            }else if(ex.getCode() == 2005){
                // The dialog's Runnable has already captured the message text, so clearing the
                // description next does not blank it. onFailure then receives an empty
                // description.
                showMessageDialog(ex.getDesc());
                ex.setDesc("");
            }else{
                ex.getCode();
            }
            onFailure(ex);
        } else {
            Log.e("ApiCallback error", "", e);
            onFailure(new ResultException(2, e.getMessage()));
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }



    protected abstract void onSuccess(T t);

    protected abstract void onFailure(ResultException e);


}
