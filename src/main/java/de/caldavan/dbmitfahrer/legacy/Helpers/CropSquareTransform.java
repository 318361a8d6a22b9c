/*
 * Crops a bitmap to its centre square and scales that square to a fixed side for Picasso,
 * recycling every intermediate bitmap that is not the one returned.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the centre square of a bitmap and scales it to scale x scale
 * pixels.
 */
public class CropSquareTransform implements Transformation {

    /**
     * Side length in pixels of every result.
     */
    private final int scale;

    public CropSquareTransform(int scale) {
        this.scale = scale;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        // Filtering is on, so the image is smoothed when it is scaled down or up.
        Bitmap result = Bitmap.createScaledBitmap(squared, scale, scale, true);

        // createBitmap and createScaledBitmap may hand back their input; only other bitmaps are
        // recycled.
        if (squared != source && squared != result) {
            squared.recycle();
        }
        if (source != result) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The key includes the size, so e.g. 64 and 128 px versions of one image are cached
        // separately.
        return "square" + scale;
    }
}
