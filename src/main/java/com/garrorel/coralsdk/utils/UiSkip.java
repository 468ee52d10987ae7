/*
 * Starts activities and common system screens from a context. The startAty overloads and
 * startAtyAndFinish all reduce to the five-argument startAty. They supply null for missing extras
 * or flags, and false for finishing unless asked. The remaining methods fire single intents for
 * video playback, web pages and the contacts picker.
 */
package com.garrorel.coralsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

public class UiSkip {

    public static void startAty(Context context, Class<?> atyCls) {
        startAty(context, atyCls, null, false, (Integer[]) null);
    }

    public static void startAty(Context context, Class<?> atyCls, Bundle bundle) {
        startAty(context, atyCls, bundle, false, (Integer[]) null);
    }

    public static void startAty(Context context, Class<?> atyCls, Integer intentFlag) {
        // Wraps the single flag in an array; a null flag is skipped later rather than added.
        startAty(context, atyCls, null, false, new Integer[]{intentFlag});
    }

    public static void startAty(Context context, Class<?> atyCls, Bundle bundle, Integer... intentFlags) {
        startAty(context, atyCls, bundle, false, intentFlags);
    }

    public static void startAty(Context context, Class<?> atyCls, boolean isFinishOldAty){
        startAty(context, atyCls, null, isFinishOldAty, (Integer[]) null);
    }

    public static void startAty(Context context, Class<?> atyCls, Bundle bundle, boolean isFinishOldAty){
        startAty(context, atyCls, bundle, isFinishOldAty, (Integer[]) null);
    }

    public static void startAtyAndFinish(Context context, Class<?> atyCls, Integer... intentFlags){
        startAty(context, atyCls, null, true, intentFlags);
    }

    /**
     * Extras and non-null flags are applied first. A context that is the Application also gets
     * FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity from outside an activity.
     * The old screen is finished only after startActivity returns and only when context is an
     * Activity; otherwise isFinishOldAty has no effect.
     */
    public static void startAty(Context context, Class<?> atyCls, Bundle bundle, boolean isFinishOldAty,
                                Integer[] intentFlags) {
        Intent intent = new Intent(context, atyCls);
        if (bundle != null)
            intent.putExtras(bundle);
        if (intentFlags != null) {
            for (Integer flag : intentFlags){
                if(flag != null)
                    intent.addFlags(flag);
            }
        }
        if (context instanceof Application) {
            LogUtils.e("添加 FLAG_ACTIVITY_NEW_TASK 标签");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (isFinishOldAty && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 播放本地或网络video
     *
     * @param mContext
     * @param vedioUrl
     */
    public static void playVedioByDefaultPlayer(Context mContext, String vedioUrl) {
        Uri uri = Uri.parse(vedioUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Log.v("URI:::::::::", uri.toString());
        // Uses the fixed video/3gp MIME type whatever the URL, so players are matched by that
        // type.
        intent.setDataAndType(uri, "video/3gp");
        mContext.startActivity(intent);
    }

    /**
     * 使用默认浏览器打开网页
     *
     * @param html
     */
    public static void showHTMLByDefaultBrowser(Context mContext, String html) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(html);
        intent.setData(content_url);
        mContext.startActivity(intent);
    }

    //跳转到 系统联系人页面
    public static void startToSysContactPick(Activity activity, int code) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        // The pick result returns to the activity's onActivityResult under code, with the chosen
        // contact's URI in the returned intent.
        activity.startActivityForResult(intent, code);
    }
}
