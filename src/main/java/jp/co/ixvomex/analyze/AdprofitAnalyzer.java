/*
 * Counts app events in four-hour buckets and reports them to an analytics server. trackEvent
 * records an active-day event on the first call each day, then recordEvent bumps the event's count
 * in the current bucket and decides whether a send is due. A send posts the buckets as a JSON
 * array, or, while no analyze id exists, a registration request is sent first. The nested map is
 * time key → event string → {"val", "client_time"}. saveState and the constructor persist
 * eventData, lastSendTime and lastUseDate through a private file, and the id through shared
 * preferences.
 */
package jp.co.ixvomex.analyze;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.co.ixvomex.ad.util.MyHelpers;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdprofitAnalyzer {

	private static String  formatTimeKey(Date d) {
		// Keys are yyyyMMdd plus the hour rounded down to a multiple of four, then "0000". For
		// example, 14:35 gives 14/4*4 = 12, so the key ends in "120000". The 14-digit key parses
		// back with "yyyyMMddHHmmss", and string order matches time order.
		return String.format("%s%02d0000",MyHelpers.formatDate(d,"yyyyMMdd"),(d.getHours()/4) * 4);
    }

    /**
     * Emits one JSON object per bucket and event, skipping the bucket equal to removeKey. The
     * event string is split on commas into key1, key2 and so on, then the detail fields are added.
     * For example, "1,0,0,0,INSTALL" with val "2" gives key1 "1" through key5 "INSTALL", plus val
     * "2" and client_time. Returns null on a JSONException.
     */
    private static ArrayList buildPayload(HashMap eventData,String removeKey) {
    	JSONArray nodes = new JSONArray();
    	ArrayList keysAndPayload = new ArrayList();

	    for (Map.Entry entry : (Set<Map.Entry>) eventData.entrySet()) {
	    	if (removeKey != null) {
	    		String key = (String) entry.getKey();
	    		if (key.equals(removeKey)) { continue; }
	    	}
	    	
	    	keysAndPayload.add((String)entry.getKey());
	    	for (Map.Entry entry1 : (Set<Map.Entry>)((HashMap)entry.getValue()).entrySet()) {
	    		try {
	                JSONObject node = new JSONObject();
	                String keyStr = (String) entry1.getKey();
	                int cnt = 0;
	                for (String keyComps : keyStr.split(",") ) {
	                	cnt++;
	                	node.put("key"+cnt, keyComps);
	                }
	                // val=2 client_time=dd
	                for (Map.Entry entry2 : (Set<Map.Entry>)((HashMap)entry1.getValue()).entrySet()) {
	                    node.put((String) entry2.getKey(), entry2.getValue());
	                }
	                nodes.put(node);
	    		} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
	    	}
	    }

	    // Element 0 is the JSON text and the rest are the included bucket keys, so a size below 2
	    // means no bucket was included.
	    keysAndPayload.add(0,nodes.toString());
	    return keysAndPayload;
    }
    
    private void purgeOldEvents(String nowTK) {
    	// The cutoff is the bucket 28 hours before nowTK, and any key at or before it is dropped.
    	// Keys are gathered first and removed afterwards, because removing inside the keySet loop
    	// would throw ConcurrentModificationException.
    	Date nowDate = MyHelpers.parseDate(nowTK, "yyyyMMddHHmmss");
        Calendar cal = Calendar.getInstance();
        cal.setTime(nowDate);
        cal.add(Calendar.SECOND, -3600*28); //  28時間
        String oldTK = formatTimeKey(cal.getTime());
        ArrayList removeKeys = new ArrayList();

        for (String k : (Set<String>)eventData.keySet()) {
            if (k.compareTo(oldTK) <= 0) {
            	String.format("remove %s < %s", k,oldTK);
                removeKeys.add(k);
            }
        }

        for (String k :(ArrayList<String>) removeKeys) {
        	eventData.remove(k);
        }

        String.format("remove　after %s",eventData);
    }
    
    private void recordEvent(Context ctx,String event) {
    	String.format("addAnalyzeEventImpl %s",event);
        HashMap detailMap = null;
        Date nowDate = new Date();
        String timeKey = formatTimeKey(nowDate);

        HashMap  nowEvents = (HashMap) eventData.get(timeKey);
        if (nowEvents != null) {
        	detailMap = (HashMap) nowEvents.get(event);
        }
        if (detailMap != null) {
            String countStr = (String) detailMap.get("val");
            // Counts are kept as decimal strings, so the value is parsed, incremented and written
            // back as text.
            int cnt = Integer.valueOf(countStr);
            cnt++;
            detailMap.put("val",String.format("%d",cnt));
        } else {
            detailMap = new HashMap();
            detailMap.put("val","1");
            detailMap.put("client_time",timeKey);

            nowEvents = (HashMap) eventData.get(timeKey);
            if (nowEvents == null) {
            	nowEvents = new HashMap();
            	eventData.put(timeKey, nowEvents);
            }
            nowEvents.put(event,detailMap);
        }
        
        lastEventTime = timeKey;

        // --------------------
        boolean toSend = false;
        // The current bucket is normally left out because it can still gain counts. Only the very
        // first send, with no lastSendTime, includes every bucket.
        String excludeKey = timeKey;

        // -- ここから同期！
        // 送信判定
        
        synchronized (this) {
	        // With no earlier success, a send goes out unless an attempt was made within the last
	        // 60 s. After a success, a send needs more than four hours since that success and no
	        // attempt in the last 60 s. For example, a success 5 h ago with an attempt 30 s ago
	        // means no send.
	        if (lastSendTime == null) {
	        	if (lastAttemptTime == null) {
	        		toSend = true;
	        	} else {
	        		long acmls = nowDate.getTime() - lastAttemptTime.getTime();
	        		if (acmls > 60000 ) {
	        			toSend = true;
	        		}
	        	}
	        	if (toSend) excludeKey = null; // 全部
            } else {
	            long accmsTime = nowDate.getTime() - lastSendTime.getTime();
	            if ( accmsTime > 4*3600000) {
	            	if (lastAttemptTime != null) {
	            		long acmls = nowDate.getTime() - lastAttemptTime.getTime();
	            		if (acmls < 60000 ) {
	            			toSend = false;
	            		} else {
	            			toSend = true;
	            		}
	            	} else {
	            		toSend = true;
	            	}
	            }
            }
	        
	        if (toSend) {
	        	// Stamped before the request, so a pending or failed request still holds off new
	        	// attempts for a minute.
	        	lastAttemptTime = new Date();
				if (analyzeId != null) {
					ArrayList keysAndPayload = buildPayload(eventData,excludeKey);
					String.format("sendsend %s", keysAndPayload.toString());
					if (keysAndPayload.size() >= 2) {
						HashMap param = new HashMap();
						param.put("appli_id", appliId);
						param.put("analyze_id", analyzeId);
						param.put("json",(String)keysAndPayload.get(0));
						// The JSON moves into the request parameters, leaving only the bucket keys
						// for the callback to delete.
						keysAndPayload.remove(0);
		                AWapiRequestDownloader dl = new AWapiRequestDownloader();
		                AWapiRequestDownloader.sendRequest(System.getProperty("jp.co.ixvomex.analyze.server", "http://analytics-api.example") + "/rest/wapi/analyze/@multi_report/",param,"",new AWapiOnRequestResultListener() {
							@Override
							public void onError(int errCode, int state) {
							}
							
							@Override
							public void onResponse(int state, Object obj) {
								onResponse( state, (HashMap)obj);
							}
		
		                    public void onResponse(int state,HashMap result) {
		                        String.format("st=%d,res=%s",state,result.toString());

		                        String retStr = (String)result.get("ret");
		                        int ret = -1;
		                        if (retStr != null) {
		                            ret = Integer.valueOf(retStr);
		                        }
		                        // A missing "ret" leaves -1, so only "0" counts as success. On any
		                        // other result the buckets stay for a later send.
		                        if (ret == 0) {
		                        	AdprofitAnalyzer.this.lastSendTime = new Date();
		                            String.format("remove keys=", keysAndPayload.toString());
		                            // 送れたので、データリソース摘出
		                            for (String key :(ArrayList<String>) keysAndPayload) {
		                                eventData.remove(key);
		                            }
		                            String.format("rest data=", eventData);
		                            
		                            AdprofitAnalyzer.this.saveState(ctx);
		                        }
		                    }
		                });
					} else {
						String.format("nothing send data");
					}
					// Runs straight after the request is issued, without waiting for its response.
					purgeOldEvents(timeKey);
				} else {
					// なぜ無い ---- 登録を試みる
					String.format("regist analyze");
					// Stops a second registration from starting while one is pending. Both
					// callbacks clear the flag.
					if (registering == false) {
						registering = true;
		                
		                AWapiRequestDownloader dl = new AWapiRequestDownloader();
		                
						HashMap param = new HashMap();
						param.put("appli_id", appliId);
						param.put("appli_version", MyHelpers.getAppVersionName(ctx));
						
			            TelephonyManager  tm  = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			            
			            param.put("device_name", Build.PRODUCT);
			            param.put("maker_name",  Build.MANUFACTURER);
			            param.put("os_name", "Android "+  Build.VERSION.SDK);
			            if ( tm != null ) {
			            	param.put("carrier_name",tm.getNetworkOperatorName());
			            }
			            param.put("language", Locale.getDefault().getDisplayLanguage());
			            param.put("contry_name", Locale.getDefault().getCountry());

			            WindowManager wm = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE));
			            if ( wm != null ) {
			            	   Display disp = wm.getDefaultDisplay();
			            	   param.put("screen_resolution", String.format("%dx%d", disp.getWidth(),disp.getHeight()));
			            }
			            param.put("sdk_version", "2.2.0");
			            
		                AWapiRequestDownloader.sendRequest(System.getProperty("jp.co.ixvomex.analyze.server", "http://analytics-api.example") + "/rest/wapi/analyze/@sequence/",param,"",new AWapiOnRequestResultListener() {

							@Override
							public void onError(int err, int state) {
								String.format("errCode=%d,sta=%d",err,state);
								registering = false;
							}
							
							@Override
							public void onResponse(int state, Object obj) {
								onResponse( state, (HashMap)obj);
							}
		
		                    public void onResponse(int state,HashMap result) {
		                        registering = false;
		                    	String.format("st=%d,res=%s",state,result.toString());

		                        String retStr = (String)result.get("ret");
		                        int ret = -1;
		                        if (retStr != null) {
		                            ret = Integer.valueOf(retStr);
		                        }
		                        if (ret == 0) {
		                            // The id is stored under the preference key the constructor
		                            // reads. Clearing lastAttemptTime lets the INSTALL event go
		                            // out at once instead of waiting out the 60 s window.
		                            analyzeId = (String) result.get("analyzeId");
		                            if (analyzeId != null) {
		                            	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		                            	editor.putString("adprofitAnalyze.Id", analyzeId);
		                            	editor.commit();
		                            	lastAttemptTime = null;
		                            	AdprofitAnalyzer.this.trackEvent(ctx, "1,0,0,0,INSTALL");
		                            }
		                        }
		                    }
		                });

					}
				}
	        }
	        // ここまで同期！
        } // of synchronized
    }

    public final void saveState(Context context) {    	
    	// Absent fields are left out rather than stored as null, so the constructor leaves them
    	// null. The keys here must match the ones the constructor reads.
    	Bundle b = new Bundle();
    	b.putSerializable("data", eventData);
    	if (lastUseDate != null) {
    		b.putString("lastUseDate", lastUseDate);
    	}
    	if (lastSendTime != null) {
    		b.putLong("lastSendTime", lastSendTime.getTime());
    	}
    	MyHelpers.saveBundle(context, "adprofit.aa", b);
    	String.format("%s","save to file " + eventData);
    }
    
    // ------------------

    /**
     * Takes the app id, the analyze id saved at registration and the state saveState kept.
     */
    public AdprofitAnalyzer(Context ctx, String appliId) {
    	this.appliId = appliId;
    	analyzeId = PreferenceManager.getDefaultSharedPreferences(ctx).getString("adprofitAnalyze.Id", null);
    	Bundle b = null;
    	try {
    		FileInputStream fis = ctx.openFileInput("adprofit.aa");
    		// The buffer is sized from the channel to read the whole file. A missing or unreadable
    		// file throws an IOException, which is swallowed so the instance starts empty.
    		byte[] bs = new byte[(int) fis.getChannel().size()];
    		fis.read(bs);
    		fis.close();
    		Parcel p = Parcel.obtain();
    		p.unmarshall(bs, 0, bs.length);
    		// unmarshall leaves the position at the end, so the Parcel must be rewound before
    		// readBundle.
    		p.setDataPosition(0);
    		b = p.readBundle();
    		p.recycle();
    	} catch (IOException e) {
    	}
    	if (b != null) {
    		eventData = (HashMap) b.getSerializable("data");
    		lastUseDate = b.getString("lastUseDate");
    		if (b.containsKey("lastSendTime")) {
    			lastSendTime = new Date(b.getLong("lastSendTime"));
    		}
    	}
    	if (eventData == null) {
    		eventData = new HashMap();
    	}
    }

    public final void trackEvent(Context ctx,String event) {
        String nowDateStr = MyHelpers.formatDate(new Date(), "yyyyMMdd");
        // lastUseDate changes in memory here and reaches the file only when saveState runs.
        if (lastUseDate == null || !nowDateStr.equals(lastUseDate) ){
        	lastUseDate = nowDateStr;
        	recordEvent(ctx, "3,0,0,0,APP_ACTIVE_DAY");
        }

        recordEvent(ctx, event);
    }
	
    /**
     * analyzeId, registering and the timestamps are package-private and also written by the
     * anonymous request callbacks.
     */
    boolean registering;
	private String appliId;
	String analyzeId;
	private String lastUseDate;
	private String lastEventTime;
	Date lastSendTime;
	Date lastAttemptTime;
	HashMap eventData;

	/**
	 * Parses "ret" from the response but takes no action on any value.
	 */
	static class IgnoredResultListener implements AWapiOnRequestResultListener {
		@Override
		public void onError(int errCode, int state) {
		}

		@Override
		public void onResponse(int state, Object obj) {
			onResponse( state, (HashMap)obj);
		}

	    public void onResponse(int state,HashMap result) {
	        String.format("st=%d,res=%s",state,result.toString());

	        String retStr = (String)result.get("ret");
	        int ret = -1;
	        if (retStr != null) {
	            ret = Integer.valueOf(retStr);
	        }
	        if (ret == 0) {
	        }
	    }
	}
}
