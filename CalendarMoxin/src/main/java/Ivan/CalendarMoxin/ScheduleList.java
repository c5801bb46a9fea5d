/*
 * Builds a table screen entirely in code for one date. The header row shows the date and an add
 * button, and each following row shows one entry read from the shared DataHelper. The Date extra
 * drives both the header and the query, and a missing or empty date loads every entry. The add
 * button opens ScheduleEdit with the header date. The table is built once, in onCreate.
 */
package Ivan.CalendarMoxin;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class ScheduleList extends Activity {

	private TableLayout layout;
	private DataHelper db;
	private TextView tv_day;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new TableLayout(this);

		db = Ivan_CalendarActivity.DataHelper;

		Intent intent = getIntent();
		String value = intent.getStringExtra("Date");

		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// The header row is added first so that it sits above the entry rows, and the layout
		// becomes the content only after all the rows exist.
		setFirstTableRow(value);

		LoadDate(value);

		setContentView(layout);

	}

	private void setFirstTableRow(String Date) {
		// 第一个TableRow
		TableRow trFirst = new TableRow(this);
		trFirst.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));

		// 第一个TextView
		tv_day = new TextView(this);
		tv_day.setText(Date);
		TableRow.LayoutParams para = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		para.gravity = Gravity.CENTER;
		tv_day.setLayoutParams(para);
		trFirst.addView(tv_day);

		// 第二个button
		Button AddBtn = new Button(this);
		AddBtn.setText("新增");
		TableRow.LayoutParams para2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		para2.gravity = Gravity.RIGHT;
		AddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The header holds the incoming Date extra, so the editor opens on this screen's
				// date.
				intent.putExtra("Date", tv_day.getText().toString());
				intent.setClass(ScheduleList.this, ScheduleEdit.class);
				startActivity(intent);
			}
		});
		trFirst.addView(AddBtn);

		layout.addView(trFirst);
	}

	private void LoadDate(String Date) {
		Cursor cur;
		// A null or empty date switches to loadAll, so no date filter is applied.
		if (Date != null && !Date.equals(""))
			cur = db.loadByDate(Date);
		else
			cur = db.loadAll();
		// Moving to the first row and looping until isAfterLast adds no rows when the cursor is
		// empty.
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			TableRow tr = new TableRow(this);
			TextView tv = new TextView(this);
			// Each row shows columns 2 and 3 on one line, with column 1 indented on the next.
			tv.setText(cur.getString(2) + " " + cur.getString(3) + "\r\n\t"
					+ cur.getString(1));
			tr.addView(tv);
			layout.addView(tr);
			cur.moveToNext();
		}
		cur.close();
	}
}
