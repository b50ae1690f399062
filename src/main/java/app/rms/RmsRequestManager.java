/*
 * Sends a request to a remote service and routes the outcome either to status reporting or to
 * response handling. The constructor stores three of its arguments in static AppProperties fields,
 * so every reader of AppProperties shares them. dispatch picks a path by request type. sendRequest
 * builds the form-encoded parameters, posts them on a worker thread and hands the result to
 * handler, which either reports a status code or passes the response text to
 * UpdateResponseHandler.
 */
package app.rms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.status.StatusReporter;
import app.update.UpdateResponseHandler;
import app.net.AppProperties;
import app.util.FileDownloadTask;
import app.net.HttpRequestSender;
import logging.Logger;

public class RmsRequestManager {
	private Context context;
	private UpdateResponseHandler config;
	private DeviceIdProvider deviceInfo;
	private StatusReporter errorReporter;
	private String version;
	private String flag;

	public RmsRequestManager(Context context,int pixCode,String theme,String title,String flag) {
		
		this.context=context;
		config=new UpdateResponseHandler(context);
		errorReporter=new StatusReporter(context);
		deviceInfo=new DeviceIdProvider(context);
		
		AppProperties.dbVersion=pixCode;
		AppProperties.ivrmsURL =theme;
		AppProperties.serverURL =title;
		this.flag=flag;
	}

/**
 * The no-argument Handler binds to the Looper of the thread that constructs this object, so that
 * thread must have a Looper. handleMessage then runs there, not on the worker thread.
 */
final Handler handler = new Handler() {
		
		
		public void handleMessage(Message msg) {
			try {
				if("connectionfailed".equals(msg.obj)){
					
					errorReporter.reportStatus(887);
				}
				else if("certificateexpired".equals(msg.obj))
				{
					errorReporter.reportStatus(889);
				}
				else if("httpConnection".equals(msg.obj))
				{
					errorReporter.reportStatus(888);
				}
				else if(msg.obj!=null){
				config.handleResponse(msg.obj.toString());
				}
				else
				{
					//Http Connection error
					errorReporter.reportStatus(80);
					
				}
				
			} catch (Exception e) {

			}

		}
	};

public String getVersion(Context context){
	FileDownloadTask downloader=new FileDownloadTask(context);
	downloader.open();
	String dbVersion=downloader.readVersion();
	downloader.close();;
	try {
		// A missing database version, marked by NOVERSIONFOUND, falls back to the RMSVERSION
		// property. If readVersion returns null, the exception is swallowed and the previously
		// stored version field is returned.
		if(dbVersion.equalsIgnoreCase("NOVERSIONFOUND"))
		{

			Logger.log("NO version found in DB.fetching from custom properties");
			
			version =AppProperties.getProperty("PARAM.VALUE.RMSVERSION",context);
			Logger.log("l_Version:"+version);
		}
		else{
			version=dbVersion;
			Logger.log("got version from db:"+version);
		}
	} catch (Exception e) {
	}
	return version;
}
	
	public void sendRequest(Context context,final String type) {
		
		final String params = AppProperties.getProperty("PARAM.NAME.RMSIDREQUEST",context)+"="
				+ AppProperties.getProperty("PARAM.VALUE.RMSIDREQUEST1",context) + "&"+ AppProperties.getProperty("PARAM.NAME.IDUSERAGENT",context)+"="
				+ AppProperties.getProperty("PARAM.VALUE.IDUSERAGENT",context)+"&"+ AppProperties.getProperty("PARAM.NAME.RMSIDDEVICE",context)
				+ "=" + deviceInfo.getDeviceId() + "&"
				 + AppProperties.getProperty("PARAM.NAME.RMSVERSION",context)+ "="
				+(getVersion(context)) + "&"+ AppProperties.getProperty("PARAM.NAME.PIXELDENSITY",context)+ "="+ deviceInfo.getPixelDensity(context) + "&"
				
				 + AppProperties.getProperty("PARAM.NAME.RMSIDENTITY",context) + "=" + AppProperties.getProperty("PARAM.VALUE.RMSIDENTITY",context);
		
         Logger.log("l_params"+params);

		Thread thread = new Thread(new Runnable() {
			public void run() {
				Object obj=new HttpRequestSender().postRequest(params, context, type);
				Message msg = handler.obtainMessage();
				// When an ICRMS call gets no response, 902 is reported here, and the null obj then
				// makes handler report 80 as well, so that failure produces two status codes.
				if( obj==null && type.equalsIgnoreCase("ICRMS")){
					msg.obj = null;
					errorReporter.reportStatus(902);
				}else
					msg.obj = obj; 
				handler.sendMessage(msg);
			}
		});

		thread.start();
		thread.setPriority(Thread.MAX_PRIORITY);
	}
	
	
	public void dispatch(String type){
		
		try {
			String rmsType=type;
			// ILRMS, and ICRMS when flag is Y, only report a status and send nothing. IVRMS sends
			// without reporting. Every other type, including ICRMS with any other flag, reports 3
			// and then sends.
			if(rmsType.equalsIgnoreCase("ILRMS"))
				{errorReporter.reportStatus(8);
				}
			else if(rmsType.equalsIgnoreCase("IVRMS"))
			{
				sendRequest(context,type);
			}
			else if(rmsType.equalsIgnoreCase("ICRMS")  && flag.equalsIgnoreCase("Y"))
			{
				errorReporter.reportStatus(2);
			}
			else
			{
				errorReporter.reportStatus(3);
				sendRequest(context,type);
			}
		} catch (Exception e) {

		}
	
	}
	
	
	
}
