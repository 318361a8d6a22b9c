/*
 * Tints images and drawables with a color given as a resource id, and swaps exact pixel colors in
 * bitmaps. Helpers other than applyColor resolve colors through getColor, which also accepts a raw
 * ARGB value.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import de.caldavan.dbmitfahrer.R;

public class ImageColorizer {

    private ImageColorizer() {

    }

    public static void applyColor(Activity activity, int imageID) {
        applyColor(activity, imageID, R.color.dbGrey);
    }

    public static void applyColor(Activity activity, int imageID, int colorId) {
        // Resolves colorId strictly as a resource here, so a raw color value throws instead of
        // being used; a missing view is skipped silently.
        int color = activity.getResources().getColor(colorId);

        ImageView image = (ImageView) activity.findViewById(imageID);
        if (image != null) {
            image.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static Drawable getDrawableWithAppliedColor(Context context, int imageID, int colorId) {
        int color = getColor(context, colorId);

        Drawable drawable = context.getResources().getDrawable(imageID);
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    public static void replaceColor(Context context, Bitmap bitmap, int fromColor, int toColorId) {
        int newColor = getColor(context, toColorId);

        // Works on a full pixel copy and compares exact ARGB ints, so a pixel differing only in
        // alpha stays unchanged; setPixels needs a mutable bitmap.
        int[] allPixels = new int[bitmap.getHeight() * bitmap.getWidth()];
        bitmap.getPixels(allPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < bitmap.getHeight() * bitmap.getWidth(); i++) {
            if (allPixels[i] == fromColor) {
                allPixels[i] = newColor;
            }
        }
        bitmap.setPixels(allPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * A raw value that happens to equal a valid color resource id resolves to that resource rather
     * than being used directly.
     */
    private static int getColor(Context context, int colorId) {
        int color;
        try {
            color = context.getResources().getColor(colorId);
        } catch (Resources.NotFoundException e) {
            // not a resource id, so treat it as a raw color value
            color = colorId;
        }
        return color;
    }

}
