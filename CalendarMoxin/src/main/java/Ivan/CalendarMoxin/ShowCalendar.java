/*
 * Fills the shared 6×7 solarDays and lunarDays grids of Ivan_CalendarActivity for one month. The
 * two-argument constructor stores the year and month, then calculateMonthFirstday finds the
 * weekday of the 1st with Zeller's congruence and passes it, with the month's length, to
 * CalculateCalendar. CalculateCalendar blanks the cells before and after the month and writes day
 * numbers and Lunar dates into the rest.
 */
package Ivan.CalendarMoxin;

import java.text.ParseException;
import java.util.Date;

public class ShowCalendar {

	private int mYear;
	private int mMonth;

	public ShowCalendar() {
	}
	public ShowCalendar(int year, int month) {
		mYear = year;
		mMonth = month;
		calculateMonthFirstday();
	}

	/**
	 * 计算该月起始于星期几
	 */
	public void calculateMonthFirstday() {
		// leapyear is 0 or 1 and is added to February's 28 days further down.
		int first_day = 0, leapyear = 0;
		int y = mYear % 100; // 年
		// January and February count as months 13 and 14 of the previous year, so their year and
		// century parts come from mYear - 1.
		int y12 = (mYear - 1) % 100; // 处理跨世纪的年份

		int c = mYear / 100; // 世纪
		int c12 = (mYear - 1) / 100; // 处理跨世纪的年份

		int m = mMonth; // 月
		int d = 1; // 日
		if (mYear % 4 == 0 && mYear % 100 != 0 || mYear % 400 == 0) {
			leapyear = 1;
		}
		switch (mMonth)
		{
			// 蔡勒公式：1、2月按上一年的13、14月计算
			// 算出的星期序号，范围是0-6(0-星期日;1-星期一;…;6-星期六)
			case 1:
				// The constant 36 is (13 + 1) * 26 / 10 for month 13, and 39 in the February case
				// is (14 + 1) * 26 / 10; the trailing - 1 shifts plain Zeller (0 = Saturday) so
				// that 0 is Sunday.
				first_day = y12 / 4 + y12 + c12 / 4 - c12 * 2 + 36 + d - 1;
				break;
			case 2:
				first_day = y12 / 4 + y12 + c12 / 4 - c12 * 2 + 39 + d - 1;
				break;
			case 3:
				// Worked example, March 2024: 24/4 + 24 + 20/4 - 40 + 4*26/10 + 1 - 1 = 6 + 24 + 5
				// - 40 + 10 = 5, a Friday.
				first_day = y / 4 + y + c / 4 - c * 2 + (m + 1) * 26 / 10 + d - 1;
				break;
			case 4:
				first_day = y / 4 + y + c / 4 - c * 2 + (m + 1) * 26 / 10 + d - 1;
				break;
			case 5:
				first_day = y / 4 + y + c / 4 - c * 2 + (m + 1) * 26 / 10 + d - 1;
				break;
			case 6:
				first_day = y / 4 + y + c / 4 - c * 2 + (m + 1) * 26 / 10 + d - 1;
				break;

			case 7:
				first_day = y / 4 + y + c / 4 - c * 2 + (m + 1) * 26 / 10 + d - 1;
				break;
			case 8:
				first_day = y / 4 + y + c / 4 - c * 2 + (m + 1) * 26 / 10 + d - 1;
				break;
			case 9:
				first_day = y / 4 + y + c / 4 - c * 2 + (m + 1) * 26 / 10 + d - 1;
				break;
			case 10:
				first_day = y / 4 + y + c / 4 - c * 2 + (m + 1) * 26 / 10 + d - 1;
				break;
			case 11:
				first_day = y / 4 + y + c / 4 - c * 2 + (m + 1) * 26 / 10 + d - 1;
				break;
			case 12:
				first_day = y / 4 + y + c / 4 - c * 2 + (m + 1) * 26 / 10 + d - 1;
				break;
		}
		// The - c * 2 term can make the sum negative and Java's % keeps the sign, so negatives are
		// folded into 0..6, e.g. -3 gives (7 - 3) % 7 = 4 and -7 gives 0.
		if (first_day < 0)
			first_day = (7 - Math.abs(first_day) % 7) % 7;
		else
			first_day %= 7;
		// A month outside 1..12 matches no case, so the grids are left unchanged.
		switch (mMonth)
		{
			case 1:
				CalculateCalendar(1, first_day, 31);
				break;
			case 2:
				CalculateCalendar(2, first_day, 28 + leapyear);
				break;
			case 3:
				CalculateCalendar(3, first_day, 31);
				break;
			case 4:
				CalculateCalendar(4, first_day, 30);
				break;
			case 5:
				CalculateCalendar(5, first_day, 31);
				break;
			case 6:
				CalculateCalendar(6, first_day, 30);
				break;
			case 7:
				CalculateCalendar(7, first_day, 31);
				break;
			case 8:
				CalculateCalendar(8, first_day, 31);
				break;
			case 9:
				CalculateCalendar(9, first_day, 30);
				break;
			case 10:
				CalculateCalendar(10, first_day, 31);
				break;
			case 11:
				CalculateCalendar(11, first_day, 30);
				break;
			case 12:
				CalculateCalendar(12, first_day, 31);
				break;
		}
	}

	/**
	 * 计算日历
	 * 
	 * @param month_no
	 *            月份
	 * @param week_no
	 *            起始于星期几
	 * @param month_days
	 *            该月总天数
	 */
	public void CalculateCalendar(int month_no, int week_no, int month_days) {
		// Cell index i maps to row i / 7 and column i % 7; at most 6 + 31 = 37 cells are filled,
		// which fits in 42.
		int i;
		for (i = 0; i < week_no; i++) {
			Ivan_CalendarActivity.solarDays[i / 7][i % 7] = "";
			Ivan_CalendarActivity.lunarDays[i / 7][i % 7] = "";
		}
		for (i = week_no; i < week_no + month_days; i++) {
			// s is the day of the month, running from 1 to month_days.
			int s = i - week_no + 1;
			Ivan_CalendarActivity.solarDays[i / 7][i % 7] =String.valueOf(s);
			// Builds the day's date from mYear, mMonth and s so it can be parsed with
			// ConstHelper.defaultDateFormat for the Lunar conversion.
			String tmpday=String.valueOf(mYear)+"-"+ConstHelper.df.format(mMonth)+"-"+ConstHelper.df.format(s);
			Date tmpdate=null;
			try
			{
				tmpdate=ConstHelper.defaultDateFormat.parse(tmpday);
			}
			catch (ParseException e)
			{
				// On a parse failure the trace is only printed and tmpdate is still null when it
				// is passed to Lunar.
				e.printStackTrace();
			}
			Lunar lunar=new Lunar(tmpdate);
			Ivan_CalendarActivity.lunarDays[i / 7][i % 7] =lunar.getLunarDate();
			
		}
		// Blanks the remaining cells up to 42 so values from a previously shown month do not stay
		// in the grid.
		for (i = week_no + month_days; i < 42; i++) {
			Ivan_CalendarActivity.solarDays[i / 7][i % 7] = "";
			Ivan_CalendarActivity.lunarDays[i / 7][i % 7] = "";
		}
	}

}
