// Stand-in for PhotoView (the served photoview 1.2.4 has another package): a plain ImageView
// that reports a tap, with the tap's position, to its OnViewTapListener. No zooming.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private float lastX;
    private float lastY;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewTapListener(final OnViewTapListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewTap(v, lastX, lastY);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        return super.onTouchEvent(event);
    }
}
