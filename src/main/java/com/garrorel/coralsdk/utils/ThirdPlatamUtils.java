/*
 * Launches external apps through view and dial intents and reports whether the launch went
 * through. Each method builds an Intent, starts it from the given context, and returns true only
 * if startActivity did not throw. ActivityNotFoundException, raised when no installed app handles
 * the URI, and any other exception are printed and turn into false.
 */
package com.garrorel.coralsdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class ThirdPlatamUtils {

    private static final String TAG = ThirdPlatamUtils.class.getSimpleName();

    /**
     * 打开QQ
     * @param qq
     * @return
     */
    public static boolean invokeQQ(Context context, String qq){

        boolean result = false;
        try {
            // The qq value is concatenated into the uin query parameter without any encoding.
            String qqUri = "mqqwpa://im/chat?chat_type=wpa&uin="+qq+"&version=1";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUri));
            // NEW_TASK lets a non-activity context such as the application start the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException e){
            Log.e(TAG, "打开QQ失败!");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 拉起微信
     */
    public static boolean invokeWx(Context context, String wxUri) {
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(wxUri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 打开QQ群
     * @param context
     * @return
     */
    public static boolean invokeQQGroup(Context context, String qqGroupUrl){

        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqGroupUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException e){
            Log.e(TAG, "打开QQ失败!");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only opens the dialer with the number filled in; ACTION_DIAL places no call and needs no
     * call permission. No NEW_TASK flag is set, so from a non-activity context the start throws,
     * is caught, and the method returns false.
     */
    public static boolean invokeDial(Context context, String phone){
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            context.startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException e){
            Log.e(TAG, "打开拨号盘失败!");
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
