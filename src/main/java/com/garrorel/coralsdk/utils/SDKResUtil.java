/*
 * Looks up resource ids by name and type in the application's package, and reads strings, colours,
 * dimensions and drawables through those ids. Lookups go through getResources, which first makes
 * sure SDKContext has an application, initialising it from a given context or the top activity. It
 * then returns a Resources object cached in a static field once one has been taken from a context
 * or the top activity. copyAssetsFileTo copies a bundled asset to a file path through the
 * application's AssetManager.
 */
package com.garrorel.coralsdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.garrorel.coralsdk.core.SDKContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SDKResUtil {
    /**
     * Shared cache. It is filled by the first getResources call that has a context or a top
     * activity, and then returned for all later calls, whatever context they pass.
     */
    private static Resources resources = null;

    /**
     * Expects a dotted name of at least three parts, using the second part as the resource type
     * and the third as the name, so "R.drawable.icon" looks up drawable icon. Fewer parts throw
     * ArrayIndexOutOfBoundsException, and getIdentifier returns 0 when nothing matches.
     */
    public static int getRescourceId(String resName) {
        Resources res = getResources(null);
        String name = resName.split("\\.")[2];
        String defType = resName.split("\\.")[1];
        return res.getIdentifier(name, defType,
                SDKContext.getApplication().getPackageName());
    }

    /**
     * Falls back to the application context when none is given.
     */
    private static Context getContext(Context context) {
        return context == null ? SDKContext.getApplication() : context;
    }

    /**
     * SDKContext is set up first so that the final fallback branch has an application to read
     * from. Once the cache is filled, a context passed later is ignored.
     */
    public static Resources getResources(Context context){
        if(SDKContext.getApplication() == null){
            if(context != null){
                SDKContext.initContext(context);
            }else if(SDKContext.getTopActivity() != null){
                SDKContext.initContext(SDKContext.getTopActivity());
            }
        }
        if (resources != null) {
            return resources;
        }else if(context != null){
            resources = context.getResources();
            return resources;
        }else if(SDKContext.getTopActivity() != null){
            resources = SDKContext.getTopActivity().getResources();
            return resources;
        }else{
            // application resources are returned without being cached
            return SDKContext.getApplication().getResources();
        }
    }

    /**
     * An unknown name yields id 0, which is not a valid drawable id, so the lookup fails rather
     * than returning an empty drawable.
     */
    public static Drawable getDrawable(String strResIdName) {
        return ContextCompat.getDrawable(getContext(null), getDrawableId(strResIdName));
    }

    public static int getDrawableId(String name) {
        return getResources(null).getIdentifier(name, "drawable", SDKContext.getApplication().getPackageName());
    }

    /**
     * The context matters only if this is the first getResources call; the id itself comes from
     * the application package.
     */
    public static int getDimensionPixelSize(Context context, String name) {
        return getResources(context).getDimensionPixelSize(getDimensId(name));
    }
    public static int getDimensId(String name) {
        return getResources(null).getIdentifier(name, "dimen", SDKContext.getApplication().getPackageName());
    }

    public static int getId(String name) {
        return getResources(null).getIdentifier(name, "id", SDKContext.getApplication().getPackageName());
    }

    public static int getLayout(String name) {
        return getResources(null).getIdentifier(name, "layout", SDKContext.getApplication().getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return getResources(context).getIdentifier(name, "layout", SDKContext.getApplication().getPackageName());
    }

    public static int getStyle(String name) {
        return getResources(null).getIdentifier(name, "style", SDKContext.getApplication().getPackageName());
    }

    public static int getArrayId(String name) {
        return getResources(null).getIdentifier(name, "array", SDKContext.getApplication().getPackageName());
    }

    public static int getStringId(String name) {
        return getResources(null).getIdentifier(name, "string", SDKContext.getApplication().getPackageName());
    }

    public static int getColorId(String name) {
        return getResources(null).getIdentifier(name, "color", SDKContext.getApplication().getPackageName());
    }

    public static int getColor(Context context, String colorResIdName) {
        Context resolvedContext = getContext(context);

        // The id comes from the cached resources, while the colour is read through resolvedContext.
        int colorId = SDKResUtil.getColorId(colorResIdName);

        int color;
        // Context.getColor exists only from Android M; older versions read the colour through
        // Resources instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = resolvedContext.getColor(colorId);
        } else {
            color = resolvedContext.getResources().getColor(colorId);
        }
        return color;
    }

    public static String getString(String strResIdName) {
        return getResources(null).getString(getStringId(strResIdName));
    }

    /**
     * Reads the string by name and passes it to String.format, so the resource must hold format
     * specifiers that match args.
     */
    public static String formatString(String formatStrId, Object... args) {
        return String.format(getResources(null).getString(getStringId(formatStrId)), args);
    }

    /**
     * Replaces any existing target and copies in 1 KB chunks. Any exception, such as a missing
     * asset or an unwritable path, returns false after closing whichever stream was open.
     */
    public static boolean copyAssetsFileTo(String assetsFileName, String toFile) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            AssetManager manager = getAssetManager();
            is = manager.open(assetsFileName);
            File to = new File(toFile);
            if (to.exists()) {
                to.delete();
            }
            to.createNewFile();
            fos = new FileOutputStream(to);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of stream, and the loop also stops on a zero-length read.
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            is.close();
            return true;
        } catch (Exception e) {
            FileUtils.close(fos);
            FileUtils.close(is);
            return false;
        }
    }

    /**
     * Reads the application from SDKContext directly and, unlike getResources, does not initialise
     * it first.
     */
    public static AssetManager getAssetManager() {
        return SDKContext.getApplication().getAssets();
    }
}
