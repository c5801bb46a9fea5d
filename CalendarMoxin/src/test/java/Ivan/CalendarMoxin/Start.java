package Ivan.CalendarMoxin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the activity that the manifest marks MAIN/LAUNCHER, as a phone's launcher would, and prints
 * what the screen shows. Not part of the test run; README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		StringBuilder out = new StringBuilder("\n").append(screen.getTitle()).append("\n");
		out.append(((TextView) screen.findViewById(R.id.date_today)).getText().toString().replace("\r", "")).append("\n");
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				uc_day day = Ivan_CalendarActivity.ucList.get(i + "_" + j);
				out.append(String.format("%3s %-3s", text(day, R.id.tv_yl), text(day, R.id.tv_nl)));
			}
			out.append("\n");
		}
		System.out.println(out);
	}

	private static String text(uc_day day, int id) {
		return ((TextView) day.findViewById(id)).getText().toString();
	}
}
