/*
 * A compound day cell that shows a solar day label and a lunar day label, with a selectable blue
 * background and an indicator image. Long-pressing the cell opens ScheduleList2 for the date built
 * from the activity's current year and month and this cell's day.
 */
package Ivan.CalendarMoxin;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class uc_day extends LinearLayout 
{

	private ImageView lightView;

	private TextView tv_yl;
	private TextView tv_nl;
	/**
	 * Only the AttributeSet constructor inflates the layout and binds the child views; with this
	 * one those fields stay null.
	 */
	public uc_day(Context context) {
		super(context);
	}
    private Context uccontext;
	public uc_day(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		uccontext=context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		inflater.inflate(R.layout.uc_day, this);
		
		tv_yl = (TextView) findViewById(R.id.tv_yl);
		tv_nl = (TextView) findViewById(R.id.tv_nl);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.uc_day);   
		
		// 获取字体颜色属性   
		 int textColor = typedArray.getColor(R.styleable.uc_day_textColor, Color.WHITE);   
		tv_yl.setTextColor(textColor);
		tv_nl.setTextColor(textColor);
		
		lightView = (ImageView)findViewById(R.id.imageView1);
		lightView.setVisibility(View.INVISIBLE);
		// The TypedArray is recycled once the colour has been read and must not be used after
		// this.
		typedArray.recycle();  
		setOnLongClickListener(new OnLongClickListener(){

			@Override
			public boolean onLongClick(View v)
			{
		    	Intent intent = new Intent();
		    	// A blank cell's empty text makes parseInt throw NumberFormatException.
		    	String tmpdate=String.valueOf(Ivan_CalendarActivity.mYear)+"-"+ConstHelper.df.format(Ivan_CalendarActivity.mMonth)+"-"+ConstHelper.df.format(Integer.parseInt(tv_yl.getText().toString()));
		    	intent.putExtra("Date", tmpdate);
				intent.setClass(uccontext, ScheduleList2.class);
				uccontext.startActivity(intent);
				// Returning false reports the long click as not consumed.
				return false;
			}});
	}
	
	public void SetDay(String yl,String nl){
		tv_yl.setText(yl);
		tv_nl.setText(nl);
	}
	public void SetDay(int yl,String nl){
		tv_yl.setText(String.valueOf(yl));
		tv_nl.setText(nl);
	}
	public void ClearBgColor(){
		// Removes the background that setSelectColor applied.
		tv_yl.setBackgroundDrawable(null);
		tv_nl.setBackgroundDrawable(null);
	}
	public void setSelectColor(){
		
	tv_yl.setBackgroundColor(getResources().getColor(R.color.Blue));
	tv_nl.setBackgroundColor(getResources().getColor(R.color.Blue));
	}
	/**
	 * Visibility changes only when it differs from the requested state; INVISIBLE keeps the
	 * image's layout space.
	 */
	public void setLight(boolean onoff){
		if(onoff)
	   {
		   if(lightView.getVisibility()!=View.VISIBLE)
		   {lightView.setVisibility(View.VISIBLE);}
	   }
	   else
	   {
		   if(lightView.getVisibility()!=View.INVISIBLE)
		   {lightView.setVisibility(View.INVISIBLE);}
	   }
	}
}
