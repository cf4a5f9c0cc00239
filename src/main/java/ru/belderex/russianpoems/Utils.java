/*
 * Static helpers that read packaged assets, either whole files as text or images as bitmaps. A
 * failed text read throws an unchecked exception. A missing image is logged and returns null.
 */
package ru.belderex.russianpoems;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Utils {

    private Utils() {
    }

    /** The whole asset as UTF-8 text. */
    public static String readAssetsFile(AssetManager assets, String name) {
        try (InputStream in = assets.open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1, so assets of any length are read whole.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are collected keeps a multi-byte UTF-8 character such
            // as Cyrillic from being split at a buffer boundary.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Unchecked, so callers need no try block, and a missing or unreadable text asset
            // stops the caller.
            throw new IllegalStateException("Cannot read asset " + name, e);
        }
    }

    /** The decoded image, or null when the asset is missing. */
    public static Bitmap readBitmapFromAsset(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w(Constants.TAG, "No image " + path, e);
            return null;
        }
    }
}
