/*
 * Shows one category of the user's favourites (playlists, albums, artists, articles or videos) as
 * a vertical list, chosen by a type string passed in the arguments. onCreateView reads the type,
 * resolves the navigation listener and binds the views. setupViews then sets the title and click
 * handlers, and setupRecyclerView builds an adapter over the shared favouriteItems list and fills
 * it. refreshItems reloads that list in place from the session's favourite cache through
 * loadItemsByType and updates the empty panel and count text; it runs again when the edit dialog
 * reports a result. Every branch compares the type by exact string equality, so callers must pass
 * one of the five literals used here.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.FavoriteCache;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.newUI.adpter.ItemListAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.base.NavigationCallback;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.BlurCommonDialog.FavouriteEditDialog;
import com.belnelin.boomplay.tv.views.newUI.customview.LoginPrompt;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.newmodel.Col;
import com.belnelin.boomplay.tv.views.newmodel.Item;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class LibMyFavouritesPlaylistFragment extends BaseFragment implements View.OnClickListener{
	@BindView(R.id.recycler) RecyclerView recyclerView;
	@BindView(R.id.tv_playlsit_count) TextView playlistCount;
	@BindView(R.id.playlist_img) ImageView playlistImg;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.btn_back)
	ImageButton btnBack;
	@BindView(R.id.rl_playcount_layout)
	RelativeLayout rl_empty_layout;
	@BindView(R.id.loading_layout)
	ProgressBar loadingLayout;
	@BindView(R.id.empty_layout)
	RelativeLayout emptyLayout;
	@BindView(R.id.error_layout) RelativeLayout errorLayout;
	@BindView(R.id.bt_empty_tx)
	TextView btEmptyTx;
	@BindView(R.id.empty_tx)
	TextView emptyTx;
	@BindView(R.id.lib_favourite_layout)
	RelativeLayout libFavouriteLayout;

	/**
	 * Decides the data source, title, empty text, count text and row layout. It is read from the
	 * arguments in onCreateView; the constructor's artists value survives only when getArguments()
	 * returns null.
	 */
	private String favouritesType;
	/**
	 * Set through newInstance and not stored in the arguments. A fragment built any other way takes
	 * the parent fragment or activity when it is a NavigationCallback; otherwise the listener is
	 * null, and the back actions are skipped.
	 */
	private NavigationCallback listener;
	/**
	 * The adapter shares this one list instance, and refreshItems changes it in place; assigning a
	 * new list here would leave the adapter showing the old one.
	 */
	private List<Item> favouriteItems;
	/**
	 * Created in setupRecyclerView and null before then, which refreshItems checks before
	 * notifying.
	 */
	private com.chad.library.adapter.base.BaseQuickAdapter adapter;

	public LibMyFavouritesPlaylistFragment() {
		favouritesType = "My Favourite Artists";
		favouriteItems = new ArrayList<>();
	}

	/**
	 * Returns a new list on each call, so callers may change it freely. The list is empty when the
	 * session has no favourite cache or the type matches none of the five literals. type must not
	 * be null, since equals is called on it. For example, "My Favourite Albums" yields the cache's
	 * cols of type COL_TYPE_ALBUM, while "Articles" and "My Favourite Videos" read the separate
	 * exclusives and videos collections.
	 */
	public static List<Item> loadItemsByType(String type) {
		List<Item> items = new ArrayList<>();
		FavoriteCache favoriteCache = UserSession.getInstance().getFavoriteCache();
		if (favoriteCache == null) {
			return items;
		}

		if (type.equals("My Favourite Playlists")) {
			items.addAll(favoriteCache.getColsByType(Col.COL_TYPE_COMMEN));
		} else if (type.equals("My Favourite Albums")) {
			items.addAll(favoriteCache.getColsByType(Col.COL_TYPE_ALBUM));
		} else if (type.equals("My Favourite Artists")) {
			items.addAll(favoriteCache.getColsByType(Col.COL_TYPE_SINGER));
		} else if (type.equals("Articles")) {
			items.addAll(favoriteCache.getExclusives());
		} else if (type.equals("My Favourite Videos")) {
			items.addAll(favoriteCache.getVideos());
		}
		return items;
	}

	/**
	 * Articles, artists and videos each get their own row layout; playlists, albums and any other
	 * value share the playlist row. Items load only when the current uid is non-empty; otherwise
	 * the list stays empty and the empty and count views keep their layout defaults.
	 */
	private void setupRecyclerView() {
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		if (favouritesType.equals("Articles")){
			adapter = new ItemListAdapter(getActivity(), favouriteItems, null, favouritesType, false, R.layout.item_lib_myfavourite_articles_layout);
		} else if (favouritesType.equals("My Favourite Artists")) {
			adapter = new ItemListAdapter(getActivity(), favouriteItems, null, favouritesType, false, R.layout.item_lib_myfavourite_artists_layout);
		} else if (favouritesType.equals("My Favourite Videos")) {
			adapter = new ItemListAdapter(getActivity(), favouriteItems, null, favouritesType, false, R.layout.item_lib_myfavourite_videos_layout);
		}else{
			adapter = new ItemListAdapter(getActivity(), favouriteItems, null, favouritesType, false, R.layout.item_lib_myfavourite_playlist_layout);
		}
		recyclerView.setAdapter(adapter);
		if (!TextUtils.isEmpty(UserSession.getInstance().getCurrentUid())) {
			refreshItems();
		}
	}

	/**
	 * Registers this fragment as the click listener and sets the title from the type; an
	 * unrecognised type keeps the layout's title.
	 */
	private void setupViews() {
		rl_empty_layout.setOnClickListener(this);
		btEmptyTx.setOnClickListener(this);
		if (favouritesType.equals("My Favourite Playlists")) {
			tvTitle.setText(getActivity().getString(R.string.my_favourites_playlists));
		}else if (favouritesType.equals("My Favourite Albums")) {
			tvTitle.setText(getActivity().getString(R.string.my_favourites_albums));
		}else if (favouritesType.equals("My Favourite Artists")){
			tvTitle.setText(getActivity().getString(R.string.my_favourites_artists));
		}else if (favouritesType.equals("Articles")){
			tvTitle.setText(getActivity().getString(R.string.my_favourites_articles));
		}else if (favouritesType.equals("My Favourite Videos")){
			tvTitle.setText(getActivity().getString(R.string.my_favourites_videos));
		}

		errorLayout.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		playlistImg.setOnClickListener(this);
		libFavouriteLayout.setOnClickListener(this);
	}

	/**
	 * The type travels in the arguments bundle under "favouritesType", which onCreateView reads
	 * back.
	 */
	public static LibMyFavouritesPlaylistFragment newInstance(NavigationCallback listener,
														 String favouritesType) {
		LibMyFavouritesPlaylistFragment fragment = new LibMyFavouritesPlaylistFragment();
		fragment.listener = listener;
		Bundle bundle = new Bundle();
		bundle.putString("favouritesType", favouritesType);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Called from setupRecyclerView and from the edit dialog's callback, so it must run only after
	 * the views are bound.
	 */
	private void refreshItems() {
		favouriteItems.clear();
		favouriteItems.addAll(loadItemsByType(favouritesType));
		if (favouritesType.equals("My Favourite Playlists")) {
			emptyTx.setText(getActivity().getString(R.string.my_favourites_playlist_empty));
		}else if (favouritesType.equals("My Favourite Albums")) {
			emptyTx.setText(getActivity().getString(R.string.my_favourites_album_empty));
		}else if (favouritesType.equals("My Favourite Artists")){
			emptyTx.setText(getActivity().getString(R.string.my_favourites_artists_empty));
		}else if (favouritesType.equals("Articles")){
			emptyTx.setText(getActivity().getString(R.string.my_favourites_articles_empty));
		}else if (favouritesType.equals("My Favourite Videos")){
			emptyTx.setText(getActivity().getString(R.string.my_favourites_videos_empty));
		}
		// With zero items the empty panel is shown and the count row is hidden; the else branch
		// only hides the empty panel.
		if (favouriteItems.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			rl_empty_layout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
		// Passes the item count and the type's two count strings to MediaUtils.formatTargetText;
		// for three albums it gets size 3 with the albums pair.
		if (favouritesType.equals("My Favourite Playlists")) {
			playlistCount.setText(MediaUtils.formatTargetText(favouriteItems.size(), getActivity().getString(R.string.single_replace_favourites_playlist_count), getActivity().getString(R.string.replace_favourites_playlist_count)));
		} else if (favouritesType.equals("My Favourite Albums")) {
			playlistCount.setText(MediaUtils.formatTargetText(favouriteItems.size(), getActivity().getString(R.string.single_replace_favourites_albums_count), getActivity().getString(R.string.replace_favourites_albums_count)));
		} else if (favouritesType.equals("My Favourite Artists")) {
			playlistCount.setText(MediaUtils.formatTargetText(favouriteItems.size(), getActivity().getString(R.string.single_replace_favourites_artists_count), getActivity().getString(R.string.replace_favourites_artists_count)));
		} else if (favouritesType.equals("Articles")) {
			playlistCount.setText(MediaUtils.formatTargetText(favouriteItems.size(), getActivity().getString(R.string.single_replace_favourites_articles_count), getActivity().getString(R.string.replace_favourites_articles_count)));
		} else if (favouritesType.equals("My Favourite Videos")) {
			playlistCount.setText(MediaUtils.formatTargetText(favouriteItems.size(), getActivity().getString(R.string.single_replace_favourites_videos_count), getActivity().getString(R.string.replace_favourites_videos_count)));
		}
		// Notifying makes the list redraw its rows from the changed favouriteItems.
		if (recyclerView != null) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				recyclerView.getAdapter().notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// This only swaps the error panel for the loading bar; no load is started here.
			case R.id.error_layout:{
				errorLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				break;
			}
			// The back step needs a listener, but the JumpHomeEvent is posted on RxBus even when
			// there is none.
			case R.id.bt_empty_tx:{
				if (listener != null){
					listener.onBackPressed();
				}
				RxBus.getInstance().post(new MainFragment.JumpHomeEvent("Jump_to_the_home_page"));
				break;
			}
			case R.id.btn_back:{
				if (listener != null){
					listener.onBackPressed();
				}
				break;
			}
			// A logged-in user with at least one item gets the edit dialog. Nothing happens while
			// the empty panel is visible, and a logged-out user sees the login prompt instead.
			case R.id.playlist_img:{
				if (UserSession.getInstance().isLoggedIn()) {
					if (emptyLayout.getVisibility() == View.VISIBLE) {
						return;
					}
					ObjectListener reloadListener = new ObjectListener() {
						@Override
						public void onResult(Object result) {
							favouriteItems.clear();
							refreshItems();
						}
					};
					FavouriteEditDialog.show(getActivity(), reloadListener, favouritesType);
				}else {
					LoginPrompt.show(getActivity(), null);
					return;
				}
				break;
			}
			default:{
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read before any view code, because setupViews and setupRecyclerView branch on
		// favouritesType.
		Bundle bundle = getArguments();
		if (bundle != null) {
			favouritesType = bundle.getString("favouritesType");
		}
		// The parent fragment is tried before the activity, and only when no listener was already
		// set.
		if (listener == null && getParentFragment() instanceof NavigationCallback) {
			listener = (NavigationCallback) getParentFragment();
		} else if (listener == null && getActivity() instanceof NavigationCallback) {
			listener = (NavigationCallback) getActivity();
		}
		// Inflated with a null parent, so the root's layout params are not resolved against
		// container. bind must come before setupViews and setupRecyclerView, since both read the
		// bound fields.
		View view = inflater.inflate(R.layout.fragment_myfavourite_playlist_layout, null);
		ButterKnife.bind(this, view);
		setupViews();
		setupRecyclerView();
		return view;
	}
}
