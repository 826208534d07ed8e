/*
 * Shows a bitmap that a two-finger pinch resizes. The touch listener keeps a three-value touch
 * state and records the finger spread when a second pointer goes down. On each move during a pinch
 * it records the new spread and calls drawMatrix, which scales the original bitmap by the ratio of
 * the two spreads. Both spreads start at 1, so the first draw shows the bitmap at its own size.
 */
package com.talnoro.a736;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AndroidTouchPinchZoomActivity extends Activity {

	TextView myTouchEvent;
	ImageView myImageView;
	Bitmap bitmap;
	int bmpWidth, bmpHeight;
	/**
	 * Pixel distances between the first two pointers: dist0 at the start of the current pinch,
	 * distCurrent at its latest move.
	 */
	float distCurrent;
	float dist0;

	final int IDLE = 0;
	final int TOUCH = 1;
	final int PINCH = 2;
	int touchState;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinch);

		myTouchEvent = (TextView) findViewById(R.id.touchevent);
		myImageView = (ImageView) findViewById(R.id.imageview);

		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		bmpWidth = bitmap.getWidth();
		bmpHeight = bitmap.getHeight();

		distCurrent = 1;
		dist0 = 1;

		drawMatrix();

		myImageView.setOnTouchListener(MyOnTouchListener);
		touchState = IDLE;
	}

	View.OnTouchListener MyOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int eventaction = event.getAction();

			// Masking removes the pointer index bits so that a second finger's down and up events
			// reach the ACTION_POINTER cases.
			switch (eventaction & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				myTouchEvent
						.setText("ACTION_DOWN");
				touchState = TOUCH;
				break;
			case MotionEvent.ACTION_UP:
				myTouchEvent
						.setText("ACTION_UP");
				touchState = IDLE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				myTouchEvent
						.setText("ACTION_POINTER_DOWN");
				touchState = PINCH;
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				dist0 = (float) Math.sqrt(x * x + y * y);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				myTouchEvent
						.setText("ACTION_POINTER_UP");
				touchState = TOUCH;
				break;
			case MotionEvent.ACTION_MOVE:
				myTouchEvent
						.setText("ACTION_MOVE");
				if (touchState == PINCH) {
					float x2 = event.getX(0) - event.getX(1);
					float y2 = event.getY(0) - event.getY(1);
					distCurrent = (float) Math.sqrt(x2 * x2 + y2 * y2);
					drawMatrix();
				}
				break;
			}

			return true;
		}
	};

	private void drawMatrix() {
		// Example: fingers 100 px apart at pinch start and 250 px apart now give scale 2.5, so a
		// 40x40 bitmap is drawn at 100x100; the scale never drops below 0.1.
		float scale = (distCurrent / dist0);
		if (scale < 0.1) {
			scale = 0.1f;
		}
		int bh = (int) (bmpHeight * scale);
		int bw = (int) (bmpWidth * scale);

		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, bw, bh, false);
		myImageView.setImageBitmap(resizedBitmap);
	}

}
