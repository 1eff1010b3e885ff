/*
 * Public entry points of a data collection library: init checks and prepares a data folder, loads
 * a fresh settings map and device info, opens the log and starts a worker thread; initBaseInfo
 * stores validated application and OS details; recordEvent turns a user action into JSON and
 * queues it. Calls must come in that order, since the later methods check for ROOT_DIR, a running
 * worker and enough stored device fields. Results are reported as int codes defined here rather
 * than exceptions. stop asks the worker to end and wipes the device info, settings and queue.
 */
package app.logging;

import java.io.File;
import java.util.HashMap;

public class DataApi
{
	/**
	 * init, initBaseInfo and recordEvent return SUCCESS (0) or one of these codes, and
	 * ConfigStore.loadConfig returns some of them as well.
	 */
	public static int ERR_PATH 			   = 102; //path incorrect
	public static int ERR_PARAM            = 104;
	public static int ERR_NOT_INIT		   = 105;
	public static int ERR_EVENT_COUNT 	   = 106;

	public static int ERR_LOG_INIT     	   = 203;
	public static int ERR_SERVER_EMPTY     = 204; //server response is empty
	public static int ERR_HTTP  	       = 205; //no response from the server
	public static int ERR_PARSE            = 206;
	public static int ERR_WORKER_STOPPED   = 207;
	public static int ERR_QUEUE_FULL       = 208;
	public static int ERR_EVENT_DISABLED   = 209;
	public static int ERR_RESERVED		   = 210;
	
	public static int ERR_EXCEPTION        = 301;
	public static int SUCCESS              = 0;
	

	//初始化HA数据接口 @return 0 成功,参数：主要数据存储路径
	public static int init (String dat_path, String brand)
	{
		// A path shorter than 3 characters is rejected before anything on disk is touched.
		try
		{
			//check data folder						
			if(dat_path.length() < 3){
				return DataApi.ERR_PATH;
			}
			// A trailing slash is added so the file names below can be appended directly, e.g.
			// "/data/app" becomes "/data/app/".
			if( dat_path.charAt(dat_path.length()-1) != '/' ){
				dat_path += "/";
			}
			// Creating, checking and then deleting a probe file shows the folder is both readable
			// and writable before any state is set up.
			String tmp_file = dat_path+"tmp";
			File archFile  = new File(tmp_file);
			if( archFile.exists() == false ){
				archFile.createNewFile();
			}
			if (! (archFile.canRead()&&archFile.canWrite()) ){
				return DataApi.ERR_PATH;
			}
			archFile.delete();

			// ConfigStore.init must come before setValue, since the settings map does not exist
			// until then.
			EventQueue.reset();		
			ConfigStore.init(); //配置初始化
			// ROOT_DIR marks the library as initialised; initBaseInfo, getDeviceId and stop test
			// for it.
			ConfigStore.setValue("ROOT_DIR", dat_path);			
			DeviceInfo.init();

			DeviceInfo.put("tstart", 		String.valueOf( JsonUtil.currentTimeSeconds() ));
			DeviceInfo.put("BRAND", 		brand);
			DeviceInfo.put("did",			JsonUtil.createDeviceId());
			DeviceInfo.put("procname",	JsonUtil.getProcessName());
			DeviceInfo.put("procid", 		String.valueOf(JsonUtil.getProcessId()));
			DeviceInfo.put("modver",		JsonUtil.getModuleVersion());

			//open log
			if( LogWriter.openLog( dat_path+"sdk.log" ) != 0){
				return DataApi.ERR_LOG_INIT;
			}

			LogWriter.info("did: "+ DeviceInfo.get("did"));

			//start worker thread
			WorkerTask workTask = new WorkerTask();
			// prepare runs on this thread, before the worker thread starts.
			workTask.prepare();
			Thread wkthread = new Thread( workTask );
			wkthread.start();

			LogWriter.info("data_init end");
		}
		catch ( Exception ex )
		{
			LogWriter.error("Exception, data_init: " + ex.getMessage());
			return DataApi.ERR_EXCEPTION;
		}
		return DataApi.SUCCESS;
	}
	
	//停止所有HA
	public static void stop (int timeout)
	{	
		// A negative timeout or one above 5*60*1000 = 300000 is replaced by 3000, so stop(-1)
		// waits with 3000.
		if( timeout < 0 || timeout > 5*60*1000 ){
			timeout = 3000;
		}
		try
		{
			if( ConfigStore.hasKey("ROOT_DIR") )
				LogWriter.info("data_stop");
			//drop worker thread
			WorkerTask.requestStop();	
			// Device info, settings and the queue are cleared only after the wait, once the worker
			// has been asked to stop.
			WorkerTask.waitForStop(timeout);				
			// Clearing settings removes ROOT_DIR, so later calls see the library as not
			// initialised until init runs again.
			DeviceInfo.clear();
			ConfigStore.clear(); 	
			EventQueue.reset();
		}
		catch (Exception ex)
		{
			LogWriter.error("Exception, data_stop: " + ex.getMessage());
		}
	}

	//application infos
	public static int initBaseInfo(String tid,
						 		   long pid,
						 		   String pver,
						 		   int offset,
						 		   String uip,
						 		   String plang,
						 		   String ostype,
						 		   String osver,
						 		   int osbit,
						 		   String oslang,
						 		   long tinstall,
						 		   String psource,
						 		   String uid )
	{
		// All fields are checked before any is stored, so a bad argument returns ERR_PARAM without
		// writing the required fields; psource and uid are checked later.
		try
		{
			if( false == ConfigStore.hasKey("ROOT_DIR") ){
				return DataApi.ERR_NOT_INIT;
			}
			if( false == WorkerTask.isRunning() ){
				return ERR_WORKER_STOPPED;
			}
			LogWriter.info("base_info");
			
			//check para
			if( DataApi.isLengthInRange(tid, 1, MAX_FIELD_LEN)==false ){
				return ERR_PARAM;
			}
			if( DataApi.isLengthInRange(pver, 1, MAX_FIELD_LEN)==false ){
				return ERR_PARAM;
			}
			if( DataApi.isLengthInRange(uip, 1, MAX_FIELD_LEN)==false ){
				return ERR_PARAM;
			}
			if( DataApi.isLengthInRange(plang, 1, MAX_FIELD_LEN)==false ){
				return ERR_PARAM;
			}
			if( DataApi.isLengthInRange(ostype, 1, MAX_FIELD_LEN)==false ){
				return ERR_PARAM;
			}
			if( DataApi.isLengthInRange(osver, 1, MAX_FIELD_LEN)==false ){
				return ERR_PARAM;
			}
			if( DataApi.isLengthInRange(oslang, 1, MAX_FIELD_LEN)==false ){
				return ERR_PARAM;
			}
			// Only 32 or 64 is accepted as the OS bit width.
			if( osbit!=32 && osbit!=64 ){
				return ERR_PARAM;
			}
			
			JsonUtil.checkValue( tid );
			// The same tid is also copied into ConfigStore further down, where saveConfig picks it
			// up.
			DeviceInfo.put("tid", tid );
			DeviceInfo.put("pid", 	String.valueOf(pid) );
			JsonUtil.checkValue( pver );		
			DeviceInfo.put("pver",  pver );

			JsonUtil.checkValue( uip );
			DeviceInfo.put("uip", uip);

			JsonUtil.checkValue( plang );	
			DeviceInfo.put("plang",  plang );

			JsonUtil.checkValue( ostype );		
			DeviceInfo.put("ostype", ostype );
			JsonUtil.checkValue( osver );
			DeviceInfo.put("osver",    osver );

			DeviceInfo.put("osbit", String.valueOf(osbit));		
			JsonUtil.checkValue( oslang );
			DeviceInfo.put("oslang",   oslang );
			
			DeviceInfo.put("oszone", String.valueOf(offset));

			// psource and uid are optional: null stores an empty string, while a given value may
			// be empty but no longer than MAX_FIELD_LEN.
			if(psource != null)
			{
				if( DataApi.isLengthInRange(psource, 0, MAX_FIELD_LEN) == false ){
					return ERR_PARAM;
				}	
				JsonUtil.checkValue( psource );		
				DeviceInfo.put("psource", psource);
			}
			else
			{
				DeviceInfo.put("psource", "");
			}						
						
			//add default conf
			ConfigStore.setValue("tid", tid );
			
			//save para; an unknown install time (0) stores an empty string, which the config request sends
			if( tinstall > 0 ){
				DeviceInfo.put("tinstall", String.valueOf(tinstall) );
			}
			else{
				DeviceInfo.put("tinstall", "");
			}
			if( uid != null )
			{
				if( DataApi.isLengthInRange(uid, 0, MAX_FIELD_LEN) == false ){
					return ERR_PARAM;
				}					
				JsonUtil.checkValue( uid );
				DeviceInfo.put("uid", uid );
			}
			else{
				DeviceInfo.put("uid", "");
			}					

			//store init info.
			HashMap<String, String> infoMap = new HashMap<String, String>();
			DeviceInfo.fillMap(infoMap);
			
			infoMap.put("dtype", "init");					
			infoMap.put("ostime", String.valueOf( JsonUtil.getOsTime() ) );
			
	        // The init record is queued with an INIT_EVENT prefix in front of its JSON, unlike
	        // ordinary events; a failure here returns ERR_EXCEPTION without being logged.
	        EventQueue.add( "INIT_EVENT" + JsonUtil.toJson(infoMap).toString() );

	        LogWriter.info("base_info ok");
		}
		catch ( Exception ex )
		{
			return DataApi.ERR_EXCEPTION;
		}     
		
		return DataApi.SUCCESS;
	}
	
	//record user action
	public static int recordEvent ( String category,
									String act,
									String label,
									long val )
	{
		try
		{
			if( false == WorkerTask.isRunning() ){
				return ERR_WORKER_STOPPED;
			}
			LogWriter.info("event");
			
			// The data_event key exists only when DATA_RANGE listed it, which switches event
			// recording off.
			if( ConfigStore.hasKey("data_event") ){ 
				return ERR_EVENT_DISABLED;
			}
			// Fewer than MIN_EVENT_COUNT device fields means base info is missing, so the event is
			// refused.
			if( DeviceInfo.size() < MIN_EVENT_COUNT ){
				return ERR_EVENT_COUNT; 
			}					
			if( EventQueue.isFull() ){
				return DataApi.ERR_QUEUE_FULL;
			}			
		
			HashMap<String, String> infoMap = new HashMap<String, String>();
			DeviceInfo.fillMap(infoMap);
			
			infoMap.put("dtype", "event");
			
			if( DataApi.isLengthInRange(category, 1, MAX_FIELD_LEN) == false ){
				return ERR_PARAM;
			}		
			if( DataApi.isLengthInRange(act, 1, MAX_FIELD_LEN) == false ){
				return ERR_PARAM;
			}			
			JsonUtil.checkValue( category );
			infoMap.put("category", category );
			JsonUtil.checkValue( act );
			infoMap.put("act",      act );

			if( label != null ){
				if( DataApi.isLengthInRange(label, 0, 2048) == false ){
					return ERR_PARAM;
				}		
				JsonUtil.checkValue( label );
				infoMap.put("label",  label);
			}

			// A value of 0 leaves dvalue out of the record.
			if( val != 0){
				infoMap.put("dvalue",  String.valueOf(val) );
			}

			infoMap.put("ostime", String.valueOf( JsonUtil.getOsTime() ));
				
			EventQueue.add( JsonUtil.toJson(infoMap).toString() );		
		}
		catch ( Exception ex )
		{
			LogWriter.error("Exception, data_event: " + ex.getMessage());
			return DataApi.ERR_EXCEPTION;
		} 
        return SUCCESS;
	}

	public static String getDeviceId()
	{
		if( false == ConfigStore.hasKey("ROOT_DIR") ){
			return "";
		}			
		return DeviceInfo.get("did");
	}

	/**
	 * Bounds are inclusive: with min 1 and max 64, a string of 64 characters passes, while an
	 * empty string or null fails.
	 */
	public static boolean isLengthInRange(String param, int min, int max)
	{
		if( param == null ){
			return false;
		}
		int len = param.length();
		if (len < min || len > max){
			return false;
		}
		return true;
	}
	
   /**
    * Upper length limit for most text arguments; labels instead allow up to 2048 characters.
    */
   public static int MAX_FIELD_LEN 	    = 64;
   /**
    * Number of device fields that must be stored before recordEvent accepts an event.
    */
   public static int MIN_EVENT_COUNT	= 14;
   
}
