package com.velsania.person.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Where edited stickers and saved emoticons are written.
 */
public class CacheDirs {

    private CacheDirs() {
    }

    /**
     * Directory for edited stickers, in the app's external files directory (internal when there
     * is none). It is not created here; callers use FileUtils.ensureDirectory.
     */
    public static String getDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, "sticker").getAbsolutePath();
    }

    /**
     * Public folder that saved emoticons go to, shown to the user after a save. It is not created
     * here.
     */
    public static String getCacheDir(Context context) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(pictures, "emoticon").getAbsolutePath();
    }

    /**
     * Writes the bitmap to the file as PNG. Without a bitmap the file is removed, so that a later
     * save fetches again; a failed write is only logged.
     */
    public static void saveBitmap(File file, Bitmap bitmap) {
        if (bitmap == null) {
            file.delete();
            return;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
