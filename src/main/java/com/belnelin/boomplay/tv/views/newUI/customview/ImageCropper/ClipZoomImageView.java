/*
 * Shows an image through a single transform matrix that pinch, drag and double-tap gestures edit,
 * keeping the image covering a crop rectangle inset by the horizontal and vertical padding. On the
 * first global layout that has a drawable, the image is centered and scaled to just cover that
 * rectangle, which fixes the minimum, middle and maximum zoom. Every gesture step posts a scale or
 * translation onto scaleMatrix, lets checkBorder pull the edges back to the rectangle, then
 * applies the matrix to the view. getClippedBitmap renders the whole view and cuts out that
 * rectangle.
 */
package com.belnelin.boomplay.tv.views.newUI.customview.ImageCropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ClipZoomImageView extends ImageView implements
		ScaleGestureDetector.OnScaleGestureListener,
		View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
	private static final String TAG = ClipZoomImageView.class.getSimpleName();
	private int horizontalPadding;
	private int verticalPadding = 0;
    /**
     * Both limits are static, so every instance shares them and they are overwritten by whichever
     * instance initializes last; onGlobalLayout sets them to 4 and 2 times the fitted scale.
     */
    public static float MAX_SCALE = 4.0f;
	private static float MID_SCALE = 2.0f;

	private float initScale = 1.0f;
	private boolean needsInit = true;
	/**
	 * Scratch array reused by getScale to read the matrix.
	 */
	private final float[] matrixValues = new float[9];

	// scale event
	private ScaleGestureDetector scaleDetector = null;
	private final Matrix scaleMatrix = new Matrix();

	// drag event
	private int touchSlop;
	/**
	 * Last averaged pointer position, used to compute the per-move drag deltas.
	 */
	private float lastX;
	private float lastY;

	private boolean isCanDrag;
	private int lastPointerCount;
	private GestureDetector gestureDetector;
	/**
	 * Set while a double-tap animation runs, so further double taps are ignored until it finishes.
	 */
	private boolean isAnimating;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();


		// gesture for detecting double tap events
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isAnimating) {
                    return true;
                }
                final float x = e.getX();
                final float y = e.getY();
                // Below MID_SCALE it zooms to MID_SCALE, otherwise back to initScale;
                // AutoScaleRunnable chooses growing or shrinking from the current scale. 16 ms is
                // about one frame at 60 Hz.
                if (getScale() < MID_SCALE) {
                    autoScaleRunnable = new AutoScaleRunnable(MID_SCALE, x, y);
                    postDelayed(autoScaleRunnable, 16);
                    isAnimating = true;
                } else {
                    autoScaleRunnable = new AutoScaleRunnable(initScale, x, y);
                    postDelayed(autoScaleRunnable, 16);
                    isAnimating = true;
                }
                return true;
            }

        });
        scaleDetector = new ScaleGestureDetector(context, this);
		this.setOnTouchListener(this);
	}

	/**
	 * inner utility class for scaling animation useing double tap gesture.
	 */
    AutoScaleRunnable autoScaleRunnable;
    /**
     * Animates toward targetScale by multiplying the scale by a fixed step about the tap point,
     * one step per 16 ms post, then corrects the overshoot.
     */
    private class AutoScaleRunnable implements Runnable  {

        private float targetScale; // the target's scale we hope to achieve.
        private float focusX;
        private float focusY;
        private float scaleStep;

        public AutoScaleRunnable(float targetScale, float focusX, float focusY) {

            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;

            // The direction is fixed at construction from the scale at that moment.
            if (getScale() < targetScale) {
                scaleStep = 1.07f;
            } else {
                scaleStep = 0.93f;
            }
        }

        @Override
        public void run() {
			Log.e(TAG, "checkBorder run");
            scaleMatrix.postScale(scaleStep, scaleStep, focusX, focusY);
            // checkBorder only translates, so it never changes the scale this loop measures.
            checkBorder();
            setImageMatrix(scaleMatrix);

            float currentScale = getScale();

            // Continues until the step reaches or passes the target. Going from 1.08 to 2.16 takes
            // eleven 1.07 steps and reaches about 2.27; the final branch then scales by 2.16/2.27
            // ≈ 0.95 to land exactly on the target.
            if ((scaleStep > 1.0f && currentScale < targetScale)
                    || (scaleStep < 1.0f && targetScale < currentScale)) {

                ClipZoomImageView.this.postDelayed(this, 16);

            } else {

                final float deltaScale = targetScale / currentScale;
                scaleMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
                checkBorder();
                setImageMatrix(scaleMatrix);
                isAnimating = false;
            }

        }
    }

	@SuppressWarnings("deprecation")
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(this); // 将该类作为组件监听器传入,
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// Stops a pending animation step from touching the matrix after detach.
		removeCallbacks(autoScaleRunnable);
	}

	// 监听回调,当和该容器有关的组件发生改变时被触发
	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// Runs once: needsInit stays true until a drawable exists and the initial matrix is set,
		// so later layouts keep the user's zoom.
		if (needsInit) {
			// 获得该组件,即图片的drawable
			Drawable d = getDrawable();
			if (d == null) {
				return;
			}
			// 如果没有定义VerticalPadding,则在容器中居中显示图片
			if (verticalPadding == 0)
				verticalPadding = (getHeight() - (getWidth() - 2 * horizontalPadding)) / 2;
			// 初始化条件
			int width = getWidth();
			int height = getHeight();

			// 裁剪区域的宽和高，以及图片的宽和高
			int dw = getWidth() - 2 * horizontalPadding;
			// A vertical padding of -1 makes the crop height equal to its width.
			int dh = verticalPadding != -1 ? getHeight() - 2 * verticalPadding : dw;
			int dww = d.getIntrinsicWidth();
			int dhh = d.getIntrinsicHeight();

			// The larger ratio makes the image cover the crop rectangle on both axes. Example: a
			// 1080×1920 view with no padding gets verticalPadding 420 and a 1080×1080 crop. A
			// 2000×1000 image then scales by max(0.54, 1.08) = 1.08, giving a middle zoom of 2.16
			// and a maximum of 4.32.
			float scale = Math.max(dw * 1.0f / dww, dh * 1.0f / dhh);
			// 初始化缩放至最小边界值
			initScale = scale;
			MID_SCALE = initScale * 2;
			MAX_SCALE = initScale * 4;
			// 图片需要平移到容器中央的平移值
			// 先将图片至于容器中央,为了方便缩放
			int dx = (width - dww) / 2;
			int dy = (height - dhh) / 2;

			// Centering comes first, so scaling about the view center keeps the image centered.
			scaleMatrix.postTranslate(dx, dy);
			scaleMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);

			setImageMatrix(scaleMatrix);
			needsInit = false;
		}
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = getScale();
		float scaleFactor = detector.getScaleFactor();

		if (getDrawable() == null)
			return true;

		// Zooming in is allowed only below the maximum, and zooming out only above the fitted
		// scale.
		if ((scale < MAX_SCALE  && scaleFactor > 1.0f)
				|| (scale > initScale && scaleFactor < 1.0f)) {
			// 最小值和最大值的检测
			if (scaleFactor * scale < initScale) {
				// Clamps the factor so the result lands on the limit: at scale 4.0 with a maximum
				// of 4.32, a factor of 1.2 becomes 1.08.
				scaleFactor = initScale / scale;
			}
			if (scaleFactor * scale > MAX_SCALE) {
                scaleFactor = MAX_SCALE / scale;
            }
			Log.e(TAG, "checkBorder onScale");
			scaleMatrix.postScale(scaleFactor, scaleFactor,
					detector.getFocusX(), detector.getFocusY());

			checkBorder();



			setImageMatrix(scaleMatrix);
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/**
	 * 获得当前的缩放比例
	 */
	public final float getScale() {
		// Only uniform scales and translations are ever posted, so the X scale entry is the
		// current zoom.
		scaleMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A consumed double tap ends handling here, so the scale detector does not see that event.
		if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
		scaleDetector.onTouchEvent(event);

		float x = 0, y = 0;
		// 拿到触摸点的个数
		final int pointerCount = event.getPointerCount();
		// 得到多个触摸点的x与y均值
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;

		/**
		 * 每当触摸点发生变化时，重置mLasX , mLastY
		 */
		if (pointerCount != lastPointerCount) {
			// Requiring the slop again and re-seeding the position keeps the image from jumping by
			// the distance between the old and new centroids when a finger is added or lifted.
			isCanDrag = false;
			lastX = x;
			lastY = y;
		}
		lastPointerCount = pointerCount;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - lastX;
			float dy = y - lastY;

			if (!isCanDrag) {
				// A drag starts only once movement from the last position reaches the system touch
				// slop.
				isCanDrag = isCanDrag(dx, dy);
			}
			if (isCanDrag) {
				if (getDrawable() != null) {
					RectF rectF = getMatrixRectF();
					/**
					 * 如果宽度小于getWidth()，不允许横向移动
					 */
					if (rectF.width() <= getWidth() - 2 * horizontalPadding)
						dx = 0;

					// An image no taller than the crop rectangle cannot move vertically, just as
					// with width above.
					if (rectF.height() <= getHeight() - 2 * verticalPadding)
						dy = 0;
					Log.e(TAG, "checkBorder onTouch");
					scaleMatrix.postTranslate(dx, dy);

					checkBorder();

					setImageMatrix(scaleMatrix);
				}
			}
			lastX = x;
			lastY = y;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resetting the count makes the next touch re-seed the last position.
			lastPointerCount = 0;
			break;
		}

		return true;
	}

	// 拖动时检查边界
	private void checkBorder() {
		RectF rect = getMatrixRectF();

		float deltaX = 0;
		float deltaY = 0;

		final int width = getWidth();
		final int height = getHeight();
		Log.e(TAG, "rect.width() =  " + rect.width() + " , width - 2 * mHorizontalPadding =" + (width - 2 * horizontalPadding));

		// 边界为图片的宽高和容器的宽高加上相应的边距的值的对比，核心就是处理边距的问题
		if (rect.width() + 0.01 >= width - 2 * horizontalPadding) {
			if (rect.left > horizontalPadding) {
				deltaX = -rect.left + horizontalPadding;
			}
			if (rect.right < width - horizontalPadding) {
				deltaX = width - horizontalPadding - rect.right;
			}
		}
		if (rect.height() + 0.01 >= height - 2 * verticalPadding) {
			if (rect.top > verticalPadding) {
				deltaY = -rect.top + verticalPadding;
			}
			if (rect.bottom < height - verticalPadding) {
				deltaY = height - verticalPadding - rect.bottom;
			}
		}
		scaleMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * 获得当前手势操作后的宽和高
	 */
	private RectF getMatrixRectF() {
		Matrix matrix = scaleMatrix;
		// With no drawable, an empty rect is returned.
		RectF rectF = new RectF();
		Drawable d = getDrawable();
		if (null != d) {
			// 将当前图片的宽和高设置给Rect Rect的坐标就是图片的左上角和右下角的坐标
			// 另一个解释就是rectF是图片的矩阵值初始大小
			rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rectF); // 将初始的Rect通过matrix的转化变为缩放操作后的Rect大小
		}
		return rectF;
	}

	/**
	 * 是否是移动，若小于一定范围不认为移动，返回false
	 */
	private boolean isCanDrag(float dx, float dy) {
		// Uses Euclidean distance; for example, dx 6 and dy 8 give 10.
		return Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
	}

	/**
	 * 对外公布设置边距的方法
	 */
	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

	public void setVerticalPadding(int verticalPadding) {
		this.verticalPadding = verticalPadding;
	}

	/**
	 * 用于裁切图片
	 */
	public Bitmap getClippedBitmap() {
		// 首先将当前视图缓存
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		// Negative padding, such as -1 or a centered value computed when the crop width exceeds
		// the view height, yields null; the activity treats null as nothing to save.
		if (verticalPadding < 0 || horizontalPadding < 0)
			return null;
		// 将缓存放在bitmapCache中
		return Bitmap.createBitmap(bitmap, horizontalPadding, verticalPadding,
				getWidth() - 2 * horizontalPadding, getHeight() - 2
				* verticalPadding);
	}

}
