/*
 * Applies pinch zoom to an ImageView. Each scale step is clamped so the total zoom stays between 1
 * and MAX_ZOOM, and is added to zoomMatrix about the gesture focus. The displayed matrix is then
 * rebuilt as the fitted image matrix followed by zoomMatrix.
 */
package com.veldemex.itclimited.photogallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that pinch-zooms its image about the gesture's focus, between its fitted size and
 * four times that.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private ScaleGestureDetector scaleDetector;
	private Matrix zoomMatrix = new Matrix();
	private float zoom = 1f;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Example: at zoom 3 a factor of 2 is cut to 4/3, giving zoom 4; at zoom 1 a
				// factor of 0.5 is raised to 1, so the image never shrinks below its fitted size.
				float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
				zoom *= factor;
				zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyZoom();
				return true;
			}
		});
	}

	/**
	 * The fitted image matrix of FIT_CENTER, then the zoom on top of it.
	 */
	private void applyZoom() {
		// With no drawable or before layout the zoom is still recorded, and it shows on the next
		// scale step.
		if (getDrawable() == null || getWidth() == 0) {
			return;
		}
		Matrix matrix = new Matrix();
		RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		matrix.setRectToRect(image, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		matrix.postConcat(zoomMatrix);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Returning true keeps the rest of the gesture's events coming to this view, so the
		// detector sees both fingers.
		return true;
	}
}
