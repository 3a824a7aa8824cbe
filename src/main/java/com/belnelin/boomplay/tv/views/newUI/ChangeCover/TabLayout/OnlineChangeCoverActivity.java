/*
 * Shows a three-column grid of media folders from which the user picks a cover image, with the
 * first tile opening the camera instead of a folder. onCreate restores any pending photo path,
 * sets the title from the changeCoverType extra, binds views, builds the grid, subscribes to bus
 * events and starts an io-thread reload whose result fills the grid. A camera photo is written to
 * a file whose location is held in photoFile and photoPath. When the camera returns that file is
 * sent to the media scanner and handed to CropperActivity. Permission results either retry the
 * camera or offer to open the system settings.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.FileStorage;
import com.belnelin.boomplay.tv.views.newUI.ChangeCover.Base.CoverManager;
import com.belnelin.boomplay.tv.views.newUI.ChangeCover.Base.MediaFolder;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.ImageCropper.CropperActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.grid.AlbumCoverAdapter;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OnlineChangeCoverActivity extends TransBaseActivity {

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.recycler_album)
    RecyclerView recyclerViewAlbums;
    /**
     * The same list instance is handed to the adapter, so it is refilled in place rather than
     * replaced.
     */
    private List<MediaFolder> albumList;
    private AlbumCoverAdapter albumAdapter;
    private RxBus eventBus;
    @BindView(R.id.progressBar_layout)
    ProgressBar progressBarLayout;
    private String changeCoverType;

    private File photoFile;
    private String photoPath;
    private String imageFileName;
    /**
     * Held so onDestroy can stop a reload that finishes after the activity is gone.
     */
    private Disposable reloadDisposable;

    /**
     * createTempFile adds a random part between the prefix and ".jpg", so two photos taken in the
     * same second still get distinct names.
     */
    private File createImageFile() throws IOException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String imageFileName = "JPEG_" + dateFormat.format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // photoPath is set only here and in onCreate's restore, and notifyMediaScanner reads it.
        photoPath = image.getAbsolutePath();
        return image;
    }

    private void notifyMediaScanner() {
        // Nothing was created when no camera activity could handle the capture intent
        if (photoPath == null) {
            return;
        }
        // Add the photo to the gallery
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * API 23 opens the app details screen directly. API 24 and up first try a vendor permission
     * action and fall back to app details when nothing handles it. Below API 23 nothing is
     * started.
     */
    private void openPermissionSettings() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 196);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent("com.android.setting.ACTION_GET_PERMISSION_DETAILS");
            intent.putExtra("packagename", getPackageName());
            try {
                startActivityForResult(intent, 196);
            } catch (ActivityNotFoundException activityNotFoundException) {
                Intent detailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                detailsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(detailsIntent, 196);
            }
        }
    }

    private void initRecyclerView() {
        // Three columns; the adapter's first position is the camera tile.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerViewAlbums.setLayoutManager(layoutManager);
        // Needs albumList created and recyclerViewAlbums bound first, which onCreate ensures by
        // its call order.
        albumAdapter = new AlbumCoverAdapter(albumList, this, "changeCoverPhotoType_myProfileInfo");
        recyclerViewAlbums.setAdapter(albumAdapter);
        recyclerViewAlbums.getAdapter().notifyDataSetChanged();
        albumAdapter.setClickListener(new AlbumCoverAdapter.AlbumItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the camera tile.
                if (position == 0) {
                    chooseCamera();
                    return;
                }
                Intent intent = new Intent(OnlineChangeCoverActivity.this, MediaCoverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("changeCoverType", changeCoverType);
                // The adapter position is shifted down by one for the camera tile. For example,
                // tapping position 3 sends mediaPosition 2.
                bundle.putInt("mediaPosition", position - 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void setupEventSubscriptions() {
        eventBus = RxBus.getInstance();
        subscribeEvent(CloseActivityEvent.class, new Consumer<CloseActivityEvent>() {
            @Override
            public void accept(CloseActivityEvent closeActivityEvent) {
                // Only this exact message closes the activity; other CloseActivityEvent messages
                // are ignored.
                if (closeActivityEvent.message.equals("close ChangeCoverActivity"))
                    finish();
            }
        });
        subscribeEvent(CoverListRefreshEvent.class, new Consumer<CoverListRefreshEvent>() {
            @Override
            public void accept(CoverListRefreshEvent coverListRefreshEvent) {
                // A refresh event with false is ignored.
                if (coverListRefreshEvent.refresh == true) {
                    showFolders();
                }
            }
        });
        // Reloads covers on the io thread. The bus subscriptions take hold on another thread, so a
        // refresh posted at once by reload can be missed: the folders are also shown once it is done.
        reloadDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                CoverManager.getInstance().reload();
                emitter.onNext(true);
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        showFolders();
                    }
                });
    }

    /**
     * Runs on the main thread from both the reload result and the refresh event, and touches
     * views, so it must not be called from the io thread.
     */
    private void showFolders() {
        // Clearing and refilling keeps the adapter's list reference valid; assigning a new list
        // would leave the grid showing the old one.
        albumList.clear();
        albumList.addAll(CoverManager.getInstance().getFolders());
        recyclerViewAlbums.getAdapter().notifyDataSetChanged();
        progressBarLayout.setVisibility(View.GONE);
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
     * Does nothing when no camera app resolves the intent, and chooseCamera still counts that as
     * launched, so its fallback runs only after an IOException.
     */
    private void launchCamera() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File file = createImageFile();
            photoFile = file;
            // Continue only if the File was successfully created
            if (file != null) {
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.afmobi.boomplayer.fileprovider",
                        file);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 1000 is the one onActivityResult checks.
                startActivityForResult(takePictureIntent, 1000);
            }
        }
    }

    /**
     * The first attempt uses the DCIM temp file. If creating it throws, a second attempt writes
     * into the device camera folder through a plain file URI.
     */
    public void chooseCamera() {
        boolean launched = false;
        try {
            launchCamera();
            launched = true;
        } catch (IOException e) {
            Log.e(OnlineChangeCoverActivity.class.getName(), "onChooseCamera: ", e);
        }
        if (launched)
            return;
        // With no known camera folder the fallback gives up silently.
        String cameraPictureDirPath = DeviceInfo.getCameraPath();
        if (cameraPictureDirPath == null) {
            return;
        }
        FileStorage.createDirectories(cameraPictureDirPath);
        // A failure while checking space is only logged, and the camera is still launched.
        try {
            if (!MediaUtils.hasEnoughSpace(cameraPictureDirPath)) {
                CommonDialogs.showToast(this, getResources().getString(R.string.not_enough_space));
                return;
            }
        } catch (Exception e) {
            Log.e(OnlineChangeCoverActivity.class.getName(), "onChooseCamera: ", e);
        }
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageFileName = MediaUtils.newImageFileName();
            // This path does not update photoPath, so the media scan after the photo is taken uses
            // whatever photoPath already held and is skipped when it is null.
            photoFile = new File(cameraPictureDirPath, imageFileName);
            Uri photoURI =  Uri.fromFile(photoFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(cameraIntent, 1000);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }

    /**
     * Each disposable is registered under this activity, so the unregister call in onDestroy drops
     * every subscription made here. Bus errors are only logged.
     */
    public <T> void subscribeEvent(Class<T> eventType, Consumer<T> consumer) {
        Disposable disposable = eventBus.subscribe(eventType, consumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.i("NewsMainPresenter", throwable.toString());
            }
        });
        eventBus.addSubscription(this, disposable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or any other request code is ignored.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // The camera has written the photo by now, so it can be added to the gallery.
            notifyMediaScanner();
            // From API 23 the cropper gets a content URI string for the photo; on older versions
            // it gets the plain file path. The path is also kept in preferences under a fixed key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PreferenceUtils.putString("change camera photo path",photoFile.toString());
                // photoFile must still be set here, which onSaveInstanceState and the restore in
                // onCreate keep true if the activity was recreated while the camera was open.
                Uri uri = FileProvider.getUriForFile(OnlineChangeCoverActivity.this, "com.afmobi.boomplayer.fileprovider", photoFile);
                Intent intent = new Intent(this, CropperActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("changeCoverType", changeCoverType);
                bundle.putString("photoPath", uri.toString());
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CropperActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("changeCoverType", changeCoverType);
                bundle.putString("photoPath", photoFile.toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_change_cover);
        // Restores the pending photo location so a result arriving after recreation still finds
        // the file.
        if (savedInstanceState != null) {
            String savedPhotoFile = savedInstanceState.getString("photoFile");
            if (savedPhotoFile != null) {
                photoFile = new File(savedPhotoFile);
            }
            photoPath = savedInstanceState.getString("photoPath");
        }

        TextView tvTitle = findViewById(R.id.tv_title);
        changeCoverType = getIntent().getStringExtra("changeCoverType");
        // A non-null type other than the two skin types keeps the title from the layout.
        if (changeCoverType != null) {
            if (changeCoverType.equals("changeCoverPhotoType_skin_detail") || changeCoverType.equals("changeCoverPhotoType_skin"))
                tvTitle.setText(getResources().getString(R.string.select_image));
        } else {
            tvTitle.setText(getResources().getString(R.string.change_profile_picture));
        }

        albumList = new ArrayList<>();
        // Must follow setContentView and precede initRecyclerView and setupBackButton, which use
        // the bound fields.
        ButterKnife.bind(this);
        initRecyclerView();
        setupEventSubscriptions();
        setupBackButton();
        RxBus.getInstance().post(new CoverListLoadEvent(true));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reloadDisposable != null) {
            reloadDisposable.dispose();
        }
        eventBus.unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty array means the request was interrupted, so nothing is done.
        if (permissions.length <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0) {
            // Only the first requested permission is checked. Granted retries the camera, and
            // denied shows a dialog whose confirm action opens the settings screen.
            if (ContextCompat.checkSelfPermission(OnlineChangeCoverActivity.this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                CommonDialogs.showConfirmDialogWithOptions(OnlineChangeCoverActivity.this, getString(R.string.ask_setting_permission), getString(R.string.change), getString(R.string.get_it), new ObjectListener() {
                    @Override
                    public void onResult(Object result) {
                        openPermissionSettings();
                    }
                }, null, null, false, true, false, false);
            } else {
                chooseCamera();
            }
        }
    }

    /**
     * Bus event that closes this activity when its message matches the string checked in
     * setupEventSubscriptions.
     */
    public static class CloseActivityEvent {
        public String message;

        public CloseActivityEvent(String msg) {
            this.message = msg;
        }
    }


    /**
     * Posted at the end of onCreate. The flag passed in is not stored.
     */
    public static class CoverListLoadEvent {
        public CoverListLoadEvent(boolean load) {
        }
    }


    /**
     * Bus event that makes the grid reload folders from CoverManager when refresh is true.
     */
    public static class CoverListRefreshEvent {
        public boolean refresh;

        public CoverListRefreshEvent(boolean refresh) {
            this.refresh = refresh;
        }
    }
}
