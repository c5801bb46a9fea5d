/*
 * Fires reminders. When a reminder's time matches the current minute, it posts a notification,
 * sends the reminder's text by SMS and marks the reminder finished in the database. Start
 * schedules two daemon timers whose tasks only post messages to the handler, so LoadTimer runs at
 * start and daily and doTimer every 30 seconds on the handler's thread. TimerList is the shared
 * in-memory list these calls and Add/ContainKey work on. removeList collects the IDs fired in one
 * tick so RemoveList can drop them afterwards.
 */
package Ivan.CalendarMoxin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TimerHelp
{
	/**
	 * Each entry holds the keys ID, PHONENUM, Time and Text; Time is matched textually against the
	 * string doTimer builds.
	 */
	private ArrayList<HashMap<String, Object>> TimerList = new ArrayList<HashMap<String, Object>>();
	private ArrayList<String> removeList = new ArrayList<String>();
	private DataHelper db;
	private Context uiContext;
	private boolean state = false;

	/**
	 * Created without a Looper argument, so messages are handled on the thread that constructed
	 * this object; what = 1 reloads the list, what = 2 runs a check.
	 */
	final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) // 判断标志位
			{
				case 1:
					LoadTimer();
					break;
				case 2:
					doTimer();
					break;
			}
			super.handleMessage(msg);
		}
	};
	TimerTask Daytask = new TimerTask()
	{
		public void run()
		{
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	TimerTask Mintask = new TimerTask()
	{
		public void run()
		{
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	};
	TimerTask Sectask = new TimerTask()
	{
		public void run()
		{
			Message message = new Message();
			message.what = 3;
			handler.sendMessage(message);
		}
	};
	/**
	 * Timer(true) runs its thread as a daemon, so it does not keep the process alive on its own.
	 */
	private Timer Daytimer = new Timer(true);
	private Timer MinTimer = new Timer(true);

	public TimerHelp(Context context)
	{
		if (db == null)
		{
			// Takes the activity's DataHelper when it exists, otherwise the one held by
			// AlarmService.
			if (Ivan_CalendarActivity.DataHelper != null)
			{
				db = Ivan_CalendarActivity.DataHelper;
			}
			else
			{
				db = AlarmService.dh;
			}
		}
		uiContext = context;
	}

	public void Start()
	{
		// Periods are 86,400,000 ms (one day) and 30,000 ms; a TimerTask can be scheduled only
		// once, so a second Start call throws IllegalStateException.
		Daytimer.schedule(Daytask, 0, 24 * 60 * 60 * 1000);
		MinTimer.schedule(Mintask, 0, 30 * 1000);
		setState(true);
	}

	public void LoadTimer()
	{
		TimerList.clear();
		// The list is replaced by the one from the database, dropping entries that were only added
		// with Add.
		TimerList = db.loadTimer();
	}

	public boolean ContainKey(String key)
	{
		for (HashMap<String, Object> m : TimerList)
		{
			// Every entry must have an ID, or toString throws a NullPointerException.
			if (m.get("ID").toString().equals(key))
			{
				return true;
			}
		}
		return false;
	}

	public void Add(String ID, String PHONENUM, String Time, String text)
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ID", ID);
		map.put("PHONENUM", PHONENUM);
		map.put("Time", Time);
		map.put("Text", text);
		TimerList.add(map);
	}

	public void RemoveList(ArrayList<String> list)
	{
		if (list.size() != 0)
		{
			for (String s : list)
			{
				for (HashMap<String, Object> m : TimerList)
				{
					// The break right after remove stops the for-each before it can throw
					// ConcurrentModificationException; for each listed ID only the first matching
					// entry is removed and finished.
					if (m.get("ID").toString().equals(s))
					{
						TimerList.remove(m);
						db.FinishAlarm(s);
						break;
					}
				}
			}
			// Cleared so the shared removeList starts empty on the next tick.
			list.clear();
		}
	}

	private void doTimer()
	{
		String tmp;
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence + 1; seconds are fixed to 00, so stored Times must
		// end in :00 to match.
		String now = String.valueOf(cal.get(Calendar.YEAR)) + "-" + ConstHelper.df.format(cal.get(Calendar.MONTH) + 1) + "-" + ConstHelper.df.format(cal.get(Calendar.DATE)) + " "
				+ ConstHelper.df.format(cal.get(Calendar.HOUR_OF_DAY)) + ":" + ConstHelper.df.format(cal.get(Calendar.MINUTE)) + ":00";

		for (HashMap<String, Object> m : TimerList)
		{
			tmp = m.get("Time").toString();
			if (tmp.equals(now))
			{
				SendMsg(m.get("Text").toString());
				SendSimMsg(m.get("Text").toString(), m.get("PHONENUM").toString());
				removeList.add(m.get("ID").toString());
			}
		}
		// Removal happens after the loop because changing TimerList inside the for-each would
		// throw ConcurrentModificationException.
		RemoveList(removeList);
	}

	private void SendMsg(String msg)
	{
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) uiContext.getSystemService(ns);
		// 创建一个notification
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, null, when);
		notification.defaults = Notification.DEFAULT_SOUND; // 设置为默认的声音
		Intent notificationIntent = new Intent(uiContext, Ivan_CalendarActivity.class); // 点击该通知后要跳转的Activity
		PendingIntent contentIntent = PendingIntent.getActivity(uiContext, 0, notificationIntent, 0);
		notification.setLatestEventInfo(uiContext, "日程管理",  msg, contentIntent);
		// The fixed id 0 makes each new notification replace the previous one; tapping it opens
		// Ivan_CalendarActivity.
		mNotificationManager.notify(0, notification);
	}

	private void SendSimMsg(String msg, String phonenum)
	{
		ArrayList<String> msgs;
		try
		{
			SmsManager manage = SmsManager.getDefault();
			// divideMessage splits long text into SMS-sized parts; no sent or delivery intents are
			// given, and failures are only logged.
			msgs = manage.divideMessage(msg);
			manage.sendMultipartTextMessage(phonenum, null, msgs, null, null);
		}
		catch (Exception e)
		{
			Log.e("SendsimMsg", e.getMessage());
		}
	}

	/**
	 * Becomes true in Start; nothing shown sets it back to false.
	 */
	public boolean getState()
	{
		return state;
	}

	public void setState(boolean state)
	{
		this.state = state;
	}

}
