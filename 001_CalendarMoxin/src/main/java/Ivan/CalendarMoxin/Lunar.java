package Ivan.CalendarMoxin;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.Date;

/**
 * A date in the Chinese lunar calendar, converted by the platform's ChineseCalendar.
 */
public class Lunar {
	private static final String[] GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] ZHI = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	private final ChineseCalendar cc;

	public Lunar(Date date) {
		cc = new ChineseCalendar(date);
	}

	public Lunar(Calendar cal) {
		this(cal.getTime());
	}

	/** 例如 丙午年冬月, 乙巳年闰六月 */
	public String getLunarYearMonth() {
		// YEAR counts 1..60 in the stem-branch cycle, 1 being 甲子; MONTH is 0-based.
		int year = cc.get(ChineseCalendar.YEAR) - 1;
		String leap = cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
		return GAN[year % 10] + ZHI[year % 12] + "年" + leap + MONTHS[cc.get(ChineseCalendar.MONTH)] + "月";
	}

	/** 初一 ... 初十, 十一 ... 二十, 廿一 ... 三十 */
	public String getLunarDate() {
		int day = cc.get(ChineseCalendar.DAY_OF_MONTH);
		if (day % 10 == 0)
			return new String[] { "初十", "二十", "三十" }[day / 10 - 1];
		return new String[] { "初", "十", "廿" }[day / 10] + DIGITS[day % 10 - 1];
	}
}
