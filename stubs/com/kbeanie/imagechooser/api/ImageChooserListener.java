// Stand-in for the image chooser library's ImageChooserListener (com.kbeanie.imagechooser).
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
