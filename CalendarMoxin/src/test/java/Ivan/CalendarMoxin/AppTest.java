package Ivan.CalendarMoxin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Arrays;

/** What the tests share: the app, a clean start of its static helpers, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowSms.class)
public abstract class AppTest {
	/**
	 * The part of the phone's telephony service that Robolectric lacks: a short text is one part. Every test has it,
	 * since the one SmsManager is made under whichever test touches it first.
	 */
	@Implements(SmsManager.class)
	public static class ShadowSms extends ShadowSmsManager {
		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			return new ArrayList<String>(Arrays.asList(text));
		}
	}

	protected Application app;
	protected DataHelper db;

	@Before
	public void cleanStart() {
		// The helpers are static, so one test's database and timers must not reach the next.
		Ivan_CalendarActivity.DataHelper = null;
		Ivan_CalendarActivity.timerHelp = null;
		AlarmService.dh = null;
		AlarmService.th = null;
		DownLoadService.dlh = null;
		app = RuntimeEnvironment.getApplication();
		db = new DataHelper(app);
	}

	protected Ivan_CalendarActivity launch() {
		return Robolectric.buildActivity(Ivan_CalendarActivity.class).setup().get();
	}

	/** Opens the activity that the program started last, with the intent it started it with. */
	protected <T extends Activity> T next(Class<T> screen) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A new entry's edit screen on the given day, as the lists open it. */
	protected static ScheduleEdit edit(String date) {
		return Robolectric.buildActivity(ScheduleEdit.class, new Intent().putExtra("Date", date)).setup().get();
	}

	/** A schedule entry's text, date, time, phone and reminder flag. */
	protected String[] entry(String id) {
		Cursor cur = db.getByID(id);
		cur.moveToFirst();
		String[] entry = { cur.getString(1), cur.getString(2), cur.getString(3), cur.getString(4), cur.getString(5) };
		cur.close();
		return entry;
	}

	/** The month view's cell that shows the given day. */
	protected static uc_day cell(int day) {
		for (uc_day cell : Ivan_CalendarActivity.ucList.values())
			if (text(cell, R.id.tv_yl).equals(String.valueOf(day)))
				return cell;
		throw new AssertionError("no cell for day " + day);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}
}
