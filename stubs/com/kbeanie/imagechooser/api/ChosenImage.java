// Stand-in for the image chooser library's ChosenImage (com.kbeanie.imagechooser): the files of one chosen image.
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private final String original;
    private final String thumbnail;
    private final String thumbnailSmall;

    public ChosenImage(String original, String thumbnail, String thumbnailSmall) {
        this.original = original;
        this.thumbnail = thumbnail;
        this.thumbnailSmall = thumbnailSmall;
    }

    public String getFilePathOriginal() {
        return original;
    }

    public String getFileThumbnail() {
        return thumbnail;
    }

    public String getFileThumbnailSmall() {
        return thumbnailSmall;
    }
}
