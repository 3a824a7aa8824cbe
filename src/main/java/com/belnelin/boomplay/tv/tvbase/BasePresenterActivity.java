/*
 * Base activity that builds its whole screen from a presenter view. onCreate lets subclasses edit
 * the saved state, sets a RelativeLayout as content, instantiates the presenter class the subclass
 * names, adds that presenter's view filling the root, and only then calls initData. The activity
 * registers itself with ActivityTracker and the application when created and removes itself in
 * onDestroy. Subclasses can't override onDestroy and extend it through releaseResources instead.
 */
package com.belnelin.boomplay.tv.tvbase;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.belnelin.boomplay.tv.util.ActivityTracker;
import com.belnelin.boomplay.tv.util.InstanceFactory;
import com.belnelin.boomplay.tv.views.MusicApplication;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

public abstract class BasePresenterActivity<V extends PresenterView> extends RxAppCompatActivity {

    protected V presenter;
    protected RelativeLayout rootLayout;

    /**
     * when the activity created, onCreate() will call initData();
     * initData() is always the start point for logic data
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * if a subclass want to remove bundle param, like FragmentActivity, just override
     * #onPreCreate and remove that param from bundle
     */
    protected void onPreCreate(Bundle savedInstanceState) {

    }

    /**
     * Returning null leaves presenter null and the root layout empty, so initData must not use the
     * presenter in that case.
     */
    protected abstract Class<V> getPresenterClass();

    private void attachPresenter() {
        Class<V> presenterClass = getPresenterClass();
        if (presenterClass != null) {
            presenter = InstanceFactory.create(presenterClass);
            // createView gets no container; the layout params are applied when the view is added
            // below.
            presenter.createView(getLayoutInflater(), null);
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(presenter.getView(), contentParams);
        }
    }

    protected void releaseResources() {

    }

    @Override
    public final void onBackPressed() {
        // Final, so subclasses decide through isBackConsumed; returning true there skips the
        // default back handling.
        if (!isBackConsumed()) {
            super.onBackPressed();
        }
    }

    protected boolean isBackConsumed() {
        return false;
    }

    @Override
    protected final void onDestroy() {
        ActivityTracker.removeActivity(this);
        MusicApplication.getInstance().unregisterActivity(this);
        releaseResources();
        // Dropped after releaseResources, so that hook can still reach the presenter.
        presenter = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Tracker", getClass().getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so any bundle entries removed here are never seen by the
        // framework's restore.
        onPreCreate(savedInstanceState);

        super.onCreate(savedInstanceState);
        ActivityTracker.addActivity(this);
        rootLayout = new RelativeLayout(this);
        setContentView(rootLayout);
        attachPresenter();
        initData(savedInstanceState);
        MusicApplication.getInstance().registerActivity(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }
}
