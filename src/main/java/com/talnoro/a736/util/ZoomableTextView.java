package com.talnoro.a736.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * This class extends standard TextView
 * It has ability change it's content size by double tapping on it.
 */

public class ZoomableTextView extends TextView {
    private SeekBar seekBar;
    public static final float maxFont = 23;
    public static final float minFont = 13;
    private long lastTouchTime = -1;
    
    public ZoomableTextView(Context context) {
        super(context);
    }
    
    public ZoomableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ZoomableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * This method is overridden for providing additional feature - double tap for increasing content text size,
     * wrapping back to the minimum size after the maximum
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long thisTime = System.currentTimeMillis();
            // Two ACTION_DOWNs within 500 ms count as a double tap.
            if (thisTime - lastTouchTime < 500) {        // Double tap
                // getTextSize() is in pixels, convert it back to sp
                float fontSize = getTextSize() / getResources().getDisplayMetrics().scaledDensity + 2;
                if(fontSize>maxFont){
                    fontSize = minFont;
                }
                setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                // The seekBar range is 0..10 and its progress is the size above minFont.
                // setFontSize() maps it back. setSeekBar() must be called before the first double
                // tap.
                seekBar.setProgress((int)(fontSize-minFont));
                // Resetting the time keeps a third quick tap from counting as a second double tap.
                lastTouchTime = -1;
            } else {
                lastTouchTime = thisTime;
            }
        }
        // The tap still goes to TextView so normal touch handling continues.
        return super.onTouchEvent(event);
    }
    
    public void setFontSize(int fontSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, minFont + fontSize);
    }
    
    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
