// Replacement for the crop view library, which is not served: bare members for now; the crop
// window comes with its own issue.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
    }

    public void setFixedAspectRatio(boolean fixed) {
    }

    public void rotateImage(int degrees) {
    }

    public Bitmap getCroppedImage() {
        return null;
    }
}
