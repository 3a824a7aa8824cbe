/*
 * Shows a banner of ad images in a looping CycleViewPager with a row of dot indicators, and
 * advances it on a timer. setImageResources builds one dot per item and a pager adapter that
 * creates image views, recycles removed ones, and hands image loading and clicks to the caller's
 * listener. Auto-scroll is a single delayed post of autoScrollTask. It is posted again whenever
 * the pager becomes idle, halted while a finger is down, and cleared by pause or on detach. The
 * indicator listener keeps currentIndex and the highlighted dot in step with the page the pager
 * settles on.
 */
package com.belnelin.boomplay.tv.views.newUI.AdCustom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.newmodel.Col;

import java.util.ArrayList;
import java.util.List;

public class ImageCycleView extends LinearLayout {
    private CycleViewPager pager = null;
    private ImageView[] imageViews = null;
    /**
     * Pager position of the shown image, from 1 to the image count; 0 and count+1 are the looping
     * copies.
     */
    private int currentIndex = 1;
    /**
     * Static, so one handler serves every instance; it runs tasks on the looper of the thread that
     * first loads this class.
     */
    public static Handler uiHandler = new Handler();
    private ViewGroup pointContainer;
    /**
     * Moves one image forward. With 3 images, currentIndex goes 2, 3, then 1 instead of 4, so the
     * timer never lands on a copy page. It does not repost itself: the idle callback in
     * IndicatorPageListener schedules the next run.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (imageViews!=null){
                currentIndex++;
                if (currentIndex==imageViews.length+1){
                    currentIndex=1;
                }
                pager.setCurrentItem(currentIndex);
            }
        }
    };
    private Context context;

    private void startAutoScroll() {
        // Removing first keeps at most one pending run of this view's task.
        stopAutoScroll();
        uiHandler.postDelayed(autoScrollTask, 6000);
    }

    private void stopAutoScroll() {
        uiHandler.removeCallbacks(autoScrollTask);
    }

    public void pause(){
        stopAutoScroll();
    }

    public void resume(){
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears only this view's pending task on the shared handler.
        if (uiHandler!=null)
            uiHandler.removeCallbacks(autoScrollTask);
    }
    public interface ImageCycleListener{
        public void loadImage(String url,ImageView imageView);
        public void onItemClick(Col item,int position,View view);
    }

    public void setImageResources(List<Col> items, ImageCycleListener listener) {
        // Clears the dots of any earlier call so each item has exactly one.
        this.pointContainer.removeAllViews();
        final int imageCount = items.size();
        this.imageViews = new ImageView[imageCount];
        for (int i = 0; i < imageCount; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each dot is 16 by 16 pixels with 5-pixel side margins; only the first starts with
            // the selected drawable, matching the first page shown.
            LinearLayout.LayoutParams params=new LayoutParams(16,16);
            params.setMargins(5,0,5,0);
            imageView.setLayoutParams(params);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.point_dot);
            }else{
                imageViews[i].setBackgroundResource(R.drawable.icon_point);
            }
            this.pointContainer.addView(imageViews[i]);
        }
        ImagePagerAdapter adapter = new ImagePagerAdapter(context,items,listener);
        pager.setAdapter(adapter);
        startAutoScroll();
    }

    /**
     * Leaves context, pager and pointContainer unset; only the AttributeSet constructor inflates
     * the banner layout.
     */
    public ImageCycleView(Context context) {
        super(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.view_banner_content, this);
        pager = (CycleViewPager) findViewById(R.id.pager_banner);
        pager.setOnPageChangeListener(new IndicatorPageListener());
        pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch other than a lift stops the timer so it cannot move the page under the
                // user's finger. Returning false leaves the swipe to the pager.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        startAutoScroll();
                        break;
                    default:
                        stopAutoScroll();
                        break;
                }
                return false;
            }
        });
        pointContainer = (ViewGroup) findViewById(R.id.viewGroup);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        private Context context;
        private List<Col> items = new ArrayList<>();
        private ImageCycleListener clickListener;
        ImageView currentView;
        /**
         * Views taken off the pager by destroyItem, reused by instantiateItem before any new one
         * is made.
         */
        private List<ImageView> recycledViews;

        public ImagePagerAdapter(Context context, List<Col> items, ImageCycleListener clickListener) {
            this.context = context;
            this.items = items;
            this.clickListener = clickListener;
            recycledViews = new ArrayList<>();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView item = (ImageView) object;
            if (item==null)
                return;
            // Drops the bitmap so a pooled view holds no image until loadImage fills it again.
            item.setImageBitmap(null);
            container.removeView(item);
            recycledViews.add(item);
        }

        @Override
        public int getCount() {
            return items.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            if (items.size()==0){
                return null;
            }
            // Position is already a real index, since CycleViewPager's wrapper maps the copy pages
            // before calling here.
            final Col item = items.get(position);
            final String imageUrl = CacheManager.getInstance().getFullSourceUrl(item.getAdImgID());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            if (recycledViews.isEmpty()) {
                currentView = new ImageView(context);
            } else {
                currentView = recycledViews.remove(0);
            }
            currentView.setLayoutParams(layoutParams);
            currentView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            currentView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports the real index captured when this view was set up, not the pager
                    // position.
                    clickListener.onItemClick(items.get(position), position, v);
                }

            });
            container.addView(currentView);
            clickListener.loadImage(imageUrl, currentView);
            return currentView;
        }
    }
    private final class IndicatorPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    // Posts the next auto-scroll run each time a scroll settles, whether the timer
                    // or a swipe moved the page.
                    startAutoScroll();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Copy pages are skipped because the pager then jumps to the matching real page, whose
            // selection updates the dots. With 3 images, position 2 highlights dot 1 and clears
            // the others. currentIndex follows, so the timer continues from where the user left
            // off.
            if (position != 0 && position != imageViews.length + 1) {
                currentIndex = position;
                int index = position - 1;
                imageViews[index].setBackgroundResource(R.drawable.point_dot);
                for (int i = 0; i < imageViews.length; i++) {
                    if (index != i) {
                        imageViews[i].setBackgroundResource(R.drawable.icon_point);
                    }
                }
            }
        }
    }
}
