/*
 * Shows a three-column grid of cover images fetched from the server and lets the user pick one as
 * a playlist cover. onCreateView binds the views, builds the grid and adapter, starts the request
 * and wires the retry click. The adapter reports taps as positions through an ObjectListener,
 * which stores the chosen image's URL and shows the OK button. Pressing OK downloads that URL as a
 * full-size bitmap, writes it with saveCoverImage, then posts close events over RxBus. The images
 * list and selectedImageUrl are the state shared by the request callback, the selection listener
 * and the OK handler.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.CacheManager;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newUI.adpter.OnlineImgListRecycleAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.newmodel.OnlineImg;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.renetwork.bean.PlaylistOnlineImageBean;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public class ChangerCoverOnlineFragment extends BaseFragment {
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.content_layout)
    TextView mNoResultLayout;
    @BindView(R.id.loadding_progressbar)
    ProgressBar loadProgressBar;
    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;
    @BindView(R.id.item_ok_layout)
    TextView itemOkLayout;
    /**
     * Images from the last successful response; null until then, and replaced as a whole on each
     * success, so the listener's positions index the list last handed to the adapter.
     */
    private List<OnlineImg> images;
    private OnlineImgListRecycleAdapter adapter;
    /**
     * URL of the tapped image, set by the selection listener and read by the OK button; it is null
     * until an image has been picked, and a later -1 hides the button but leaves the old URL in
     * place.
     */
    private String selectedImageUrl;

    /**
     * Turns the error panel into a retry button: a tap swaps it for the spinner and repeats the
     * same request, whose callbacks then set the final visibility.
     */
    private void setupErrorListener() {
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.INVISIBLE);
                loadProgressBar.setVisibility(View.VISIBLE);
                loadImages();

            }
        });
    }

    /**
     * Builds the selection listener, the OK handler and the grid; the listener and the OK handler
     * communicate only through selectedImageUrl.
     */
    private void initView() {
        ObjectListener listener = new ObjectListener() {
            @Override
            public void onResult(Object object) {
                if (object == null) {
                    return;
                }
                // The result is cast to Integer, so any other object type would throw
                // ClassCastException here.
                Integer position = (Integer) object;
                // -1 means no image is selected
                if (position == -1) {
                    itemOkLayout.setVisibility(View.GONE);
                } else {
                    itemOkLayout.setVisibility(View.VISIBLE);
                    // The selected entry's icon id is looked up through CacheManager to get the
                    // URL that the OK button will download.
                    String id = images.get(position).getSmIconID();
                    selectedImageUrl = CacheManager.getInstance().getFullSourceUrl(id);
                }
            }
        };
        itemOkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target.SIZE_ORIGINAL asks Glide for the bitmap at its source dimensions instead
                // of sizing it to a view; saving and the close events happen only once the bitmap
                // is ready.
                Glide.with(getActivity())
                        .asBitmap()
                        .load(selectedImageUrl)
                        .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                saveCoverImage(getActivity(), resource);
                                // Each of the three events carries the text "close
                                // ChangeCoverActivity"; MediaCoverActivity finishes only when its
                                // CloseEvent has exactly that text, so the string must stay in
                                // step with that check.
                                RxBus.getInstance().post(new ChangeCoverActivity.CloseEvent("close ChangeCoverActivity"));
                                RxBus.getInstance().post(new MediaCoverActivity.CloseEvent("close ChangeCoverActivity"));
                                RxBus.getInstance().post(new OnlineChangeCoverActivity.CloseActivityEvent("close ChangeCoverActivity"));
                            }
                        });
            }
        });

        // On first creation images is still null here because the request has not returned yet;
        // onSuccess later hands the real list to the adapter through setImages.
        adapter = new OnlineImgListRecycleAdapter(getActivity(), images, listener);
        // Three columns, the same as the device-folder grid in MediaCoverActivity.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recycler.setLayoutManager(gridLayoutManager);
        recycler.setAdapter(adapter);
    }

    private void loadImages(){
        // The request runs on the io.reactivex.schedulers.Schedulers.io() scheduler and results arrive on the main
        // thread, where views can be touched.
        ApiClient.getApiService().getOnlineImages().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<PlaylistOnlineImageBean>() {

                    @Override
                    protected void onFailure(ResultException e) {
                        // isAdded guards each callback because the response can arrive after the
                        // fragment has been detached, when its views and activity are no longer in
                        // use.
                        if (!isAdded()) return;
                        loadProgressBar.setVisibility(View.INVISIBLE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onSuccess(PlaylistOnlineImageBean playlistOnlineImageBean) {
                        if (!isAdded()) return;
                        // The adapter gets the new list before the null and size checks below, so
                        // it is updated even when nothing will be shown.
                        images = playlistOnlineImageBean.getImages();
                        adapter.setImages(images);
                        adapter.notifyDataSetChanged();
                        recycler.getAdapter().notifyDataSetChanged();
                        // A null list hides the spinner, shows the no-result text and returns.
                        if (images == null) {
                            loadProgressBar.setVisibility(View.INVISIBLE);
                            mNoResultLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        loadProgressBar.setVisibility(View.INVISIBLE);
                        // An empty list shows the no-result text and hides the grid; a non-empty
                        // one only hides the error panel, since the spinner was hidden just above.
                        if (images.size() == 0) {
                            mNoResultLayout.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.INVISIBLE);
                        } else {
                            errorLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    // Writes the bitmap as the playlist cover file, adds it to the media store and announces its path
    public static void saveCoverImage(Context context, Bitmap image) {
        OutputStream fOutputStream = null;

        File folder = new File(DeviceInfo.getImageDir());
        if (!folder.exists()) {
            folder.mkdir();
        }
        File file = new File(folder, "playlistCropperBoomPlayer.jpg");

        try {
            fOutputStream = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 50, fOutputStream);
            fOutputStream.flush();
            fOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), "playlistCropperBoomPlayer.jpg", null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

        // ImagePathEvent carries the absolute path of the saved file to DetailColActivity
        // subscribers.
        RxBus.getInstance().post(new DetailColActivity.ImagePathEvent(file.getAbsolutePath()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_changer_cover_layout, container, false);
        // Order matters: views are bound before initView uses them, initView creates the adapter
        // that the success callback of loadImages updates, and the retry listener is attached
        // last.
        ButterKnife.bind(this, view);
        initView();
        loadImages();
        setupErrorListener();
        return view;
    }
}
