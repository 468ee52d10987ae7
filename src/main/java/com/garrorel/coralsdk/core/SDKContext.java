/*
 * Keeps process-wide static references to the Application, the recorded game activity, the top
 * activity and a set of game activities. initContext registers the lifecycle listener once, and
 * only when the application field is still null. After that the listener updates topActivity on
 * each resume. It shows the FlowManager UI when the current game activity resumes while the user
 * is logged in and needs no certification. It destroys that UI when the activity stops.
 */
package com.garrorel.coralsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.garrorel.coralsdk.manager.CoralUser;
import com.garrorel.coralsdk.ui.flow.FlowManager;

import java.util.HashSet;
import java.util.Set;

/**
 * sdk 内容
 */
public class SDKContext {

    /**
     * Public and writable; it is set by initContext or filled in by the lifecycle callbacks.
     */
    public static Application application = null; //全局上下文
    private static Activity currentGameActivity = null; //当前游戏Activity，一般为游戏入口Activity
    private static Activity topActivity = null; //最顶层Activity
    /**
     * Adding the same activity again has no effect, and entries leave only in onActivityDestroyed,
     * which fires only once the listener is registered.
     */
    private static Set<Activity> setGameActivitys = new HashSet<>(); //游戏界面Activity集合

    /**
     * 初始化sdk上下文
     * @param context Context
     */
    public synchronized static void initContext(Context context){
        // If application is already non-null, the lifecycle listener is not registered here.
        if (application == null){
            application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(new SDKActivityLifecycleListener());
        }
    }

    /**
     * 更新当前游戏Activity
     * @param activity 当前界面Activity
     */
    public static void updateCurrentGameActivity(Activity activity){
        if (activity != null){
            setGameActivitys.add(activity);
            currentGameActivity = activity;

            if (application == null){
                // A first call that records an activity also sets up the context from it.
                initContext(activity);
            }
        }
    }

    /**
     * Falls back to the current game activity, then to the top activity, without storing the
     * result; it returns null when all three are null.
     */
    public static Application getApplication(){
        if (application != null){
            return application;
        } else if (currentGameActivity != null){
            return currentGameActivity.getApplication();
        } else if (topActivity != null){
            return topActivity.getApplication();
        }

        return application;
    }

    public static Activity getCurrentGameActivity(){
        return currentGameActivity;
    }

    public static Set<Activity> getSetGameActivitys(){
        return setGameActivitys;
    }

    public static Activity getTopActivity(){
        return topActivity;
    }

    private static class SDKActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (application == null){
                application = activity.getApplication();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Set on every resume and not cleared by any of these callbacks.
            topActivity = activity;

            if (application == null){
                application = activity.getApplication();
            }

            //如果是当前游戏activity才显示
            if (CoralUser.isLogin() && activity == currentGameActivity && !CoralUser.isNeedCertification()){
                // The flow UI is shown only when all three hold: the user is logged in, the
                // resumed activity is the recorded game activity, and no certification is needed.
                FlowManager.getInstance().show(currentGameActivity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity == currentGameActivity){
                // Pairs with the show on resume, so the flow UI is destroyed each time the game
                // activity leaves the screen and rebuilt when it comes back.
                FlowManager.getInstance().destroy(currentGameActivity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the set is updated; currentGameActivity and topActivity keep their references.
            setGameActivitys.remove(activity);
        }
    }
}
