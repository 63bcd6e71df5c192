/*
 * Obtains a session token for a booking service and caches it in the shared Variables fields.
 * getUserToken reads the family name, voucher and member number from stored preferences into
 * static fields, then picks one of three requests: a login with name and voucher, a token for the
 * stored member, or a guest token. Both token requests pass through isRefresh, which reuses the
 * current token for a short window and saves the request time in preferences. tokenJSONParser
 * fetches each response and sets the IS_VALID_JSON and NULL_TOKEN flags that callers can check.
 */
package tools;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTokens {
	/**
	 * These hold the values loaded by getUserToken and are read by both request builders, so
	 * getUserToken must run before either of them.
	 */
	private static String strFamily = "Family";
	private static String strVoucher = "Voucher";
	private static String strMusNo = "Mus No";
	
	/**
	 * Returns the new or reused token, which is also kept in Variables.TOKEN_ID. Missing
	 * preference keys come back as the text "null", which is why the member number is compared
	 * with that string. A user selection takes priority, and its flags are cleared before the
	 * login request.
	 */
	public static String getUserToken(Context con){
		
		MySharedPreferences myPref = new MySharedPreferences();
		strFamily = myPref.loadPreferences(con, "Family");
		strVoucher = myPref.loadPreferences(con, "Voucher");
		strMusNo = myPref.loadPreferences(con, "MUS NO");
		
		Tools.openNetworkOnMainThread();
		Log.i("GET_TOKENS_INFO", "MUS_NO: "+strMusNo+"   IS_FROM_KULLANICI_SECIM: "+Variables.IS_FROM_KULLANICI_SECIM);
		if (Variables.IS_FROM_KULLANICI_SECIM) {
			Variables.IS_FROM_USER_LOGIN = false;
			Variables.IS_FROM_KULLANICI_SECIM = false;
			Variables.TOKEN_ID = getFromOpLogin(con);
		} else if(!strMusNo.equals("null")){
			Variables.TOKEN_ID = getFromOpToken(con, USER);
			// Cleared only after isRefresh has read it, so a user login gets a fresh token.
			Variables.IS_FROM_USER_LOGIN = false;
		}else{
			Variables.TOKEN_ID = getFromOpToken(con, GUEST);
		}
		return Variables.TOKEN_ID;
    }
	/**
	 * Builds the login URL from the URL-encoded family name and voucher, device data and the
	 * current token. It then replaces TOKEN_ID with whatever the response yields, which is an
	 * empty string when parsing fails.
	 */
	private static String getFromOpLogin(Context con){
		try {
			Variables.URL_LOGIN = "https://booking.example/App/Login.aspx?Op=Login&AgencyIx=2&Key=YOUR_API_KEY&LastName="+
					URLEncoder.encode(strFamily, "utf-8")+
					"&Voucher="+URLEncoder.encode(strVoucher, "utf-8")+
					Tools.getAndroidID(con)+getDeviceModel()+"&TokenId="+Variables.TOKEN_ID;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The URL carries the API key, the voucher and the token, so it is not logged
		Log.i("GET_TOKENS", "URL_LOGIN built");
		Variables.TOKEN_ID = tokenJSONParser(con, Variables.URL_LOGIN);
		return Variables.TOKEN_ID;
	}
	/**
	 * Builds the GetToken URL for either a fixed guest customer number or the stored member
	 * number, with the language preference appended. The request is sent only when isRefresh asks
	 * for it; otherwise the current TOKEN_ID is returned unchanged.
	 */
	private static String getFromOpToken(Context con, int userOrGuest) {
		MySharedPreferences pref = new MySharedPreferences();
		switch (userOrGuest) {
		case GUEST:
			Variables.URL_TOKEN = "https://booking.example/App/Login.aspx?Op=GetToken&Key=YOUR_API_KEY&AgencyIx=2"
					+ "&CustomerId=" + 1000001 + Tools.getAndroidID(con) + getDeviceModel()
					+ "&Lang="+pref.loadPreferences(con, "DIL");
			break;// For Guest

		case USER:
			try {
				Variables.URL_TOKEN = "https://booking.example/App/Login.aspx?Op=GetToken&Key=YOUR_API_KEY&AgencyIx=2"
						+ "&CustomerId=" + URLEncoder.encode(strMusNo, "utf-8")
						+ Tools.getAndroidID(con) + getDeviceModel()+"&Lang="+pref.loadPreferences(con, "DIL");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;// For User
		}
		// The URL carries the API key, so it is not logged
		Log.i("GET_TOKENS", "URL_TOKEN built");
		if(isRefresh(con))
			Variables.TOKEN_ID = tokenJSONParser(con, Variables.URL_TOKEN);
		return Variables.TOKEN_ID;
	}
	/**
	 * Fetches the JSON at strURL and reads TokenId from the first row of its Table array.
	 * IS_VALID_JSON starts true and turns false when Table is missing or anything throws. With
	 * Table missing, jsonArray stays null, so the row lookup throws, the exception is caught, and
	 * an empty string is returned.
	 */
	public static String tokenJSONParser(Context con, String strURL) {
		String strReturn = "";
		Variables.IS_VALID_JSON = true;
		JSONObject json = JSONParser.getJSONFromURL(con, strURL);
		
		try {
			JSONArray jsonArray = null;
			
			if (json.has("Table")) {
				jsonArray = json.getJSONArray("Table");
				
			} else {
				Variables.IS_VALID_JSON = false;
			}
			JSONObject tokenRow = jsonArray.getJSONObject(0);
			strReturn = tokenRow.getString("TokenId");
			
			// NULL_TOKEN marks a response whose TokenId reads as the text "null", which isRefresh
			// then treats as having no token.
			if (strReturn.equals("null")) {
				Variables.NULL_TOKEN = true;
			} else {
				Variables.NULL_TOKEN = false;
			}
			Log.i("TOKEN_PARSER", "Null token: "+Variables.NULL_TOKEN);
		} catch (Exception e) {
			e.printStackTrace();
			Variables.IS_VALID_JSON = false;
		}
		return strReturn;
	}
	/**
	 * Spaces become %20, and brand and model are joined with no separator: "Acme Co" and "X 1"
	 * give "&DevModel=Acme%20CoX%201".
	 */
	private static String getDeviceModel() {
		String strBrand = Build.MANUFACTURER.replaceAll(" ", "%20");
		String strModel = Build.MODEL.replaceAll(" ", "%20");
		String deviceModel = "&DevModel=" + strBrand + strModel;
		return deviceModel;
	}
	
	/**
	 * Selectors for the two branches of getFromOpToken.
	 */
	private static final int GUEST = 0;
	private static final int USER = 1;

	// Decides whether a new token must be requested; the stored "FIRST TIME" is year.month.day.hour.minute
	private static boolean isRefresh(Context con){
		MySharedPreferences myPref = new MySharedPreferences();
		Calendar gregCal = Calendar.getInstance();
		int currentYear = gregCal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0 and Calendar.HOUR is the 12-hour value 0 to 11. The saved
		// time uses the same fields, so the differences compare like with like.
		int currentMonth = gregCal.get(Calendar.MONTH);
		int currentDay = gregCal.get(Calendar.DAY_OF_MONTH);
		int currentHour = gregCal.get(Calendar.HOUR);
		int currentMin = gregCal.get(Calendar.MINUTE);
		
		// "FIRST TIME" must hold five dot-separated integers in the format written below; while it
		// is unset (fresh install) it counts as long past, so a new token is requested.
		String firstTime =  myPref.loadPreferences(con, "FIRST TIME");
		if (firstTime.equals("null"))
			firstTime = "0.0.0.0.0";
		
		String[] firstTimeParts = firstTime.split("\\.");
		
		int pastYear = Integer.parseInt(firstTimeParts[0]);
		int pastMonth = Integer.parseInt(firstTimeParts[1]);
		int pastDay = Integer.parseInt(firstTimeParts[2]);
		int pastHour = Integer.parseInt(firstTimeParts[3]);
		int pastMin = Integer.parseInt(firstTimeParts[4]);
		
		int yearFactor = 66960;
		int monthFactor = 22320;
		int dayFactor = 1891;
		int hourFactor = 60;
		// Weighted sum of the field differences. When only the minute differs, going from 20 to 27
		// gives 7, so the token is reused; going to 31 gives 11, and a new one is requested.
		int difference = yearFactor*(currentYear - pastYear)+monthFactor*(currentMonth - pastMonth)+dayFactor*(currentDay - pastDay)+hourFactor*(currentHour - pastHour)+currentMin - pastMin;
		
		boolean result = true;
		Log.i("MY_TOKEN_REFRESH", "Difference: "+difference);
		// A user login always refreshes but leaves the saved time as it was. The other refresh
		// branches restart the window by saving the current time. A negative difference, as when
		// the clock moves back, also forces a refresh.
		if(Variables.IS_FROM_USER_LOGIN){
			result = true;
		}else if(Variables.TOKEN_ID ==null || Variables.TOKEN_ID.equals("null") || Variables.TOKEN_ID.equals("")){
			result = true;
			String strTemp = currentYear+"."+currentMonth+"."+currentDay+"."+currentHour+"."+currentMin;
			myPref.savePreferences(con, "FIRST TIME", strTemp);
			Log.i("MY_TOKEN_REFRESH", "TOKEN_ID_NULL");
		}else if(difference > 10 || difference < 0){
			result = true;
			String strTemp = currentYear+"."+currentMonth+"."+currentDay+"."+currentHour+"."+currentMin;
			myPref.savePreferences(con, "FIRST TIME", strTemp);
			Log.i("MY_TOKEN_REFRESH", "TOKEN_TIME_PASS");
		}
		else{
			result = false;
			Log.i("MY_TOKEN_REFRESH", "USING_SAME_TOKEN");
		}
		return result;
	}
}
