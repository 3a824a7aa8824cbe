/*
 * Runs the search screen: a search box, a panel of suggested keywords and recent searches, and a
 * tabbed pager of result lists. Typing a query, tapping a keyword label or tapping a history row
 * all set element 0 of searchKeys and go through performSearch, which saves the query and asks the
 * visible child tab to load. Recent searches are stored in one comma-separated preference string,
 * which the history methods re-read on every access. Singer and user data live in ValueHolder
 * objects shared with the child fragments. updateSingerView and updateUserView read those holders
 * to fill the lazily inflated artist and user cards. setHistoryVisible switches between the
 * keyword panel and the result pager, which are never shown together.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.FollowManager;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.cache.ValueHolder;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.BottomView.PlayBarFragment;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newUI.customview.RippleView;
import com.belnelin.boomplay.tv.views.newUI.customview.SerachkeyWordsFlowLayout;
import com.belnelin.boomplay.tv.views.newUI.util.PagerSlidingTabStrip;
import com.belnelin.boomplay.tv.views.newUI.ArtistDetailMoreActivity;
import com.belnelin.boomplay.tv.views.newUI.ArtistDetailSongMoreActivity;
import com.belnelin.boomplay.tv.views.newUI.ColsMoreActivity;
import com.belnelin.boomplay.tv.views.newUI.OtherProfileActivity;
import com.belnelin.boomplay.tv.views.newmodel.Group;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.KeywordsBean;
import com.belnelin.boomplay.tv.views.util.MediaUtils;
import com.belnelin.boomplay.tv.views.util.MusicImageLoader;
import com.belnelin.boomplay.tv.views.util.NameInputFilter;
import com.belnelin.boomplay.tv.views.util.UiHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment for the search screen; its own onClick handles the back, title, artist, genre and clear
 * buttons.
 */
public class SearchMainFragment extends BaseFragment implements View
		.OnClickListener {
	@BindView(R.id.btn_back) ImageButton btnBack;
	@BindView(R.id.search_title) RelativeLayout searchTitle;
	@BindView(R.id.item_artist) RelativeLayout itemArtist;
	@BindView(R.id.item_gernes) RelativeLayout itemGernes;
	@BindView(R.id.keywords_layout_stub) ViewStub rlKeywordsLayout;
	@BindView(R.id.user_info_layout_stub) ViewStub userInfo;
	@BindView(R.id.singer_info_layout_stub) ViewStub singerInfo;
	@BindView(R.id.ll_artist_gernes) LinearLayout item_artist_genres;
	private InputMethodManager inputMethodManager;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private TextView searchEditText;
	private LinearLayout layoutPage;
	private LayoutInflater layoutInflater;
	private SerachkeyWordsFlowLayout keywordsLayout;
	private RelativeLayout recentSearchTitleLayout;
	private TextView clearHistoryButton;
	private RecyclerView historyRecyclerView;
	HistoryAdapter historyAdapter;
	private List<String> searchHistory;
	private View userInfoView;
	private ImageView verifyImage;
	private TextView followerCount;
	private ImageView followSex;
	private RippleView followButton;
	private TextView followText;
	private TextView ownerName;
	private TextView userId;
	private View singerInfoView;
	private ImageView singerIcon;
	private TextView singerName;
	private TextView singerAlbums;
	private TextView singerTracks;
	private TextView singerVideos;
	private View keywordsView;
	/**
	 * Suggested keywords from the keywords request; addKeywordLabels reads them to build the
	 * clickable labels.
	 */
	private final ValueHolder<List<String>> keywordsData = new ValueHolder<>();
	/**
	 * Handed to each child fragment through newInstance; updateSingerView reads it to fill the
	 * artist card.
	 */
	private final ValueHolder<JsonObject> singerInfoData = new ValueHolder<>();
	/**
	 * Handed to each child fragment like singerInfoData; updateUserView treats a null value or an
	 * empty JSON object "{}" as no user.
	 */
	private final ValueHolder<JsonObject> userInfoData = new ValueHolder<>();
	/**
	 * One-element array, so writing element 0 keeps the same array object that was passed to
	 * SearchChildFragment.newInstance.
	 */
	public String[] searchKeys = new String[1];
	/**
	 * Set by loadChildPage and cleared by reloadChildren, so a batch of child reloads runs once
	 * per search.
	 */
	boolean pendingRefresh = false;

	/**
	 * Tab order: the index into this array is also the index into childFragments and the page
	 * position in the pager.
	 */
	private int[] tabTitleIds = {
			R.string.albums, R.string.songs, R.string.artists, R.string
			.videos, R.string.lib_playlist, R.string.users, R.string
			.lib_blog
	};

	/**
	 * Filled lazily by SearchPagerAdapter.getItem; a slot stays null until the pager first asks
	 * for that page.
	 */
	SearchChildFragment[] childFragments = new SearchChildFragment[tabTitleIds.length];
	/**
	 * Lets onResume tell the first resume, which focuses the search box, from later ones, which
	 * clear focus and hide the keyboard.
	 */
	private boolean firstResume = true;
	/**
	 * One PagedList per tab, handed to every child as the whole array.
	 */
	private PagedList[] childDataHolders = new PagedList[tabTitleIds.length];

	public SearchMainFragment() {
		// Filled in the constructor so every holder exists before the pager creates any child
		// fragment.
		for (int i = 0; i < tabTitleIds.length; i++) {
			childDataHolders[i] = new PagedList<>(18);
		}
	}

	/**
	 * Builds the result tabs from the owning fragment's arrays, reached through a weak reference
	 * so the adapter alone does not keep the fragment alive.
	 */
	private static class SearchPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

		public SearchPagerAdapter(
				androidx.fragment.app.FragmentManager fm, SearchMainFragment fragment) {
			super(fm);
			fragmentRef = new WeakReference<>(fragment);
		}

		WeakReference<SearchMainFragment> fragmentRef;

		@Override
		public int getCount() {
			// The page count equals the number of tab titles, currently seven.
			return fragmentRef.get().tabTitleIds.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo leaves any in-range position unchanged, e.g. position 3 with 7 titles
			// gives title index 3.
			return fragmentRef.get().getString(fragmentRef.get().tabTitleIds[position
					% fragmentRef.get().tabTitleIds.length]);
		}

		@Override
		public Fragment getItem(int position) {
			// Creates each child only once and caches it, so loadChildPage and reloadChildren can
			// reach it by tab index later.
			if (fragmentRef.get().childFragments[position] == null) {
				fragmentRef.get().childFragments[position] = SearchChildFragment.newInstance(
						fragmentRef.get().searchKeys, position, fragmentRef.get().singerInfoData,
						fragmentRef.get().userInfoData, fragmentRef.get().childDataHolders, fragmentRef.get());
			}
			return fragmentRef.get().childFragments[position];
		}

	}

	/**
	 * Builds the album-count label: more than one uses the plural string, so a count of 3 gives "3
	 * " plus the release text, while 0 or 1 takes the singular string.
	 */
	private String albumCountText(ValueHolder<JsonObject> valueHolder) {
		int c = valueHolder.getValue().get("albumCount").getAsInt();
		if (c > 1)
			return (c + " " + getResources().getString(R.string.release));
		return (c + " " + getResources().getString(R.string.release_single));
	}

	/**
	 * Same rule as albumCountText for the "songCount" field, e.g. 1 gives "1 " plus the singular
	 * song string.
	 */
	private String songCountText(ValueHolder<JsonObject> valueHolder) {
		int c = valueHolder.getValue().get("songCount").getAsInt();
		if (c > 1)
			return (c + " " + getResources().getString(R.string.songs));
		return (c + " " + getResources().getString(R.string.song));
	}

	/**
	 * Same rule for "videoCount": a value above 1 picks the plural videos string.
	 */
	private String videoCountText(ValueHolder<JsonObject> valueHolder) {
		int c = valueHolder.getValue().get("videoCount").getAsInt();
		if (c > 1)
			return (c + " " + getResources().getString(R.string.videos));
		return (c + " " + getResources().getString(R.string.video));
	}

	/**
	 * Wires the views after ButterKnife binding: it inflates the keyword panel, sets up the pager
	 * and tabs, and configures the search box. It then starts the keyword request and restores any
	 * key passed in the arguments.
	 */
	private void initViews(View v) {
		// A ViewStub can be inflated only once, so the panel views are looked up only on the first
		// call.
		if (keywordsView == null) {
			keywordsView = rlKeywordsLayout.inflate();
			keywordsLayout = (SerachkeyWordsFlowLayout) keywordsView.findViewById(R
					.id.search_keywords_layout);
			recentSearchTitleLayout = (RelativeLayout) keywordsView.findViewById(R
					.id.recent_search_title_layout);
			clearHistoryButton = (TextView) keywordsView.findViewById(R.id.clear_layout);
			historyRecyclerView = (RecyclerView) keywordsView.findViewById(R.id
					.history_recyclerView);
			UiHelper.toggleSoftInput2(getActivity());
		}
		// The confirm dialog empties the stored history. The adapter then re-reads the preference,
		// finds it empty and reports zero rows.
		clearHistoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDialogs.showYesCancelDialog(getActivity(), getActivity().getResources()
								.getString(R.string.clear_all_history_searches),
						getActivity().getResources().getString(R.string.yes), getActivity()
								.getResources().getString(R.string.cancel),
						new ObjectListener() {
							@Override
							public void onResult(Object result) {
								// An empty string makes getSearchHistory return null, which
								// getItemCount turns into a count of 0.
								PreferenceUtils.putString("search_history", "");
								historyRecyclerView.getAdapter().notifyDataSetChanged();
								recentSearchTitleLayout.setVisibility(View.GONE);
								historyRecyclerView.setVisibility(View.GONE);
							}
						}, null, false
				);
			}
		});

		searchHistory = new ArrayList<>();
		// getSearchHistory returns null when nothing is stored, so the field can be null from here
		// on.
		searchHistory = getSearchHistory();

		btnBack.setOnClickListener(this);
		searchTitle.setOnClickListener(this);
		itemArtist.setOnClickListener(this);
		itemGernes.setOnClickListener(this);

		layoutPage = (LinearLayout) v.findViewById(R.id.layout_page);
		layoutInflater = LayoutInflater.from(getActivity());
		tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
		viewPager = (ViewPager) v.findViewById(R.id.fragment_pager);
		// The child fragment manager keeps the result pages scoped to this fragment.
		SearchPagerAdapter adapter = new SearchPagerAdapter(getChildFragmentManager(), this);
		viewPager.setAdapter(adapter);
		// With the limit equal to the tab count, once all pages are created none of them is
		// destroyed when the user swipes away.
		viewPager.setOffscreenPageLimit(tabTitleIds.length);
		tabStrip.setViewPager(viewPager);

		searchEditText = (TextView) v.findViewById(R.id.et_title);
		// The text passes through NameInputFilter and is then capped at 24 characters.
		InputFilter[] filters = new InputFilter[]{
				new NameInputFilter(), new InputFilter.LengthFilter(24)
		};
		searchEditText.setFilters(filters);
		searchEditText.requestFocus();
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(
					TextView v, int actionId, KeyEvent event) {
				// A hardware Enter key sends a down and an up event. The up event is consumed
				// here, so only the down event reaches the search below and each key press runs
				// one search.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				// Both cards are hidden before the new query runs, so results from the previous
				// search do not stay on screen.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					updateSingerInfo(false);
					updateUserInfo(false);
					searchKeys[0] = v.getText().toString();
					// A query of only spaces counts as empty: it shows a toast and runs no search.
					if (!TextUtils.isEmpty(searchKeys[0]) && searchKeys[0].trim().length() > 0) {
						performSearch();
					} else {
						CommonDialogs.showToast(getActivity(),
								getActivity().getString(R.string.tip_search_key_can_not_empty));
						return true;
					}
					return true;
				}
				return false;
			}
		});
		v.findViewById(R.id.ib_clear).setOnClickListener(this);

		// The screen starts on the keyword panel; the result pager stays hidden until a search
		// runs.
		keywordsLayout.setVisibility(View.VISIBLE);
		layoutPage.setVisibility(View.GONE);
		loadKeywords();

		// Any swipe or page change hides the keyboard.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(
					int position, float positionOffset, int positionOffsetPixels) {
				hideKeyboard();
			}

			@Override
			public void onPageSelected(int position) {
				hideKeyboard();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// A key from the arguments is shown in the box with the cursor placed after its last
		// character; the search itself starts in the keywords request's callback.
		if (!TextUtils.isEmpty(searchKeys[0])) {
			searchEditText.setText(searchKeys[0]);
			Editable etext = (Editable) searchEditText.getText();
			Selection.setSelection(etext, etext.length());
		}
	}

	/**
	 * Checks whether the logged-in user follows the given id.
	 */
	private boolean isFollowing(int afid) {
		// No logged-in uid, or no follower cache, both count as not following; the id is compared
		// as a decimal string.
		if (!TextUtils.isEmpty(UserSession.getInstance().getCurrentUid())) {
			FollowManager f = UserSession.getInstance().getFollowerCache();
			return f != null && f.isFollowing(afid + "");
		} else {
			return false;
		}
	}

	/**
	 * Shows the history list whenever at least one entry is stored, and hides its title and list
	 * otherwise.
	 */
	private void updateHistoryVisibility() {
		if (getSearchHistory() != null) {
			showHistoryList(searchEditText);
		} else {
			recentSearchTitleLayout.setVisibility(View.GONE);
			historyRecyclerView.setVisibility(View.GONE);
		}
	}

	/**
	 * The key is stored in the arguments bundle, and onCreateView copies it into searchKeys before
	 * initViews runs.
	 */
	public static SearchMainFragment newInstance(String searchKey) {
		SearchMainFragment fragment = new SearchMainFragment();
		Bundle args = new Bundle();
		args.putString("searchKey", searchKey);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Order matters: the query is saved first, then the current tab loads. The keyboard is then
	 * hidden and the keyword panel swapped for the results.
	 */
	private void performSearch() {
		addSearchHistory(searchKeys[0]);
		loadChildPage(0);
		hideKeyboard();
		setHistoryVisible(false);
	}

	/**
	 * Joins the entries with commas and no trailing separator, e.g. ["rock","jazz"] becomes
	 * "rock,jazz".
	 */
	private void saveHistory(ArrayList<String> history) {
		String set = "";
		for (int v = 0; v < history.size(); v++) {
			set += history.get(v);
			if (v != history.size() - 1) {
				set += ",";
			}
		}
		// After saving, the list is read back from the preference so searchHistory matches what
		// was stored.
		PreferenceUtils.putString("search_history", set);
		searchHistory = getSearchHistory();
		updateHistoryVisibility();
		if (historyRecyclerView != null && historyAdapter != null) {
			historyRecyclerView.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Populates the keyword labels
	 */
	private void addKeywordLabels() {
		// Adds one label per keyword to the flow layout; each successful keyword request appends a
		// new set of labels.
		for (int i = 0; i < keywordsData.getValue().size(); i++) {
			RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout
					.search_label_tv, keywordsLayout, false);
			TextView tv = (TextView) relativeLayout.findViewById(R.id.tv_keywords);
			// A transparent fill with a 50-pixel corner radius gives each label a rounded
			// background.
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setCornerRadius(50f);
			gradientDrawable.setColor(Color.TRANSPARENT);
			tv.setBackgroundDrawable(gradientDrawable);
			tv.setText(keywordsData.getValue().get(i));
			// The label text is captured as a final local so each click listener searches for its
			// own keyword.
			final String keyword = tv.getText().toString();
			relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					searchKeys[0] = keyword;
					searchEditText.setText(searchKeys[0]);
					Editable etext = (Editable) searchEditText.getText();
					Selection.setSelection(etext, etext.length());
					performSearch();
				}
			});

			keywordsLayout.addView(relativeLayout);
		}
	}

	private void setKeywordsVisible(boolean visible) {
		if (visible) {
			keywordsView.setVisibility(View.VISIBLE);
		} else {
			keywordsView.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates the artist card on first use. With visible set it binds the click targets from
	 * singerInfoData and shows the card, otherwise it hides it.
	 */
	private void updateSingerInfo(boolean visible) {
		if (singerInfoView == null) {
			singerInfoView = singerInfo.inflate();
			singerIcon = (ImageView) singerInfoView.findViewById(R.id.singer_icon);
			singerName = (TextView) singerInfoView.findViewById(R.id.singer_name);
			singerAlbums = (TextView) singerInfoView.findViewById(R.id.singer_albums);
			singerTracks = (TextView) singerInfoView.findViewById(R.id.singer_tracks);
			singerVideos = (TextView) singerInfoView.findViewById(R.id.singer_videos);
		}

		if (visible) {
			JsonObject singer = singerInfoData.getValue();
			// Missing artist data hides the card even when the caller asked to show it.
			if (singer == null) {
				singerInfoView.setVisibility(View.GONE);
				return;
			}
			// When the fragment is detached, the method returns with the card's visibility
			// unchanged.
			if (getActivity() == null) {
				return;
			}
			// Both values are read once here and captured by the click listeners below, so the
			// listeners use the data present when the card was bound.
			final String colID = singer.get("colID").getAsString();
			final int songCount = singer.get("songCount").getAsInt();
			singer.get("version").getAsInt();
			// The card opens the artist's top songs; its album and video counts open those lists.
			singerInfoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), ArtistDetailSongMoreActivity.class)
							.putExtra("colID", colID).putExtra("songCount", songCount));
				}
			});
			singerAlbums.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), ArtistDetailMoreActivity.class)
							.putExtra("colID", colID).putExtra("itemType", 2));
				}
			});
			singerVideos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), ArtistDetailMoreActivity.class)
							.putExtra("colID", colID).putExtra("itemType", 3));
				}
			});
			singerInfoView.setVisibility(View.VISIBLE);
		} else {
			singerInfoView.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates the user card on first use, then shows it bound to userInfoData or hides it.
	 */
	private void updateUserInfo(boolean visible) {
		if (userInfoView == null) {
			userInfoView = userInfo.inflate();
			ImageView circleImg = (ImageView) userInfoView.findViewById(R.id.circle_img);
			verifyImage = (ImageView) userInfoView.findViewById(R.id.verify_img);
			followerCount = (TextView) userInfoView.findViewById(R.id.follower_count);
			followSex = (ImageView) userInfoView.findViewById(R.id.follow_sex);
			followButton = (RippleView) userInfoView.findViewById(R.id.rl_rx_rippleview);
			followText = (TextView) userInfoView.findViewById(R.id.rl_text);
			ownerName = (TextView) userInfoView.findViewById(R.id.owner_name);
			userId = (TextView) userInfoView.findViewById(R.id.user_id);
		}

		if (visible) {
			final JsonObject user = userInfoData.getValue();
			// Calls itself with false to hide the card; that call has the views inflated, so it
			// does not recurse again.
			if (user == null || user.toString().equals("{}")) {
				updateUserInfo(false);
				return;
			}

			if (getActivity() == null) {
				return;
			}

			// The profile screen receives the user's afid as a string under the key "owner".
			userInfoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), OtherProfileActivity.class);
					Bundle bundle = new Bundle();
					int afid = user.get("afid").getAsInt();
					bundle.putString("owner", "" + afid);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			});
			userInfoView.setVisibility(View.VISIBLE);
		} else {
			userInfoView.setVisibility(View.GONE);
		}
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public void onClick(View v) {
		// Looks up the cached "Genres" and "Artists" groups on every click; if a group is missing,
		// its grpID is sent as an empty string.
		List<Group> groups = CacheManager.getInstance().getGroups();
		Group artistsGroup = null;
		Group genresGroup = null;
		if (groups != null) {
			for (Group group : groups) {
				if (group.getValue().equals("Genres")) {
					genresGroup = group;
				} else if (group.getValue().equals("Artists")) {
					artistsGroup = group;
				}
			}
		}
		Intent intent;
		switch (v.getId()) {
		// The keyboard is hidden before the back action so it does not stay open over the previous
		// screen.
		case R.id.btn_back:
			if (searchEditText != null && inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			}
			getActivity().onBackPressed();
			break;
		// Opens the genre list with the country group id and a title.
		case R.id.item_gernes:
			intent = new Intent(getActivity(), ColsMoreActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("grpID", (null == genresGroup ? "" : genresGroup.getCountryGrpID()));
			bundle.putString("titleName", getString(R.string.genres));
			bundle.putString("groupVaue", "Genres");
			intent.putExtra("data", bundle);
			bundle.putBoolean(PlayBarFragment.FRESH_SKIN_ARG_KEY, true);
			startActivity(intent);
			break;
		// Empties the box, hides both cards, brings back the keyword panel, then rebuilds the
		// history list if entries exist.
		case R.id.ib_clear:
			searchEditText.setText("");
			updateSingerInfo(false);
			updateUserInfo(false);
			setHistoryVisible(true);
			updateHistoryVisibility();
			break;
		// Same as the genre case but for the Artists group and title.
		case R.id.item_artist:
			intent = new Intent(getActivity(), ColsMoreActivity.class);
			bundle = new Bundle();
			bundle.putString("grpID", (null == artistsGroup ? "" : artistsGroup.getCountryGrpID()));
			bundle.putString("titleName", getString(R.string.artists));
			bundle.putString("groupVaue", "Artists");
			bundle.putBoolean(PlayBarFragment.FRESH_SKIN_ARG_KEY, true);
			intent.putExtra("data", bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context
				.INPUT_METHOD_SERVICE);
		// showKeyboard catches any exception, so a failure here does not stop creation.
		showKeyboard();
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The key must be in searchKeys before initViews, which shows it in the box, and before
		// the keyword callback, which searches for it.
		Bundle args = getArguments();
		if (args != null) {
			searchKeys[0] = args.getString("searchKey");
		}
		// Inflated with no parent; the fragment manager attaches the returned view.
		View v = inflater.inflate(R.layout.fragment_search_main, null);
		ButterKnife.bind(this, v);
		initViews(v);
		return v;
	}

	/**
	 * Any exception is swallowed, for example when getActivity returns null because the fragment
	 * is detached.
	 */
	public void hideKeyboard() {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The hide request is sent only when the input method reports itself active.
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(
						searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike hideKeyboard, this also sets the window's soft input mode to always hidden, so the
	 * keyboard stays down when the window regains focus.
	 */
	public void hideKeyboardAndResetMode() {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			Window window = getActivity().getWindow();
			// The mode is set before the hide call, and the whole sequence gives up silently on
			// any exception.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			inputMethodManager.hideSoftInputFromWindow(
					searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * Load keywords used for search
	 */
	public void loadKeywords() {
		// If a key arrived through the arguments, the search for it starts once the keyword
		// request finishes. A failed request leaves the keyword panel empty.
		ApiClient.getApiService().getKeywords().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<KeywordsBean>() {
			@Override
			protected void onSuccess(KeywordsBean result) {
				// The response can arrive after the fragment is removed; touching views or
				// resources then would fail.
				if (!isAdded()) {
					return;
				}
				// The new keywords are stored first because addKeywordLabels reads them from the
				// holder.
				keywordsData.setValue(result.getKeywords());
				addKeywordLabels();
				// Searches for the argument key without adding it to history, unlike
				// performSearch.
				if (!TextUtils.isEmpty(searchKeys[0])) {
					loadChildPage(0);
					hideKeyboard();
					setHistoryVisible(false);
				}
			}

			@Override
			protected void onFailure(ResultException exception) {
				if (!isAdded()) {
					return;
				}
				// On failure no labels are added, but a key from the arguments still gets
				// searched.
				if (!TextUtils.isEmpty(searchKeys[0])) {
					loadChildPage(0);
					hideKeyboard();
					setHistoryVisible(false);
				}
			}
		});
	}

	/**
	 * Only the tab currently shown is asked to load, with position and the shared key array passed
	 * on. pendingRefresh is set either way so reloadChildren can later update the other tabs.
	 */
	public void loadChildPage(int position) {
		pendingRefresh = true;
		// If the current tab's child has not been created yet, nothing loads now.
		if (childFragments[viewPager.getCurrentItem()] != null)
			childFragments[viewPager.getCurrentItem()].loadData(position, searchKeys);
	}

	/**
	 * Lets each existing child decide through reloadIfNeeded whether to reload; the flag makes
	 * repeated calls after one search do nothing.
	 */
	public void reloadChildren() {
		if (!pendingRefresh) {
			return;
		}
		// The flag is cleared before the loop, so one search causes at most one pass over the
		// children.
		pendingRefresh = false;
		for (int i = 0; i < tabTitleIds.length; i++) {
			if (childFragments[i] != null) {
				childFragments[i].reloadIfNeeded();
			}
		}
	}

	/**
	 * Fills the artist card from singerInfoData. Missing data hides the card; a detached fragment
	 * leaves it as it was.
	 */
	protected void updateSingerView() {
		JsonObject singer = singerInfoData.getValue();
		if (singer == null) {
			updateSingerInfo(false);
			return;
		}
		if (getActivity() == null) {
			return;
		}
		updateSingerInfo(true);
		// The icon id is turned into a full URL by CacheManager; the background drawable stays
		// behind the image, and the error drawable shows if loading fails.
		String url = CacheManager.getInstance().getFullSourceUrl(singer.get("smIconID").getAsString());
		Drawable loadedDrawable = getActivity().getResources().getDrawable(R.drawable.iv_cover_bg);
		singerIcon.setBackgroundDrawable(loadedDrawable);
		Drawable errorDrawable = getActivity().getResources().getDrawable(R.drawable
				.icon_siger_woman_b);

		MusicImageLoader.loadImageWithDrawable(getActivity(), singerIcon, url, errorDrawable);
		// Html.fromHtml renders any markup or entities in the name instead of showing them as
		// text.
		singerName.setText(Html.fromHtml(singer.get("name").getAsString()));
		singerAlbums.setText(albumCountText(singerInfoData));
		singerTracks.setText(songCountText(singerInfoData));
		singerVideos.setText(videoCountText(singerInfoData));
	}

	/**
	 * Like hideKeyboard, this runs only when the input method is active and swallows any
	 * exception.
	 */
	public void showKeyboard() {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager.isActive()) {
				// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
				inputMethodManager.showSoftInputFromInputMethod(
						searchEditText.getWindowToken(), InputMethodManager.SHOW_FORCED);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fills the user card: badge, id, name, sex icon, follower count, avatar and follow button.
	 */
	public void updateUserView() {
		final JsonObject user = userInfoData.getValue();
		if (user == null || user.toString().equals("{}")) {
			updateUserInfo(false);
			return;
		}
		if (getActivity() == null) {
			return;
		}
		updateUserInfo(true);
		// An empty vipType hides the badge, "P" and "O" pick the personal and organization icons,
		// and a missing or other value leaves the badge as it was.
		if (user.get("vipType") != null && TextUtils.isEmpty(user
				.get("vipType").getAsString())) {
			verifyImage.setVisibility(View.INVISIBLE);
		} else if (user.get("vipType") != null && "P".equals(user
				.get("vipType").getAsString())) {
			verifyImage.setVisibility(View.VISIBLE);
			verifyImage.setImageResource(R.drawable.personal_icon);
		} else if (user.get("vipType") != null && "O".equals(user
				.get("vipType").getAsString())) {
			verifyImage.setVisibility(View.VISIBLE);
			verifyImage.setImageResource(R.drawable.organization_icon);
		}
		userId.setText(String.valueOf(user.get("afid").getAsInt()));
		ownerName.setText(Html.fromHtml(user.get("name").getAsString()));
		String sex = user.get("sex").getAsString();
		// Only "F" selects the girl icon; any other value, including an empty one, gets the boy
		// icon.
		int sex_background = sex.equals("F") ? R.drawable.girl_icon : R.drawable.boy_icon;
		if (followSex != null) {
			followSex.setBackgroundResource(sex_background);
		}
		if (followerCount != null) {
			followerCount.setText(MediaUtils.formatCount(user.get("followerCount").getAsInt()));
		}
		MusicImageLoader.loadImageWithPlaceholder(getActivity(), (ImageView) userInfoView.findViewById(R.id.circle_img),
				CacheManager.getInstance().getFullImageUrl(user.get("avatar").getAsString()), R.drawable.default_user_head);
		// The follow state comes from the local follower cache through isFollowing, not from the
		// user JSON.
		if (isFollowing(user.get("afid").getAsInt())) {
			followText.setText(R.string.discover_following);
			followButton.setBackgroundResource(R.drawable.shape_bt_select);
		} else {
			followText.setText(R.string.profile_follow);
			followButton.setBackgroundResource(R.drawable.shape_bt_selected);
		}
		// On the user's own profile the follow button is hidden. Any other profile shows it
		// again.
		if (String.valueOf(user.get("afid").getAsInt()).equals(UserSession.getInstance()
				.getUserCopy().getUid())) {
			followButton.setVisibility(View.INVISIBLE);
		} else {
			followButton.setVisibility(View.VISIBLE);
		}
		// The listener closes over this user object, so tapping follows the user shown when the
		// card was last bound.
		followButton.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View view) {
				// Network is checked before login, so an offline user sees the no-network toast
				// even when logged out.
				if (!DeviceInfo.isNetworkAvailable()) {
					CommonDialogs.showToast(getActivity(), getActivity().getString(R.string
							.prompt_no_network_play));
					return;
				}
				if (!UserSession.getInstance().isLoggedIn()) {
					LoginPrompt.show(getActivity(), null);
					return;
				}
				String userId = UserSession.getInstance().getUid();
				FollowManager followManager = UserSession.getInstance().getFollowerCache();
				if (TextUtils.isEmpty(userId) || followManager == null) return;
				// After the toggle, the cache is read again and the label and background are set
				// to match the new state.
				followManager.toggleFollow(user.get("afid").getAsInt() + "");
				if (followManager.isFollowing(user.get("afid").getAsInt() + "")) {
					followText.setText(R.string.profile_following);
					followButton.setBackgroundResource(R.drawable.shape_bt_select);
				} else {
					followText.setText(R.string.profile_follow);
					followButton.setBackgroundResource(R.drawable.shape_bt_selected);
				}
			}

		});
	}

	/**
	 * Shows stored searches. The row count comes from the preference on every call, while rows are
	 * filled from the searchHistory field.
	 */
	class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

		@Override
		public void onBindViewHolder(final HistoryViewHolder holder, int position) {
			// Rows beyond the field's size, or with empty text, get no text and no listeners.
			if (searchHistory != null && searchHistory.size() > position) {
				if (!TextUtils.isEmpty(searchHistory.get(position))) {
					holder.historyText.setText(searchHistory.get(position));
					holder.itemLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (searchHistory != null && searchHistory.size() == 0)
								return;
							// The key is read from the field before performSearch, which saves the
							// history and reassigns searchHistory.
							searchKeys[0] = searchHistory.get(holder.getLayoutPosition());
							performSearch();
							searchEditText.setText(searchKeys[0]);
							Editable etext = (Editable) searchEditText.getText();
							Selection.setSelection(etext, etext.length());
						}
					});
					holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The removal is announced at the row's current position.
							// removeSearchHistory then rewrites the preference, and saveHistory
							// refreshes the whole list.
							notifyItemRemoved(holder.getLayoutPosition());
							removeSearchHistory(searchHistory.get(holder.getLayoutPosition()));
						}
					});
				}
			}
		}

		@Override
		public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			return new HistoryViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout
					.item_home, parent, false));
		}

		@Override
		public int getItemCount() {
			// Reading the preference here keeps the count in step with the last save or clear,
			// even before searchHistory is reassigned.
			ArrayList<String> list = getSearchHistory();
			return (list != null ? list.size() : 0);
		}

		class HistoryViewHolder extends RecyclerView.ViewHolder {
			TextView historyText;
			ImageView deleteIcon;
			RelativeLayout itemLayout;

			public HistoryViewHolder(View itemView) {
				super(itemView);
				historyText = (TextView) itemView.findViewById(R.id.item_history);
				deleteIcon = (ImageView) itemView.findViewById(R.id.search_item_delete);
				itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
			}
		}
	}

	/**
	 * Each call makes a new adapter and layout manager, so the list is rebuilt from the current
	 * preference.
	 */
	private void showHistoryList(View v) {
		historyAdapter = new HistoryAdapter();
		historyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		historyRecyclerView.setAdapter(historyAdapter);
		recentSearchTitleLayout.setVisibility(View.VISIBLE);
		historyRecyclerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps at most five recent searches, newest first: a repeated query moves to the front, and
	 * with five stored the oldest is dropped, e.g. [a,b,c,d,e] plus f gives [f,a,b,c,d].
	 */
	public void addSearchHistory(String history) {
		if (TextUtils.isEmpty(history)) {
			return;
		}
		// With no comma, the stored string becomes one entry. Starting empty, [""] plus "rock"
		// saves "rock,", and Java's split drops the trailing empty part, so reading back gives
		// ["rock"].
		String set = PreferenceUtils.getString("search_history");
		ArrayList<String> list = new ArrayList<>();
		if (!TextUtils.isEmpty(set) && set.contains(",")) {
			String[] entries = set.split(",");
			list = new ArrayList<>(Arrays.asList(entries));
		} else {
			list.add(set);
		}
		// remove(Object) drops the first matching string before re-adding it at index 0, so the
		// list keeps no duplicate.
		if (list.contains(history)) {
			list.remove(history);
			list.add(0, history);
		} else {
			if (list.size() == 5) {
				list.remove(list.size() - 1);
				list.add(0, history);
			} else {
				list.add(0, history);
			}
		}
		saveHistory(list);
	}

	/**
	 * Returns null when nothing is stored, a one-entry list when there is no comma, and otherwise
	 * the comma-split entries.
	 */
	public ArrayList<String> getSearchHistory() {
		String set = PreferenceUtils.getString("search_history");
		if (!TextUtils.isEmpty(set) && set.contains(",")) {
			String[] entries = set.split(",");
			return new ArrayList<>(Arrays.asList(entries));
		} else if (!TextUtils.isEmpty(set)) {
			ArrayList<String> history = new ArrayList<>();
			history.add(set);
			return history;
		} else {
			return null;
		}
	}

	/**
	 * Removes the first entry equal to the given text and saves the rest; empty text is ignored.
	 */
	public void removeSearchHistory(String history) {
		if (TextUtils.isEmpty(history)) {
			return;
		}
		ArrayList<String> list = new ArrayList<>();
		String set = PreferenceUtils.getString("search_history");
		// split on a string with no comma gives a one-element array, so a single stored entry also
		// becomes a list.
		if (!TextUtils.isEmpty(set)) {
			String[] entries = set.split(",");
			list = new ArrayList<>(Arrays.asList(entries));
		}
		if (list.contains(history)) {
			list.remove(history);
		}
		saveHistory(list);
	}

	/**
	 * With isSearch true the keyword panel is shown and the results hidden; with false the
	 * reverse.
	 */
	public void setHistoryVisible(boolean isSearch) {
		// Both early returns skip the work when the keyword panel is already in the requested
		// state.
		if (isSearch && keywordsView.getVisibility() == View.VISIBLE) return;
		if (!isSearch && keywordsView.getVisibility() == View.GONE) return;
		if (isSearch) {
			layoutPage.setVisibility(View.GONE);
			setKeywordsVisible(true);
		} else {
			layoutPage.setVisibility(View.VISIBLE);
			setKeywordsVisible(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// History is re-checked on every resume, so changes made while the screen was hidden show
		// up.
		updateHistoryVisibility();
		// Only the first resume focuses the search box; later ones clear focus and hide the
		// keyboard with the mode reset.
		if (searchEditText != null && inputMethodManager != null && firstResume) {
			searchEditText.requestFocus();
			firstResume = false;
		} else if (searchEditText != null) {
			searchEditText.clearFocus();
			hideKeyboardAndResetMode();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideKeyboard();
		// The child fragments, data holders and stub references are released when the fragment is
		// destroyed.
		for (int i = 0; i < tabTitleIds.length; i++) {
			childFragments[i] = null;
			childDataHolders[i] = null;
		}
		childFragments = null;
		childDataHolders = null;
		singerInfo = null;
		userInfo = null;
	}

}
