/*
 * Reacts only to the "ivan.alarm" broadcast, starting both the reminder service and the download
 * service; any other action is ignored.
 */
package Ivan.CalendarMoxin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Alarmreceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("ivan.alarm")) {
			Intent i = new Intent();
			i.setClass(context,AlarmService.class); // 后台开启一个提醒功能的服务
			context.startService(i);
			
			Intent it = new Intent();
			it.setClass(context,DownLoadService.class); // 后台开启下载服务
			context.startService(it);
		}
	}

}
