package com.braberex.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * ImageActivity's view: draws the splash image over the whole view and closes the activity after
 * its duration. A tap in the ok bounds opens the action, a tap in the close bounds closes.
 */
public class SplashView extends View {
	private final ImageActivity activity;
	Bitmap image;
	private final Handler handler = new Handler();
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public SplashView(Context context, ImageActivity activity) {
		super(context);
		this.activity = activity;
		image = BitmapFactory.decodeFile(activity.imagePath);
	}

	public void start() {
		handler.removeCallbacks(timeout);
		handler.postDelayed(timeout, activity.durationMillis);
		invalidate();
	}

	public void release() {
		handler.removeCallbacks(timeout);
		if (image != null) {
			image.recycle();
			image = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (image != null) {
			canvas.drawBitmap(image, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && image != null) {
			if (inBounds(activity.okBounds, event)) {
				AdClickListener.openLink(activity, activity.app, activity.intentAction);
				activity.finish();
			} else if (inBounds(activity.closeBounds, event)) {
				activity.finish();
			}
		}
		return true;
	}

	/**
	 * Bounds are left, top, right, bottom in the image's pixels, scaled as the image is drawn.
	 */
	private boolean inBounds(int[] bounds, MotionEvent event) {
		float sx = (float) getWidth() / image.getWidth();
		float sy = (float) getHeight() / image.getHeight();
		return new Rect((int) (bounds[0] * sx), (int) (bounds[1] * sy), (int) (bounds[2] * sx), (int) (bounds[3] * sy))
				.contains((int) event.getX(), (int) event.getY());
	}
}
