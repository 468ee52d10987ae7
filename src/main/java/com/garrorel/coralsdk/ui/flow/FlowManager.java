/*
 * Decides whether the floating button is shown, hidden or torn down, and prepares its images. When
 * the user is logged in, show decodes three bitmaps on a new worker thread. It then posts back to
 * the UI thread to create or reuse the single FlowView and make it visible. hide and destroy
 * forward to that same FlowView instance, and destroy moves to the main thread when called from
 * another thread. The bitmaps are reduced at decode time to fit boxes built from the dp38 and dp19
 * dimensions.
 */
package com.garrorel.coralsdk.ui.flow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.ui.activity.AtyBaseWithNoFlow;
import com.garrorel.coralsdk.utils.HandlerUtil;
import com.garrorel.coralsdk.utils.SDKResUtil;

/**
 * 悬浮按钮的管理类
 *
 */
public class FlowManager {
    private final static String TAG = "FlowManager";

    private static FlowManager instance;
    /**
     * Target box sizes in pixels, read once when the manager is created: the main button fits dp38
     * by dp38, and each edge image fits dp19 wide by dp38 high.
     */
    private int dp38 = SDKResUtil.getDimensionPixelSize(null, "dp38");
    private int dp19 = SDKResUtil.getDimensionPixelSize(null, "dp19");

    private FlowManager() {
        // empty
    }

    /**
     * Creates the manager on the first call; every later call returns the same object.
     */
    public static FlowManager getInstance() {
        if (instance == null) {
            instance = new FlowManager();
        }
        return instance;
    }

    /**
     * 显示悬浮窗
     *
     * @param activity GameActivity
     */
    public void show(final Activity activity) {
        // A logged-out user gets no button, and any existing one is removed rather than hidden.
        if (!CoralUser.isLogin()) {
            destroy(activity);
        } else {
            // Decoding runs off the UI thread, and only the finished bitmaps reach the UI thread
            // through the posted runnable.
            new Thread() {
                @Override
                public void run() {
                    try {
                        final Bitmap flow = getLocalFlowBitmapFromResId(
                                dp38, dp38,
                                SDKResUtil.getDrawableId("coral_flow")
                        );
                        final Bitmap flowLeft = getLocalFlowBitmapFromResId(
                                dp19, dp38,
                                SDKResUtil.getDrawableId("coral_flow_left")
                        );
                        final Bitmap flowRight = getLocalFlowBitmapFromResId(
                                dp19, dp38,
                                SDKResUtil.getDrawableId("coral_flow_right")
                        );
                        //避免在非uiThread修改UI
                        HandlerUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //顶层界面不允许显示悬浮窗时不显示
                                if (!(SDKContext.getTopActivity() instanceof AtyBaseWithNoFlow)) {
                                    try {
                                        // If a FlowView is already cached, getInstance returns it
                                        // and these freshly decoded bitmaps are not used; they
                                        // take effect only when no instance exists, such as after
                                        // destroy.
                                        FlowView.getInstance(SDKContext.getCurrentGameActivity(),
                                                flow, flowLeft, flowRight).showFlow();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * 隐藏悬浮窗
     *
     * @param activity GameActivity
     */
    public void hide(Activity activity) {
        try {
            FlowView.getInstance(SDKContext.getCurrentGameActivity()).hideFlow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 摧毁悬浮窗
     * <p>
     * 1. 如果是在子线程中调用的，则会线程异常
     * <p>
     * 解决： 内部做判断，必须在主线程中
     *
     * @param activity GameActivity
     */
    public void destroy(Activity activity) {
        // On the main thread the view is destroyed at once with the given activity; from any other
        // thread the work is posted and uses the current game activity instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                FlowView.getInstance(activity).destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            HandlerUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FlowView.getInstance(SDKContext.getCurrentGameActivity()).destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 从本地资源中获取全局浮窗的按钮Logo
     * resId表示图片的资源ID
     */
    private static Bitmap getLocalFlowBitmapFromResId(int expectWidth, int expectHeight, Integer imgResId) {
        // Decodes twice: the bounds-only pass fills outWidth and outHeight, and the second pass
        // decodes pixels. Images already inside the box leave inSampleSize untouched and are
        // decoded at full size.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(SDKResUtil.getResources(null), imgResId, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        //如果宽或高大于期望大小
        if (width > expectWidth || height > expectHeight) {
            float widthScale = width * 1.0f / expectWidth;
            float heightScale = height * 1.0f / expectHeight;
            // The larger ratio is used so both sides fit the box. Example: 152x76 into 38x38 gives
            // ratios 4 and 2, sample size 4, which yields 38x19. The decoder rounds the sample
            // size down to a power of 2.
            float scale = Math.max(widthScale, heightScale);
            // The cast truncates, so a ratio below 2 gives no reduction: 57x57 into 38x38 gives
            // 1.5, sample size 1, and the bitmap stays 57x57.
            opts.inSampleSize = (int) scale;
        }
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(SDKResUtil.getResources(null), imgResId, opts);
    }
}
