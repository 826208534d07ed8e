/*
 * Checks under Robolectric that spreading two fingers on the pinch-zoom activity's image redraws
 * its bitmap, scaled by the change in finger distance. It also checks that the last touch action
 * is named in the touch text view.
 */
package com.talnoro.a736;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.talnoro.a736.AppRun.fingers;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AndroidTouchPinchZoomActivityTest {

    private static int width(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void pinchZoomsTheImage() {
        AndroidTouchPinchZoomActivity activity = Robolectric.buildActivity(AndroidTouchPinchZoomActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.imageview);
        int shown = width(image);

        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 0));
        // Pointer index 1 is shifted into the action, so the second finger lands at x=100, a
        // spread of 100.
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100));
        // Moving that finger to x=200 doubles the spread, so the expected width is twice the one
        // first shown.
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 0, 200));

        assertEquals(2 * shown, width(image));
        assertEquals("ACTION_MOVE", activity.myTouchEvent.getText().toString());
    }
}
