/*
 * Stacks a zoomable image view under a crop-border view, both filling this layout, and loads an
 * image file into the zoom view. Padding values are kept in dp. They are converted to pixels and
 * pushed to both children whenever the image is set or the views are rebuilt, so both children
 * agree on where the crop rectangle lies. Cropping is handed to the zoom view, and recreateViews
 * discards both children and replays the last loaded path.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.ImageCropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belnelin.boomplay.tv.util.PreferenceUtils;

import java.io.File;

public class ClipImageLayout extends RelativeLayout {

	private ClipZoomImageView zoomImageView;
	private ClipImageBorderView borderView;
	private Context context;

	// 水平边距
	private int horizontalPadding = 0;
	private int verticalPadding = 0; // 垂直边距
	private String imagePath;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// The zoom view is added first and the border second, so the border is drawn on top of the
		// image.
		zoomImageView = new ClipZoomImageView(context);
		borderView = new ClipImageBorderView(context);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(zoomImageView, lp);
		addView(borderView, lp);

		// Both fields start at 0, so this conversion yields 0 px; the real padding is applied
		// later by setImage.
		horizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, horizontalPadding,
				getResources().getDisplayMetrics());
		verticalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, verticalPadding,
				getResources().getDisplayMetrics());

		zoomImageView.setHorizontalPadding(horizontalPadding);
		borderView.setHorizontalPadding(horizontalPadding);

		zoomImageView.setVerticalPadding(verticalPadding);
		borderView.setVerticalPadding(verticalPadding);
	}

	/**
	 * 对外公布设置边距的方法,单位为dp
	 */
	public void setHorizontalPadding(int horizontalPadding) {
		// Only stores the dp value; it takes effect at the next setImage or recreateViews call, so
		// callers must set padding before loading the image.
		this.horizontalPadding = horizontalPadding;
	}

	public void setVerticalPadding(int verticalPadding) {
		this.verticalPadding = verticalPadding;
	}

	/**
	 * 裁切图片
	 */
	public Bitmap getCroppedBitmap() {
		return zoomImageView.getClippedBitmap();
	}

	public void setImage(Context mContext,String path){
		/**
		 * 判断一下 是否可以用bitmapFactory正常解析出bitmap
		 */
		setBackgroundColor(Color.GRAY);
		imagePath = path;
		// The first pass reads only the image size, without allocating pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeFile(path, options);
		int width = options.outWidth;
		int height = options.outHeight;
		// The sample size is the larger count of whole 1280-pixel multiples, with a floor of 2. A
		// 5000×3000 image gives 3 and 2, so 3, which the decoder rounds down to the power of two
		// 2; a 2000×1000 image gives 1 and 0 and keeps 2.
		int widthTimes = width / 1280;
		int heightTimes = height / 1280;
		int times = 2;
		if (widthTimes >= 2 || heightTimes >= 2){
			times = Math.max(widthTimes,heightTimes);
		}
		BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
		sampleOptions.inSampleSize = times;
		sampleOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeFile(path,sampleOptions);
		// When BitmapFactory cannot decode the file, Glide loads it asynchronously instead; the
		// gray background stays until one of the two paths supplies a bitmap.
		if (bitmap != null){
			zoomImageView.setImageBitmap(bitmap);
			setBackgroundColor(Color.TRANSPARENT);
			// On API 23 and above, once an image is shown, the file whose path is stored under the
			// preference key below is deleted, but only if it is a regular file.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				File file = new File(PreferenceUtils.getString("change camera photo path"));
				if (file.isFile()){
					if (file.exists()){
						file.delete();
					}
				}
			}
		}else {
			Glide.with(mContext).asBitmap().load(path).into(new BitmapImageViewTarget(zoomImageView){

				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					super.onResourceReady(resource, transition);
					setBackgroundColor(Color.TRANSPARENT);
					zoomImageView.setImageBitmap(resource);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						File file = new File(PreferenceUtils.getString("change camera photo path"));
						if (file.isFile()){
							if (file.exists()){
								file.delete();
							}
						}
					}
				}

			});
		}
		// Converts the stored dp padding to pixels for both children; for example, 40 dp on a
		// 2.0-density screen becomes 80 px.
		int horizontalPx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, horizontalPadding,
				getResources().getDisplayMetrics());
		int verticalPx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, verticalPadding,
				getResources().getDisplayMetrics());

		zoomImageView.setHorizontalPadding(horizontalPx);
		borderView.setHorizontalPadding(horizontalPx);

		zoomImageView.setVerticalPadding(verticalPx);
		borderView.setVerticalPadding(verticalPx);
	}

	/**
	 * Fresh children start with needsInit set, so the initial fit and the crop rectangle are
	 * recomputed on their next layout.
	 */
	public void recreateViews(){
		// remove old image views
		removeView(zoomImageView);
		removeView(borderView);
		// null references, just to be sure
		zoomImageView = null;
		borderView = null;
		// initialize new images for each display mode

			zoomImageView = new ClipZoomImageView(context);
			borderView = new ClipImageBorderView(context);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(zoomImageView, lp);
		addView(borderView, lp);

		int horizontalPx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, horizontalPadding,
				getResources().getDisplayMetrics());
		int verticalPx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, verticalPadding,
				getResources().getDisplayMetrics());

		zoomImageView.setHorizontalPadding(horizontalPx);
		borderView.setHorizontalPadding(horizontalPx);

		zoomImageView.setVerticalPadding(verticalPx);
		borderView.setVerticalPadding(verticalPx);
		// Reloads from the last path given to setImage, which also reapplies the padding.
		setImage(context,imagePath);
	}
}
