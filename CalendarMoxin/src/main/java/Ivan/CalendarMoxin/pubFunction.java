/*
 * Static helpers: one resolves a content Uri to a file path through MediaStore's DATA column, and
 * the others parse date strings, returning null when parsing fails.
 */
package Ivan.CalendarMoxin;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class pubFunction
{
	public static String getFilePath(Uri uri, Activity act)
	{
		String [] proj ={MediaStore.Images.Media.DATA};  
		Cursor actualimagecursor = act.managedQuery(uri,proj,null,null,null);
		int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
		// The row is read without checking moveToFirst, so the query must return at least one row.
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor.getString(actual_image_column_index);
		return img_path;
	}
	public static Date  StringToDate(String str,SimpleDateFormat simpleDateFormat){
		Date tmpdate=null;
		try
		{
			tmpdate=simpleDateFormat.parse(str);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return tmpdate;
	}
	/**
	 * Uses ConstHelper.defaultDateFormat, the same format ShowCalendar parses with.
	 */
	public static Date  StringToDate(String str){
		return StringToDate(str,ConstHelper.defaultDateFormat);
	}
	public static  Date CreateDate(int year,int month,int day ){
		Date tmpdate;
		// month is used as given, one-based, unlike Calendar.MONTH.
		String tmpday=String.valueOf(year)+"-"+ConstHelper.df.format(month)+"-"+ConstHelper.df.format(day);
		tmpdate=StringToDate(tmpday);
		return tmpdate;
	}
}
