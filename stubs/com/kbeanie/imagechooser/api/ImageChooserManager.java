// Stand-in for the image chooser library's ImageChooserManager (com.kbeanie.imagechooser): choose() starts
// the system gallery picker (type 291) or the camera (type 294) for a result with the type as request code.
// For the camera it returns the path of the file the photo is to be written to.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class ImageChooserManager {
    private static final int PICK_PICTURE = 291;
    private final Activity activity;
    private final int type;
    private ImageChooserListener listener;

    public ImageChooserManager(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * Only stored: this stub never calls it, while the library's manager reports the chosen image
     * to it.
     */
    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    public String choose() {
        if (type == PICK_PICTURE) {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), type);
            return null;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        Uri output = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Set here, so the platform leaves the file Uri as it is (it would try to turn it into a media one).
        intent.setClipData(ClipData.newRawUri("", output));
        activity.startActivityForResult(intent, type);
        return file.getPath();
    }
}
