/*
 * Shows a month calendar as a 6×7 grid of day cells with solar and lunar dates, and lets the user
 * change month by fling, by two floating arrow buttons, or by a date picker opened from the title
 * text. Every month change ends in showMonth, which sets mYear and mMonth, writes the title,
 * builds a ShowCalendar for that month and calls showOnScreen. showOnScreen copies solarDays and
 * lunarDays into the cells collected by FindViewById and lights the days returned by
 * DataHelper.loadInfoByMonth. Month state, the date grids and the cell map are static, so every
 * instance shares them. onCreate sets DataHelper before setBg and runs FindViewById before the
 * first showMonth, because those later calls read them.
 */
package Ivan.CalendarMoxin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ast.info.ChannelTools;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Gesture callbacks reach this class only through the GestureDetector fed in onTouchEvent, and of
 * those callbacks only onFling changes the month.
 */
public class Ivan_CalendarActivity extends Activity implements View.OnTouchListener,
        android.view.GestureDetector.OnGestureListener {
    /**
     * mMonth runs 1 to 12, one more than Calendar.MONTH and the DatePicker month.
     */
    public static int mMonth; //月
    public static int mYear;  //年
    /**
     * Indexed [row][column] to match the cell keys in ucList; an empty solar entry leaves no day
     * number in the key built by showOnScreen.
     */
    public static String[][] solarDays=new String[6][7];    //公历日期
    public static String[][] lunarDays=new String[6][7];    //农历日期
    public static DataHelper DataHelper;
    public static TimerHelp timerHelp;
    /**
     * Dates of the shown month that have entries; LoadMonthdata swaps in a new list on every
     * redraw.
     */
    public static ArrayList<String> dList = new ArrayList<String>();
    /**
     * Keys are "row_column", so "2_5" is row 2, column 5; FindViewById fills all 42.
     */
    public static Map<String, uc_day> ucList = new HashMap<String, uc_day>(); 
    private GestureDetector detector;
    private ViewFlipper flipper;
    private TextView tv_today;
    private ImageView btnLeft = null;
    private ImageView btnRight = null;
    private WindowManager wm = null;
    private WindowManager.LayoutParams wmParams = null;
    /**
     * Volatile because the thread started by hideImageButtonView reads touches and writes isHide.
     */
    private volatile boolean isHide;
    private volatile int touches;
    /**
     * One fade level from 0 to 255 shared by both arrow buttons.
     */
    private int mAlpha = 0;
    private boolean isResetBg = false;
    /**
     * Message 1 fades in by 50 every 100 ms: from 0 it goes 50, 100, 150, 200, 250, 255, about
     * half a second. Message 0 fades out by 10 every 800 ms: from 255 it takes 26 steps, about 20
     * seconds.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mAlpha < 255) {
                    mAlpha = mAlpha + 50;
                    if (mAlpha > 255) {
                        mAlpha = 255;
                    }
                    btnLeft.setAlpha(mAlpha);
                    btnLeft.invalidate();
                    btnRight.setAlpha(mAlpha);
                    btnRight.invalidate();
                    // A hide that has started stops this loop, so fade-in and fade-out never keep
                    // rescheduling together.
                    if (!isHide && mAlpha < 255) {
                        mHandler.sendEmptyMessageDelayed(1, 100);
                    }
                }
            } else if (msg.what == 0) {
                if (mAlpha > 0) {
                    mAlpha = mAlpha - 10;
                    if (mAlpha < 0) {
                        mAlpha = 0;
                    }
                    btnLeft.setAlpha(mAlpha);
                    btnLeft.invalidate();
                    btnRight.setAlpha(mAlpha);
                    btnRight.invalidate();
                    // A new touch clears isHide, which stops the fade-out at its current level.
                    if (isHide && mAlpha > 0) {
                        mHandler.sendEmptyMessageDelayed(0, 800);
                    }
                }
            }
        }
    };
    /**
     * The picker's month is 0-based, so month + 1 gives mMonth; the chosen day is ignored and the
     * first of the month is shown.
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            mYear = year;
            mMonth = month + 1;
            Date tmpdate = pubFunction.CreateDate(mYear, mMonth, 1);
            showMonth(tmpdate);
        }
    };
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
    	MobclickAgent.onResume(this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {		
    	super.onCreate(savedInstanceState);
    	ChannelTools.init(this);     	
        setContentView(R.layout.main);
        // Reuses AlarmService.dh when it is set; setBg and FirstReceiver below need DataHelper.
        if (AlarmService.dh == null) {
            DataHelper = new DataHelper(this);
        } else {
            DataHelper = AlarmService.dh;
        }
        setBg();	      
        initImageButtonView();
        // Passing this makes the activity the detector's OnGestureListener, so flings reach
        // onFling.
        detector = new GestureDetector(this);
        flipper = (ViewFlipper) findViewById(R.id.ViewFlipper1);// 把ViewFlipper对象找出来
        FindViewById();
        showMonth(new Date());
        if (AlarmService.th == null) {
            timerHelp = new TimerHelp(this);
        } else {
            timerHelp = AlarmService.th;
        }
        FirstReceiver();
        tv_today.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Expects the first title line in year年month月 form: 年 becomes "-" and 月 is
                // dropped, leaving "year-month" to split.
                String[] dateParts = tv_today.getText().toString().split("\r\n");
                String[] ymd = dateParts[0].replace("年", "-").replace("月", "").split("-");
                // Subtracts 1 because the picker wants a 0-based month; the day starts at 1.
                DatePickerDialog dlg = new DatePickerDialog(Ivan_CalendarActivity.this, dateListener,
                        Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, 1);
                dlg.show();
                return false;
            }
        });
     }    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The arrows were added to the application's WindowManager, not the activity window, so
        // they stay on screen unless removed here.
        wm.removeView(btnLeft);
        wm.removeView(btnRight);
        // The cells are static; a newer screen has put its own in their place, else they go with this one.
        if (ucList.get("0_0").getContext() == this) ucList.clear();
    }
    /**
     * The menu is rebuilt on every opening, so item 2 appears only while a custom background is
     * set.
     */
    @Override  
    public boolean onPrepareOptionsMenu(Menu menu) {    
    	menu.clear();				
    	menu.add(Menu.NONE, 0, 0, "关于");	  		   	
    	menu.add(Menu.NONE, 1, 0, "设置背景");	
    	if(isResetBg)
    	{
        	menu.add(Menu.NONE, 2, 0, "还原背景");	    		
    	}
        return super.onPrepareOptionsMenu(menu);    	
    }	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu open although onPrepareOptionsMenu fills it.
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=true; 
		Intent intent=new Intent();
		// Item ids 0, 1 and 2 are the ones added in onPrepareOptionsMenu.
		switch (item.getItemId())				
    	{
    		case 0:{	  		   		
	         	intent.setClass(Ivan_CalendarActivity.this, About.class);
	         	startActivity(intent);    				    	    
    			break;
    			}
    		case 1:{//设置背景
    			intent.setType("image/*");
    		    intent.setAction(Intent.ACTION_GET_CONTENT);
    		    // onActivityResult does not check this request code; any OK result is handled as
    		    // the picked image.
    		    startActivityForResult(intent, 1);    	    	
    			break;
    			}
    		case 2:{//还原背景
    	    	// Removing the stored path makes setBg find none on the next start.
    	    	DataHelper.DeleteCode(ConstHelper.CONFIG_BGPATH);
    	    	((LinearLayout)findViewById(R.id.linear_layout)).setBackgroundResource(R.drawable.hcbg);
    	    	isResetBg=false;
    			break;
    			}
    		default:
    			result=super.onOptionsItemSelected(item);        		
    	}
		return result; 	
	}
	/**
	 * Saves the picked file's path, updating or inserting the config row, then decodes the image
	 * through the ContentResolver from the uri rather than the path. On IOException the error is
	 * logged and the background stays, though the path is already saved.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
		    Uri uri = data.getData();
		    Log.e("uri", uri.toString());		    
		    ContentResolver cr = this.getContentResolver();		    
		    try {
		    	String path=pubFunction.getFilePath(uri,this);
		    	if(DataHelper.IsExistCode(ConstHelper.CONFIG_BGPATH))
		    	{		    		
		    		DataHelper.UpdateCode(ConstHelper.CONFIG_BGPATH, path);
		    	}else
		    	{
		    		DataHelper.InsertCode(ConstHelper.CONFIG_BGPATH, path);
		    	}
		    	InputStream in = cr.openInputStream(uri);
		    	Bitmap bitmap = BitmapFactory.decodeStream(in);
		    	in.close();
		    	LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linear_layout);
		    	linearLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));		    	
		    	isResetBg=true;
		    } catch (IOException e) {
		    	Log.e("Exception", e.getMessage(),e);
		    }
		 }
		super.onActivityResult(requestCode, resultCode, data);
    }
	public void setTitle(String title){
		super.setTitle(title);		
	}
	/**
	 * 设置背景
	 */
	public void setBg(){
		try{
			String path=DataHelper.GetCodeValue(ConstHelper.CONFIG_BGPATH);
			if(!path.equals("")){
				isResetBg=true;
				FileInputStream in = new FileInputStream(path);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
		    	LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linear_layout);
		    	linearLayout.setBackgroundDrawable(new BitmapDrawable(bitmap)); 			
			}
		}
		catch(IOException e){
			
		}
				
	}
	/**
	 * 设置日历数据
	 */
	public void showOnScreen() {		
		// Reloads the lit dates first so the loop below compares against the shown month.
		LoadMonthdata();
		String[] tmp;
		Calendar cal;
    	int i=0;
    	int j=0;
    	String day="";
		// Each key gives the row and column that select this cell's entries in the date grids.
		for(String key:ucList.keySet())
		{			
			tmp=key.split("_");
			i=Integer.parseInt(tmp[0]);
			j=Integer.parseInt(tmp[1]);
			ucList.get(key).SetDay(solarDays[i][j],lunarDays[i][j]);
			cal = Calendar.getInstance();
        	// Highlights only when the shown year and month are the current ones and the cell's
        	// text equals today's day number.
        	if(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)).equals(solarDays[i][j]) 
        	   && cal.get(Calendar.YEAR)==mYear
        	   && (cal.get(Calendar.MONTH)+1)==mMonth
        		)
        	{
        		ucList.get(key).setSelectColor();			
        	}
        	/**
        	 * 设置当有日程时的效果
        	 * */			        	
        	day=mYear+"-"+ConstHelper.df.format(mMonth)+"-";
        	if(solarDays[i][j].equals(""))
        	{
        		day=day;
        	}else
        	{
        		day+=ConstHelper.df.format(Integer.parseInt(solarDays[i][j]));
        	}		        	
			// Cleared first so marks from the previous month do not remain.
			ucList.get(key).setLight(false);
			if(dList.contains(day)){		        		
				ucList.get(key).setLight(true);			        		
			}  
		}
	}
	/**
	 * 取得UserControl中控件的Id
	 */
	private void FindViewById(){
		tv_today=(TextView)this.findViewById(R.id.date_today);
		for(int i=0;i<6;i++)
		{
			for(int j=0;j<7;j++)
			{
				String key=i+"_"+j;
				int id = this.getResources().getIdentifier("e" + i + j, "id", "Ivan.CalendarMoxin");	
	        	uc_day ud = ((uc_day)this.findViewById(id));	
	        	ucList.put(key, ud);
			}
		}
		
	}	
    /**
     * 当前月份添加了哪天
     */
    private void LoadMonthdata()
    {      
    	// The query key is the first of the shown month.
    	dList.clear();
    	String tmp = mYear + "-" + ConstHelper.df.format(mMonth) + "-"+"01";
    	dList = DataHelper.loadInfoByMonth(tmp);	
    } 
    /**
     * 主界面左移
     */
    private void showPreMonth()
    {
		// January steps back to December of the previous year.
		if (mMonth == 1) {
			mYear -= 1;
			mMonth = 12;
		} else {
			mMonth -= 1;
		}
		Date tmpdate = pubFunction.CreateDate(mYear, mMonth, 1);
		showMonth(tmpdate);
    }
    /**
     * 主界面右移
     */
    private void showNextMonth()
    {
		// December steps on to January of the next year.
		if (mMonth == 12) {
			mYear += 1;
			mMonth = 1;
		} else {
			mMonth += 1;
		}
		Date tmpdate = pubFunction.CreateDate(mYear, mMonth, 1);
		showMonth(tmpdate);
    }
	/**
	 * 显示xx年xx月，以及农历xx年xx月
	 * @param date
	 */
	public void showMonth(Date date) {
			Lunar l=new Lunar(date);
				tv_today.setText(ConstHelper.MonthDateFormat.format(date) + "\r\n"
						+ l.getLunarYearMonth());
			mYear = date.getYear() + 1900;
			mMonth = date.getMonth() + 1;
			@SuppressWarnings("unused")
			ShowCalendar sc = new ShowCalendar(mYear, mMonth);
			showOnScreen();	
		
		}
	/**
	 * 显示xx年xx月，以及农历xx年xx月
	 * @param cal
	 */
	public void showMonth(Calendar cal) {	
			Lunar l=new Lunar(cal);
				tv_today.setText(ConstHelper.MonthDateFormat.format(cal) + "\r\n"
						+ l.getLunarYearMonth());
			// Calendar.MONTH is 0-based, so 1 is added for mMonth.
			mYear= cal.get(Calendar.YEAR);
			mMonth=cal.get(Calendar.MONTH)+1;		
			@SuppressWarnings("unused")
			ShowCalendar sc = new ShowCalendar(mYear, mMonth);
			showOnScreen();
		
			
		}
	/**
	 * 跳转到今天
	 */
	public void showToday(View view)
	{		
		// Clears the cell highlights first, since showOnScreen only adds today's highlight and
		// never removes old ones.
		ClearBgColor();	
		showMonth(new Date());  	
	}
	/**
	 * 显示日程列表
	 * @param view
	 */
	public void onShowSchedule(View view)
	{
		Intent intent = new Intent();
		// An empty Date extra is passed to ScheduleList2.
		intent.putExtra("Date", "");		
		intent.setClass(Ivan_CalendarActivity.this,ScheduleList2.class);
		startActivity(intent);
	}			  
	/**
	 * 清除uc_day的当前彩条所有被点选的Text
	 */
	public void CloseAllUcLight(){		
		for(String key:ucList.keySet())
		{			
			ucList.get(key).setLight(false);
		}
	}	 
	/**
	 * 清除所有uc_day被点选的Text
	 */
	public static void ClearBgColor(){		
		for(String key:ucList.keySet())
		{			
			ucList.get(key).ClearBgColor();
		}		
	}	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Down and move fade the arrows in and up starts the delayed hide; every event still goes
    	// to the detector so flings work.
    	switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            showImageButtonView();
            break;
        case MotionEvent.ACTION_UP:
            hideImageButtonView();
            break;
        default:
            break;
    }
        return detector.onTouchEvent(event);
    }	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling needs over 100 px of travel and over 200 px/s. Starting at x=400 and ending at
		// 250 at 300 px/s gives a travel of 150, a left fling and the next month. showMonth below
		// runs after every fling, even when neither branch matched.
		if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) {
			/* 向左滑动 */
			Log.i("MyGesture", "Fling left");
			if(mMonth == 12)
			{
				mYear+=1;
				mMonth=1;
			}
			else
			{
				mMonth+=1;
			}
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			flipper.showNext();
			} else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
			/* 向右滑动 */
			Log.i("MyGesture", "Fling right");
			if(mMonth==1){
				mYear-=1;
				mMonth=12;
			}
			else
			{
				mMonth-=1;
			}
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			flipper.showPrevious();
			}
		Date tmpdate = pubFunction.CreateDate(mYear, mMonth, 1);
			showMonth(tmpdate);
		return false;
	}
	/**
	 * 初次运行添加广播
	 */
	private void FirstReceiver(){
		// The IsReceiver row marks that the "ivan.restart" broadcast was sent, so it goes out only
		// on the first run.
		if(!DataHelper.IsExistCode("IsReceiver"))
		{
			Intent intent=new Intent();
			intent.setAction("ivan.restart");
			sendBroadcast(intent);	
			DataHelper.InsertCode("IsReceiver", "1");
		}
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}    
	/**
	* 初始化视图
	*/
	private void initImageButtonView() {
		wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		// Both arrows share these params: a 50×50 TYPE_PHONE overlay. Not focusable and not
		// touch-modal means touches outside an arrow still reach the calendar.
		wmParams = new WindowManager.LayoutParams();
		// 设置window type
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// 设置图片格式，效果为背景透明
		wmParams.format = PixelFormat.RGBA_8888;
		// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// 调整悬浮窗口到左上角
		wmParams.x = 0;
		wmParams.y = 0;
        // 设置悬浮窗口长和高
        wmParams.width = 50;
        wmParams.height = 50;
        createLeftButtonView();
        createRightButtonView();
	}
	private void createLeftButtonView() {
		btnLeft = new ImageView(this);
		btnLeft.setImageResource(R.drawable.left);
		// The arrows start invisible; only the handler's fade-in reveals them.
		btnLeft.setAlpha(0);
		btnLeft.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same month step and right-push animation as a right fling.
				showPreMonth();
				flipper.setInAnimation(AnimationUtils.loadAnimation(Ivan_CalendarActivity.this,
						R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(Ivan_CalendarActivity.this,
						R.anim.push_right_out));
				flipper.showPrevious();
			}
			});
		// Gravity is set just before each addView, since the params object is shared with the
		// other arrow.
		wmParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		wm.addView(btnLeft, wmParams);
	}
	private void createRightButtonView() {
		btnRight = new ImageView(this);
		btnRight.setImageResource(R.drawable.right);
		btnRight.setAlpha(0);
		btnRight.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same month step and left-push animation as a left fling.
				showNextMonth();
				flipper.setInAnimation(AnimationUtils.loadAnimation(Ivan_CalendarActivity.this,
						R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(Ivan_CalendarActivity.this,
						R.anim.push_left_out));
				flipper.showNext();
			}
		});
		wmParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		wm.addView(btnRight, wmParams);
	}
	private void showImageButtonView() {
		isHide = false;
		// Each down or move bumps touches, which lets a pending hide see that a later touch
		// happened.
		touches++;
		mHandler.sendEmptyMessage(1);
	}
	private void hideImageButtonView() {
		// Snapshot of touches for the hide thread to compare after its wait.
		final int touch = touches;
		new Thread() {
		@Override
		public void run() {
			try {
				// The fade-out waits 1.5 s on a background thread and then posts to the handler,
				// so the alpha changes on the main thread; a touch during the wait keeps the buttons.
				Thread.sleep(1500);
				if (touch == touches) {
					isHide = true;
					mHandler.sendEmptyMessage(0);
				}
				} catch (Exception e) {
				}
			}
		}.start();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:{
				new AlertDialog.Builder(this)
				.setTitle("日程管理")
				.setMessage("是否退出日程管理")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 点确定关程序
					     android.os.Process.killProcess(android.os.Process.myPid());
					     System.exit(0);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
			}
			// Back is handled here, so the screen stays until 确定 is pressed.
			return true;
		}
		// Other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
}
