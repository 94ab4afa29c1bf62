/* Stand-in for PhotoView's com.github.chrisbanes.photoview package, which is not served:
 * the served uk.co.senab.photoview.PhotoView does the zooming. */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
