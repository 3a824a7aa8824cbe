/*
 * Shows the people of one group in two tabs, verified and others, under a title with back and
 * search buttons. onCreate reads grpID and titleName from the "data" extra, and initPager connects
 * a ViewPager to a PeoplePagerAdapter and the tab strip. Each tab's fragment gets grpId and a
 * PagedList of 18 that this activity holds.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.custom.AlwaysMarqueeTextView;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.fragment.MorePeopleOtherFragment;
import com.belnelin.boomplay.tv.views.newUI.fragment.MorePeopleVerifiedFragment;
import com.belnelin.boomplay.tv.views.newUI.util.PagerSlidingTabStrip;
import com.belnelin.boomplay.tv.views.newmodel.People;

public class ColsMorePeopleActivity extends TransBaseActivity implements View.OnClickListener{

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.tv_title)
    AlwaysMarqueeTextView title;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabs;
    @BindView(R.id.fragment_pager)
    ViewPager mPager;
    @BindView(R.id.ib_search_follower)
    ImageButton searchButton;

    private String titleName;
    private String grpId;

    private int[] tabTitles = new int[]{R.string.verified, R.string.others};
    private MorePeopleVerifiedFragment verifiedFragment;
    private MorePeopleOtherFragment otherFragment;
    /**
     * Owned by the activity and handed to the fragments, one list per tab, each paging by 18.
     */
    private PagedList<People> verifiedList = new PagedList<People>(18);
    private PagedList<People> otherList = new PagedList<People>(18);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.people_more_layout);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // A missing "data" bundle makes these getString calls throw a NullPointerException.
        Bundle data = intent.getBundleExtra("data");
        grpId = data.getString("grpID");
        titleName = data.getString("titleName");

        initPager();
    }



    private void initPager() {
        title.setText(titleName);
        searchButton.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        PeoplePagerAdapter adapter = new PeoplePagerAdapter(getSupportFragmentManager());
        // With only two pages, a limit of 2 keeps both tab fragments attached while switching.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(adapter);
        mTabs.setViewPager(mPager);

    }

    @Override
    public void onAfterResume() {
        super.onAfterResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.ib_search_follower:
                Intent intent = new Intent(this, FollowerSearchActivity.class);
                // A negative request code means no result comes back to this activity.
                startActivityForResult(intent, -1);
                break;
        }
    }

    /**
     * Serves tabTitles.length pages, two here, with titles taken from the string resources.
     */
    class PeoplePagerAdapter extends FragmentPagerAdapter {

        public PeoplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the two titles.
            return getString(tabTitles[position % tabTitles.length]);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is created once and cached in a field, so later calls return the same
            // instance. Every position other than 0 gets the others fragment.
            if(position == 0 ){
                if(verifiedFragment == null) {
                    verifiedFragment = MorePeopleVerifiedFragment.newInstance(grpId,verifiedList);
                }
                return verifiedFragment;
            }else{
                if(otherFragment == null){
                    otherFragment = MorePeopleOtherFragment.newInstance(grpId,otherList);
                }
                return otherFragment;
            }
        }

    }
}
