/*
 * Hosts the crop screen. onCreate stores the photo path and cover type from the launching intent
 * in preferences, sets up the buttons and loads the photo into ClipImageLayout. Confirming crops
 * the image, writes it as a JPEG whose name and quality depend on the cover type, and notifies
 * listeners by broadcast or RxBus. It then posts close events for the three cover-choosing screens
 * and finishes.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.ImageCropper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout.ChangeCoverActivity;
import com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout.MediaCoverActivity;
import com.belnelin.boomplay.tv.views.newUI.ChangeCover.TabLayout.OnlineChangeCoverActivity;
import com.belnelin.boomplay.tv.views.newUI.DetailColActivity;
import com.belnelin.boomplay.tv.views.newUI.MyProfileActivity;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.newUI.util.rx.RxBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropperActivity extends TransBaseActivity implements
		View.OnClickListener{
	private ClipImageLayout clipImageLayout;
    /**
     * Set when the window enters multi-window mode for non-skin types; while it is true,
     * confirming saves nothing.
     */
    private boolean isMultiWindow = false;
	public static void saveCroppedImage(Context mContext, Bitmap bmap) {

		// mkdir creates only the last directory level.
		File imgFileDir = new File(DeviceInfo.getImageDir());
		if (!imgFileDir.exists()) {
			imgFileDir.mkdir();
		}
		// The type string chooses the file name, JPEG quality and notification; any other value
		// falls back to the profile defaults.
		String photoType = PreferenceUtils.getString("camera photo type");
		String photoFileName = "myProfileCropperBoomPlayer.jpg";
		if (photoType.equals("changeCoverPhotoType_skin") || photoType.equals("changeCoverPhotoType_skin_detail")) {
			photoFileName = "skinBoomPlayer_temp.jpg";
		}else if (photoType.equals("changeCoverPhotoType_playlistEdit")){
			photoFileName = "playlistCropperBoomPlayer.jpg";
		}
		// Each type writes a fixed name, so a new crop replaces the previous file of that type.
		File myCaptureFile = new File(imgFileDir, photoFileName);
		try {
			FileOutputStream out = new FileOutputStream(myCaptureFile);
			// 不同场景中保存图片所需要的质量不同
			if (photoType.equals("changeCoverPhotoType_skin") || photoType.equals("changeCoverPhotoType_skin_detail")) {
				bmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
			}else {
				bmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			}
			out.flush();
			out.close();
			// The bitmap is recycled after the write and must not be used afterwards.
			bmap.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Listeners are notified only after the write above succeeded.
		if (photoType.equals("changeCoverPhotoType_skin")) {
			Log.e("CropperActivity", "saveImageToGallery: notification_skin_customize_change" );
			mContext.sendBroadcast(new Intent("notification_skin_customize_change"));
		}else  if (photoType.equals("changeCoverPhotoType_skin_detail")) {
			mContext.sendBroadcast(new Intent("notification_skin_photo_change"));
		}else if (photoType.equals("changeCoverPhotoType_playlistEdit")){
			RxBus.getInstance().post(new DetailColActivity.ImagePathEvent(myCaptureFile.getAbsolutePath().toString()));
		}else {
			RxBus.getInstance().post(new MyProfileActivity.TitleHolder(myCaptureFile.getAbsolutePath().toString()));
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both confirm controls share this handling; only one is visible, depending on the cover
		// type.
		case R.id.bottom_layout:
		case R.id.btn_done:
			Bitmap bitmap = clipImageLayout.getCroppedBitmap();
			// A null crop, or multi-window mode, shows a toast and saves nothing.
			if (null != bitmap && !isMultiWindow) {
				saveCroppedImage(this,bitmap);
			}else {
				CommonDialogs.showToastById(this,R.string.not_support_multiscreen);
			}
			// The close events and finish run whether or not the image was saved.
			RxBus.getInstance().post(new ChangeCoverActivity.CloseEvent("close ChangeCoverActivity"));
			RxBus.getInstance().post(new MediaCoverActivity.CloseEvent("close ChangeCoverActivity"));
			RxBus.getInstance().post(new OnlineChangeCoverActivity.CloseActivityEvent("close ChangeCoverActivity"));
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String photoPath = getIntent().getStringExtra("photoPath");
		String changeCoverType = getIntent().getStringExtra("changeCoverType");
		// The type is stored here so that saveCroppedImage and the multi-window handler can read
		// it back later.
		PreferenceUtils.putString("camera photo path",photoPath);
		PreferenceUtils.putString("camera photo type",changeCoverType);
		setContentView(R.layout.cropper_activity);
		ImageButton mBtnBack = (ImageButton) findViewById(R.id.btn_back);

		TextView tv_title = findViewById(R.id.tv_title);

		Button btnDone =  (Button)findViewById(R.id.btn_done);


		TextView tv_bottom = (TextView) findViewById(R.id.bottom_layout);
        btnDone.setVisibility(View.GONE);
        tv_bottom.setVisibility(View.VISIBLE);//新UI

		btnDone.setOnClickListener(this);
		tv_bottom.setOnClickListener(this);
		tv_title.setText(getResources().getString(R.string.change_cover));
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		clipImageLayout = (ClipImageLayout) findViewById(R.id.clip_image_layout);

		// changeCoverType is dereferenced directly, so the extra must be present. Skin types
		// switch to the done button and get 40 dp side and 10 dp top and bottom padding, set
		// before setImage because padding is converted only when the image loads.
		if (changeCoverType.equals("changeCoverPhotoType_skin") || changeCoverType.equals("changeCoverPhotoType_skin_detail")) {
			btnDone.setVisibility(View.VISIBLE);
			tv_bottom.setVisibility(View.GONE);//新UI
			clipImageLayout.setHorizontalPadding(40);
			clipImageLayout.setVerticalPadding(10);
		}
		clipImageLayout.setImage(this,photoPath);
	}

	@Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        String photoType = PreferenceUtils.getString("camera photo type");
        // Skin crops are abandoned in multi-window mode; other types rebuild the crop views so the
        // initial fit is recomputed for the new window size.
        if (photoType.equals("changeCoverPhotoType_skin") || photoType.equals("changeCoverPhotoType_skin_detail")){
            CommonDialogs.showToastById(this, R.string.not_support_multiscreen);
            finish();
        }else {
            isMultiWindow = isInMultiWindowMode;
            clipImageLayout.recreateViews();
        }
    }
}
