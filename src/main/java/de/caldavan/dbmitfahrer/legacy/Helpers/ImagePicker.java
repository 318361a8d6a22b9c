/*
 * Lets the user get a photo from the gallery or the camera, copies it into app-private storage,
 * crops it to a square JPEG and hands the result back to the calling activity. pick(Activity)
 * shows a two-item dialog whose choice starts an ImageChooserManager; when the activity later has
 * the result it calls handleSelectedImage, which copies and crops on a worker thread and calls
 * Listener.onImagePicked on the UI thread. All state lives in static fields, so a new pick
 * overwrites the previous one's state, and cleanUp deletes the files those fields point to.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.squareup.picasso.Picasso;

import de.caldavan.dbmitfahrer.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Simple helper to pick and crop images.
 */
public class ImagePicker {
    /**
     * Receives the cropped file on the UI thread, and only when copying and cropping did not
     * throw.
     */
    public interface Listener {
        void onImagePicked(File imageFile);
    }
    public static final String TAG = ImagePicker.class.getSimpleName();

    /**
     * Edge length in pixels that the default cropImage passes to CropSquareTransform.
     */
    public static final int SCALE = 200;
    /**
     * JPEG quality for Bitmap.compress on its 0 to 100 scale, so 100 is the highest.
     */
    public static final int QUALITY = 100;
    private static final String IMAGE_PATH = "images";

    /**
     * Parent folder of the chooser's output path, set by setFiles; cleanUp deletes every file in
     * it.
     */
    private static File externalImageDir;
    /**
     * App-private files/images folder, set as a side effect of getFile.
     */
    private static File dataImageDir;
    /**
     * Current source image: the chooser's output path, replaced by the copied file when the result
     * intent carries a URI.
     */
    private static File capturedImage;
    /**
     * Manager for the current pick, handed out by getChooserInstance and cleared by reset.
     */
    private static ImageChooserManager imageChooserManager;
    /**
     * Set from the activity by handleSelectedImage and read on the UI thread after cropping.
     */
    private static Listener listener;

    /**
     * The activity must implement ImageChooserListener, or the cast in the private pick throws
     * when an item is tapped.
     */
    public static void pick(final Activity context) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item's index in items, so cases 0 and 1 follow that array's
                // order.
                switch (which){
                    case 0:
                        // Image chooser request type: pick from gallery
                        pick(context, 291);
                        break;
                    case 1:
                        // Image chooser request type: capture with camera
                        pick(context, 294);
                }

            }
        };

        DefaultAlertDialogBuilder builder = new DefaultAlertDialogBuilder(context);
        CharSequence[] items = {"Aus Galerie", "Neues Foto"};
        builder.setItems(items, listener);
        builder.show();
    }


    private static void pick(Activity context, int type) {
        // Drops the previous manager first, so getChooserInstance only returns the one for this
        // pick.
        reset();

        imageChooserManager = new ImageChooserManager(context, type);
        imageChooserManager.setImageChooserListener((ImageChooserListener) context);
        try {
            // The path choose() returns goes to setFiles so cleanUp can find it later; any
            // exception here is only logged.
            String filePath = imageChooserManager.choose();
            setFiles(context, filePath);
        } catch (Exception e) {
            Log.d(Config.DEBUG_TAG, e.toString());
        }
    }

    /**
     * A null path leaves capturedImage and externalImageDir unchanged.
     */
    private static void setFiles(Context context, String filePath) {
        if (filePath != null) {
            capturedImage = new File(filePath);
            externalImageDir = capturedImage.getParentFile();
        }
    }


    /***
     * Reseting from the previous instance of imagechooser if any
     */
    private static void reset() {
        imageChooserManager = null;
    }

    public static ImageChooserManager getChooserInstance() {
        return imageChooserManager;
    }

    /**
     * Deletes the original and both thumbnail files the chooser produced for this image; delete
     * results are ignored.
     */
    public static void cleanUp(ChosenImage image) {
        new File(image.getFilePathOriginal()).delete();
        new File(image.getFileThumbnail()).delete();
        new File(image.getFileThumbnailSmall()).delete();
    }



    /**
     * The cast requires the activity to implement Listener and throws on the caller's thread
     * otherwise; stream copying and cropping run on a new thread.
     */
    public static void handleSelectedImage(final Activity activity, final Intent data) {
        listener = (Listener) activity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Save image from source
                    if (data != null && data.getData() != null) {
                        Uri selectedImage = data.getData();
                        InputStream is = activity.getContentResolver().openInputStream(selectedImage);
                        // The loop below copies in 8 KB chunks until read returns -1 at the end of
                        // the stream.
                        byte[] buffer = new byte[8192];

                        // A new timestamped file under files/images; getFile also sets
                        // dataImageDir here.
                        capturedImage = getFile(activity);
                        OutputStream os = new FileOutputStream(capturedImage);
                        for (int read; (read = is.read(buffer)) != -1; ) {
                            os.write(buffer, 0, read);
                        }
                        is.close();
                        os.close();
                    }

                    if (listener == null)
                        throw new RuntimeException("Listener may not be null!");

                    // When the intent has no URI, this crops the file whose path setFiles stored
                    // during choose().
                    final File actualImage = cropImage(activity, capturedImage);

                    // Posted to the UI thread so the listener can update views directly.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onImagePicked(actualImage);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a null listener, deletes the source file and the
                    // contents of both image folders, and the listener is not called.
                    e.printStackTrace();
                    cleanUp();
                }
            }
        }).start();
    }


    /**
     * Deletes the current source file, then every file directly inside dataImageDir and
     * externalImageDir, nulling each field so a repeated call does nothing.
     */
    public static void cleanUp() {
        if (capturedImage != null) {
            removeImage(capturedImage);
            capturedImage = null;
        }

        if (dataImageDir != null && dataImageDir.isDirectory()) {
            File[] files = dataImageDir.listFiles();
            for (File file : files) {
                removeImage(file);
            }
            dataImageDir = null;
        }

        if (externalImageDir != null && externalImageDir.isDirectory()) {
            File[] files = externalImageDir.listFiles();
            for (File file : files) {
                removeImage(file);
            }
            externalImageDir = null;
        }

    }

    /**
     * Crops with the default SCALE and QUALITY.
     */
    public static File cropImage(Context context, File image) {
        return cropImage(context, image, SCALE, QUALITY);
    }

    /**
     * Picasso's get() blocks until the image is loaded, so this must run off the UI thread. The
     * cropped bitmap is written as JPEG to a new file under files/images; on an IOException the
     * uncropped input file is returned instead.
     */
    public static File cropImage(Context context, File image, int scale, int quality) {
        File result = null;
        try {
            result = getFile(context);

            Bitmap bitmap = Picasso.with(context)
                    .load(image)
                    .transform(new CropSquareTransform(scale))
                    .get();

            OutputStream out = new FileOutputStream(result);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            result = image;
        }

        return result;
    }


    /**
     * Creates files/images in the app's internal storage if needed and names the file by the
     * current time in milliseconds plus .jpg.
     */
    private static File getFile(Context context) {
        dataImageDir = new File(context.getFilesDir(), IMAGE_PATH);
        dataImageDir.mkdirs();
        return new File(ImagePicker.dataImageDir, System.currentTimeMillis() + ".jpg");
    }


    /**
     * Logs each deletion and returns File.delete's result, which the callers here ignore.
     */
    private static boolean removeImage(final File image) {
        Log.i(TAG, "Removing " + image.getAbsolutePath());
        return image.delete();
    }


}
