/*
 * Lists the images of one device media folder in a three-column grid and sends a tapped image on
 * to CropperActivity for cropping. onCreate reads the folder index and cover type from the intent,
 * binds views, fills the grid from CoverManager, wires the back button and subscribes to
 * CloseEvent on RxBus. A CloseEvent with the expected text, such as the one
 * ChangerCoverOnlineFragment posts after saving a cover, finishes the screen, and onDestroy
 * unregisters the subscriptions.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.ChangeCover.Base.CoverManager;
import com.belnelin.boomplay.tv.views.newUI.ChangeCover.Base.MediaFolder;
import com.belnelin.boomplay.tv.views.newUI.base.AppConstants;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.ImageCropper.CropperActivity;
import com.belnelin.boomplay.tv.views.newUI.grid.PhotoPickerAdapter;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MediaCoverActivity extends TransBaseActivity {

    private RxBus rxBus;
    @BindView(R.id.recycler)
    RecyclerView recyclerViewMedia;
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Index into CoverManager's folders, taken from the "mediaPosition" extra and defaulting to 0.
     */
    private int mediaPosition;
    private MediaFolder coverModel;
    /**
     * Passed through unchanged to CropperActivity with each picked photo.
     */
    private String changeCoverType;


    /**
     * Runs setup only when nSize equals AppConstants.DEFAULT_PAGE_SIZE, which is what onCreate
     * passes. A NullPointerException anywhere in setup is printed and the remaining steps are
     * skipped.
     */
    private void initMediaList(int nSize) {

        try {
            if (nSize == AppConstants.DEFAULT_PAGE_SIZE) {
                // A blank MediaFolder gives the adapter a list to start with; it is replaced below
                // by the folder from CoverManager.
                coverModel = new MediaFolder();
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 3);
                recyclerViewMedia.setLayoutManager(mGridLayoutManager);
                PhotoPickerAdapter photoAdapter = new PhotoPickerAdapter(coverModel.mediaList, this);
                photoAdapter.setClickListener(new PhotoPickerAdapter.PhotoItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The handler reads the coverModel field at tap time, so it uses the
                        // CoverManager folder loaded below rather than the blank one, and position
                        // indexes that folder's mediaList.
                        coverModel.onFilterChanged(position);
                        Intent intent = new Intent(MediaCoverActivity.this, CropperActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("changeCoverType", changeCoverType);
                        bundle.putString("photoPath",coverModel.mediaList.get(position).getPath());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                recyclerViewMedia.setAdapter(photoAdapter);
                coverModel = CoverManager.getInstance().getFolder(mediaPosition);
                // Settings are loaded before the media; the adapter is then given the filled list,
                // and the title shows the folder's selected path.
                coverModel.loadSettings(this);
                coverModel.loadMedia(this);
                photoAdapter.updatePhotos(coverModel.mediaList);
                tvTitle.setText(coverModel.getSelectedPath());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    private void subscribeCloseEvent() {
        // rxBus must be assigned before subscribeEvent, which uses it, and onDestroy unregisters
        // only when it is non-null.
        rxBus = RxBus.getInstance();
        subscribeEvent(CloseEvent.class, new Consumer<CloseEvent>() {
            @Override
            public void accept(CloseEvent closeEvent) throws Exception {
                // Only the exact text "close ChangeCoverActivity" finishes the screen; other
                // CloseEvents are ignored.
                if (closeEvent.message.equals("close ChangeCoverActivity")) {
                    finish();
                }
            }
        });
    }

    private void setupBackButton() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Subscribes onNext to events of eventType, logs stream errors with Log.i, and records the
     * Disposable against this activity, the same key onDestroy passes to unregister.
     */
    public <T> void subscribeEvent(Class<T> eventType, Consumer<T> onNext) {
        Disposable disposable =
                rxBus.subscribe(
                        eventType,
                        onNext,
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.i("NewsMainPresenter", throwable.toString());
                            }
                        });
        rxBus.addSubscription(this, disposable);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_change_cover);
        mediaPosition = getIntent().getIntExtra("mediaPosition",0);
        changeCoverType = getIntent().getStringExtra("changeCoverType");
        ButterKnife.bind(this);
        initMediaList(AppConstants.DEFAULT_PAGE_SIZE);
        setupBackButton();
        subscribeCloseEvent();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != rxBus) rxBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * Posted on RxBus to ask this screen to close; message is compared with the close text in
     * subscribeCloseEvent.
     */
    public static class CloseEvent {
        public String message;

        public CloseEvent(String message) {
            this.message = message;
        }
    }

}
