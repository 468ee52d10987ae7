package com.garrorel.coralsdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

public class ScreenShotUtils {

    /**
     * 截屏并保存至相册
     * Draws the activity's decor view into a bitmap and inserts it into the MediaStore images under
     * the title fileName. Any failure (view not laid out yet, no storage, out of memory) returns
     * false.
     */
    public static boolean screenshot(Activity activity, String fileName) {
        try {
            View decorView = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
            decorView.draw(new Canvas(bitmap));
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, fileName, null);
            bitmap.recycle();
            return uri != null;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        }
    }
}
