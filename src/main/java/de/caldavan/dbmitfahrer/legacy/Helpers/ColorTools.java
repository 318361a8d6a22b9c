/*
 * Maps a string to a stable display colour through its hash.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.graphics.Color;

/**
 * Colours for names, e.g. the senders in a group chat.
 */
public class ColorTools {

    /**
     * The same seed always gives the same colour. The hue follows the seed's hash; saturation and
     * brightness are fixed, so every colour stays readable on a light background.
     */
    public static int calculateColor(String seed) {
        // Masking the sign bit keeps the hue in 0..359; without it, a negative hash would give a
        // negative hue.
        float hue = (seed.hashCode() & 0x7fffffff) % 360;
        return Color.HSVToColor(new float[]{hue, 0.8f, 0.6f});
    }
}
