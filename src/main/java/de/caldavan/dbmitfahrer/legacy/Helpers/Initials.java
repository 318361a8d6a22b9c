/*
 * Builds a 200x200 avatar bitmap from a name: up to three uppercase initials drawn in white on one
 * of ten background colors. The color comes from a hash of the name, so the same text always gets
 * the same color. The bitmap is passed through a CircleTransform before it is returned, and
 * getDrawable wraps it for use in views.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Generates a round bitmap with the initials of the passed text
 */
public class Initials {
    /**
     * Uses a new CircleTransform.
     */
    public static Bitmap getBitmap(String text, Context context) {
        return getBitmap(text, context, null);
    }
    public static Bitmap getBitmap(String text, Context context, CircleTransform circleTransform) {

        if (circleTransform == null)
            circleTransform = new CircleTransform();

        String initials = "";
        // Uppercasing and dropping dots turns "dr. anna" into "DR ANNA", which gives the initials
        // DA.
        text = text.toUpperCase().replaceAll("\\.", "");
        try {

            // A one-character text gets no first letter here; substring(0, 2) then throws and the
            // catch leaves initials empty, as it also does for empty text.
            if (text.length() > 1)
                initials = text.substring(0, 1);

            int intialsCount = 0;
            // Adds the letter after each space while fewer than three letters are collected: "AB
            // CD EF GH" yields ACE.
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == ' ' && i+1 < text.length()) {
                    if (initials.length() < 3) {
                        initials += text.charAt(i + 1);
                        intialsCount++;
                    }
                }
            }

            // A single word has no letter after a space, so its first two letters are used: "ANNA"
            // gives AN.
            if (intialsCount < 1)
                initials = text.substring(0, 2);
        } catch (Exception e) {
            // Keep the initials collected so far
        }

        int nameLength = text.length();
        int offset = 0;

        // Simple string hash, reduced to one of ten background colors
        for (int i = 0; i < text.length(); i++) {
            // Computes offset*31 + char and reduces it mod 10 at each step; both terms are
            // non-negative and offset stays below 10, so the result is always 0 to 9 with no
            // overflow. For "AB", A (65) gives 5, then 5*31+66=221 gives 1.
            int hash = (offset << 5) - offset + text.charAt(i);
            offset = hash % 10;
        }


        int scaledWidth = 200;
        int scaledHeight = 200;

        Bitmap resultBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);


        Paint paint = new Paint();
        paint.setColor(0x222222);
        paint.setStyle(Paint.Style.FILL);

        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(Color.rgb(255, 255, 255));
        // 30 dp converted to pixels with the screen density, while the bitmap itself stays 200 px.
        paint2.setTextSize((int)(30 * context.getResources().getDisplayMetrics().density));
        paint2.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        Rect bounds = new Rect();
        paint2.getTextBounds(initials, 0, initials.length(), bounds);

        // Centers the text bounds: for an 80x40 box, x=60 and the baseline y=120.
        int x = (resultBitmap.getWidth() - bounds.width())/2;
        int y = (resultBitmap.getHeight() + bounds.height())/2;

        int alpha = 255;
        int r = 0;
        int g = 0;
        int b = 0;
        // Every offset from 0 to 9 has a case, so the all-zero color set above is never drawn.
        switch (offset) {
            case 0:
                r = 192; g = 57; b = 44;
                break;
            case 1:
                r = 41; g = 174; b = 96;
                break;
            case 2:
                r = 41; g = 138; b = 185;
                break;
            case 3:
                r = 212; g = 85; b = 0;
                break;
            case 4:
                r = 41; g = 154; b = 96;
                break;
            case 5:
                r = 142; g = 68; b = 173;
                break;
            case 6:
                r = 44; g = 62; b = 80;
                break;
            case 7:
                r = 243; g = 156; b = 18;
                break;
            case 8:
                r = 127; g = 140; b = 141;
                break;
            case 9:
                r = 22; g = 160; b = 133;
                break;
        }
        // Fills the whole bitmap with the opaque chosen color before the text is drawn over it.
        canvas.drawARGB(alpha, r, g, b);
        canvas.drawText(initials, x, y, paint2);

        return circleTransform.transform(resultBitmap);
    }

    /**
     * Passing the Resources lets the drawable scale the bitmap for the screen density.
     */
    public static Drawable getDrawable(String text, Context context) {
        return new BitmapDrawable(context.getResources(), getBitmap(text, context));
    }
}
