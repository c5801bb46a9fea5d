/*
 * Tests the schedule screens. It covers the day list opened by a long press on a month cell or by
 * the schedule button, and adding entries through the edit screen. It also covers the list's
 * context menu (add, edit, refresh, delete), the date and time pickers, the row checkbox that
 * toggles the reminder, filling the phone number from a contact, and the table view of entries.
 * Entries are saved directly through DataHelper into an empty database, so the first saved row has
 * id 1, which entry("1") reads back. An empty Date extra lists every entry, and a date lists only
 * that day.
 */
package Ivan.CalendarMoxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class ScheduleTest extends AppTest {
	/** The day list as the main screen opens it, with the shared helpers that the main screen sets up. */
	private ScheduleList2 list(String date) {
		launch();
		// The Date extra decides the scope of the list, as the main screen passes it.
		return Robolectric.buildActivity(ScheduleList2.class, new Intent().putExtra("Date", date)).setup().get();
	}

	private static ListView rows(Activity screen) {
		ListView rows = screen.findViewById(R.id.ListView01);
		// Running the looper lets the adapter lay out its rows before getChildAt is used.
		idle();
		return rows;
	}

	/** Long-presses a row and picks an item of the context menu that opens. */
	private static void menu(Activity screen, int row, String item) {
		// A long press on a row opens its context menu as an alert dialog whose adapter holds the
		// MenuItems.
		rows(screen).getChildAt(row).performLongClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		int i = 0;
		// Searches the items by title. A title that isn't there runs past the end and fails with
		// an index error.
		while (!((MenuItem) menu.getAdapter().getItem(i)).getTitle().equals(item))
			i++;
		menu.clickOnItem(i);
		idle();
	}

	@Test
	public void longPressOnADayListsThatDay() {
		db.save("买菜", "2026-12-17", "08:00:00", "", 0);
		db.save("开会", "2026-12-18", "08:00:00", "", 0);
		// December 2026 is shown so that the cell for day 17 belongs to the month of the saved
		// entries.
		launch().showMonth(pubFunction.CreateDate(2026, 12, 1));
		cell(17).performLongClick();
		ScheduleList2 list = next(ScheduleList2.class);
		// The header shows the date with its weekday; 17 December 2026 is a Thursday.
		assertEquals("2026-12-17(星期四)", text(list, R.id.tv_day));
		// Only that day's entry is listed, and the entry on the 18th is left out.
		assertEquals(1, rows(list).getCount());
		assertEquals("买菜", text(rows(list).getChildAt(0), R.id.ItemText));
		assertEquals("2026-12-17 08:00:00", text(rows(list).getChildAt(0), R.id.ItemTitle));
	}

	@Test
	public void scheduleButtonListsEveryEntry() {
		db.save("买菜", "2026-12-17", "08:00:00", "", 0);
		db.save("开会", "2027-01-05", "08:00:00", "", 0);
		launch().findViewById(R.id.scheduleBtn).performClick();
		// Entries in two different months show that this list isn't limited to one day.
		assertEquals(2, rows(next(ScheduleList2.class)).getCount());
	}

	@Test
	public void addSavesAnEntryThatRefreshShows() {
		ScheduleList2 list = list("2026-12-17");
		list.findViewById(R.id.button1).performClick();
		ScheduleEdit edit = next(ScheduleEdit.class);
		assertEquals("2026-12-17", text(edit, R.id.tv_set_date));
		((EditText) edit.findViewById(R.id.editText1)).setText("看电影");
		((EditText) edit.findViewById(R.id.et_phone)).setText("13800138000");
		((CheckBox) edit.findViewById(R.id.checkBox1)).setChecked(true);
		edit.findViewById(R.id.editSaveBtn).performClick();

		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		// No time was picked, so the entry keeps 00:00:00, and the checked box is stored as "1".
		assertEquals(Arrays.asList("看电影", "2026-12-17", "00:00:00", "13800138000", "1"), Arrays.asList(entry("1")));
		// The list doesn't reload after an add. Its count stays 0 until button2 refreshes it.
		assertEquals(0, rows(list).getCount());
		list.findViewById(R.id.button2).performClick();
		assertEquals("看电影", text(rows(list).getChildAt(0), R.id.ItemText));
	}

	@Test
	public void addFromTheMenuOfAllEntriesStartsToday() {
		db.save("买菜", "2026-12-17", "08:00:00", "", 0);
		// The list of all entries has no day, so adding from its menu starts the edit screen on
		// today's date.
		ScheduleList2 list = list("");
		menu(list, 0, "新增");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(next(ScheduleEdit.class), R.id.tv_set_date));
	}

	@Test
	public void menuEditsDeletesAndRefreshesAndCancelChangesNothing() {
		db.save("旧", "2026-12-17", "08:30:00", "13800138000", 1);
		ScheduleList2 list = list("2026-12-17");
		menu(list, 0, "编辑");
		ScheduleEdit edit = next(ScheduleEdit.class);
		// Edit from the menu loads every stored field into the edit screen, including the reminder
		// box.
		assertEquals("旧", text(edit, R.id.editText1));
		assertEquals("08:30:00", text(edit, R.id.tv_set_time));
		assertEquals("13800138000", text(edit, R.id.et_phone));
		assertTrue(((CheckBox) edit.findViewById(R.id.checkBox1)).isChecked());
		((EditText) edit.findViewById(R.id.editText1)).setText("不存");
		// Cancel finishes without writing, so the stored text keeps its old value.
		edit.findViewById(R.id.editCancelBtn).performClick();
		assertTrue(edit.isFinishing());
		assertEquals("旧", entry("1")[0]);

		menu(list, 0, "编辑");
		edit = next(ScheduleEdit.class);
		((EditText) edit.findViewById(R.id.editText1)).setText("新");
		edit.findViewById(R.id.editSaveBtn).performClick();
		assertEquals(Arrays.asList("新", "2026-12-17", "08:30:00", "13800138000", "1"), Arrays.asList(entry("1")));

		db.save("另", "2026-12-17", "09:00:00", "", 0);
		// The second entry was saved behind the list's back, so only 刷新 brings the count to 2.
		menu(list, 0, "刷新");
		assertEquals(2, rows(list).getCount());
		// Row 0 is the 08:30 entry; deleting it leaves the 09:00 one.
		menu(list, 0, "删除");
		assertEquals(1, rows(list).getCount());
		assertEquals("另", text(rows(list).getChildAt(0), R.id.ItemText));
	}

	@Test
	public void pickersWriteDateAndTime() {
		launch();
		ScheduleEdit edit = edit("2026-12-17");
		edit.findViewById(R.id.tv_set_date).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker opens on the field's date. Months are zero-based, so December is 11.
		assertEquals(11, date.getDatePicker().getMonth());
		// Month 0 is January, so the field should read 2027-01-05.
		date.updateDate(2027, 0, 5);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		edit.findViewById(R.id.tv_set_time).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 7:05 is written zero-padded with seconds, as 07:05:00.
		time.updateTime(7, 5);
		time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2027-01-05", text(edit, R.id.tv_set_date));
		assertEquals("07:05:00", text(edit, R.id.tv_set_time));
	}

	@Test
	public void rowCheckBoxSetsAndClearsTheReminder() {
		db.save("买菜", "2026-12-17", "08:00:00", "", 0);
		ScheduleList2 list = list("2026-12-17");
		View box = rows(list).getChildAt(0).findViewById(R.id.ItemCheck);
		// A focusable box inside a ListView row would take the row's clicks and long presses, so
		// it must not be focusable.
		assertFalse(box.isFocusable());
		// Each click flips the stored flag: 0 to 1, then back to 0.
		box.performClick();
		assertEquals("1", entry("1")[4]);
		box.performClick();
		assertEquals("0", entry("1")[4]);
	}

	@Test
	public void contactFillsTheNumberOrRefusesAShortOne() {
		// Contact 1 has one full-length number, contact 2 one short number, and contact 3 two
		// numbers of which only the second is full length.
		PhoneProvider contacts = new PhoneProvider(ContactsContract.AUTHORITY, ContactsContract.CommonDataKinds.Phone.NUMBER);
		contacts.rows.put("1", new String[] { "13800138000" });
		contacts.rows.put("2", new String[] { "10086" });
		contacts.rows.put("3", new String[] { "10010", "13900139000" });
		launch();
		ScheduleEdit edit = edit("2026-12-17");

		pick(edit, "1");
		assertEquals("13800138000", text(edit, R.id.et_phone));
		// A number shorter than 11 digits is refused with a toast, and the field keeps the number
		// it had.
		pick(edit, "2");
		assertEquals("该号码长度不足11位", ShadowToast.getTextOfLatestToast());
		assertEquals("13800138000", text(edit, R.id.et_phone));
		pick(edit, "3");
		// With two numbers a choice dialog appears; item 1 is the second number.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("13900139000", text(edit, R.id.et_phone));
	}

	private static void pick(ScheduleEdit edit, String contact) {
		edit.findViewById(R.id.ContactimgBtn).performClick();
		// The contact button starts an ACTION_PICK for a result. The reply's uri ends in the
		// contact id, and the fake provider maps that id to numbers.
		Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact)));
	}

	@Test
	public void tableListShowsADayOrEveryEntryAndAddsOnItsDay() {
		db.save("买菜", "2026-12-17", "08:00:00", "", 0);
		db.save("开会", "2027-01-05", "08:00:00", "", 0);
		launch();
		// The table has one header row plus one row per entry: 1 + 2 for all entries, 1 + 1 for a
		// single day.
		assertEquals(1 + 2, table(new Intent().putExtra("Date", "")).getChildCount());
		TableLayout day = table(new Intent().putExtra("Date", "2026-12-17"));
		assertEquals(1 + 1, day.getChildCount());
		// Each entry row's first cell shows the date and time, then CRLF, a tab and the text.
		assertEquals("2026-12-17 08:00:00\r\n\t买菜", ((TextView) ((TableRow) day.getChildAt(1)).getChildAt(0)).getText());
		((TableRow) day.getChildAt(0)).getChildAt(1).performClick();
		assertEquals("2026-12-17", text(next(ScheduleEdit.class), R.id.tv_set_date));
	}

	private static TableLayout table(Intent intent) {
		ScheduleList screen = Robolectric.buildActivity(ScheduleList.class, intent).setup().get();
		// The table is the first child of the content view.
		return (TableLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}
}
