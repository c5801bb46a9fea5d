/*
 * Holds shared formatters: df pads integers to two digits, which loadTimer uses to turn 5 into
 * "05", plus three date layouts.
 */
package Ivan.CalendarMoxin;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class ConstHelper {
	public static final DecimalFormat df = new DecimalFormat("00");
	
	public static SimpleDateFormat chineseDateFormat =   new SimpleDateFormat("yyyy年MM月dd日");
	public static SimpleDateFormat MonthDateFormat =   new SimpleDateFormat("yyyy年MM月");
	public static SimpleDateFormat defaultDateFormat=   new SimpleDateFormat("yyyy-MM-dd");
	
    //保存配置路径的名称
    public final static String CONFIG_BGPATH="BGPATH";
}
