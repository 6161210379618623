/*
 * Application subclass that keeps the process-wide Context in a static field, offers a static
 * key/value store, and on first start after installation seeds the XML cache with station metadata
 * bundled in the assets, so loaders have data before any fetch. On low memory or termination it
 * empties the store, clears the service cache and resets the configuration singleton.
 * getCurrentContext returns null until onCreate has run.
 */
package com.syvotix;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.android.xml.loader.cache.XmlDataCache;
import com.android.xml.parser.IXmlParser;
import com.syvotix.api.station.metadata.model.Station;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.service.ServicesProvider;
import com.syvotix.utils.ExceptionHelper;
import com.urbanairship.Logger;

import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application context.
 * 
 */
public class ApplicationContext extends Application {
	/**
	 * Static, so stored values last as long as the process unless clearCaches runs; putting an
	 * existing key replaces its earlier value.
	 */
	private static final Map<String, Object> dataIntermediateStorage = new HashMap<String, Object>();
	
	/**
	 * Context.
	 */
	private static Context context;
	
	public static void putToIntermediateStorage(String key, Object data) {
		dataIntermediateStorage.put(key, data);
	}

	
	public static Object getDataFromIntermediateStorage(String key){
		return dataIntermediateStorage.get(key);
	}
	
	@Override
	public void onTerminate() {		
		super.onTerminate();
		clearCaches();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		clearCaches();
	}

	private void clearCaches() {
		dataIntermediateStorage.clear();
		ServicesProvider.clearCache();
		ApplicationConfiguration.resetInstance();
	}
	
	@Override
	public void onCreate() {
		// Installed first so exceptions during the rest of startup also reach the handler; the
		// handler records the previous default in its constructor and passes each exception on to
		// it.
		Thread.setDefaultUncaughtExceptionHandler(new SyvotixUncaughtExceptionHandler());
		super.onCreate();
		// Must be set before the first-start block, which opens the asset through it.
		context = getApplicationContext();
		if(ApplicationConfiguration.getInstance().isFirstApplicationStart()){
			// codes which should be performed at first application start after installation.
			// put initial (stub) data to cache.
			try {
				InputStream stationMetadataStream = context.getAssets().open("StationMetadata.xml");
				Station stationMetadata;
				try {
					stationMetadata = (Station)
						ServicesProvider.getService(IXmlParser.class)
							.read(Station.class, stationMetadataStream);
				} finally {
					// Closed in finally so the asset stream is released even when parsing fails.
					stationMetadataStream.close();
				}
				// Keyed by the configured station metadata URL and Station.class, the same kind of
				// pair AbstractXmlDataLoader caches under, so a later load of that URL as Station
				// can find this entry.
				XmlDataCache.getCache().put(new Pair<String, Class<?>>(
						ApplicationConfiguration.getInstance().getStationMetadataUrl(), Station.class)
						, stationMetadata);
			} catch (Exception e) {
				// Any failure while seeding is only reported, so startup continues without the
				// cached metadata.
				ExceptionHelper.handleNotCriticalException(e, "Unable to put predefined station meta data to cache", this);
			}
			
		}
		// log only when running in the main application process
		if(isProcess(context.getPackageName())) {
			Logger.debug("Main Syvotix app running .. as oppsed to UA Push Notification Service");
		}
		ApplicationConfiguration.getInstance().initializePushNotification(this);
	}

	/**
	 * Checks whether the current process has the given name.
	 * 
	 * @param processName
	 *            expected process name.
	 * @return true if the current process has the given name.
	 */
	private boolean isProcess(String processName) {
		ActivityManager actMgr = (ActivityManager) getApplicationContext().
				getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appList = actMgr.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appInfo: appList) {
			// Finds the entry whose pid is this process, then compares its name; returns false
			// when no entry matches both.
			if(appInfo.pid == android.os.Process.myPid()) {
				if (processName.equals(appInfo.processName)) {
					return true; 
				}
			}
		}
		return false;
	}
	
	/**
	 * @return the context
	 */
	public static Context getCurrentContext() {
		return context;
	}

}
