/*
 * Lists the entries for a date, with a context menu to add, edit, delete or refresh, and a
 * reminder checkbox on each row. A long-press stores the pressed row's ItemID in selectList, and
 * the menu's edit and delete actions read that ID. LoadDate fetches the rows as maps from the
 * shared DataHelper and attaches a new adapter that reads them. Ticking or unticking a checkbox
 * writes the reminder flag straight to the database and reloads the timers.
 */
package Ivan.CalendarMoxin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ScheduleList2 extends Activity {

	private ArrayList<HashMap<String, Object>> listItems;
	private CheckBoxListAdapter listItemAdapter;

	private ListView list;
	/**
	 * Holds at most one ID, because each long-press overwrites slot 0.
	 */
	private ArrayList<String> selectList = new ArrayList<String>();

	private DataHelper db;
	private String s_date, show_date;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedulelist);

		list = (ListView) findViewById(R.id.ListView01);
		db = Ivan_CalendarActivity.DataHelper;

		Intent intent = getIntent();
		s_date = intent.getStringExtra("Date");

		// The weekday header is built only for a non-empty date, and otherwise show_date stays
		// null.
		if (s_date.isEmpty() == false) {
			Date tmpdate = pubFunction.StringToDate(s_date);
			// The weekday name from getWeekOfDate is appended in parentheses after the date text.
			show_date = s_date + "(" + getWeekOfDate(tmpdate) + ")";
		}

		TextView tv_day = (TextView) findViewById(R.id.tv_day);
		tv_day.setText(show_date);

		LoadDate(s_date);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position,
					long id) {
			}
		});

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, Object> map = listItems.get(position);
				// The first long-press adds the ID and later ones replace index 0, so the list
				// size stays at 1.
				if (selectList.size() == 0)
					selectList.add(map.get("ItemID").toString());
				else
					selectList.set(0, map.get("ItemID").toString());
				// Returning false leaves the long-press unconsumed, so the context menu below
				// still opens after the ID has been stored.
				return false;
			}
		});

		list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("操作");
				menu.add(0, 0, 0, "新增");
				menu.add(0, 1, 0, "编辑");
				menu.add(0, 2, 0, "删除");
				// The item IDs 0, 1, 2 and 4 are the cases that onContextItemSelected switches on.
				menu.add(0, 4, 0, "刷新");
			}
		});

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		// With no date, today's date is built from Calendar, where MONTH is zero-based and so gets
		// 1 added. It is kept in s_date so that later reloads use it.
		case 0:
			if (s_date != null && !s_date.equals("")) {
				intent.putExtra("Date", s_date);
			} else {
				Calendar cal = Calendar.getInstance();
				s_date = String.valueOf(cal.get(Calendar.YEAR)) + "-"
						+ ConstHelper.df.format(cal.get(Calendar.MONTH) + 1)
						+ "-"
						+ ConstHelper.df.format(cal.get(Calendar.DAY_OF_MONTH));
				intent.putExtra("Date", s_date);
			}
			intent.setClass(this, ScheduleEdit.class);
			startActivity(intent);
			break;
		case 1:
			// Edit and delete use the ID that the long-press stored before the menu opened.
			intent.putExtra("ID", selectList.get(0));
			intent.setClass(this, ScheduleEdit.class);
			startActivity(intent);
			break;
		case 2:
			// After the delete, the list and the timers are both reloaded so they match the
			// database.
			db.deleteById(selectList.get(0));
			LoadDate(s_date);
			Ivan_CalendarActivity.timerHelp.LoadTimer();
			break;
		case 4:
			LoadDate(s_date);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	private String getWeekOfDate(Date dt) {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday's 1 becomes index 0, the
		// first entry.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekDays[w];
	}

	private void LoadDate(String Date) {
		if (Date != null && !Date.equals(""))
			listItems = db.loadByDateForList(Date);
		else
			listItems = db.loadAllForList();

		// A new adapter is made on every load, and it reads the listItems field directly.
		listItemAdapter = new CheckBoxListAdapter();
		list.setAdapter(listItemAdapter);
	}

	public void onAddBtn(View view) {
		Intent intent = new Intent();
		if (s_date != null && !s_date.equals("")) {
			intent.putExtra("Date", s_date);
		} else {
			Calendar cal = Calendar.getInstance();
			s_date = String.valueOf(cal.get(Calendar.YEAR)) + "-"
					+ ConstHelper.df.format(cal.get(Calendar.MONTH) + 1) + "-"
					+ ConstHelper.df.format(cal.get(Calendar.DAY_OF_MONTH));
			intent.putExtra("Date", s_date);
		}
		intent.setClass(this, ScheduleEdit.class);
		startActivity(intent);
	}

	public void onRefrashBtn(View view) {
		LoadDate(s_date);
	}

	public class CheckBoxListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A recycled view is reused, and its fields, tag and listener are set again on each
			// bind.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.listitem, null);
			}

			TextView ItemID = (TextView) view.findViewById(R.id.ItemID);
			ItemID.setText(listItems.get(position).get("ItemID").toString());

			TextView ItemTitle = (TextView) view.findViewById(R.id.ItemTitle);
			ItemTitle.setText(listItems.get(position).get("ItemTitle")
					.toString());

			TextView ItemText = (TextView) view.findViewById(R.id.ItemText);
			ItemText.setText(listItems.get(position).get("ItemText").toString());

			CheckBox ck = (CheckBox) view.findViewById(R.id.ItemCheck);
			// The tag carries the row's ItemID, so the checkbox listener knows which entry to
			// update.
			ck.setTag(listItems.get(position).get("ItemID").toString());
			if (listItems.get(position).get("ItemCheck").toString().equals("1"))
				ck.setChecked(true);
			else
				ck.setChecked(false);

			if(listItems !=null){
				ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The new state is saved as 1 or 0, and the timers are then reloaded from
						// the database.
						if(isChecked){
							db.ChangeIsTimer(buttonView.getTag().toString(), 1);
						}else{
							db.ChangeIsTimer(buttonView.getTag().toString(), 0);
						}
						Ivan_CalendarActivity.timerHelp.LoadTimer();
					}
				});
			}

			return view;
		}

	}
}
