/*
 * Starts the app's background services whenever this receiver is given a broadcast, whatever the
 * intent: LogService and RemindService every time, and MessageService only while the static flag
 * is true.
 */
package com.cyrilia.penglishmobile.set;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrilia.penglishmobile.remind.RemindService;
import com.cyrilia.penglishmobile.share.LogService;

/**
 * 收到广播后启动软件的其他服务：
 *  ①MessageService（仅在启用时）
 *  ②LogService
 *  ③RemindService
 */
public class UserPresentReceiver extends BroadcastReceiver {
    /**
     * Static, so the setting is shared by the whole process; it defaults to true and is read on
     * each onReceive.
     */
    public static Boolean messageServiceEnabled = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(messageServiceEnabled){
            // 消息服务启用时才启动
            context.startService(new Intent(context, MessageService.class));
        }
        context.startService(new Intent(context, LogService.class));
        context.startService(new Intent(context, RemindService.class));
    }
}
