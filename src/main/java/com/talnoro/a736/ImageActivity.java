package com.talnoro.a736;

import android.graphics.BitmapFactory;
import android.os.Bundle;

/**
 * The pinch-zoom viewer showing the stored music sheet whose path comes under "imageURL".
 */
public class ImageActivity extends AndroidTouchPinchZoomActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bitmap = BitmapFactory.decodeFile(getIntent().getExtras().getString("imageURL"));
		bmpWidth = bitmap.getWidth();
		bmpHeight = bitmap.getHeight();
		myImageView.setImageBitmap(bitmap);
	}
}
