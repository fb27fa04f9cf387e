package com.dallavan.zily.zily.widget.picker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the system picker for an image (or, with a video listener set, an image or a video) and
 * hands the picked file's path to the matching listener. A picked content item is copied into
 * the cache directory first, so listeners always get a plain file path.
 */
public class ImagePicker {

    /** The pick callback; callers override one of its three names. */
    public abstract static class PickListener {
        public void onImagePicked(String path) {
            onPicked(path);
        }

        public void onPicked(String path) {
            onPick(path);
        }

        public void onPick(String path) {
        }
    }

    private final Activity activity;
    private PickListener pickListener;
    private PickListener videoPickListener;
    private int requestCode = -1;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setPickListener(PickListener pickListener) {
        this.pickListener = pickListener;
    }

    public void setVideoPickListener(PickListener videoPickListener) {
        this.videoPickListener = videoPickListener;
    }

    public void pick(int requestCode) {
        this.requestCode = requestCode;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(videoPickListener == null ? "image/*" : "*/*");
        if (videoPickListener != null) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public void startPick(int requestCode) {
        pick(requestCode);
    }

    public void openGallery(int requestCode) {
        pick(requestCode);
    }

    /** File a caller may write a derived image to (e.g. a video's cover frame). */
    public String getOutputPath() {
        return new File(activity.getCacheDir(), "picker_output.jpg").getPath();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String type = activity.getContentResolver().getType(uri);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }
        boolean video = type != null && type.startsWith("video");
        PickListener listener = video && videoPickListener != null ? videoPickListener : pickListener;
        String path = ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : copyToCache(uri, video);
        if (listener != null && path != null) {
            listener.onImagePicked(path);
        }
    }

    private String copyToCache(Uri uri, boolean video) {
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            Log.w("ImagePicker", "Could not copy picked item " + uri, e);
            file.delete();
            return null;
        }
    }
}
