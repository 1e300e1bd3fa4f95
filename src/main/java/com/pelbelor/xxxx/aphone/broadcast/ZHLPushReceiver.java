/*
 * Receives JPush callbacks and turns push payloads into in-app actions. Arriving notifications are
 * parsed into a MsgEntity and dispatched by op_type on the UI-thread runner. Clicked notifications
 * go through handlePushExtras, which builds a MessageEn and then either handles it at once, sends
 * the user to login, or stores it and launches GuideActivity. Custom messages go through
 * handlePushMessage, which hands "need_alert" ones to showDialog for an EventBus post and handles
 * the rest directly. Alias results drive AliasManager's reset and retry, and parse failures along
 * every path are caught and printed, so a bad payload is dropped instead of crashing the service.
 */
package com.pelbelor.xxxx.aphone.broadcast;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.english.activity.home.GuideActivity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;
import com.pelbelor.xxxx.aphone.summer.SummerManager;
import com.pelbelor.xxxx.aphone.summer.entity.MsgEntity;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import events.MessageEvent;

import zhl.common.base.AppManager;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.JsonHp;
import zhl.common.utils.PreferenceUtil;

/**
 * @Description: 推送
 */
public class ZHLPushReceiver extends JPushMessageService {

    /**
     * 点击打开通知时的回调
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e("打开了通知", message.notificationExtras);
        // The raw extras string is passed on unparsed; handlePushExtras does all validation and
        // ignores a null or empty value.
        String msg = message.notificationExtras;
        handlePushExtras(context, msg);
    }

    /**
     * 收到推送通知时的回调
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        Log.e("接收到推送下来的通知", message.toString());
        Log.d("HHHH", "极光收到通知");

        String notificationExtras = message.notificationExtras;
        final MsgEntity msgEntity;
        try {
            // Gson returns null for a null or empty extras string rather than throwing, so the
            // runnable below must still check msgEntity for null.
            msgEntity = new Gson().fromJson(notificationExtras, MsgEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        // msgEntity is declared final so the anonymous Runnable can capture it; parsing of jump_op
        // and dispatch happen inside the posted runnable.
        OwnApplicationLike.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (msgEntity == null) {
                    return;
                }
                JumpOpEntity jumpOpEntity;
                try {
                    jumpOpEntity = new Gson().fromJson(msgEntity.jump_op, JumpOpEntity.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }
                if (jumpOpEntity == null) {
                    return;
                }
                // Only op_type 138 and 1002 trigger anything; any other type, e.g. 5, falls
                // through both branches and the arrival is only logged.
                int type = jumpOpEntity.op_type;
                if(type == 138){
                    // The message is stored on the SummerManager singleton before notifyMessage is
                    // called, so notifyMessage can see the new entity.
                    SummerManager.getInstance().setMessage(msgEntity);
                    SummerManager.getInstance().notifyMessage();
                    Log.d("HHHH", "极光收到通知"+type);
                }else if(type == 1002){
                    Log.d("HHHH", "极光收到通知"+1002);
                    // The final false argument is passed the same way in every JumpOpHelper call
                    // in this class.
                    JumpOpHelper.jump(context, jumpOpEntity, false);
                }
            }
        });
    }

    /**
     * 自定义消息：开发者根据自己的业务需要
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.d("接收到推送下来的自定义消息", "onMessage: ");
        String msg = customMessage.extra;
        handlePushMessage(context, msg);
    }

    /**
     * 注册极光时的回调
     */
    @Override
    public void onRegister(Context context, String registrationID) {
        // The registration ID is only logged here; nothing in this class stores it.
        super.onRegister(context, registrationID);
        Log.e("注册极光时的回调", "onRegister" + registrationID);
    }

    /**
     * 标签设置结果回调
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Tag results are passed to the base class with no extra handling.
        super.onTagOperatorResult(context, jPushMessage);
    }

    /**
     * 别名设置结果回调（多次设置别名时，也回调至此方法，可根据sequence加以区分）
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        //设置成功
        if (jPushMessage.getErrorCode() == 0) {
            // A success clears AliasManager's state only while a retry is in progress, so an
            // ordinary first success leaves it untouched.
            if (AliasManager.getInstance().retrying) {
                AliasManager.getInstance().reset();
            }
        } //设置失败（6002 / 6014），重试
        // Retry requires all three conditions: a non-zero code, sequence 1, and code 6002 or 6014.
        // For example, code 6002 with sequence 2 is not retried, and neither is code 6003 with
        // sequence 1.
        if (jPushMessage.getErrorCode() != 0 && jPushMessage.getSequence() == 1 &&
                (jPushMessage.getErrorCode() == 6002 || jPushMessage.getErrorCode() == 6014)) {
            AliasManager.getInstance().retry(context, jPushMessage);
        }
    }

    /**
     * Command results are passed to the base class with no extra handling.
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
    }


    //处理透传的自定义消息
    public static void handlePushMessage(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                // getString throws JSONException when "jump_op" is absent; the outer catch then
                // prints the error and the message is dropped.
                JSONObject msgObject = new JSONObject(msg);
                // Only jump_op is filled in on this MessageEn; title, content and the other fields
                // stay at their defaults.
                MessageEn msgEn = new MessageEn();
                String op = msgObject.getString("jump_op");
                msgEn.jump_op = op;
                if (!TextUtils.isEmpty(op)) {
                    JumpOpEntity jumpOpEntity = null;
                    try {
                        // Any parse failure is turned into null, so a malformed jump_op silently
                        // does nothing instead of reaching the outer catch.
                        jumpOpEntity = JsonHp.getGson().fromJson(op, JumpOpEntity.class);
                    } catch (Exception e) {
                        jumpOpEntity = null;
                    }
                    if (jumpOpEntity != null) {
                        // An op_name of exactly "need_alert" routes to showDialog, which may drop
                        // the message when the app is not in the foreground. Any other name is
                        // handled directly.
                        if (!TextUtils.isEmpty(jumpOpEntity.op_name) && jumpOpEntity.op_name.equals("need_alert")) {
                            showDialog(context, msgEn, jumpOpEntity);
                        } else {
                            JumpOpHelper.handleMessage(context, msgEn, false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //点击通知后处理通知附加数据：应用在运行时直接处理，否则保存消息并启动应用
    public static void handlePushExtras(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // Every key read below is required. A missing key, or a non-numeric message_type
                // or message_id that makes parseInt throw, aborts the whole click in the outer
                // catch.
                int isvisable = Integer.parseInt(jsonObject.getString("message_type"));
                String title = jsonObject.getString("title");
                String content = jsonObject.getString("content");
                String image_url = jsonObject.getString("image_url");
                String usage = jsonObject.getString("tip_title");
                int id = Integer.parseInt(jsonObject.getString("message_id"));
                String remark = jsonObject.getString("remark");
                MessageEn msgEn = new MessageEn();
                msgEn.title = title;
                msgEn.content = content;
                // add_time is in whole seconds as a string. For example, 5,432,999 ms becomes
                // "5432".
                msgEn.add_time = System.currentTimeMillis() / 1000 + "";
                msgEn.id = id;
                msgEn.user_id = OauthApplicationLike.getCurrentUserId();
                msgEn.type = isvisable;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                msgEn.add_time_str = sdf.format(new Date());
                msgEn.image_url = image_url;
                msgEn.tip_title = usage;
                msgEn.remark = remark;
                String jump_op = jsonObject.getString("jump_op");
                msgEn.jump_op = jump_op;

                //检查应用是否有任务在运行
                final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Scans up to 100 tasks and treats the app as running if any task's base activity
                // belongs to this package.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);

                boolean isAppRunning = false;
                for (ActivityManager.RunningTaskInfo task : runningTaskInfos) {
                    if (task.baseActivity.getPackageName().equals(context.getPackageName())) {
                        isAppRunning = true;
                        break;
                    }
                }


                if (isAppRunning) {
                    // A user ID of 0 is treated as logged out.
                    if (OauthApplicationLike.getCurrentUserId() != 0) {
                        // The message is handled before tracking, so a failure in the tracking
                        // block below does not undo the navigation.
                        JumpOpHelper.handleMessage(context, msgEn, false);
                        try {
                            JumpOpEntity jumpOpEntity = null;
                            jumpOpEntity = JsonHp.getGson().fromJson(msgEn.jump_op, JumpOpEntity.class);
                            // Only JsonSyntaxException is caught here. If jump_op parses to null,
                            // dereferencing op_type throws an exception that is handled by the
                            // outer catch instead.
                            StatisticsUtil.trackPushOpened(msgEn.title, msgEn.content, String.valueOf(jumpOpEntity.op_type));
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // All tracked activities are finished before LoginActivity starts, so the
                        // user cannot navigate back past the login screen.
                        AppManager.getInstance().finishAll();
                        LoginActivity.start(context);
                    }
                } else {
                    // The message is serialized and saved with the current time in milliseconds
                    // before the app is launched, so both values are already stored when
                    // GuideActivity starts.
                    PreferenceUtil.putString(context, "key_open_msg_push", msgToJson(msgEn));
                    PreferenceUtil.putLong(context, "KEY_MESSAGE_JUMP_TIME", System.currentTimeMillis());
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_MAIN);
                    // FLAG_ACTIVITY_NEW_TASK is required because this context may not be an
                    // Activity, and Android refuses startActivity from a non-Activity context
                    // without it.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setClass(context, GuideActivity.class);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    context.startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 对话框展示
     */
    public static void showDialog(Context context, MessageEn entity, JumpOpEntity jumpOpEntity) {
        if (entity != null && jumpOpEntity != null) {
            try {
                //检查应用是否有任务在运行
                final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);

                boolean isAppRunning = false;
                for (ActivityManager.RunningTaskInfo task : runningTaskInfos) {
                    if (task.baseActivity.getPackageName().equals(context.getPackageName())) {
                        isAppRunning = true;
                        break;
                    }
                }
                //当应用前台运行 并且栈内有Activity 表示应用在前台
                if (isAppRunning && BaseStatisticsActivity.isAlive && AppManager.getInstance().currentActivity() != null && AppManager.getInstance().isAppForeground()) {
                    // The message and its parsed jump operation are delivered together on the
                    // default EventBus to whichever subscriber accepts MessageEvent.
                    EventBus.getDefault().post(new MessageEvent(entity, jumpOpEntity));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static MessageEn msgFromJson(@NonNull String json) {
        // This is the inverse of msgToJson and uses the same shared Gson instance from JsonHp. The
        // TypeToken yields the MessageEn type for deserialization.
        return JsonHp.getGson().fromJson(json, new TypeToken<MessageEn>() {
        }.getType());
    }

    public static String msgToJson(@NonNull MessageEn topic) {
        return JsonHp.getGson().toJson(topic);
    }
}
