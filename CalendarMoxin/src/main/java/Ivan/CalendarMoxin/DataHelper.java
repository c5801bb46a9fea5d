/*
 * Stores schedule entries and named settings in a private SQLite database. The constructor opens
 * the database and creates the Schedule and T_CODE tables, so every other method can rely on both.
 * Schedule rows are read as raw cursors or as lists of maps, and loadTimer picks flagged rows that
 * are not yet past. T_CODE holds name–value pairs that are read and written by name.
 */
package Ivan.CalendarMoxin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DataHelper {
	private static final String TAG = "Ivan_Calendar";
	private SQLiteDatabase db;
	private Context context;
	private static final String DATABASE_NAME = "Ivan_Calendar.db";
	
	public SQLiteDatabase getDb() {
		return db;
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}
	
	public DataHelper(Context _context) {   
		context = _context;
		setDb(context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,null));
		CreateTable();
		CreateCodeTable();
		Log.v (TAG,"db path="+db.getPath());
	}
	
	public void CreateTable(){
		try
    	{
    		// IF NOT EXISTS makes this a no-op on later runs, so the catch only sees real SQL
    		// failures, which are logged and swallowed.
    		db.execSQL("CREATE TABLE IF NOT EXISTS Schedule "
    				 +"(ID INTEGER PRIMARY KEY autoincrement,S_CONTENT TEXT,S_DATE DATE,S_TIME DATETIME,S_PHONENUM VARCHAR(13),S_ISTIMER INTEGER);");  
    		Log.v (TAG,"Create Table Schedule ok");
    	}
    	catch(Exception ex)
    	{
    		Log.v (TAG,"Create Table Schedule err,table exists.");
    	} 
	}
	
	public void CreateCodeTable(){
		try
    	{
    		db.execSQL("CREATE TABLE IF NOT EXISTS T_CODE "
    				 +"(ID INTEGER PRIMARY KEY autoincrement,CODENAME VARCHAR(30),CODEVALUE VARCHAR(200));");  
    		Log.v (TAG,"Create Table T_CODE ok");
    	}
    	catch(Exception ex)
    	{
    		Log.v (TAG,"Create Table T_CODE err,table exists.");
    	} 
	}
	
	/**
	 * Values are bound in column-list order; any exception is logged with the statement and
	 * reported as false instead of thrown.
	 */
	public boolean save(String s_content,String Date,String Time,String PhoneNum,int isTimer){
		String sql="";
		boolean result=true;
		try{
			sql="insert into Schedule(S_CONTENT,S_DATE,S_TIME,S_PHONENUM,S_ISTIMER)"
        		+" values(?,?,?,?,?)";
			db.execSQL(sql, new Object[]{s_content, Date, Time, PhoneNum, isTimer});
    		Log.v (TAG,"insert Table Schedule ok");
    	}
    	catch(Exception ex)
    	{
    		Log.v (TAG,"insert Table Schedule err ,sql: "+sql);
    		result=false;
    	} 
    	return result;
	}
	
	/**
	 * ID is bound last to match the WHERE clause; an ID with no row changes nothing yet still
	 * returns true.
	 */
	public boolean update(String ID,String s_content,String Date,String Time,String PhoneNum,int isTimer){
		String sql="";
		boolean result=true;
		try{
			sql="update Schedule set S_CONTENT=?,S_DATE=?,S_TIME=?,S_PHONENUM=?,S_ISTIMER=?"
        		+" where ID=?";
			db.execSQL(sql, new Object[]{s_content, Date, Time, PhoneNum, isTimer, ID});
    		Log.v (TAG,"update Table Schedule ok");
    	}
    	catch(Exception ex)
    	{
    		Log.v (TAG,"update Table Schedule err ,sql: "+sql);
    		result=false;
    	} 
    	return result;
	}
	
	/**
	 * Returns an open cursor positioned before the first row, which the caller must close; column
	 * indexes follow the projection, ID at 0 through S_ISTIMER at 5.
	 */
	public Cursor loadAll(){	
		Cursor cur=db.query("Schedule", new String[] { "ID","S_CONTENT","S_DATE","S_TIME","S_PHONENUM","S_ISTIMER"}, 
				null, null, null, null, null);
		return cur;
	}
	
    public ArrayList<HashMap<String, Object>> loadAllForList(){
    	ArrayList<HashMap<String, Object>> listItems=new ArrayList<HashMap<String, Object>>();
    	Cursor cur=db.query("Schedule", new String[] { "ID","S_CONTENT","S_DATE","S_TIME","S_PHONENUM","S_ISTIMER"}, 
    			null, null, null, null, null);
    	
    	// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
    	// skipped and an empty list comes back.
    	cur.moveToFirst();
    	while(!cur.isAfterLast()){
    		HashMap<String, Object> map = new HashMap<String, Object>();
    		map.put("ItemID", cur.getString(0));//ID
    		map.put("ItemCheck", cur.getString(5));//闹钟设置标记
    		map.put("ItemTitle",cur.getString(2)+" "+cur.getString(3));//日期时间 
    		map.put("ItemText", cur.getString(1));//内容
    		listItems.add(map);
    		cur.moveToNext();
    	}
    	cur.close();
    	return listItems;
		
	}
    
	public ArrayList<HashMap<String, Object>> loadTimer(){
		ArrayList<HashMap<String, Object>> TimerList=new ArrayList<HashMap<String, Object>>();
		Calendar cal = Calendar.getInstance();
		// Builds today as yyyy-MM-dd; Calendar.MONTH is zero-based, so month index 2 becomes "03"
		// after adding one and padding with df.
		String nowDate=cal.get(Calendar.YEAR)+"-"+ConstHelper.df.format(cal.get(Calendar.MONTH)+1)+"-"+ConstHelper.df.format(cal.get(Calendar.DAY_OF_MONTH));
		// Seconds are fixed at 00, so at 9:05:40 nowTime is "09:05:00" and a reminder stored as
		// 09:05:00 today still matches.
		String nowTime=ConstHelper.df.format(cal.get(Calendar.HOUR_OF_DAY))+":"+ConstHelper.df.format(cal.get(Calendar.MINUTE))+":"+"00";
		
		// Date and time are compared as text, which orders correctly only when stored values use
		// the same zero-padded layout as nowDate and nowTime.
		Cursor cur=db.query("Schedule", new String[] { "ID","S_CONTENT","S_DATE","S_TIME","S_PHONENUM","S_ISTIMER"}, 
				"S_ISTIMER=1 " +
				"and (S_DATE>? or (S_DATE=? and S_TIME>=?))"
				, new String[] { nowDate, nowDate, nowTime }, null, null, null);
		
		cur.moveToFirst();
		while(!cur.isAfterLast()){
			HashMap<String, Object> map=new HashMap<String, Object>();
			map.put("ID", cur.getString(0));
			map.put("PHONENUM", cur.getString(4));
			map.put("Time",cur.getString(2)+" "+cur.getString(3));//日期时间 
			map.put("Text", cur.getString(1));//内容
			TimerList.add(map);
			cur.moveToNext();
		}
		cur.close();
		return TimerList;
		
	}
    
	public Cursor loadByDate(String Date){
		Cursor cur=db.query("Schedule", new String[] { "ID","S_CONTENT","S_DATE","S_TIME","S_PHONENUM","S_ISTIMER"}, 
				"S_DATE=?", new String[] { Date }, null, null, null);
		return cur;
	}
	
	public ArrayList<HashMap<String, Object>> loadByDateForList(String Date){
    	ArrayList<HashMap<String, Object>> listItems=new ArrayList<HashMap<String, Object>>();
    	
    	Cursor cur=db.query("Schedule", new String[] { "ID","S_CONTENT","S_DATE","S_TIME","S_PHONENUM","S_ISTIMER"}, 
				"S_DATE=?", new String[] { Date }, null, null, null);
		
    	cur.moveToFirst();
    	while(!cur.isAfterLast()){
    		HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemID", cur.getString(0));//ID
			map.put("ItemCheck", cur.getString(5));//闹钟设置标记
			map.put("ItemTitle",cur.getString(2)+" "+cur.getString(3));//日期时间 
			map.put("ItemText", cur.getString(1));//内容
			listItems.add(map);
			cur.moveToNext();
    	}
    	cur.close();
		return listItems;
		
	}
	
	public Cursor getByID(String ID){
		Cursor cur=db.query("Schedule", new String[] { "ID","S_CONTENT","S_DATE","S_TIME","S_PHONENUM","S_ISTIMER"}, 
				"ID=?", new String[] { ID }, null, null, null);
		return cur;		
	}
    
	/**根据给出的日期返回此月所有日期的List**/
	public ArrayList<String> loadInfoByMonth(String Date){
		ArrayList<String> list =new ArrayList<String>();

		// strftime reduces both sides to year and month, so any day in Date selects the whole
		// month; an S_DATE that is not a valid SQLite date yields NULL and never matches.
		Cursor cur=db.query("Schedule", new String[] { "S_DATE"}, 
				"strftime('%Y-%m',S_DATE)=strftime('%Y-%m',?)", new String[] { Date }, null, null, null);
		
		cur.moveToFirst();
		while(!cur.isAfterLast()){
			// A linear search keeps each date once, in first-seen order, so several entries on one
			// day give a single element.
			if(list.contains(cur.getString(0))){
			}else{
				list.add(cur.getString(0));
			}
			
			cur.moveToNext();
		}
		
		cur.close();
		return list;
	}
	
	public void deleteById(String ID){
		db.delete("Schedule", "ID=?", new String[]{ID});
	}
	
	/**
	 * Clearing the flag keeps the entry but drops it from later loadTimer results.
	 */
	public void FinishAlarm(String ID){		
		db.execSQL("update Schedule set S_ISTIMER=0"+" where ID=?", new Object[]{ID});
	}
	
	/**
	 * loadTimer selects only rows whose flag is exactly 1, so any other value disables the
	 * reminder.
	 */
	public void ChangeIsTimer(String ID,int IsTimer){		
		db.execSQL("update Schedule set S_ISTIMER=? where ID=?", new Object[]{IsTimer, ID});
	}
	
	//插入参数
	public boolean InsertCode(String CodeName,String CodeValue){
		// CODENAME has no unique constraint, so inserting the same name twice leaves two rows.
		String sql="";
		boolean result=true;
		try{
			sql="insert into T_CODE(CODENAME,CODEVALUE)"
        		+" values(?,?)";
			db.execSQL(sql, new Object[]{CodeName, CodeValue});
    		Log.v (TAG,"insert Table T_CODE ok");
    	}
    	catch(Exception ex)
    	{
    		Log.v (TAG,"insert Table T_CODE err ,sql: "+sql);
    		result=false;
    	} 
    	return result;
	}
	
	//修改参数值
	public boolean UpdateCode(String CodeName,String CodeValue){
		// Rewrites every row with that name; a missing name changes nothing and still returns
		// true.
		String sql="";
		boolean result=true;
		try{
			sql="update T_CODE set CODEVALUE=?"
        		+" where CODENAME=?";
			db.execSQL(sql, new Object[]{CodeValue, CodeName});
    		Log.v (TAG,"UpdateCode ok");
    	}
    	catch(Exception ex)
    	{
    		Log.v (TAG,"UpdateCode err ,sql: "+sql);
    		result=false;
    	} 
    	return result;
	}
	
	//判断参数值是否存在
	public boolean IsExistCode(String CodeName){
		String sql="";
		boolean result=false;
		int count=0;
		try{
			sql="select CODENAME,CODEVALUE FROM T_CODE where CODENAME='"+CodeName+"'";
			
			Cursor cur=db.query("T_CODE", new String[] { "CODENAME","CODEVALUE"}, 
				"CODENAME=?", new String[] { CodeName }, null, null, null);
		
			// True only when at least one row has the name; a query failure is logged and reported
			// as false.
			count=cur.getCount();
			cur.close();
			if(count>0){
				result=true;
			}else{
				result=false;
			}
    	}
    	catch(Exception ex)
    	{
    		Log.v (TAG,"IsExistCode err ,sql: "+sql);
    		result=false;
    	} 
    	return result;
	}
	
	//取得参数值
	public String GetCodeValue(String CodeName){
		// Returns the first matching value, or an empty string when the name is absent, so a
		// missing name looks the same as a stored empty value.
		String result="";
		Cursor cur=db.query("T_CODE", new String[] { "CODEVALUE"}, 
				"CODENAME=?", new String[] { CodeName }, null, null, null);
		if(cur.getCount()>0){
			cur.moveToFirst();
			result=cur.getString(0);
		}else{
			result="";
		}
		cur.close();
		return result;
	}
	
	//删除参数
	public boolean DeleteCode(String CodeName){
		String sql="";
		boolean result=true;
		try{
			sql="delete from T_CODE where  CODENAME=?";
			db.execSQL(sql, new Object[]{CodeName});
    		Log.v (TAG,"DeleteCode ok");
    	}
    	catch(Exception ex)
    	{
    		Log.v (TAG,"DeleteCode err ,sql: "+sql);
    		result=false;
    	} 
    	return result;
	}
	
	/**
	 * AlarmService can hold this same instance in its static dh, so closing it here closes the
	 * connection for that service too.
	 */
	public void close(){
		db.close();
	}
}
