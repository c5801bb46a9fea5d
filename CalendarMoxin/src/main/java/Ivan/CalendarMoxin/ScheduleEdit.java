/*
 * Edits one schedule entry or creates a new one. onCreate reads the ID and Date extras, and
 * loadSchedule fills the fields either from the stored row or from the given date with a start
 * time of midnight. Touching the date or time label opens a picker seeded from that label's text,
 * and the picker's listener writes the result back in the same form. Saving updates or inserts the
 * entry through the shared DataHelper, then reloads the timers. The contact button launches a
 * picker whose result is used to look up phone numbers for the phone field.
 */
package Ivan.CalendarMoxin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

public class ScheduleEdit extends Activity {

	private DataHelper db;
	private String s_ID, s_Date;

	private EditText et;
	private EditText et_phone;
	private TextView tv_set_time, tv_set_date;
	private CheckBox cb;
	private final int REQUEST_CONTACT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scheduleedit);

		// The database helper is a static field of Ivan_CalendarActivity, so every screen shares
		// this one instance.
		db = Ivan_CalendarActivity.DataHelper;
		Intent intent = getIntent();
		s_ID = intent.getStringExtra("ID");
		s_Date = intent.getStringExtra("Date");

		et = (EditText) findViewById(R.id.editText1);
		et_phone = (EditText) findViewById(R.id.et_phone);

		tv_set_time = (TextView) findViewById(R.id.tv_set_time);
		tv_set_date = (TextView) findViewById(R.id.tv_set_date);

		cb = (CheckBox) findViewById(R.id.checkBox1);

		// The touch handlers below parse the label text, so they rely on loadSchedule having
		// written both labels in the Y-M-D and H:M:S forms.
		loadSchedule(s_ID);

		// 设置日期
		tv_set_date.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The label is split on '-' into year, month and day parts, which is the form that
				// loadSchedule and dateListener both write.
				String[] perm = tv_set_date.getText().toString().split("-");
				DatePickerDialog dlg = new DatePickerDialog(ScheduleEdit.this,
						dateListener, Integer.parseInt(perm[0]),
						Integer.parseInt(perm[1]) - 1, // 月份是0开始的
						Integer.parseInt(perm[2]));
				dlg.show();
				// Returning false leaves the touch event unconsumed.
				return false;
			}
		});

		// 设置时间
		tv_set_time.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the hour and minute parts are read, and the seconds part is ignored. The
				// true argument opens the picker in 24-hour mode.
				String[] perm = tv_set_time.getText().toString().split(":");
				TimePickerDialog tpd = new TimePickerDialog(ScheduleEdit.this,
						timeListener, Integer.parseInt(perm[0]),
						Integer.parseInt(perm[1]), true);
				tpd.show();
				return false;
			}
		});
	}

	/*
	 * 设置时间对话框监听器
	 */
	TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
			// The seconds are always written as 00, which keeps the three-part form that the touch
			// handler and the database expect.
			tv_set_time.setText(ConstHelper.df.format(hourOfDay) + ":"
					+ ConstHelper.df.format(minute) + ":00");
		}
	};

	/*
	 * 设置日期对话框监听器
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		/**
		 * year:所选定的年 month 所选定的月-1(因为月份是从0开始) dayOfMonth:所选定的日
		 */
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			// Adding 1 turns the picker's zero-based month back into a calendar month, so picker
			// month 11 is written as 12.
			tv_set_date.setText(year + "-" + ConstHelper.df.format(month + 1)
					+ "-" + ConstHelper.df.format(dayOfMonth));
		}
	};

	public void onCancelBtn(View view) {
		finish();
	}

	public void onSaveBtn(View view) {
		// The reminder flag is stored as 1 or 0, and loadSchedule ticks the box only when column 5
		// reads "1".
		int isTimer = 0;

		String Date = tv_set_date.getText().toString();
		String Time = tv_set_time.getText().toString();
		if (cb.isChecked())
			isTimer = 1;

		// A non-empty ID means an existing row is updated, and anything else inserts a new row
		// with the same field order.
		if (s_ID != null && !s_ID.equals("")) {
			db.update(s_ID, et.getText().toString(), Date, Time, et_phone
					.getText().toString(), isTimer);
		} else {
			db.save(et.getText().toString(), Date, Time, et_phone.getText()
					.toString(), isTimer);
		}

		Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		// Timers are reloaded whether the box is ticked or not, so an unticked entry's reminder is dropped.
		Ivan_CalendarActivity.timerHelp.LoadTimer();
		finish();
	}

	/**
	 * The columns are read by index: 1 is the text, 2 the date, 3 the time, 4 the phone number and
	 * 5 the reminder flag.
	 */
	private void loadSchedule(String ID) {
		if (ID != null && !ID.equals("")) {
			Cursor cur = db.getByID(ID);
			if (cur.moveToFirst()) {
				et.setText(cur.getString(1));

				// The stored date is split and its month and day are reformatted, so the label
				// takes the same form the date picker writes.
				String[] date = cur.getString(2).split("-");
				tv_set_date.setText(date[0] + "-"
						+ ConstHelper.df.format(Integer.parseInt(date[1]))
						+ "-"
						+ ConstHelper.df.format(Integer.parseInt(date[2])));

				et_phone.setText(cur.getString(4));
				// A fixed date prefix stored with the time is stripped so that only the time part
				// shows.
				tv_set_time.setText(cur.getString(3).replace("1899-12-30 ", ""));
				if (cur.getString(5).equals("1"))
					cb.setChecked(true);
				else
					cb.setChecked(false);
			}
			// The cursor is closed whether or not a row was found.
			cur.close();
		} else {
			// With no ID, the Date extra is parsed, so it must be in Y-M-D form.
			String[] date = s_Date.split("-");
			tv_set_date.setText(date[0] + "-"
					+ ConstHelper.df.format(Integer.parseInt(date[1])) + "-"
					+ ConstHelper.df.format(Integer.parseInt(date[2])));
			tv_set_time.setText("00:00:00");
		}
	}

	/**
	 * The picked contact comes back in onActivityResult under REQUEST_CONTACT.
	 */
	public void contactimgBtn_onclick(View view) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, REQUEST_CONTACT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled picks are ignored.
		if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
			if (data != null) {
				Uri result = data.getData();
				// 获得联系人的ID号
				String contactId = result.getLastPathSegment();
				showContact(contactId);
			}
		}
	}

	/**
	 * Queries every phone row whose contact ID matches the picked contact.
	 */
	private void showContact(String contactId) {
		ContentResolver cr = getContentResolver();
		Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
				+ " = ?", new String[] { contactId }, null);
		// Any count other than one, including zero, shows a list of all the numbers to choose
		// from. A single number is applied directly.
		if (phone.getCount() != 1) {
			int i = 0;
			// The array is sized from the row count, so the index i fills it exactly.
			final String[] phones = new String[phone.getCount()];
			while (phone.moveToNext()) {
				String strPhoneNumber = phone.getString(phone
						.getColumnIndex(Phone.NUMBER));
				phones[i] = strPhoneNumber;
				i++;
			}
			phone.close();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("号码选择").setItems(phones,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A number shorter than 11 characters is rejected with a toast and the
							// field stays unchanged, just as in the single-number branch.
							if (phones[which].length() < 11)
								Toast.makeText(ScheduleEdit.this, "该号码长度不足11位",
										Toast.LENGTH_SHORT).show();
							else
								et_phone.setText(phones[which]);
						}
					}).setNegativeButton("取消", null).show();
		} else {
			phone.moveToFirst();
			String strPhoneNumber = phone.getString(phone
					.getColumnIndex(Phone.NUMBER));
			if (strPhoneNumber.length() < 11)
				Toast.makeText(this, "该号码长度不足11位", Toast.LENGTH_SHORT).show();
			else
				et_phone.setText(strPhoneNumber);
			phone.close();
		}
	}
}
