/*
 * Runs the reminder timer inside an Android service. On creation it reuses the activity's
 * DataHelper and TimerHelp when they exist, or else builds its own. It then starts the timer
 * unless getState reports it running, and onStart and the binder's Start repeat that check.
 */
package Ivan.CalendarMoxin;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class AlarmService extends Service{
	
	private ServiceBinder serviceBinder = new ServiceBinder();
	
	public static DataHelper dh;
	public static TimerHelp th;
	
	MediaPlayer player;
	
	private static final String TAG = "AlarmService";
	
	@Override
	public IBinder onBind(Intent intent) {
		return serviceBinder;
	}

	@Override
	public void onCreate() {
		// dh and th are static, so they outlive any one service instance and are assigned only
		// while still null.
		if(dh==null){
			if(Ivan_CalendarActivity.DataHelper!=null)
				dh=Ivan_CalendarActivity.DataHelper;
			else
				dh = new DataHelper(this);
		}
		
		if(th==null){
			if(Ivan_CalendarActivity.timerHelp!=null)
				th=Ivan_CalendarActivity.timerHelp;
			else
				th = new TimerHelp(this);
		}
		
		Log.i(TAG,"onCreate");
 		 setForeground(true);
 		if(!th.getState()){
			 th.Start();
		 }
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG,"onDestroy");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG,"onStart");
		 if(th==null)
			 th = new TimerHelp(this);
		 if(!th.getState()){
			 th.Start();
		 }		 
	}
	
	public class ServiceBinder extends Binder{
		AlarmService getService(){
			return AlarmService.this;
		}
		public void Start() {
			if(!th.getState()){
				th.Start();
			}
		}
	}
}
