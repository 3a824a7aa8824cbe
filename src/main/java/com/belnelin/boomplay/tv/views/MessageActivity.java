/*
 * Hosts message screens as fragments in one container and keeps its own list of them in step with
 * the fragment back stack. onNavigate hides and covers the current top fragment and adds the new
 * one, or replaces the container when the list is empty. onBackPressed pops one entry, notifies
 * the popped fragment and the newly exposed one, and finishes the activity once only the root is
 * left. Shortly after creation, a delayed post commits an empty transaction allowing state loss
 * and hides the loading spinner.
 */
package com.belnelin.boomplay.tv.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.base.NavigationCallback;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.util.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends TransBaseActivity implements NavigationCallback {
    /**
     * Mirrors the back stack in order, with the last element on top. Each navigation adds one
     * entry to both, and each pop removes one from both.
     */
    private List<BaseFragment> fragmentStack;
    RelativeLayout bottomLayout;
    ProgressBar loadingProgress;
    Handler commitHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_main);
        StatusBarHelper.setup(this);
        bottomLayout = (RelativeLayout) this.findViewById(R.id.bottom_layout);
        loadingProgress = (ProgressBar) findViewById(R.id.loadding_progressbar);
        fragmentStack = new ArrayList<>();
        getIntent().getIntExtra("fromNotify", 0);
        // Runs 100 ms after creation; onDestroy removes it so it never reaches views of a
        // destroyed activity.
        commitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                commitPendingTransactions();
                loadingProgress.setVisibility(View.GONE);
            }
        }, 100);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        commitHandler.removeCallbacksAndMessages(null);
    }

    private void commitPendingTransactions() {
        getSupportFragmentManager().beginTransaction().commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNewIntent(intent);
        // Stored after handling, so handleNewIntent still sees the previous intent through
        // getIntent().
        setIntent(intent);
        getIntent().getIntExtra("fromNotify", 0);
    }

    public void handleNewIntent(Intent intent) {
    }

    @Override
    public void onNavigate(BaseFragment fragment) {
        // With a fragment already tracked, the top one is covered and the new one pushed.
        // Otherwise the new one replaces the container content and becomes the stack's root.
        if (fragment != null && fragmentStack.size() >= 1) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();// start a new transaction
            // The top fragment is told it is covered and is hidden rather than removed, so its
            // views and state survive beneath the new one.
            fragmentStack.get(fragmentStack.size() - 1).onCovered();
            fragmentTransaction.hide(fragmentStack.get(fragmentStack.size() - 1));
            fragmentTransaction.add(R.id.message_replace_layout, fragment);
            fragmentStack.add(fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();// start a new transaction
            // replace removes whatever the container holds, so the first fragment starts in an
            // empty container.
            fragmentTransaction.replace(R.id.message_replace_layout, fragment);
            fragmentStack.add(fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }


        // Both branches add to the list, so it holds at least one fragment here and the bottom bar
        // is shown.
        if (fragmentStack.size() >= 1) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity finishes from the root fragment (nothing lies under it) or an empty stack.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1 || fragmentStack.size() <= 1) {
            finish();
        } else {
            // Reaching this branch means both counts exceed 1, so this check always shows the bar.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
            // The top fragment is told it is popped and the back stack pops asynchronously. The
            // list then drops its top, and the fragment now on top is told it is uncovered. For a
            // list of three, the second becomes the top.
            fragmentStack.get(fragmentStack.size() - 1).onPopped();
            getSupportFragmentManager().popBackStack();
            fragmentStack.remove(fragmentStack.size() - 1);
            if (fragmentStack.size() > 0) {
                fragmentStack.get(fragmentStack.size() - 1).onUncovered();
            }
        }
    }

}
