package Ivan.CalendarMoxin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Restartreceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// "ivan.restart" is sent once, on the first run. From then on "ivan.alarm" repeats every minute,
		// and each one makes Alarmreceiver start the reminder and download services.
		if (intent.getAction().equals("ivan.restart")) {
			Intent i = new Intent();
			i.setAction("ivan.alarm");
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, i, 0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000, sender);
		}
	}
}
