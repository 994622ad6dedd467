// Stand-in for PhotoView's tap callback (the served photoview 1.2.4 has another package):
// only what ImageScaleActivity calls.
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
