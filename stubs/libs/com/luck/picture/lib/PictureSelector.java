// Stand-in for PictureSelector 2.x: asks Android for an image (gallery or camera) and turns the result into files.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static Context sContext;
    private final Activity mActivity;
    private boolean mCamera, mMultiple;

    private PictureSelector(Activity activity) { mActivity = activity; }

    public static PictureSelector create(Activity activity) {
        sContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /**
     * The mime type is ignored; forResult opens the system picker or camera, where the library
     * shows its own gallery screen.
     */
    public PictureSelector openGallery(int mimeType) { return this; }

    public PictureSelector openCamera(int mimeType) {
        mCamera = true;
        return this;
    }

    public PictureSelector selectionMode(int mode) {
        mMultiple = mode == PictureConfig.MULTIPLE;
        return this;
    }

    /**
     * Ignored, like the size, format and quality settings below; the library compresses the picked
     * images when this is set.
     */
    public PictureSelector compress(boolean compress) { return this; }

    public PictureSelector minimumCompressSize(int kb) { return this; }

    public PictureSelector imageFormat(String suffix) { return this; }

    public PictureSelector cropCompressQuality(int quality) { return this; }

    public void forResult(int requestCode) {
        Intent intent = mCamera ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMultiple);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Copies each picked image into the cache instead of reading back the list that the library's
     * own screen puts in the result intent.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) return result;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        else if (data.getData() != null) uris.add(data.getData());
        try {
            for (Uri uri : uris) {
                if ("file".equals(uri.getScheme())) {
                    result.add(new LocalMedia(uri.getPath()));
                    continue;
                }
                File f = File.createTempFile("img", ".jpg", PictureFileUtils.cacheDir(sContext));
                try (InputStream in = sContext.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(f)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                result.add(new LocalMedia(f.getPath()));
            }
            Object thumb = data.getExtras() == null ? null : data.getExtras().get("data");
            if (uris.isEmpty() && thumb instanceof Bitmap) {
                File f = File.createTempFile("img", ".jpg", PictureFileUtils.cacheDir(sContext));
                try (OutputStream out = new FileOutputStream(f)) {
                    ((Bitmap) thumb).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                result.add(new LocalMedia(f.getPath()));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }
}
