package Ivan.CalendarMoxin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the app, a clean start of its static helpers, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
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
