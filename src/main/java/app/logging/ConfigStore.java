/*
 * Holds process-wide settings as string pairs in one static map and fills them in three layers:
 * hardcoded defaults, then a Base64-encoded JSON file named sdk.cf under ROOT_DIR, then a config
 * fetched by HTTP POST when that file is missing, unreadable or older than CONF_UPD_GAP hours.
 * Incoming settings pass through parseConfig, which accepts only known keys with values in fixed
 * ranges, and a server fetch is written back to the file by saveConfig. init must run before any
 * other method, since each accessor dereferences the map. Most accessors lock on the class, but
 * multi-step work such as loadConfig holds no lock between its steps.
 */
package app.logging;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class ConfigStore
{

	public static HashMap<String, String> settings; // 本地配置
	// synchronized通过创建锁来限制每次只有一个线程可以进入方法或代码块
	public synchronized static void init()
	{
		// Replaces the map rather than clearing it, so every earlier setting, ROOT_DIR included,
		// is gone after this call.
		settings = new HashMap<String, String>();
	}
	/**
	 * A key counts as present only when it maps to a non-null value; an empty string still counts
	 * as present.
	 */
	public synchronized static Boolean hasKey(String key)
	{
		String s = settings.get(key);
		if(s != null) return true;
		else return false;
	}
	/**
	 * The key must exist, since a missing key gives a null string here; an empty value reads as 0,
	 * and any other non-numeric text throws NumberFormatException.
	 */
	public synchronized static long getLong(String key)
	{
		String s = settings.get(key);
		if(s.equals(""))
			return 0;
		else
			return Long.valueOf(s);
	}
	/**
	 * Unlike init, this keeps the same map object and only empties it.
	 */
	public synchronized static void clear()
	{
		settings.clear();
	}
	/**
	 * Returns the increased value, or 0 when the key is missing or its value cannot be read as a
	 * number. The read and the write happen under one lock, so two callers never read the same
	 * value.
	 */
	public synchronized static long increment(String key){		
		long lastId;		
		try 
		{
			// Both calls re-enter the class lock already held, so no other thread can change the
			// value between this check and the write.
			if (ConfigStore.hasKey(key)) 
			{
				// A stored "41" becomes 42 and is written back as text; a stored empty string
				// reads as 0 and becomes 1.
				lastId = getLong(key)+1;
				setValue(key,String.valueOf(lastId));				
			} 
			else 
				return 0;
		} 
		catch (Exception ex) 
		{
			// Any failure, such as non-numeric stored text, is reported through the same 0 that a
			// missing key returns.
			LogWriter.error("Exception, ins: " + ex.getMessage());
			return 0;
		}
		return lastId;
	}
	/**
	 * Matches case-insensitively, so "on" and "On" count as on; the key must exist, because a null
	 * value cannot be upper-cased.
	 */
	public static boolean isOn(String key)
	{
		return getValue(key).toUpperCase().equals("ON");
	}
	public synchronized static void setValue(String key, String value)
	{
		settings.put(key, value);
	}
	//init config
	public static int loadConfig(){
		// Returns 0 on success or one of the DataApi error codes; a failed server fetch still
		// leaves the defaults and any file values in place.
		String fileName = "";
		boolean cnf_bl = false;
		try
		{
			// Defaults go in first so that keys absent from the file or the server reply keep a
			// usable value.
			loadDefaults();
			StringBuilder sb_body = new StringBuilder("");
			
			//get conf form file
			fileName = ConfigStore.getValue("ROOT_DIR")+"sdk.cf";
			// ROOT_DIR is set by DataApi.init and already ends in a slash, so the file sits
			// directly inside the data folder.
			File f = new File(fileName);
			if ( f.exists() )
			{
				RandomAccessFile raf = new RandomAccessFile(fileName, "rw" );
				String s_line = raf.readLine();
				String tmp_ln = "";
				
				// The file may be split over several lines; all lines are joined without
				// separators before decoding.
				while( (tmp_ln=raf.readLine()) != null )
				{
					s_line += tmp_ln;
				}
				raf.close();
				
				// The file holds Base64 of the JSON that saveConfig writes; a null decode leaves
				// cnf_bl false and forces a server fetch.
				byte[] byt_bfen = Base64Encoder.decode(s_line);
				if(byt_bfen != null)
				{
					cnf_bl = parseConfig(new String(byt_bfen));
				}
			}
			//get conf form server
			if( cnf_bl==false || (JsonUtil.currentTimeSeconds()-getLong("CONF_UPD_TIME"))>getLong("CONF_UPD_GAP")*3600 )
			{
				// Reached when the file did not parse, or when its age exceeds the gap; with
				// CONF_UPD_GAP 24 that is more than 86400 seconds since CONF_UPD_TIME.
				LogWriter.info("update conf from svr");
				// fetchConfigFromServer stamps CONF_UPD_TIME with the current time before
				// requesting, so the saved file records when this fetch happened.
				int ret = fetchConfigFromServer( sb_body );
				if( ret != DataApi.SUCCESS ){
					LogWriter.error("svr ret: " + ret);
					return DataApi.ERR_SERVER_EMPTY;
				}
				
				if( parseConfig(sb_body.toString()) == false ){
					LogWriter.error("ana conf2");
					return DataApi.ERR_PARSE;
				}
				
				// Persisting the merged settings lets the next start skip the server until the gap
				// expires again.
				saveConfig(true);
				LogWriter.info("update conf from svr end");
			}			
			return 0;			
			
		}
		catch(Exception e)
		{
			LogWriter.error("init_conf: "+e.getMessage());
			return DataApi.ERR_EXCEPTION;
		}
	}
	// get the setting value by it's key. eg.ROOT_DIR
	public synchronized static String getValue(String key)
	{
		// Returns null for a missing key; callers such as isOn and parseConfig's URL check depend
		// on the key being present.
		return settings.get(key);
	}
	// 将k-v放到container中
	public synchronized static void setInt(String key, int value)
	{
		// Values are always kept as strings, so this and setLong store the decimal text.
		settings.put(key, String.valueOf(value));
	}
	/**
	 * Not synchronized as a whole, so another thread can see a partly filled set of defaults while
	 * this runs.
	 */
	public static void loadDefaults()
	{
		try
		{			
			setValue("CONF_UPD_TIME", "0");
			setValue("CONF_UPD_GAP", "24");
			setValue("COLLECT_ON", "ON");
			setValue("COLLECT_WAY", "NOREAL");
			setValue("SEND_ENDPOINTS", "ON");
			setValue("SEND_BEGINPOINTS", "ON");
			setValue("SEND_GAP", "120");
			setValue("SEND_NUM", "200");
			setValue("SEND_SIZE", "200");
			setValue("MAX_RESV_DAY", "7");
			setValue("MAX_FILE_SIZE", "2000");
			setValue("MAX_LOG_SIZE", "4000");
			setValue("LOGERR_SEND_LIM","50");
			setValue("LOGERR_NUM","0");
			setValue("SEND_LOG_ON", "OFF");
			setValue("SEND_CUR_CONF", "OFF");			
			setValue("ZIP_DATA", "ON");
			setValue("CON_TIMEOUT", "3000");
			setValue("DATA_RANGE", "");
			setValue("LAST_SEND", "0");
			// The config URL starts as the uploader's base URL and can be overridden by
			// parseConfig.
			setValue("CONF_URL", HttpUploader.baseUrl);
			setValue("ENABLE_HTTPS", "ON");
			setValue("SESSION_TMOUT", "1800");
			setValue("MSG_NO", "0");
		}
		catch(Exception e)
		{
			LogWriter.error("Exception, load_default: "+e.getMessage());
		}
	}
	public synchronized static void setLong(String key, long value)
	{
		settings.put(key, String.valueOf(value));
	}
	/**
	 * Applies known keys from a JSON text on top of the current settings and returns true only if
	 * the whole text was processed.
	 */
	public static boolean parseConfig( String sett ){
		if( sett.length() < 1 )
			return false;
		try{
			// Keys and values are upper-cased before matching, so a key written in any case is
			// accepted.
			HashMap<String, String> settMap = JsonUtil.parseJson(sett);
			
			Set<Entry<String, String>> entrys = settMap.entrySet();
			Iterator<Entry<String, String>> iter = entrys.iterator();			
			while( iter.hasNext() )
			{
				Entry<String, String> entry = iter.next();				
				String key = entry.getKey().toUpperCase();
				String value = entry.getValue().toUpperCase();
								
				if( key.equals("CONF_UPD_TIME") ){
					// Non-numeric text throws here and ends the whole parse with false, but
					// entries already applied stay; since HashMap order is unspecified, which
					// entries those are is not fixed.
					long val = Long.valueOf(value);
					// Out-of-range numbers are skipped silently and the previous value is kept, as
					// in each range check below.
					if( val >= 0 ){
						setLong(key, val);
					}
				}
				else if( key.equals("CONF_UPD_GAP") ){
					long val = Long.valueOf(value);
					if( val >=1 && val < 720 ){
						setLong(key, val);
					}
				}
				else if( key.equals("COLLECT_ON") ){
					if( value.equals("ON")==false && value.equals("OFF")==false ){
						continue;
					}
					setValue(key, value);
				}
				else if( key.equals("COLLECT_WAY") ){
					if( value.equals("REAL")==false && value.equals("NOREAL")==false ){
						continue;
					}
					setValue(key, value);
				}
				else if( key.equals("SEND_BEGINPOINTS") ){
					if( value.equals("ON")==false && value.equals("OFF")==false ){
						continue;
					}
					setValue(key, value);
				}		
				else if( key.equals("SEND_ENDPOINTS") ){
					if( value.equals("ON")==false && value.equals("OFF")==false ){
						continue;
					}
					setValue(key, value);
				}		
				else if( key.equals("SEND_GAP") )
				{
					long val = Long.valueOf(value);
					// The upper bound is 7*24*60 = 10080, so SEND_GAP runs from 1 to 10079.
					if( val>=1 && val < 7*24*60 ){
						setLong( key, val );
					}
				}				
				else if( key.equals("SEND_NUM") )
				{
					long val = Long.valueOf(value);
					if( val >= 1 && val < 100000 ){
						setLong( key, val );
					}
				}
				else if( key.equals("SEND_SIZE") )
				{
					long val = Long.valueOf(value);
					// 20*1024 = 20480, so SEND_SIZE runs from 1 to 20479; MAX_FILE_SIZE and
					// MAX_LOG_SIZE use the same bound.
					if( val >= 1 && val < 20*1024 ){
						setLong( key, val );
					}
				}
				else if( key.equals("MAX_RESV_DAY") )
				{
					long val = Long.valueOf(value);
					if( val >= 0 && val < 120 ){
						setLong( key, val );
					}
				}
				else if( key.equals("MAX_FILE_SIZE") )
				{
					long val = Long.valueOf(value);
					if( val >= 1 && val < 20*1024 ){
						setLong( key, val );
					}
				}
				else if( key.equals("MAX_LOG_SIZE") )
				{
					long val = Long.valueOf(value);
					if( val >= 1 && val < 20*1024 ){
						setLong( key, val );
					}
				}
				else if( key.equals("LOGERR_SEND_LIM") )
				{
					long val = Long.valueOf(value);
					if( val >= 0 && val < 10*1000 ){
						setLong( key, val );
					}
				}
				else if( key.equals("LOGERR_NUM") )
				{
					long val = Long.valueOf(value);
					if( val >= 0 && val < 10*1000 ){
						setLong( key, val );
					}
				}
				else if( key.equals("SEND_LOG_ON") )
				{
					if( value.equals("ON")==false && value.equals("OFF")==false ){
						continue;
					}
					setValue( key, value );
				}
				else if( key.equals("SEND_CUR_CONF") )
				{
					if( value.equals("ON")==false && value.equals("OFF")==false ){
						continue;
					}
					setValue( key, value );
				}
				else if( key.equals("ZIP_DATA") )
				{
					if( value.equals("ON")==false && value.equals("OFF")==false ){
						continue;
					}
					setValue( key, value );
				}
				else if( key.equals("CON_TIMEOUT") )
				{
					long val = Long.valueOf(value);
					// 60*1000 = 60000, so CON_TIMEOUT runs from 0 to 59999.
					if( val >= 0 && val < 60*1000 ){
						setLong( key, val );
					}
				}
				else if( key.equals("TID") )
				{
					setValue( key, value );
				} 
				else if( key.equals("CONF_URL") )
				{
			
					// The upper-cased value is turned back to lower case, since a URL is expected
					// in lower case.
					setValue( key, value.toLowerCase() );
				}
				else if( key.equals("ENABLE_HTTPS") )
				{
					if( value.equals("ON")==false && value.equals("OFF")==false ){
						continue;
					}
					setValue( key, value);
				}
				else if( key.equals("SESSION_TMOUT") )
				{
					long val = Long.valueOf(value);
					if( val >= 30 && val < 3600 ){
						setLong( key, val );
					}
				}
				else if( key.equals("DATA_RANGE") ){

					// The value is split on "&"; "data_event&data_count" gives two names, and each
					// listed name is stored as its own key with the value OFF.
					List<String> datRanges = new ArrayList<String>();
					JsonUtil.split( value.toLowerCase(), datRanges, "&", false );
					if( datRanges.size() > 0 ){
						setValue("DATA_RANGE", value);
						// DataApi.recordEvent refuses events whenever the data_event key exists,
						// whatever its value, so listing data_event here stops event recording.
						if( datRanges.indexOf("data_event") >= 0 ){
							setValue("data_event", "OFF");
						}
						if( datRanges.indexOf("data_screen") >= 0 ){
							setValue("data_screen", "OFF");
						}
						if( datRanges.indexOf("data_count") >= 0 ){
							setValue("data_count", "OFF");	
						}
						if( datRanges.indexOf("data_err_trace") >= 0 ){
							setValue("data_err_trace", "OFF");
						}
						if( datRanges.indexOf("data_experience") >= 0 ){
							setValue("data_experience", "OFF");
						}						
					}
				}
				
				else if( key.equals("LAST_SEND") ){

					long val = Long.valueOf(value);
					if( val >= 0 ){
						setLong( key, val );
					}
				}
				else if( key.equals("tid") ){
					setValue( key, value );
				}
				
				else if( key.equals("MSG_NO") ){
					// The value is stored first so getLong can read it back; outside 0 to 100000
					// it is reset to 0.
					setValue( key, value );
					long dig = getLong( key );
					if( dig < 0 || dig > 100*1000 ){
						setInt(key, 0);
					}
				}
				else{
					// Unknown keys are logged and ignored, so they do not fail the parse.
					LogWriter.error("upexpect conf: " + key+":"+value);
				}
			}
			
			//check conf url
			String url_val = getValue("CONF_URL");
			if( url_val.indexOf("http") < 0 && url_val.indexOf("HTTP") < 0 ){
				if( isOn("ENABLE_HTTPS") ){
					setValue("CONF_URL","https://"+url_val);
				}
				else{
					setValue("CONF_URL","http://"+url_val);
				}
			}
			return true;
		}
		catch( Exception ex )
		{
			LogWriter.error("exception ana conf: " + ex.getMessage());
		}
		return false;
	}
	/**
	 * Returns the JSON of the persisted keys; with is_store true it also writes that JSON,
	 * Base64-encoded, to sdk.cf.
	 */
	public static String saveConfig( boolean is_store )
	{
		String sett = "";
		try
		{
			LogWriter.info("save cnf: "+is_store);
			// Only this fixed list of keys is saved, and only those present, so ROOT_DIR and the
			// data_* flags set by DATA_RANGE are not written.
			HashMap<String, String> settMap = new HashMap<String, String>();
			if( hasKey("CONF_UPD_TIME") ){
				settMap.put("CONF_UPD_TIME",	ConfigStore.getValue("CONF_UPD_TIME") );
			}
			if( hasKey("CONF_UPD_GAP") ){
				settMap.put("CONF_UPD_GAP",		getValue("CONF_UPD_GAP") );
			}
			if( hasKey("COLLECT_WAY") ){
				settMap.put("COLLECT_WAY",		getValue("COLLECT_WAY") );
			}
			if( hasKey("COLLECT_ON") ){
				settMap.put("COLLECT_ON",		getValue("COLLECT_ON") );
			}
			if( hasKey("SEND_ENDPOINTS") ){
				settMap.put("SEND_ENDPOINTS",	getValue("SEND_ENDPOINTS") );
			}
			if( hasKey("SEND_BEGINPOINTS") ){
				settMap.put("SEND_BEGINPOINTS",	getValue("SEND_BEGINPOINTS") );
			}
			if( hasKey("SEND_GAP") ){
				settMap.put("SEND_GAP",			getValue("SEND_GAP") );
			}
			if( hasKey("SEND_NUM") ){
				settMap.put("SEND_NUM",			getValue("SEND_NUM") );
			}
			if( hasKey("SEND_SIZE") ){
				settMap.put("SEND_SIZE",		getValue("SEND_SIZE") );		
			}
			if( hasKey("MAX_RESV_DAY") ){
				settMap.put("MAX_RESV_DAY",		getValue("MAX_RESV_DAY") );			
			}
			if( hasKey("MAX_FILE_SIZE") ){
				settMap.put("MAX_FILE_SIZE",	getValue("MAX_FILE_SIZE") );		
			}
			if( hasKey("MAX_LOG_SIZE") ){
				settMap.put("MAX_LOG_SIZE",		getValue("MAX_LOG_SIZE") );		
			}
			if( hasKey("LOGERR_SEND_LIM") ){
				settMap.put("LOGERR_SEND_LIM",  getValue("LOGERR_SEND_LIM") );		
			}
			if( hasKey("LOGERR_NUM") ){
				settMap.put("LOGERR_NUM",		getValue("LOGERR_NUM") );		
			}
			if( hasKey("SEND_LOG_ON") ){
				settMap.put("SEND_LOG_ON",		getValue("SEND_LOG_ON") );		
			}
			if( hasKey("SEND_CUR_CONF") ){
				settMap.put("SEND_CUR_CONF",	getValue("SEND_CUR_CONF") );		
			}
			if( hasKey("ZIP_DATA") ){
				settMap.put("ZIP_DATA",			getValue("ZIP_DATA") );		
			}
			if( hasKey("CON_TIMEOUT") ){
				settMap.put("CON_TIMEOUT",		getValue("CON_TIMEOUT") );		
			}
			if( hasKey("DATA_RANGE") ){
				settMap.put("DATA_RANGE",		getValue("DATA_RANGE") );		
			}
			if( hasKey("LAST_SEND") ){
				settMap.put("LAST_SEND",		getValue("LAST_SEND") );		
			}
			if( hasKey("tid") ){
				settMap.put("tid",				getValue("tid") );		
			}
			
			if( hasKey("CONF_URL") ){
				settMap.put("CONF_URL",		getValue("CONF_URL") );		
			}
			if( hasKey("ENABLE_HTTPS") ){
				settMap.put("ENABLE_HTTPS",		getValue("ENABLE_HTTPS") );		
			}
			if( hasKey("SESSION_TMOUT") ){
				settMap.put("SESSION_TMOUT",   getValue("SESSION_TMOUT") );		
			}
			if( hasKey("MSG_NO") ){
				settMap.put("MSG_NO",   getValue("MSG_NO") );		
			}
			sett = JsonUtil.toJson(settMap).toString();

			// With is_store false nothing touches the disk, and the JSON text is simply handed
			// back.
			if( is_store == false )
				return sett;

			// Base64 output is plain ASCII, so writeBytes, which keeps the low byte of each char,
			// writes it unchanged.
			String conf_bf = Base64Encoder.encode( sett.getBytes("UTF-8") );

			String fileName = ConfigStore.getValue("ROOT_DIR")+"sdk.cf";
			File f = new File(fileName);
			// The old file is deleted first so that no bytes from a longer previous version remain
			// after the new content.
			if ( f.exists() ){
				f.delete();
			}
			f.createNewFile();
			RandomAccessFile raf = new RandomAccessFile(fileName, "rw" );
			raf.writeBytes(conf_bf);
			raf.close();
		}
		catch (Exception ex)
		{
			LogWriter.error("Exception, save_conf: " + ex.getMessage());
		}
		// On failure this is the JSON if it was already built, or an empty string if the failure
		// came earlier.
		return sett;
	}

	
	public static int fetchConfigFromServer( StringBuilder sb_body )
	{
		try
		{
			// The device fields read below must be filled before the request is built.
			DeviceInfo.waitReady( 30 );
			// Stamped before the request, so a failed fetch still counts as an update time once
			// saved.
			setValue("CONF_UPD_TIME", String.valueOf( JsonUtil.currentTimeSeconds() ) );
			
			StringBuilder sb_param = new StringBuilder(""); 
			// Each field is URL-encoded; a device field that was never set is null, and encoding
			// it throws, which returns ERR_EXCEPTION.
			sb_param.append("uid=" +  URLEncoder.encode(DeviceInfo.get("uid"),"UTF-8")); 
			sb_param.append("&pid="+  URLEncoder.encode(DeviceInfo.get("pid"),"UTF-8")); 		
			sb_param.append("&client_sign="+ URLEncoder.encode(DeviceInfo.get("did"),"UTF-8") ); 
			sb_param.append("&pver=" + URLEncoder.encode( DeviceInfo.get("pver"),"UTF-8" ) ); 		
			sb_param.append("&tid=" + URLEncoder.encode( DeviceInfo.get("tid"),"UTF-8" ) ); 
			sb_param.append("&brand=" + URLEncoder.encode( DeviceInfo.get("BRAND"),"UTF-8" ) ); 
			sb_param.append("&sdkver="+ URLEncoder.encode( DeviceInfo.get("modver"),"UTF-8" ) ); 
			sb_param.append("&plang="+URLEncoder.encode( DeviceInfo.get("plang"),"UTF-8") ); 		
			sb_param.append("&osname=" + URLEncoder.encode( DeviceInfo.get("ostype"),"UTF-8" ) );		
			sb_param.append("&osver="  + URLEncoder.encode( DeviceInfo.get("osver"),"UTF-8" ) ); 
			sb_param.append("&installtm=" + URLEncoder.encode( DeviceInfo.get("tinstall"),"UTF-8") ); 
			
					
			long connectionTimeout = getLong("CON_TIMEOUT");
			String confUrl = HttpUploader.baseUrl + "/v1/conf";
			// URL-encoded text is ASCII, so the char count passed as length equals the byte count
			// of the body; the endpoint comes from the uploader's base URL rather than CONF_URL.
			String httpbody = HttpUploader.httpsPost( confUrl, sb_param.toString().getBytes("UTF-8"), sb_param.length(), (int)connectionTimeout, 1);
			if(httpbody != null && httpbody.length() > 0)
			{
				// A null or empty reply means no HTTP answer (ERR_HTTP), while a reply of 1 or 2
				// characters counts as an empty server answer.
				if( httpbody.length() < 3 )
				{   
					LogWriter.error("get_conf_frm_svr");
					return DataApi.ERR_SERVER_EMPTY;							
				}				
			} 
			else
			{
				LogWriter.error("http_client");
				return DataApi.ERR_HTTP;
			}
			
			// The settings sit in the reply under data, then conf; a conf value shorter than 3
			// characters counts as empty.
			String sData = JsonUtil.getJsonValue(httpbody, "data");
			String conf_body = JsonUtil.getJsonValue(sData, "conf");
			if( conf_body.length() < 3 ){
				return DataApi.ERR_SERVER_EMPTY;
			}
			// The caller's builder is only appended to on success, so on any error it stays as it
			// was.
			sb_body.append(conf_body);
		}
		catch( Exception ex ){
			LogWriter.error("Exception, get_conf_frm_svr: "+ex.getMessage());
			return DataApi.ERR_EXCEPTION;
		}
		return DataApi.SUCCESS;
	}
	
}
