/*
 * Lets a ViewPager loop endlessly by showing the given adapter's pages between two extra copies:
 * position 0 repeats the last page and position n+1 repeats the first. The wrapper adapter maps
 * every pager position to a real index. Once scrolling settles on either copy, the wrapped page
 * listener jumps without animation to the matching real page. Both constructors install the
 * wrapped listener at once, so the jump works even when no caller listener is set, and setAdapter
 * starts on position 1, the first real page.
 */
package com.belnelin.boomplay.tv.views.newUI.AdCustom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CycleViewPager extends ViewPager {
    /**
     * Set by setAdapter; the page listener reads its count to find the two extra positions.
     */
    private CycleAdapterWrapper wrapperAdapter;

    public CycleViewPager(Context context) {
        super(context);
        setOnPageChangeListener(null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(null);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        wrapperAdapter = new CycleAdapterWrapper(adapter);
        super.setAdapter(wrapperAdapter);
        setCurrentItem(1);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Each call replaces the previous listener, so the wrap logic stays in place while the
        // caller's listener, possibly null, is forwarded to.
        super.setOnPageChangeListener(new CyclePageListener(listener));
    }

    // Adds one extra page at each end so that the pager can wrap around.
    private class CycleAdapterWrapper extends PagerAdapter {
        private PagerAdapter delegate;

        public CycleAdapterWrapper(PagerAdapter delegate) {
            this.delegate = delegate;
            // Forwards the delegate's change notices so the pager asks this wrapper for its new
            // count.
            delegate.registerDataSetObserver(new DataSetObserver() {

                @Override
                public void onChanged() {
                    CycleAdapterWrapper.this.notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    CycleAdapterWrapper.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            delegate.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return delegate.getCount() + 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With 3 real pages, position 0 maps to 2, 4 maps to 0, and 2 maps to 1.
            int realPositnon = position;
            if (position == 0) {
                realPositnon = delegate.getCount() - 1;
            } else if (position == delegate.getCount() + 1) {
                realPositnon = 0;
            } else {
                realPositnon = position - 1;
            }
            return delegate.instantiateItem(container, realPositnon);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return delegate.isViewFromObject(view, object);
        }
    }

    private class CyclePageListener implements OnPageChangeListener {
        private OnPageChangeListener listener;
        private int currentPosition;

        public CyclePageListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener!=null)
                listener.onPageScrollStateChanged(state);
            // Jumping only when idle lets the swipe onto a copy finish first. With 3 real pages
            // the count is 5, so resting at 4 moves to 1 and resting at 0 moves to 3.
            if(state == ViewPager.SCROLL_STATE_IDLE) {
                if(currentPosition == wrapperAdapter.getCount() - 1) {
                    setCurrentItem(1, false);
                } else if(currentPosition == 0) {
                    setCurrentItem(wrapperAdapter.getCount() - 2, false);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (listener!=null)
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Stored before the idle state arrives, so onPageScrollStateChanged knows where
            // scrolling stopped.
            this.currentPosition = position;
            if (listener!=null)
                listener.onPageSelected(position);
        }
    }
}
