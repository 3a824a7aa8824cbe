/*
 * Shows the user's favourite videos as a grid of six cards with page up and page down buttons, and
 * plays a card's video when it is clicked. The activity only names its presenter and, in initData,
 * passes itself to the presenter's bindActivity. The presenter finds its views and wires the six
 * card buttons in createView. bindActivity then copies the favourites into items, computes the
 * page count and binds the first page; it writes to pageText and the cards, so it relies on
 * createView having set those fields first. Paging state lives in currentPage and totalPages, and
 * two maps tie each button to its slot number and to the item it shows.
 */
package com.belnelin.boomplay.tv.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.music.util.ListPaginator;
import com.belnelin.boomplay.tv.tvbase.BasePresenterActivity;
import com.belnelin.boomplay.tv.tvbase.PresenterView;
import com.belnelin.boomplay.tv.util.ImageLoader;
import com.belnelin.boomplay.tv.util.TitleBarHelper;
import com.belnelin.boomplay.tv.util.ViewScaleUtil;
import com.belnelin.boomplay.tv.video.VideoPlayerActivity;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newmodel.Item;
import com.belnelin.boomplay.tv.views.newmodel.Video;
import com.belnelin.boomplay.tv.widget.FocusStatusImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@描述 收藏video
 */
public class FavouritesVideoActivity extends BasePresenterActivity<FavouritesVideoActivity.FavouritesVideoPresenter> {

    /**
     * Opens the favourites screen with an explicit intent built from the caller's base context; no
     * extras are passed, because the presenter reads the list from the user session cache.
     */
    public static void start(Activity activity){
        activity.startActivity(new Intent(activity.getBaseContext(), FavouritesVideoActivity.class));
        return;
    }

    /**
     * Names the presenter type this activity is paired with; it matches the generic argument given
     * to the base class.
     */
    @Override
    protected Class getPresenterClass() {
        return FavouritesVideoPresenter.class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Hands the activity to the presenter, which needs it to launch the video player from card
        // clicks and to set up the title bar buttons.
        this.presenter.bindActivity(this);
    }

    public static class FavouritesVideoPresenter implements PresenterView {

        /**
         * Outer card containers; they are zoomed on hover and made invisible when their slot has
         * no item on the current page.
         */
        private RelativeLayout cardLayout1;
        private RelativeLayout cardLayout2;
        private RelativeLayout cardLayout3;
        private RelativeLayout cardLayout4;
        private RelativeLayout cardLayout5;
        private RelativeLayout cardLayout6;

        /**
         * Inner content areas whose background switches between a light solid colour (hovered) and
         * a gradient drawable (not hovered).
         */
        private RelativeLayout contentLayout1;
        private RelativeLayout contentLayout2;
        private RelativeLayout contentLayout3;
        private RelativeLayout contentLayout4;
        private RelativeLayout contentLayout5;
        private RelativeLayout contentLayout6;

        /**
         * Action areas, shown only while their card is hovered.
         */
        private RelativeLayout actionLayout1;
        private RelativeLayout actionLayout2;
        private RelativeLayout actionLayout3;
        private RelativeLayout actionLayout4;
        private RelativeLayout actionLayout5;
        private RelativeLayout actionLayout6;

        /**
         * Thumbnail and title views for each of the six slots, filled by bindCard.
         */
        private ImageView thumb1;
        private TextView title1;
        private ImageView thumb2;
        private TextView title2;
        private ImageView thumb3;
        private TextView title3;

        private ImageView thumb4;
        private TextView title4;
        private ImageView thumb5;
        private TextView title5;
        private ImageView thumb6;
        private TextView title6;
        private TextView pageText;
        private ImageButton pageUpButton;
        private ImageButton pageNextButton;

        private View rootView;
        private FavouritesVideoActivity activity;
        private FocusStatusImageButton itemButton1, itemButton2, itemButton3, itemButton4, itemButton5, itemButton6;
        /**
         * Maps each card button to its 1-based slot number; filled once in setupButtons and not
         * changed by paging, because the same six buttons are reused for every page.
         */
        private Map<View, Integer> itemIndexByView = new HashMap<>();
        /**
         * Every favourite video, loaded once in bindActivity; each page is cut from this list by
         * ListPaginator with a page size of six.
         */
        private List<Item> items = new ArrayList<>();
        /**
         * Maps each card button to the item it currently shows, rebuilt by bindItem on every page;
         * empty slots map to null so their clicks do nothing.
         */
        private Map<View, Item> itemsByView = new HashMap<>();

        /**
         * Current page number, starting at 1; totalPages stays 0 when the session has no favourite
         * cache.
         */
        private int currentPage = 1;
        private int totalPages;

        /**
         * Turns a button's hover change into the slot number stored for it, then applies that
         * slot's focus styling.
         */
        private FocusStatusImageButton.ImageButtonHoverListener hoverListener = new FocusStatusImageButton.ImageButtonHoverListener() {
            @Override
            public void onHoverStateChanged(boolean hover, View v) {
                int idx = FavouritesVideoPresenter.this.itemIndexByView.get(v);
                FavouritesVideoPresenter.this.onFocusChanged(idx, hover);
            }
        };
        /**
         * Plays the video on the clicked card; a null entry comes from the padding that showPage
         * adds for empty slots and is ignored. Items are cast to Video, so the list must hold only
         * videos.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Item item = itemsByView.get(view);
                if (item == null) return;
                Video video = (Video) item;
                // Launches the player with an empty string as the second argument and the video's
                // ID.
                VideoPlayerActivity.startVideo(FavouritesVideoPresenter.this.activity,  "", video.getVideoID());
            }
        };

        @Override
        public void createView(LayoutInflater inflater, ViewGroup parent) {
            // Inflated without a parent; the base class gets the view through getView.
            this.rootView = inflater.inflate(R.layout.tv_activity_favourites_videos, null);

            this.cardLayout1 = rootView.findViewById(R.id.layout1);
            this.contentLayout1 = rootView.findViewById(R.id.content_layout1);
            this.thumb1 = rootView.findViewById(R.id.image_view1);
            this.title1 = rootView.findViewById(R.id.text1);
            this.cardLayout2 = rootView.findViewById(R.id.layout2);
            this.contentLayout2 = rootView.findViewById(R.id.content_layout2);
            this.thumb2 = rootView.findViewById(R.id.image_view2);
            this.title2 = rootView.findViewById(R.id.text2);
            this.cardLayout3 = rootView.findViewById(R.id.layout3);
            this.thumb3 = rootView.findViewById(R.id.image_view3);
            this.contentLayout3 = rootView.findViewById(R.id.content_layout3);
            this.title3 = rootView.findViewById(R.id.text3);
            this.cardLayout4 = rootView.findViewById(R.id.layout4);
            this.thumb4 = rootView.findViewById(R.id.image_view4);
            this.contentLayout4 = rootView.findViewById(R.id.content_layout4);
            this.title4 = rootView.findViewById(R.id.text4);
            this.cardLayout5 = rootView.findViewById(R.id.layout5);
            this.thumb5 = rootView.findViewById(R.id.image_view5);
            this.contentLayout5 = rootView.findViewById(R.id.content_layout5);
            this.title5 = rootView.findViewById(R.id.text5);
            this.cardLayout6 = rootView.findViewById(R.id.layout6);
            this.thumb6 = rootView.findViewById(R.id.image_view6);
            this.contentLayout6 = rootView.findViewById(R.id.content_layout6);
            this.title6 = rootView.findViewById(R.id.text6);
            this.actionLayout1 = rootView.findViewById(R.id.action_layout1);
            this.actionLayout2 = rootView.findViewById(R.id.action_layout2);
            this.actionLayout3 = rootView.findViewById(R.id.action_layout3);
            this.actionLayout4 = rootView.findViewById(R.id.action_layout4);
            this.actionLayout5 = rootView.findViewById(R.id.action_layout5);
            this.actionLayout6 = rootView.findViewById(R.id.action_layout6);
            this.pageText = rootView.findViewById(R.id.play_list_page);
            this.pageUpButton = rootView.findViewById(R.id.play_list_up);
            this.pageNextButton = rootView.findViewById(R.id.play_list_next);
            // Runs after all lookups above, because setupButtons attaches listeners to
            // pageUpButton and pageNextButton.
            setupButtons();
        }

        @Override
        public View getView() {
            return this.rootView;
        }

        public void bindActivity(FavouritesVideoActivity activity) {
            this.activity = activity;
            // With no favourite cache, items stays empty, totalPages stays 0 and the page label
            // keeps the text from the layout, but the first page is still requested and shown.
            FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
            if (null != favoriteCache) {
                this.items.addAll(favoriteCache.getVideos());
                // The page size of six must match the six card slots that bindItem and
                // onFocusChanged handle.
                totalPages = ListPaginator.getPageCount(items, 6);
                // The label reads like "1 / 3", meaning current page over total pages.
                pageText.setText(currentPage + " / " + totalPages);
            }
            List<Item> pageLists = ListPaginator.getPage(items,6, currentPage);
            showPage(pageLists);
            // Enables the play and account buttons in the title bar, passing the activity they act
            // on.
            TitleBarHelper titleBarHelper = TitleBarHelper.of(this.rootView);
            titleBarHelper.setPlayButton(true, activity);
            titleBarHelper.setAccountButton(true, activity);
        }

        private void setupButtons() {
            itemButton1 = rootView.findViewById(R.id.button1);
            itemButton1.setHoverChangedListener(hoverListener);
            // Slot numbers here run from 1 to 6 to match the cases in onFocusChanged, while
            // bindItem numbers the same slots from 0 to 5.
            itemIndexByView.put(itemButton1, 1);

            itemButton2 = rootView.findViewById(R.id.button2);
            itemButton2.setHoverChangedListener(hoverListener);
            itemIndexByView.put(itemButton2, 2);

            itemButton3 = rootView.findViewById(R.id.button3);
            itemButton3.setHoverChangedListener(hoverListener);
            itemIndexByView.put(itemButton3, 3);

            itemButton4 = rootView.findViewById(R.id.button4);
            itemButton4.setHoverChangedListener(hoverListener);
            itemIndexByView.put(itemButton4, 4);

            itemButton5 = rootView.findViewById(R.id.button5);
            itemButton5.setHoverChangedListener(hoverListener);
            itemIndexByView.put(itemButton5, 5);

            itemButton6 = rootView.findViewById(R.id.button6);
            itemButton6.setHoverChangedListener(hoverListener);
            itemIndexByView.put(itemButton6, 6);

            itemButton1.setOnClickListener(clickListener);
            itemButton2.setOnClickListener(clickListener);
            itemButton3.setOnClickListener(clickListener);
            itemButton4.setOnClickListener(clickListener);
            itemButton5.setOnClickListener(clickListener);
            itemButton6.setOnClickListener(clickListener);

            // Gives the first card focus, so a remote's arrow keys start from the top-left card.
            itemButton1.requestFocus();

            pageNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves forward first and moves back only if the new page is null or empty.
                    // For example, on page 3 of 3 a click asks for page 4, finds nothing, and
                    // returns to 3. The label is refreshed either way.
                    currentPage++;
                    List<Item> pageLists =  ListPaginator.getPage(items,6,currentPage);
                    if (pageLists != null && pageLists.size() >0) {
                        showPage(pageLists);
                    } else {
                        currentPage--;
                    }
                    pageText.setText(currentPage + " / " + totalPages);
                }
            });

            pageUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves back first. If the previous page is null or empty, for example page 0
                    // after a click on page 1, it resets to page 1 instead of undoing the step,
                    // and leaves the cards as they were.
                    currentPage--;
                    List<Item> pageLists =  ListPaginator.getPage(items,6,currentPage);
                    if (pageLists != null && pageLists.size() >0) {
                        showPage(pageLists);
                    } else {
                        currentPage = 1;
                    }
                    pageText.setText(currentPage + " / " + totalPages);
                }
            });
        }


        /**
         * Applies or removes the focus look for slot idx (1 to 6). Hovering zooms the card to 1.2
         * times its size, shows its action area, gives the content a light background and makes
         * the title black. Leaving undoes each step with the gradient background and a white
         * title. Any other idx is ignored.
         */
        private void onFocusChanged(int idx, boolean hover) {

            switch (idx) {
                case 1:
                    if (hover) {
                        ViewScaleUtil.getInstance().zoomIn(cardLayout1, 1.2f);
                        actionLayout1.setVisibility(View.VISIBLE);
                        contentLayout1.setBackgroundColor(ContextCompat.getColor(rootView.getContext(),R.color.color_f1f1f1));
                        title1.setTextColor(ContextCompat.getColor(rootView.getContext(),R.color.color_000000));
                    } else {
                        ViewScaleUtil.getInstance().zoomOut(cardLayout1);
                        actionLayout1.setVisibility(View.GONE);
                        contentLayout1.setBackground(ContextCompat.getDrawable(rootView.getContext(),R.drawable.tv_shape_gradient));
                        title1.setTextColor(ContextCompat.getColor(rootView.getContext(),R.color.color_ffffff));
                    }
                    break;
                case 2:
                    if (hover) {
                        ViewScaleUtil.getInstance().zoomIn(cardLayout2, 1.2f);
                        actionLayout2.setVisibility(View.VISIBLE);
                        contentLayout2.setBackgroundColor(ContextCompat.getColor(rootView.getContext(),R.color.color_f1f1f1));
                        title2.setTextColor(ContextCompat.getColor(rootView.getContext(),R.color.color_000000));
                    } else {
                        ViewScaleUtil.getInstance().zoomOut(cardLayout2);
                        actionLayout2.setVisibility(View.GONE);
                        contentLayout2.setBackground(ContextCompat.getDrawable(rootView.getContext(),R.drawable.tv_shape_gradient));
                        title2.setTextColor(ContextCompat.getColor(rootView.getContext(),R.color.color_ffffff));
                    }
                    break;
                case 3:
                    if (hover) {
                        ViewScaleUtil.getInstance().zoomIn(cardLayout3, 1.2f);
                        actionLayout3.setVisibility(View.VISIBLE);
                        contentLayout3.setBackgroundColor(ContextCompat.getColor(rootView.getContext(),R.color.color_f1f1f1));
                        title3.setTextColor(ContextCompat.getColor(rootView.getContext(),R.color.color_000000));
                    } else {
                        ViewScaleUtil.getInstance().zoomOut(cardLayout3);
                        actionLayout3.setVisibility(View.GONE);
                        contentLayout3.setBackground(ContextCompat.getDrawable(rootView.getContext(),R.drawable.tv_shape_gradient));
                        title3.setTextColor(ContextCompat.getColor(rootView.getContext(),R.color.color_ffffff));
                    }
                    break;
                case 4:
                    if (hover) {
                        ViewScaleUtil.getInstance().zoomIn(cardLayout4, 1.2f);
                        actionLayout4.setVisibility(View.VISIBLE);
                        contentLayout4.setBackgroundColor(ContextCompat.getColor(rootView.getContext(),R.color.color_f1f1f1));
                        title4.setTextColor(ContextCompat.getColor(rootView.getContext(),R.color.color_000000));
                    } else {
                        ViewScaleUtil.getInstance().zoomOut(cardLayout4);
                        actionLayout4.setVisibility(View.GONE);
                        contentLayout4.setBackground(ContextCompat.getDrawable(rootView.getContext(),R.drawable.tv_shape_gradient));
                        title4.setTextColor(ContextCompat.getColor(rootView.getContext(),R.color.color_ffffff));
                    }
                    break;
                case 5:
                    if (hover) {
                        ViewScaleUtil.getInstance().zoomIn(cardLayout5, 1.2f);
                        actionLayout5.setVisibility(View.VISIBLE);
                        contentLayout5.setBackgroundColor(ContextCompat.getColor(rootView.getContext(),R.color.color_f1f1f1));
                        title5.setTextColor(ContextCompat.getColor(rootView.getContext(),R.color.color_000000));
                    } else {
                        ViewScaleUtil.getInstance().zoomOut(cardLayout5);
                        actionLayout5.setVisibility(View.GONE);
                        contentLayout5.setBackground(ContextCompat.getDrawable(rootView.getContext(),R.drawable.tv_shape_gradient));
                        title5.setTextColor(ContextCompat.getColor(rootView.getContext(),R.color.color_ffffff));
                    }
                    break;
                case 6:
                    if (hover) {
                        ViewScaleUtil.getInstance().zoomIn(cardLayout6, 1.2f);
                        actionLayout6.setVisibility(View.VISIBLE);
                        contentLayout6.setBackgroundColor(ContextCompat.getColor(rootView.getContext(),R.color.color_f1f1f1));
                        title6.setTextColor(ContextCompat.getColor(rootView.getContext(),R.color.color_000000));
                    } else {
                        ViewScaleUtil.getInstance().zoomOut(cardLayout6);
                        actionLayout6.setVisibility(View.GONE);
                        contentLayout6.setBackground(ContextCompat.getDrawable(rootView.getContext(),R.drawable.tv_shape_gradient));
                        title6.setTextColor(ContextCompat.getColor(rootView.getContext(),R.color.color_ffffff));
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Takes an untyped page and casts it to a list of items. It appends nulls to that same
         * list until it holds six entries, then binds every entry, so cards left over from a
         * fuller page are hidden. For example, a last page of two videos gets four nulls, and
         * slots 3 to 6 become invisible. A list longer than six gets no padding, and bindItem
         * ignores entries past the sixth.
         */
        public void showPage(Object pageData) {
            List<Item> pageLists =  (List<Item>)pageData;
            // pad with nulls so that unused cards are hidden
            int emptyItemCount = 6 - pageLists.size();
            for (int j = 0; j < emptyItemCount; j++) {
                pageLists.add(pageLists.size(), null);
            }
            for (int i = 0; i < pageLists.size(); i++) {
                bindItem(i, pageLists.get(i));
            }
        }

        /**
         * Binds the 0-based slot idx. It first records the item against that slot's button, so the
         * click listener plays what is shown, then fills the card; indexes above 5 are ignored.
         */
        private void bindItem(int idx, Item item) {
            switch (idx) {
                case 0:
                    itemsByView.put(itemButton1, item);
                    bindCard(thumb1, title1, item, cardLayout1);
                    break;
                case 1:
                    itemsByView.put(itemButton2, item);
                    bindCard(thumb2, title2, item, cardLayout2);
                    break;
                case 2:
                    itemsByView.put(itemButton3, item);
                    bindCard(thumb3, title3, item, cardLayout3);
                    break;
                case 3:
                    itemsByView.put(itemButton4, item);
                    bindCard(thumb4, title4, item, cardLayout4);
                    break;
                case 4:
                    itemsByView.put(itemButton5, item);
                    bindCard(thumb5, title5, item, cardLayout5);
                    break;
                case 5:
                    itemsByView.put(itemButton6, item);
                    bindCard(thumb6, title6, item, cardLayout6);
                    break;
                default:
                    break;
            }
        }

        /**
         * For a video, sets the title, loads a center-cropped thumbnail from the full URL that
         * CacheManager builds from the icon ID (passing 1 as the load type), and shows the card.
         * For null, the card becomes INVISIBLE rather than GONE, so it keeps its space in the grid
         * and the remaining cards do not shift. The old thumbnail and title stay in the hidden
         * card until it is rebound.
         */
        private void bindCard(ImageView thumb, TextView title, Item item, RelativeLayout itemLayout) {
            if (item != null) {
                Video video = (Video)item;
                title.setText(video.getName());
                ImageLoader.loadCenterCropImageByType(CacheManager.getInstance().getFullSourceUrl(video.getIconID()), thumb, 1);
                itemLayout.setVisibility(View.VISIBLE);
            } else {
                itemLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
