/*
 * Looks up the app's published version and caches its major and minor parts in static fields. It
 * fetches the market details page over HTTPS. setPackageName must run first, because loadVersion
 * builds the page address from packageName. The getters call initializeVersion, which goes to the
 * network only while either part is still null, and then splits the page's "major.minor" text with
 * a regex. If the fetch or the match fails, both parts stay null, so every later getter call
 * repeats the download; clear resets all three fields to force a fresh lookup.
 */
package com.syvotix.versioning;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class Application {
	
	private static final String ANDROID_MARKET_HOST = "market.android.com";
	
	/**
	 * Shared by all callers. If setPackageName has not run, the query string ends in id=null.
	 */
	private static String packageName;
	/**
	 * Version parts cached as digit strings; both stay null until a lookup yields a match.
	 */
	private static String majorVersion;
	private static String minorVersion;
	
	public static void clear() {
		packageName = null;
		majorVersion = null;
		minorVersion = null;
	}
	
	private static void initializeVersion() {
		if(majorVersion == null || minorVersion == null) {
			String version = loadVersion();
			// The anchors require the whole string to be digits, a dot, then digits. "12.3" gives
			// major "12" and minor "3". The empty string returned on failure does not match, so
			// both fields stay unset.
			Pattern versionPattern = Pattern.compile("^([0-9]{1,5})\\.([0-9]{1,5})$");
			Matcher matcher = versionPattern.matcher(version);
			if(matcher.find()) {
				majorVersion = matcher.group(1);
				minorVersion = matcher.group(2);
			}
		}
	}
	
	public static String getMajorVersion() {
		initializeVersion();
		return majorVersion;
	}
	
	public static String getMinorVersion() {
		initializeVersion();
		return minorVersion;
	}
	
	/**
	 * Returns the first "major.minor" text found on the page, or an empty string when building the
	 * address, connecting, reading or matching fails. Errors are printed, never thrown.
	 */
	public static String loadVersion() {
		
		URL url = null;
		String reply = "";
		byte[] mByte = new byte[1024];
	    int c;
	    try {
	    	url = new URL("https://market.android.com/details?id="+packageName);
	    } catch(MalformedURLException excp) {
	    	excp.printStackTrace();
	    }
	    BufferedInputStream bi = null;
		try {
			// The cast holds because the address always uses the https scheme.
			URLConnection urlConnection = url.openConnection();
			((HttpsURLConnection) urlConnection).setHostnameVerifier(new HostnameVerifier() {
				
				public boolean verify(String hostname, SSLSession session) {
					// only the market host is accepted, and its certificate must still match it
					return ANDROID_MARKET_HOST.equalsIgnoreCase(hostname)
							&& HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
				}
			});
			urlConnection.connect();
			bi = new BufferedInputStream(urlConnection.getInputStream());
		} catch (Exception excp) {
			excp.printStackTrace();
		}
		
	    if(bi != null) {
		    try {
				while((c=bi.read(mByte)) != -1) {
					// Each read returns up to 1024 bytes, which are decoded and appended in
					// arrival order.
					reply += (new String(mByte,0,c));
				}
			} catch (IOException excp) {
				excp.printStackTrace();
			}
	    }
	    
	    if(reply.length() > 0) {
	    	// Matches only a softwareVersion cell holding one to five digits, a dot and one to
	    	// five digits, with optional whitespace around them. A value such as "1.2.3" fails
	    	// this pattern and yields "".
	    	Pattern versionPattern = Pattern.compile("<dd\\sitemprop=\"softwareVersion\">\\s*([0-9]{1,5}\\.[0-9]{1,5})\\s*</dd>");
	    	Matcher matcher = versionPattern.matcher(reply);
	    	if(matcher.find()) {
	    		return matcher.group(1);
	    	}
	    }
		
		return "";
	}

	public static void setPackageName(String packageName) {
		Application.packageName = packageName;
	}
}
