/*
 * Turns a bitmap into a round image for Picasso. It crops the centre square, paints that square
 * through a shader as a circle on a new transparent bitmap, optionally strokes a red ring, and
 * then recycles the inputs. key() keeps bordered and plain results apart in Picasso's cache.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the centre square of a bitmap to a circle. With withRedBorder
 * set, a red ring is drawn along the edge (used for a group's owner).
 */
public class CircleTransform implements Transformation {

    /**
     * Part of key(), so bordered and plain versions of the same image are cached separately.
     */
    public boolean withRedBorder = false;

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Example: a 300x200 source gives size 200 and a crop starting at x 50, y 0.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);

        // ARGB_8888 keeps an alpha channel, so pixels outside the circle stay transparent.
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        if (withRedBorder) {
            // The ring is a twentieth of the side wide, e.g. 10 px for a 200 px image.
            float width = size / 20f;
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(width);
            border.setColor(Color.RED);
            // A stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the whole ring inside the bitmap.
            canvas.drawCircle(radius, radius, radius - width / 2, border);
        }

        // Picasso requires the source to be recycled when a new bitmap is returned.
        if (squared != source) {
            // createBitmap can return the source itself when the crop covers all of it; the crop
            // is recycled only when it is a separate bitmap.
            squared.recycle();
        }
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "circle" + (withRedBorder ? "-red" : "");
    }
}
