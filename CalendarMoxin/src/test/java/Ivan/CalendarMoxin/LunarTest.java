package Ivan.CalendarMoxin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LunarTest extends AppTest {
	private static Lunar lunar(String day) {
		return new Lunar(pubFunction.StringToDate(day));
	}

	@Test
	public void yearMonthNamesTheStemBranchYearAndLeapMonth() {
		assertEquals("丙午年冬月", lunar("2026-12-17").getLunarYearMonth());
		assertEquals("乙巳年闰六月", lunar("2025-07-25").getLunarYearMonth());
		assertEquals("乙巳年正月", lunar("2025-01-29").getLunarYearMonth());
		// Before the lunar new year the old year and its last month still hold.
		assertEquals("乙巳年腊月", lunar("2026-02-10").getLunarYearMonth());
		assertEquals("丁未年正月", lunar("2027-02-06").getLunarYearMonth());
		assertEquals("己酉年腊月", lunar("2030-02-02").getLunarYearMonth());
	}

	@Test
	public void dayNamesRunFromChuYiToSanShi() {
		String[][] days = { { "2025-07-25", "初一" }, { "2026-12-17", "初九" }, { "2026-12-18", "初十" },
				{ "2026-12-23", "十五" }, { "2026-12-28", "二十" }, { "2026-12-29", "廿一" }, { "2026-12-08", "三十" },
				{ "2027-02-06", "初一" }, { "2030-02-02", "三十" } };
		for (String[] day : days)
			assertEquals(day[0], day[1], lunar(day[0]).getLunarDate());
	}

	private static String gridCell(int index) {
		return Ivan_CalendarActivity.solarDays[index / 7][index % 7];
	}

	@Test
	public void monthGridStartsOnTheRightWeekdayWithTheRightLength() {
		new ShowCalendar(2000, 1); // 1 January 2000 was a Saturday; January counts as month 13 of 1999
		assertEquals("", gridCell(5));
		assertEquals("1", gridCell(6));
		new ShowCalendar(2000, 3); // a Wednesday: the sum is negative and must wrap into 0..6
		assertEquals("1", gridCell(3));
		new ShowCalendar(2024, 2); // a Thursday, and a leap year's February has 29 days
		assertEquals("29", gridCell(4 + 28));
		assertEquals("", gridCell(4 + 29));
		new ShowCalendar(2100, 2); // a Monday; 2100 is not a leap year
		assertEquals("28", gridCell(1 + 27));
		assertEquals("", gridCell(1 + 28));
		assertEquals(lunar("2100-02-28").getLunarDate(), Ivan_CalendarActivity.lunarDays[4][0]);
	}
}
