/*
 * Shows the device's media folders in a three-column grid whose first tile opens the camera. When
 * the view is created, it subscribes to refresh events and reloads the shared CoverManager on an
 * io thread, then fills the grid on the main thread. Tapping a folder opens MediaCoverActivity
 * with the cover type and the folder index. A camera photo returns through onActivityResult under
 * request code 1000 and goes on to CropperActivity. chooseCamera writes to a FileProvider temp
 * file in DCIM, and uses a file in the camera folder when that temp file cannot be created.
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
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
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
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.customview.ImageCropper.CropperActivity;
import com.belnelin.boomplay.tv.views.newUI.grid.AlbumCoverAdapter;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChangerCoverFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback {
	@BindView(R.id.recycler)
	RecyclerView recyclerViewAlbums;
	private AlbumCoverAdapter adapter;
	private List<MediaFolder> folderList;
	private File cameraPhotoFile;
	private String cameraFileName;
	private String currentPhotoPath;
	private String coverType;
	private RxBus eventBus;
	@BindView(R.id.loadding_progressbar)
	ProgressBar loadProgressBar;

	/**
	 * coverType is passed unchanged to both MediaCoverActivity and CropperActivity.
	 */
	public ChangerCoverFragment(String coverType) {
		this.coverType = coverType;
	}

	/**
	 * Creates an empty file in the public DCIM folder. Its name is JPEG_ plus a yyyyMMdd_HHmmss
	 * timestamp, then a random part added by createTempFile, then .jpg. The absolute path is
	 * recorded for the media scanner, and IOException is thrown if the file cannot be made.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		File storageDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM);
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "";
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);

		currentPhotoPath = image.getAbsolutePath();
		return image;
	}

	private void notifyMediaScanner() {
		// Nothing was created when no camera app took the capture intent
		if (currentPhotoPath == null) {
			return;
		}
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(currentPhotoPath);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		getActivity().sendBroadcast(mediaScanIntent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the request code used by both camera launches in this class; a cancelled
		// capture, or any other request code, does nothing here.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// From API 23 the path is also saved in preferences, and the cropper receives a
				// FileProvider content URI string instead of a file path.
				PreferenceUtils.putString("change camera photo path", cameraPhotoFile.toString());
				Uri uri = FileProvider.getUriForFile(getActivity(), "com.afmobi.boomplayer.fileprovider", cameraPhotoFile);
				Intent intent = new Intent(getActivity(), CropperActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("changeCoverType", coverType);
				bundle.putString("photoPath", uri.toString());
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), CropperActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("changeCoverType", coverType);
				// Below API 23 the cropper receives the plain file path.
				bundle.putString("photoPath", cameraPhotoFile.toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.fragment_changer_cover_layout, container, false);
		ButterKnife.bind(this, view);
		folderList = new ArrayList<>();
		initViews();
		setupRecyclerView();
		loadMedia();
		return view;
	}

	private void initViews() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// eventBus is set in loadMedia, which runs from onCreateView, so it stays null if the view
		// was never created.
		if (eventBus != null)
			eventBus.unregister(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Below API 23 this callback does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only the first requested permission is rechecked. If it is still denied, a dialog
			// offers to open settings; if it was granted, the camera starts.
			if (permissions.length > 0) {
				int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
				if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
					CommonDialogs.showConfirmDialogWithOptions(getActivity(),
							getString(R.string.ask_setting_permission), getString(R.string.change), getString(R.string.get_it),
							new ObjectListener() {
								@Override
								public void onResult(Object object) {
									openAppPermissionSettings();
								}
							}, null, null, false, true, false, false);

				} else {
					chooseCamera();
				}
			}
		}
	}

	private void openAppPermissionSettings() {
		// At exactly API 23 the standard app-details screen opens. From API 24 a custom action
		// carrying the package name is tried, and only a log line follows if no activity handles
		// it. Below 23 nothing opens. onActivityResult has no branch for request code 191.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
			Intent getAppDetailIntent = new Intent();
			getAppDetailIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			getAppDetailIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
			startActivityForResult(getAppDetailIntent, 191);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Intent getAppDetailIntent = new Intent("com.android.setting.ACTION_GET_PERMISSION_DETAILS");
			getAppDetailIntent.putExtra("packagename", getActivity().getPackageName());
			try {
				startActivityForResult(getAppDetailIntent, 191);
			} catch (ActivityNotFoundException e) {
				Log.d("ControllerActivity", "No app can handle com.android.setting.ACTION_GET_PERMISSION_DETAILS");
			}
		}
	}

	private void setupRecyclerView() {
		int column = 3;
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), column);
		recyclerViewAlbums.setLayoutManager(gridLayoutManager);
		// The adapter is given folderList itself, so showFolders can refill that same list and
		// just notify.
		adapter = new AlbumCoverAdapter(folderList, getActivity(), "changeCoverPhotoType_myProfileInfo");
		recyclerViewAlbums.setAdapter(adapter);
		adapter.setClickListener(new AlbumCoverAdapter.AlbumItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Position 0 is the camera tile.
				if (position == 0) {
					chooseCamera();
					return;
				}
				Intent intent = new Intent(getActivity(), MediaCoverActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("changeCoverType", coverType);
				// Shifted by one for the camera tile: adapter position 1 is sent as index 0.
				bundle.putInt("mediaPosition", position - 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void loadMedia() {
		eventBus = RxBus.getInstance();
		// A refresh event fills the grid only when refresh is true; false leaves the list and
		// progress bar unchanged.
		this.subscribeEvent(RefreshEvent.class, new Consumer<RefreshEvent>() {
			@Override
			public void accept(RefreshEvent event) {
				if (event.refresh) {
					showFolders();
				}
			}
		});
		// The bus subscription takes hold on another thread, so a refresh posted at once by reload
		// can be missed: the folders are also shown once reload is done.
		Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(ObservableEmitter<Boolean> subscriber) {
				// Runs on the io scheduler set below, which keeps the reload off the main thread.
				CoverManager.getInstance().reload();
				subscriber.onNext(true);
				subscriber.onComplete();
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean value) {
				showFolders();
			}
		});
	}

	private void showFolders() {
		// Clearing first means that repeated calls, from the refresh event and from the load
		// result, do not stack duplicate folders.
		folderList.clear();
		folderList.addAll(CoverManager.getInstance().getFolders());
		recyclerViewAlbums.getAdapter().notifyDataSetChanged();
		// The bar is hidden on the first fill and stays hidden on later refreshes.
		loadProgressBar.setVisibility(View.GONE);
	}

	private void dispatchCameraIntent() throws IOException {
		// If no app resolves the capture intent, no file is created and nothing is launched.
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			// Create the File where the photo should go
			cameraPhotoFile = createImageFile();
			// Continue only if the file was successfully created
			if (cameraPhotoFile != null) {
				// The same authority string is used again in onActivityResult to rebuild the URI
				// for the cropper.
				Uri photoURI = FileProvider.getUriForFile(getActivity(),
						"com.afmobi.boomplayer.fileprovider",
						cameraPhotoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
				startActivityForResult(takePictureIntent, 1000);
			}
		}
		// Sent as soon as the capture is launched, not when it returns; currentPhotoPath is set
		// only by createImageFile.
		notifyMediaScanner();
	}

	public void chooseCamera() {
		try {
			// A normal return skips the fallback, including when no camera app was found; only an
			// IOException from the temp file reaches the code below.
			dispatchCameraIntent();
			return;
		} catch (IOException e) {
			Log.e(ChangerCoverFragment.class.getName(), "onChooseCamera: ", e);
		}

		// Fall back to a file in the camera folder
		String pathCamera = DeviceInfo.getCameraPath();
		// With no known camera folder, the tap does nothing.
		if (pathCamera == null) {
			return;
		}
		FileStorage.createDirectories(pathCamera);
		try {
			// Too little space stops the capture with a toast; an exception from the check is only
			// logged, and the capture still goes ahead.
			if (!MediaUtils.hasEnoughSpace(pathCamera)) {
				CommonDialogs.showToast(getActivity(), getResources().getString(R.string.not_enough_space));
				return;
			}
		} catch (Exception e) {
			Log.e(ChangerCoverFragment.class.getName(), "onChooseCamera: ", e);
		}
		// Launch failures, such as no camera activity, are caught here and only printed or
		// ignored.
		try {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraFileName = MediaUtils.newImageFileName();
			Log.d("camera->", cameraFileName);
			cameraPhotoFile = new File(pathCamera, cameraFileName);
			Uri imageUri = Uri.fromFile(cameraPhotoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, 1000);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
	}

	public <T> void subscribeEvent(Class<T> eventCls, Consumer<T> action) {
		Disposable subscription = eventBus.subscribe(eventCls, action, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) {
				Log.i("NewsMainPresenter", throwable.toString());
			}
		});
		// Bus errors are logged, not thrown, and the subscription is registered under this
		// fragment so that onDestroy can release it with unregister(this).
		eventBus.addSubscription(this, subscription);
	}

	/**
	 * Carries a single flag that the subscription in loadMedia reads.
	 */
	public static class RefreshEvent {
		public boolean refresh;

		public RefreshEvent(boolean refresh) {
			this.refresh = refresh;
		}
	}
}
