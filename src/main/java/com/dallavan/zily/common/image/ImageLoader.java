/*
 * Wraps Glide behind static methods that load a String, Uri or resource id into an ImageView, and
 * many methods are plain aliases for load, loadAvatar or loadBlurred. Avatars get a placeholder
 * chosen by sex plus a circle crop, and animated resources can be given a loop count. Blurred
 * loads run the nested Blur transformation, whose parameters also form Glide's cache keys. Each
 * request is tied to its view through Glide.with(view), so it follows the lifecycle of that view's
 * host.
 */
package com.dallavan.zily.common.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dallavan.Zily.R;

import java.security.MessageDigest;

/**
 * Image loading on Glide. Urls may be a String or a Uri; the int after a view or url is the
 * user's sex (0 = female) for the avatar placeholder; blur takes (radius, sampling).
 * util.ImageLoader and utils.ImageLoader are other names of this class.
 */
public class ImageLoader {
    /**
     * Fixed strength for locked images: radius 25 on a bitmap shrunk to a quarter of its width and
     * height.
     */
    private static final int LOCKED_RADIUS = 25, LOCKED_SAMPLING = 4;

    public static void load(ImageView view, Object url) {
        Glide.with(view).load(url).into(view);
    }

    public static void load(int res, ImageView view) {
        Glide.with(view).load(res).into(view);
    }

    public static void load(ImageView view, Object url, int sex) {
        loadAvatar(view, url, sex);
    }

    public static void loadAvatar(ImageView view, Object url, int sex) {
        // Only 0 selects the female avatar. Any other value gets the male one, and the same
        // placeholder also shows on load failure.
        int placeholder = sex == 0 ? R.drawable.common_avatar_female : R.drawable.common_avatar_male;
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).circleCrop().into(view);
    }

    public static void loadImage(ImageView view, Object url) { load(view, url); }

    public static void loadImageUri(ImageView view, Object uri) { load(view, uri); }

    public static void loadUrl(ImageView view, Object url) { load(view, url); }

    public static void loadPicture(ImageView view, Object url) { load(view, url); }

    public static void loadCover(ImageView view, Object url) { load(view, url); }

    public static void displayImage(ImageView view, Object url) { load(view, url); }

    public static void loadResource(int res, ImageView view) { load(res, view); }

    public static void loadDrawable(int res, ImageView view) { load(res, view); }

    public static void setResourceImage(int res, ImageView view) { load(res, view); }

    public static void loadAnimation(int res, ImageView view) {
        load(res, view);
    }

    /** Plays an animated (GIF) resource the given number of times. */
    public static void loadAnimation(int res, ImageView view, final int loops) {
        Glide.with(view).load(res).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Non-GIF resources are shown unchanged. Returning false lets Glide go on and set
                // the drawable into the view.
                if (resource instanceof GifDrawable) {
                    ((GifDrawable) resource).setLoopCount(loops);
                }
                return false;
            }
        }).into(view);
    }

    public static void loadBlurred(Object url, ImageView view, int radius, int sampling) {
        Glide.with(view).load(url).transform(new Blur(radius, sampling)).into(view);
    }

    public static void loadBlur(Object url, ImageView view, int radius, int sampling) { loadBlurred(url, view, radius, sampling); }

    public static void loadBackground(Object url, ImageView view, int radius, int sampling) { loadBlurred(url, view, radius, sampling); }

    public static void loadBlurImage(Object url, ImageView view, int radius, int sampling) { loadBlurred(url, view, radius, sampling); }

    public static void loadBlurImage(Object url, ImageView view) { loadBlurred(url, view, LOCKED_RADIUS, LOCKED_SAMPLING); }

    /** A locked (unpaid) picture is shown strongly blurred. */
    public static void loadLockedImage(Object url, ImageView view) { loadBlurred(url, view, LOCKED_RADIUS, LOCKED_SAMPLING); }

    /** Box blur of the bitmap scaled down by sampling. */
    static class Blur extends BitmapTransformation {
        private final int radius, sampling;

        Blur(int radius, int sampling) {
            // Both values are clamped to at least 1, so a zero or negative radius still blurs a
            // little and sampling never divides by zero.
            this.radius = Math.max(1, radius);
            this.sampling = Math.max(1, sampling);
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap src, int outWidth, int outHeight) {
            // For example, a 400x300 source with sampling 4 becomes 100x75 before blurring, which
            // cuts the work by 16, and the result stays at that reduced size. The max with 1 keeps
            // tiny sources from reaching a width or height of 0.
            int w = Math.max(1, src.getWidth() / sampling), h = Math.max(1, src.getHeight() / sampling);
            int[] px = new int[w * h], tmp = new int[w * h];
            Bitmap.createScaledBitmap(src, w, h, true).getPixels(px, 0, w, 0, 0, w, h);
            // The box blur is separable: a horizontal pass into tmp and then a vertical pass back
            // into px gives the same averages as a full rectangular window, at far less cost.
            pass(px, tmp, w, h, true);
            pass(tmp, px, w, h, false);
            return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        }

        private void pass(int[] in, int[] out, int w, int h, boolean horizontal) {
            int len = horizontal ? w : h, lines = horizontal ? h : w;
            for (int l = 0; l < lines; l++) {
                for (int i = 0; i < len; i++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    // The window is clipped at the ends of the line, and n counts only the pixels
                    // inside it. With radius 2, pixel 0 averages pixels 0 to 2 (n = 3), while a
                    // middle pixel averages 5.
                    for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                        int p = in[horizontal ? l * w + k : k * w + l];
                        // The unsigned shift keeps alpha in 0 to 255. Each channel is averaged
                        // separately and then repacked as ARGB.
                        a += p >>> 24;
                        r += (p >> 16) & 255;
                        g += (p >> 8) & 255;
                        b += p & 255;
                    }
                    out[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            // equals and hashCode depend on radius and sampling, so Glide's memory cache treats
            // equal blurs as the same transformation.
            return o instanceof Blur && ((Blur) o).radius == radius && ((Blur) o).sampling == sampling;
        }

        @Override
        public int hashCode() {
            return ("blur" + radius + "_" + sampling).hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The disk cache key includes both parameters, so a cached result for one blur
            // strength is not reused for another.
            messageDigest.update(("common.image.Blur" + radius + "_" + sampling).getBytes());
        }
    }
}
