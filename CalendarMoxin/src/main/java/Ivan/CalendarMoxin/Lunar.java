package Ivan.CalendarMoxin;

import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.Date;

/**
 * A date in the Chinese lunar calendar, converted by cn.6tail's lunar package.
 */
public class Lunar {
	private final com.nlf.calendar.Lunar lunar;

	public Lunar(Date date) {
		// The day as this device's calendar shows it; Solar.fromDate would read it in China's time zone.
		lunar = Solar.fromYmd(date.getYear() + 1900, date.getMonth() + 1, date.getDate()).getLunar();
	}

	public Lunar(Calendar cal) {
		this(cal.getTime());
	}

	/** 例如 丙午年冬月, 乙巳年闰六月 */
	public String getLunarYearMonth() {
		return lunar.getYearInGanZhi() + "年" + lunar.getMonthInChinese() + "月";
	}

	/** 初一 ... 初十, 十一 ... 二十, 廿一 ... 三十 */
	public String getLunarDate() {
		return lunar.getDayInChinese();
	}
}
