/*
 * Performs blocking HTTP GET and form POST requests and packs the outcome into a map of two
 * strings: a status code under STATUS_CODE and the response body under RESULT. Each call builds
 * its own client with a ten-second connect and read timeout and the controller's user agent. It
 * shuts that client's connection manager down in finally. Only a 200 response yields SUCCESS_CODE
 * and a body; any other status or a caught exception leaves RESULT as an empty string. postData
 * first flattens a JSON object string into UTF-8 form fields.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameFeatRequest {

	public static String STATUS_CODE = "status_code";
	public static String RESULT = "result";

	public static int SUCCESS_CODE = 1;
	public static int ERROR_UNKNOWN_CODE = -1;
	public static int ERROR_TIMEOUT_CODE = -2;
	public static int ERROR_IO = -3;

	/**
	 * Milliseconds, used for both the connection timeout and the socket read timeout.
	 */
	private static int TIME_OUT = 10000;

	/**
	 * This is the parameter key under which the agent string is stored in the client params, not
	 * the agent string itself.
	 */
	public static String USER_AGENT = CoreProtocolPNames.USER_AGENT;

	/**
	 * 指定URLからJSONを取得し返す
	 */
	public static HashMap<String, String> getData(String url) {
		// Every path that returns puts both STATUS_CODE and RESULT, so callers can read either key
		// without checking that it exists.
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params,TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, TIME_OUT);
		params.setParameter(USER_AGENT, GameFeatAppController.getUserAgent());

		String strResult = "";
		HashMap<String, String> result = new HashMap<String, String>();
		try {
			// 結果取得
			final HttpGet objGet = new HttpGet(url);
			final HttpResponse response = client.execute(objGet);
			final int statusCode = response.getStatusLine().getStatusCode();

			switch (statusCode) {
				// 成功
				case HttpStatus.SC_OK:
					result.put(STATUS_CODE,String.valueOf(SUCCESS_CODE));
					InputStream stream = response.getEntity().getContent();
					InputStreamReader reader = new InputStreamReader(stream);
					BufferedReader buf = new BufferedReader(reader);
					StringBuilder obj = new StringBuilder();
					String line;
					// readLine strips line terminators, so the lines are joined with nothing
					// between them; a body of "ab", a newline, then "cd" comes back as "abcd".
					while((line = buf.readLine())!=null){
						obj.append(line);
					}
					strResult = obj.toString();
					stream.close();

					break;

				// それ以外は失敗
				default:
					// Any status other than 200, such as 404 or 500, maps to ERROR_UNKNOWN_CODE
					// and keeps the empty body.
					result.put(STATUS_CODE,String.valueOf(ERROR_UNKNOWN_CODE));
					break;
			}
		}
		catch (SocketTimeoutException e) {
			e.printStackTrace();
			result.put(STATUS_CODE,String.valueOf(ERROR_TIMEOUT_CODE));
		}
		catch (IOException e) {
			e.printStackTrace();
			result.put(STATUS_CODE,String.valueOf(ERROR_IO));
		}
		catch (Exception e) {
			e.printStackTrace();
			result.put(STATUS_CODE,String.valueOf(ERROR_UNKNOWN_CODE));
		}
		finally {
			// Runs after the body has been read, releasing the connections of the client that was
			// created for this call alone.
			client.getConnectionManager().shutdown();
		}

		// Written after the try so the key is present on every outcome; it is the empty string
		// unless the 200 branch finished reading the body.
		result.put(RESULT,strResult);

		return result;
	}

	/**
	 * POSTを送信しJSONを取得し返す
	 */
	public static HashMap<String, String> postData(String url, String strJson) {
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params,TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, TIME_OUT);
		params.setParameter(USER_AGENT, GameFeatAppController.getUserAgent());

		String strResult = "";
		HashMap<String, String> result = new HashMap<String, String>();
		try {
			// 結果取得
			final HttpPost objPost = new HttpPost(url);

			final List<NameValuePair> objValuePairs = new ArrayList<NameValuePair>(1);
			JSONObject json;
			try {
				// A string that does not parse as a JSON object falls back to an empty object, so
				// the POST is still sent, with an empty form body.
				json = new JSONObject(strJson);
			}
			catch (Exception e) {
				json = new JSONObject();
			}
			// Each top-level key becomes one form field holding the JSON text of its value;
			// {"id":3,"tags":["a","b"]} gives the fields id=3 and tags=["a","b"], which are then
			// URL-encoded as UTF-8.
			Iterator<?> iter = json.keys();
			while (iter.hasNext()){
			  String key = (String)iter.next();
			  Object value = json.get(key);
			  if(value instanceof JSONArray){
				  objValuePairs.add(new BasicNameValuePair(key, ((JSONArray)value).toString()));
			  }
			  else{
				  objValuePairs.add(new BasicNameValuePair(key, value.toString()));
			  }
			}
			objPost.setEntity(new UrlEncodedFormEntity(objValuePairs, "UTF-8"));

			final HttpResponse response = client.execute(objPost);
			final int statusCode = response.getStatusLine().getStatusCode();

			switch (statusCode) {
				// 成功
				case HttpStatus.SC_OK:
					result.put(STATUS_CODE,String.valueOf(SUCCESS_CODE));
					InputStream stream = response.getEntity().getContent();
					InputStreamReader reader = new InputStreamReader(stream);
					BufferedReader buf = new BufferedReader(reader);
					StringBuilder obj = new StringBuilder();
					String line;
					while((line = buf.readLine())!=null){
						obj.append(line);
					}
					strResult = obj.toString();
					stream.close();

					break;

				// それ以外は失敗
				default:
					result.put(STATUS_CODE,String.valueOf(ERROR_UNKNOWN_CODE));
					break;
			}
		}
		catch (SocketTimeoutException e) {
			e.printStackTrace();
			result.put(STATUS_CODE,String.valueOf(ERROR_TIMEOUT_CODE));
		}
		catch (IOException e) {
			e.printStackTrace();
			result.put(STATUS_CODE,String.valueOf(ERROR_IO));
		}
		catch (Exception e) {
			e.printStackTrace();
			result.put(STATUS_CODE,String.valueOf(ERROR_UNKNOWN_CODE));
		}
		finally {
			client.getConnectionManager().shutdown();
		}

		result.put(RESULT,strResult);

		return result;
	}

}
