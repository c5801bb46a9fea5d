/*
 * Tests the main screen's month grid. For the current month it checks the title with its lunar
 * year and month, the lunar day names, today's highlight and mark, and the list of marked dates.
 * It also turns months by horizontal flings and by the overlay arrows across a year boundary, and
 * jumps to a picked date and back to today. The title joins the Gregorian month and the lunar line
 * with CRLF, and month() keeps only the first part.
 */
package Ivan.CalendarMoxin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class MonthViewTest extends AppTest {
	private static String month(Ivan_CalendarActivity screen) {
		return text(screen, R.id.date_today).split("\r\n")[0];
	}

	@Test
	public void currentMonthShowsLunarDaysTodayAndMarks() {
		Calendar now = Calendar.getInstance();
		// other is a day of this month with no entry: day 2 when today is the 1st, otherwise day
		// 1.
		int today = now.get(Calendar.DAY_OF_MONTH), other = today == 1 ? 2 : 1;
		String day = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
		db.save("会议", day, "09:00:00", "", 0);
		// An entry on the same month and day of last year checks that marks match the full date,
		// so the expected date list holds only today's date.
		db.save("去年", (now.get(Calendar.YEAR) - 1) + day.substring(4), "09:00:00", "", 0);

		Ivan_CalendarActivity screen = launch();

		assertEquals(new SimpleDateFormat("yyyy年MM月").format(now.getTime()) + "\r\n"
				+ new Lunar(now).getLunarYearMonth(), text(screen, R.id.date_today));
		assertEquals(new Lunar(now).getLunarDate(), text(cell(today), R.id.tv_nl));
		int blue = app.getResources().getColor(R.color.Blue);
		// Today's number is expected to carry the Blue colour as a ColorDrawable background.
		assertEquals(blue, ((ColorDrawable) cell(today).findViewById(R.id.tv_yl).getBackground()).getColor());
		assertEquals(View.VISIBLE, cell(today).findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.INVISIBLE, cell(other).findViewById(R.id.imageView1).getVisibility());
		assertEquals(Arrays.asList(day), Ivan_CalendarActivity.dList);
		screen.setTitle("日历");
		assertEquals("日历", screen.getTitle());
	}

	/**
	 * Sends down, a move halfway, and up, 10 ms apart at one height, which makes a quick
	 * horizontal swipe from one x to another.
	 */
	private static void fling(Ivan_CalendarActivity screen, float from, float to) {
		long t = SystemClock.uptimeMillis();
		screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
		screen.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
		screen.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 300, 0));
	}

	@Test
	public void flingsAndArrowsTurnTheMonthAcrossTheYear() {
		Ivan_CalendarActivity screen = launch();
		screen.showMonth(pubFunction.CreateDate(2026, 12, 1));

		// A leftward swipe, x from 400 to 50, goes forward: December 2026 becomes January 2027,
		// and the grid starts again at day 1.
		fling(screen, 400, 50);
		assertEquals("2027年01月", month(screen));
		assertEquals("1", text(cell(1), R.id.tv_yl));
		fling(screen, 50, 400);
		assertEquals("2026年12月", month(screen));

		// The arrows are added to the window manager rather than to the layout, so arrow() finds
		// them through its shadow.
		arrow(R.drawable.right).performClick();
		assertEquals("2027年01月", month(screen));
		arrow(R.drawable.left).performClick();
		assertEquals("2026年12月", month(screen));
	}

	/** The overlay arrow that shows the given picture. */
	private View arrow(int picture) {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// Picks the ImageView whose drawable was created from the given resource id.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
			if (view instanceof ImageView
					&& shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == picture)
				return view;
		throw new AssertionError("no arrow");
	}

	@Test
	public void titleOpensDatePickerAndTodayComesBack() {
		Ivan_CalendarActivity screen = launch();
		Date now = new Date();
		View title = screen.findViewById(R.id.date_today);
		// One ACTION_DOWN on the title opens the picker, and the picker starts on the current
		// month.
		title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(now.getMonth(), picker.getDatePicker().getMonth());

		// DatePicker months are zero-based, so 4 is May and the title shows 05.
		picker.updateDate(2030, 4, 20);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Lets work posted by the click run before the title is read.
		idle();
		assertEquals("2030年05月", month(screen));

		// The today button brings back the month captured in now.
		screen.findViewById(R.id.todayBtn).performClick();
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(now), month(screen));
	}
}
