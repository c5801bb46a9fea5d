/*
 * Hosts one static DownLoadHelp, so the polling timer outlives any one service instance. onCreate,
 * onStart and the binder's Start each start it only while getState is false, which keeps its
 * TimerTask from being scheduled twice.
 */
package Ivan.CalendarMoxin;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class DownLoadService extends Service{
	public static DownLoadHelp dlh;
	private ServiceBinder serviceBinder = new ServiceBinder();
	@Override
	public IBinder onBind(Intent intent) {
		return serviceBinder;
	}
	@Override
	public void onCreate() {
		 if(dlh==null){
			 dlh = new DownLoadHelp(this);
		 }
		 setForeground(true);
		 if(!dlh.getState()){
			 dlh.Start();
		 }
	}
	
	@Override
	public void onDestroy() {
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		 if(dlh==null){
			 dlh = new DownLoadHelp(this);
		 }
		 
		 if(!dlh.getState()){
			 dlh.Start();
		 }
	}
	public class ServiceBinder extends Binder{
		DownLoadService getService(){
			return DownLoadService.this;
		}
		public void Start() {
			if(!dlh.getState()){
				dlh.Start();
			}
		}
	}
}
