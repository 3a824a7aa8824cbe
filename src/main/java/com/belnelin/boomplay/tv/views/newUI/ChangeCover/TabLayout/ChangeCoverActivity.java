/*
 * Hosts the cover-changing screen: a back button plus two pager tabs backed by
 * ChangerCoverFragment and ChangerCoverOnlineFragment. onCreate inflates the layout, reads the
 * cover type from the intent and hides the tab bar. It then posts a task delayed by 100 ms that
 * wires the back button, builds the pager, shows the tabs and subscribes to close events on the
 * shared bus. onDestroy undoes both the bus registration and the pending task.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.util.PagerSlidingTabStrip;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ChangeCoverActivity extends TransBaseActivity {
	/**
	 * String resources for the tab titles; the array length also sets the adapter's page count.
	 */
	private int[] tabTitles = new int[]{R.string.local, R.string.online};
	@BindView(R.id.btn_back)
	ImageButton btnBack;
	Handler initHandler;
	@BindView(R.id.tabs)
	PagerSlidingTabStrip tabs;
	@BindView(R.id.pager)
	ViewPager pager;
	@BindView(R.id.tab_layout)
	RelativeLayout tabLayout;
	Runnable initRunnable;
	private RxBus eventBus;
	private String coverType;

	private void setupViewPager() {
		CoverPagerAdapter adapter = new CoverPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		// Converts 4 dp to pixels for the screen density; at density 2 this gives 8 px.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		pager.setCurrentItem(0);
		// With only two pages, a limit of 2 keeps both fragments alive while the user switches
		// tabs.
		pager.setOffscreenPageLimit(2);
	}

	private void setupEventBus() {
		eventBus = RxBus.getInstance();
		this.subscribeEvent(CloseEvent.class, new Consumer<CloseEvent>() {
			@Override
			public void accept(CloseEvent event) {
				// Only an exact match of this message closes the screen; a CloseEvent with any
				// other text is ignored.
				if (event.message.equals("close ChangeCoverActivity"))
					finish();
			}
		});
	}

	private void setupViews() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.change_cover);
		setupViewPager();
		tabLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAfterResume() {
		super.onAfterResume();
	}

	public <T> void subscribeEvent(Class<T> eventCls, Consumer<T> action) {
		Disposable subscription = eventBus.subscribe(eventCls, action, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) {
				Log.i("NewsMainPresenter", throwable.toString());
			}
		});
		// The subscription is registered under this activity so that onDestroy can release it by
		// passing the same object to unregister.
		eventBus.addSubscription(this, subscription);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_cover);
		coverType = getIntent().getStringExtra("changeCoverType");
		ButterKnife.bind(this);
		// Stays hidden until the delayed setup task makes it visible.
		tabLayout.setVisibility(View.GONE);
		initRunnable = new Runnable() {
			@Override
			public void run() {
				setupViews();
				setupEventBus();
			}
		};
		initHandler = new Handler();
		initHandler.postDelayed(initRunnable, 100);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// eventBus is set only inside the delayed task, so it is still null if the activity is
		// destroyed before that task runs.
		if (eventBus != null)
			eventBus.unregister(this);
		// Removes the setup task if it is still pending, so it does not run against a destroyed
		// activity.
		if ((initHandler != null) && (initRunnable != null))
			initHandler.removeCallbacks(initRunnable);
	}

	public static class CloseEvent {
		public String message;

		public CloseEvent(String message) {
			this.message = message;
		}
	}

	class CoverPagerAdapter extends FragmentPagerAdapter {
		private ChangerCoverOnlineFragment onlineCoverFragment;
		private ChangerCoverFragment coverFragment;

		public CoverPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside the two-entry title array.
			return getString(tabTitles[position % tabTitles.length]);
		}

		@Override
		public Fragment getItem(int position) {
		    // Each fragment is created at most once per adapter and reused on later calls; a
		    // position other than 0 or 1 returns null.
		    BaseFragment fragment = null;
			if (position == 0) {
				if (coverFragment == null)
					coverFragment = new ChangerCoverFragment(coverType);
				fragment = coverFragment;
			} else if (position == 1){
				if (onlineCoverFragment == null)
					onlineCoverFragment = new ChangerCoverOnlineFragment();
				fragment = onlineCoverFragment;
			}
			return fragment;
		}
	}
}
