/*
 * Draws a draggable floating button in its own overlay window and keeps it docked to the left or
 * right screen edge. Each instance runs createFlow once, which adds an inflated layout to the
 * WindowManager and starts a timer. One cached instance serves all callers until destroy removes
 * the window and clears it. Dragging moves the window; on release it snaps to the nearer edge, and
 * its position is stored in the static lastPosition, which outlives the instance. Six seconds
 * after creation, showFlow or a touch release, the timer posts to a main-thread handler. The
 * handler swaps in the edge image and fades the window to 70 percent opacity.
 */
package com.garrorel.coralsdk.ui.flow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrorel.coralsdk.core.SDKContext;
import com.garrorel.coralsdk.ui.activity.AtyUserCenter;
import com.garrorel.coralsdk.utils.LogUtils;
import com.garrorel.coralsdk.utils.SDKResUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as both the click and the touch listener for the button image, so the return value of
 * onTouch decides whether onClick also runs.
 */
public class FlowView implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "FlowView";

    /**
     * Set only by getInstance and cleared only by destroyFlow, so after destroy the next
     * getInstance builds a fresh window.
     */
    private static FlowView instance;

    /**
     * 记录手指在View中的初始位置
     */
    private float startX, startY;

    /**
     * 本次触摸是否拖动了悬浮窗，拖动后抬起手指不算点击
     */
    private boolean isDragged;

    /**
     * WindowManager的参数
     */
    private WindowManager.LayoutParams wmParams;
    /**
     * WindowManager
     */
    private WindowManager mWindowManager;

    /**
     * 悬浮窗视图
     */
    private RelativeLayout mFloatLayout;
    /**
     * 悬浮图标样式
     */
    private ImageView mFloatView;

    /**
     * 悬浮图标
     */
    private Bitmap flow;

    /**
     * 上浮起来左边的Logo
     */
    private Bitmap flowLeft;

    /**
     * 上浮起来右边的Logo
     */
    private Bitmap flowRight;

    // 显示时间
    private Timer timer;
    /**
     * The single pending repeating hide task: timerForHide replaces it and removeTimerTask cancels
     * it, so tasks never stack on the timer.
     */
    private TimerTask task;

    // 宽高
    private static int mScreenWidth = -1;
    /**
     * Screen size is static and refreshed by each createFlow; onTouch uses the width to pick the
     * docking edge.
     */
    private static int mScreenHeight = -1;
    // 是否贴边，true在右边，false在左边
    private static boolean mIsRight;
    // 上次位置信息
    private static Point lastPosition = new Point();

    /**
     * Set by timerForHide and cleared by the first hide message, so the edge image is swapped in
     * once per countdown while later repeats only reapply the fade.
     */
    private boolean mCanHide;

    private static final int HANDLER_TYPE_HIDE_LOGO = 0;

    /**
     * 是否已经执行winManager.addView(hudView,params)方法,true表示已执行过
     */
    private boolean isArleadyAddRootLayout = false;

    /**
     * 定时将图标切换为贴边样式并变为半透明
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler runs on the main looper, so these view changes happen on the UI thread
            // even though the Timer fires on its own thread.
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                if (mCanHide) {
                    mCanHide = false;
                    // Docked right shows flowLeft and docked left shows flowRight, as the
                    // constructor's parameter notes describe.
                    if (mIsRight) {
                        mFloatView.setImageBitmap(flowLeft);
                    } else {
                        mFloatView.setImageBitmap(flowRight);
                    }
                }
                wmParams.alpha = 0.7f;
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                // Stores the docked position so that a rebuilt view reopens at the same place.
                lastPosition.set(wmParams.x, wmParams.y);
            }
        }
    };

    /**
     * 构造函数
     *
     * @param activity GameActivit
     */
    public FlowView(Activity activity) {
        // No bitmaps are set on this path, so the image view starts with a null flow bitmap.
        try {
            createFlow(activity);
        } catch (Exception e) {
            LogUtils.i("创建浮窗错误: " + e.getMessage());
            e.printStackTrace();
            // Rethrown, so getInstance caches no instance without a window and the next show
            // builds one anew.
            throw e;
        }
    }

    /**
     * 构造函数，带有要显示的悬浮窗图片
     *
     * @param activity  GameActivit
     * @param flow      悬浮窗图片标记
     * @param flowLeft  贴右边时显示的Logo
     * @param flowRight 贴左边时显示的Logo
     */
    public FlowView(Activity activity, Bitmap flow, Bitmap flowLeft, Bitmap flowRight) {
        this.flow = flow;
        this.flowLeft = flowLeft;
        this.flowRight = flowRight;
        try {
            createFlow(activity);
        } catch (Exception e) {
            LogUtils.i("创建浮窗错误: " + e.getMessage());
            e.printStackTrace();
            // Rethrown, so getInstance caches no instance without a window and the next show
            // builds one anew.
            throw e;
        }
    }

    /**
     * Creates the instance only when none is cached; on later calls the activity is ignored.
     */
    public static FlowView getInstance(Activity activity) {
        if (instance == null) {
            instance = new FlowView(activity);
        }
        return instance;
    }

    /**
     * The bitmaps are used only when this call creates the instance; an existing instance keeps
     * the bitmaps it was built with.
     */
    public static FlowView getInstance(Activity activity, Bitmap flow, Bitmap flowLeft, Bitmap flowRight) {
        if (instance == null) {
            instance = new FlowView(activity, flow, flowLeft, flowRight);
        }
        return instance;
    }

    @Override
    public void onClick(View v) {
        AtyUserCenter.actionStart(SDKContext.getCurrentGameActivity());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch stops the pending fade, so the button stays fully visible while it is handled;
        // the release restarts it.
        removeTimerTask();

        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        // 获取相对View的坐标，即以此View左上角为原点
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // The finger's offset inside the view is kept, so dragging moves the window
                // without it jumping under the finger.
                startX = event.getX();
                startY = event.getY();
                isDragged = false;
                wmParams.alpha = 1;

                mFloatView.setImageBitmap(flow);
                // 更新浮动窗口位置参数
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                break;
            case MotionEvent.ACTION_MOVE:

                float moveX = event.getX();
                float moveY = event.getY();

                // 如果任一方向的移动量大于3才移动
                if (Math.abs(startX - moveX) > 3 || Math.abs(startY - moveY) > 3) {
                    // The 3-pixel threshold in view coordinates lets a slightly shaky tap still
                    // count as a click.
                    isDragged = true;
                    // 更新浮动窗口位置参数，rawX,rawY是相对于屏幕左上角的坐标
                    wmParams.x = (int) (rawX - startX);
                    // The window origin is the raw finger position minus the in-view offset: a
                    // finger at raw 500,900 with offset 20,30 puts the window at 480,870.
                    wmParams.y = (int) (rawY - startY);

                    // 更新悬浮球控件位置
                    mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Snaps to the nearer half. On a 1080-pixel-wide screen, an x of 600 is at least
                // 540, so x becomes 1080 and the button docks right; an x of 300 docks left at 0.
                if (wmParams.x >= mScreenWidth / 2) {
                    wmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (wmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    wmParams.x = 0;
                }
                // 更新浮动窗口位置参数
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                lastPosition.set(wmParams.x, wmParams.y);
                startX = startY = 0;
                // Restarts the six-second countdown now that the finger is lifted.
                timerForHide();
                break;
        }
        // A tap is left unconsumed, so the click listener still fires; a drag is consumed, so
        // lifting the finger after it is no click.
        return isDragged;
    }

    /**
     * 创建浮动窗口
     *
     * @param activity GameActivit
     */
    private void createFlow(Activity activity) {
        // The screen size is read first because the default y below depends on the height.
        mScreenWidth = Utils.getScreenSize(activity).x;
        mScreenHeight = Utils.getScreenSize(activity).y;
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Log.i(TAG, "mWindowManager--->" + mWindowManager);
        // 设置Window type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // 像素格式为RGBA_8888
        wmParams.format = PixelFormat.RGBA_8888;
        // 悬浮窗不获取焦点
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 设置gravity为左上角
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        wmParams.x = 0;
        int dp40 = Utils.dip2px(40);
        // The default spot is on the left edge, a little above the vertical middle: if dip2px(40)
        // returns 120 on a 1920-pixel-tall screen, y is 840.
        wmParams.y = mScreenHeight / 2 - dp40;
        // A stored position of 0,0 counts as none, so the default is saved; otherwise the previous
        // instance's position is reused.
        if (lastPosition.getY() == 0 && lastPosition.getX() == 0) {
            lastPosition.set(wmParams.x, wmParams.y);
        } else {
            wmParams.x = lastPosition.getX();
            wmParams.y = lastPosition.getY();
        }
        // 设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // 获取浮动窗口视图所在的布局
        mFloatLayout = (RelativeLayout) inflater.inflate(SDKResUtil.getLayout(activity, "coral_flowview"), null);
        // The flag belongs to the instance and starts false, and createFlow runs once per
        // constructor, so each instance adds its layout exactly once.
        if (!isArleadyAddRootLayout) {
            // 添加mFloatLayout到基层布局,只需要执行一次就可以
            mWindowManager.addView(mFloatLayout, wmParams);
            isArleadyAddRootLayout = true;
        }
        // 获取浮动窗口视图的圆形图片标志
        mFloatView = (ImageView) mFloatLayout.findViewById(SDKResUtil.getId("flow_image"));
        mFloatView.setImageBitmap(flow);
        mFloatView.setOnClickListener(this);
        mFloatView.setOnTouchListener(this);
        // The timer must exist before timerForHide runs, because timerForHide schedules only when
        // timer is non-null.
        timer = new Timer();
        timerForHide();
    }

    /**
     * 更新悬浮窗是否有气泡
     */
    private void updateFlowViewFlag() {
        // Both badge images are always set to GONE here, so showFlow never leaves a badge visible.
        if (FlowView.instance != null) {
            ImageView iv_giftFlag_leftTop = (ImageView) mFloatLayout.findViewById(SDKResUtil.getId("iv_giftFlag_leftTop"));
            ImageView iv_giftFlag_rightTop = (ImageView) mFloatLayout.findViewById(SDKResUtil.getId("iv_giftFlag_rightTop"));
            iv_giftFlag_leftTop.setVisibility(View.GONE);
            iv_giftFlag_rightTop.setVisibility(View.GONE);
        }
    }

    /**
     * 显示悬浮窗
     */
    public void showFlow() {
        // Restarts the six-second countdown each time the button is shown.
        timerForHide();
        mFloatLayout.setVisibility(View.VISIBLE);
        updateFlowViewFlag();
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFlow() {
        // Stops the pending fade task while the button is invisible; showFlow schedules it again.
        removeTimerTask();
        mFloatLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 销毁悬浮窗
     * 从默认显示窗口删除指定视图对象。如果视图已被认定为子窗口的根视图，则此方法会同时销毁子窗口
     */
    private void destroyFlow() {
        if (FlowView.instance != null) {
            // Removes the window and clears the shared instance together; when no instance is
            // cached, nothing is removed.
            mWindowManager.removeView(mFloatLayout);
            FlowView.instance = null;
        }
    }

    /**
     * 定时向 handler 发送隐藏图标的消息
     */
    private void timerForHide() {
        // Any previous task is cancelled before the new one is scheduled, so repeated calls
        // restart the countdown instead of adding tasks.
        mCanHide = true;
        if (task != null) {
            try {
                task.cancel();
                task = null;
            } catch (Exception e) {

            }
        }
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                handler.sendMessage(message);
            }
        };
        if (mCanHide && timer != null && task != null) {
            // 延迟6秒后每3秒执行一次，单位是毫秒
            timer.schedule(task, 6000, 3000);
        }
    }

    private void removeTimerTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * 销毁悬浮窗并停止定时操作
     */
    public void destroy() {
        // Removes the window first, then stops the timer and drops queued hide messages, so the
        // handler no longer updates a view that has left the window manager.
        destroyFlow();
        removeTimerTask();
        if (timer != null) {
            // A cancelled Timer cannot schedule again; only the createFlow of a new instance makes
            // a new one.
            timer.cancel();
            timer = null;
        }
        try {
            handler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {

        }
    }

    /**
     * A small mutable coordinate pair, used here to keep the last docked window position across
     * instances.
     */
    public static class Point {
        public int x;
        public int y;

        public Point() {
        }

        public Point(int x, int y) {
            set(x, y);
        }

        public void set(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

}
