/*
 * Polls a SOAP web service on a timer and shows each reply in a toast. A daemon Timer runs
 * Mintask, which only posts message 3 to handler. The handler runs GetDownLoad on the thread that
 * built this object, and GetDownLoad checks NetWorkHelp.isConnect before calling CallService. The
 * state flag records whether Start has run.
 */
package Ivan.CalendarMoxin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DownLoadHelp {

	private Context uiContext;
	private boolean state = false;

	public DownLoadHelp(Context context) {
		this.uiContext = context;
	}
	/**
	 * Must run at most once per instance, because java.util.Timer throws IllegalStateException
	 * when the same TimerTask is scheduled again; this is why DownLoadService checks getState
	 * first.
	 */
	public void Start(){
		// Calls the service at once, then every 30 s, as TimerHelp checks its reminders.
		MinTimer.schedule(Mintask, 0, 30 * 1000);
		setState(true);
	}
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() { 
	@Override 
	 public void handleMessage(Message msg) { 
	        switch (msg.what){ 
	        case 3:
	        	GetDownLoad(uiContext);
	           break; 
	        } 
	        super.handleMessage(msg); 
	    } 
	};
	
	/***定时向handler发送消息3，触发GetDownLoad****/
	TimerTask Mintask = new TimerTask() { 
        @Override 
        public void run() { 
            Message message = new Message(); 
            message.what = 3; 
            handler.sendMessage(message); 
        } 
    }; 
    private Timer MinTimer = new Timer(true); 
	

	public void  GetDownLoad(Context context){
		if(NetWorkHelp.isConnect(context)){
			// Whatever CallService returns, including an exception's text, goes straight into the
			// toast.
			Toast.makeText(context,CallService("ssssss",context),Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context, "网络未链接",Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * Sends a .NET-style SOAP 1.1 HelloWorld request with one perm1 argument and returns the reply
	 * as text. It never throws: a null response yields "NULL", and any exception, including a
	 * reply that is not a SoapPrimitive, yields that exception's toString.
	 */
	private String CallService(String perm1,Context context)
    { 
		//命名空间 
        String NAMESPACE = "http://tempuri.org/";
        //调用的方法名称 
        String METHOD_NAME = "HelloWorld"; 
        //EndPoint: the system property ivan.webservice.url points a run at another server
        String URL = System.getProperty("ivan.webservice.url", "http://192.168.1.102/JAVAWebservice/WebService1.asmx");
        //SOAP Action 
        String SOAP_ACTION = NAMESPACE+METHOD_NAME;
        //指定WebService的命名空间和调用的方法名 
        SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
        //设置需调用WebService接口需要传入的参数perm1 
        request.addProperty("perm1", perm1); 
        //生成调用Webservice方法的SOAP请求信息,并指定SOAP的版本 
        SoapSerializationEnvelope envelope = new 
        SoapSerializationEnvelope(SoapEnvelope.VER11);   
        envelope.dotNet = true;  
        envelope.bodyOut = request;
        //等价于envelope.bodyOut = rpc; 
        envelope.setOutputSoapObject(request); 
        HttpTransportSE aht = new 
        HttpTransportSE(URL); 
        String result; 
        try 
        { 
            //调用WebService 
            aht.call(SOAP_ACTION, envelope); 
           //获取返回的数据  
           if (envelope.getResponse() != null)
           {  
				SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
                result=response.toString();
           } 
           else
           {
        	   result="NULL";
           }
        } 
        catch (Exception er) 
        { //出错时返回异常信息
        	result= er.toString();
        } 
        return result; 
    }
	public boolean getState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
