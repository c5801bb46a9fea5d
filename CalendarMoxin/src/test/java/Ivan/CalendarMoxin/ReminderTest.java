/*
 * Tests the reminder path. The first launch broadcasts the restart action once and schedules a
 * single repeating alarm. Firing that alarm starts the reminder and download services. A running
 * AlarmService notifies about and texts entries that have the reminder flag and fall due this
 * minute, then clears their flag. dueNow builds due times at minute precision, and tick() runs the
 * service's check again at once instead of waiting for the next minute.
 */
package Ivan.CalendarMoxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ReminderTest extends AppTest {
	private ShadowAlarmManager alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class));
	}

	@Test
	public void firstLaunchSetsTheRepeatingAlarmOnce() {
		launch();
		idle();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals("ivan.alarm", shadowOf(alarm.operation).getSavedIntent().getAction());
		assertTrue(alarm.interval > 0);

		// A second launch must not broadcast the restart action again or add another alarm.
		launch();
		idle();
		int restarts = 0;
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			restarts += "ivan.restart".equals(sent.getAction()) ? 1 : 0;
		assertEquals(1, restarts);
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	@Test
	public void alarmStartsTheReminderAndDownloadServices() throws Exception {
		launch();
		idle();
		// Sending the alarm's PendingIntent delivers ivan.alarm, and the two services are expected
		// to start in this order.
		alarms().peekNextScheduledAlarm().operation.send();
		idle();
		assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(DownLoadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** Waits until the current minute has room for a test, then gives "yyyy-MM-dd HH:mm:00" with the day moved. */
	private static String[] dueNow(int daysLater) throws InterruptedException {
		// Past second 54 the minute could change before the service checks, which would leave the
		// saved time behind; the loop waits into the next minute instead. At 12:00:57 it sleeps
		// until 12:01:00 and returns that minute.
		while (Calendar.getInstance().get(Calendar.SECOND) > 54)
			Thread.sleep(500);
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DAY_OF_MONTH, daysLater);
		// Splitting on the space gives the date and the time, for example ["2026-12-17",
		// "09:05:00"].
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(due.getTime()).split(" ");
	}

	/** Lets the timers that the service started fire, then checks once more, as the next tick of the minute timer would. */
	private static void tick() throws InterruptedException {
		// The half second gives the service's timers time to post to the main looper before it is
		// drained.
		Thread.sleep(500);
		idle();
		AlarmService.th.handler.sendEmptyMessage(2);
		idle();
	}

	private List<Notification> notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	@Test
	public void dueReminderNotifiesTextsAndClearsItsFlag() throws Exception {
		// The three entries cover the cases: due with a reminder, due without one, and due
		// tomorrow with a reminder. Only the first should fire.
		String[] now = dueNow(0), tomorrow = dueNow(1);
		db.save("吃药", now[0], now[1], "13800138000", 1);
		db.save("不提醒", now[0], now[1], "13900139000", 0);
		db.save("明天", tomorrow[0], tomorrow[1], "13700137000", 1);

		Robolectric.buildService(AlarmService.class).create();
		tick();

		assertEquals(1, notifications().size());
		assertEquals("日程管理", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("吃药", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The shadow records the last multipart send, and ShadowSms in AppTest makes the whole
		// text a single part.
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("13800138000", sms.getDestinationAddress());
		assertEquals(Arrays.asList("吃药"), sms.getParts());
		// Only the entry that fired drops to 0; the unflagged entry stays 0 and tomorrow's stays
		// 1.
		assertEquals(Arrays.asList("0", "0", "1"), Arrays.asList(entry("1")[4], entry("2")[4], entry("3")[4]));
	}

	/** Opens entry 1 for editing, as the list's 编辑 does, and saves it with the reminder box set as given. */
	private static void resave(boolean reminder) {
		// Opening by ID loads the stored entry, so only the checkbox changes before the save.
		ScheduleEdit edit = Robolectric.buildActivity(ScheduleEdit.class, new Intent().putExtra("ID", "1")).setup().get();
		((CheckBox) edit.findViewById(R.id.checkBox1)).setChecked(reminder);
		edit.findViewById(R.id.editSaveBtn).performClick();
	}

	@Test
	public void reminderSavedWhileTheServiceRunsFollowsItsBox() throws Exception {
		// The service is running and has checked once before the entry exists, so this test shows
		// that a reminder saved later is still picked up.
		launch();
		Robolectric.buildService(AlarmService.class).create();
		tick();
		String[] now = dueNow(0);
		ScheduleEdit edit = edit(now[0]);
		((EditText) edit.findViewById(R.id.editText1)).setText("开会");
		((TextView) edit.findViewById(R.id.tv_set_time)).setText(now[1]);
		((CheckBox) edit.findViewById(R.id.checkBox1)).setChecked(true);
		edit.findViewById(R.id.editSaveBtn).performClick();
		// Saving again with the box cleared must cancel the reminder, so the next tick posts
		// nothing.
		resave(false);
		tick();
		assertEquals(0, notifications().size());
		// Setting the box again arms the reminder once more; after it fires, the flag goes back to
		// 0.
		resave(true);

		tick();
		assertEquals("开会", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("0", entry("1")[4]);
	}
}
