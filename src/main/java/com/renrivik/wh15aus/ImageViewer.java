/*
 * Loads one asset picture into an image view and lets two fingers zoom it. The file name comes
 * from the static ContentViewer.ZOOMIMAGE_URL and is read relative to the www folder of the
 * assets. A scale gesture detector receives every touch on the image, multiplies the activity's
 * single matrix by each step's factor around the fingers' focus point, and hands the matrix back
 * to the view.
 */
package com.renrivik.wh15aus;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture that ContentViewer.ZOOMIMAGE_URL names under the pages' folder www/, and
 * zooms it with two fingers.
 */
public class ImageViewer extends Activity {
	/**
	 * One matrix for the activity's whole life, so each pinch step multiplies onto all the earlier
	 * ones instead of starting again from the original size.
	 */
	private final Matrix matrix = new Matrix();
	private ImageView image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_viewer);
		image = (ImageView) findViewById(R.id.zoom_image);
		try {
			// The name is read from a static field, so it must be set before this activity is
			// created; for example "images/plank.png" opens www/images/plank.png in the assets.
			InputStream is = getAssets().open("www/" + ContentViewer.ZOOMIMAGE_URL);
			image.setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		} catch (IOException e) {
			// When the file cannot be opened the view stays empty, but the touch listener below is
			// still set.
			Log.e("ImageViewer", "no picture: " + ContentViewer.ZOOMIMAGE_URL);
		}

		final ScaleGestureDetector scaler = new ScaleGestureDetector(this,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Each step scales relative to the previous one about the point between
						// the fingers; steps of 1.1 and then 1.2 leave a total scale of 1.32.
						matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						image.setImageMatrix(matrix);
						return true;
					}
				});
		image.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Handing back the detector's result marks the touch as consumed, which keeps the
				// later events of the same gesture coming to this listener.
				return scaler.onTouchEvent(event);
			}
		});
	}
}
