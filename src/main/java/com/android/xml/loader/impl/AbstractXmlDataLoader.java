/*
 * Loads an XML document from a URL into a model object, checking the shared XmlDataCache first and
 * fetching over the network otherwise. loadData checks the cache, then takes a per-URL lock and
 * checks again before calling internalLoadData, so a caller that waited on the lock can pick up
 * what the previous holder stored. internalLoadData repeats the parse up to the configured attempt
 * count, reading through getInputStream, and the result is cached under the URL and model class.
 * When loading fails, a cached copy is returned instead if one exists. Subclasses supply only the
 * model class.
 */
package com.android.xml.loader.impl;

import android.util.Log;
import android.util.Pair;

import com.android.xml.loader.IGenericXmlDataLoader;
import com.android.xml.loader.cache.XmlDataCache;
import com.android.xml.parser.IXmlParser;
import com.syvotix.ApplicationContext;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.service.ServicesProvider;
import com.syvotix.utils.ExceptionHelper;
import com.syvotix.utils.ResourcesHelper;
import com.syvotix.utils.TraceHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang.NullArgumentException;

public abstract class AbstractXmlDataLoader<DocumentType> implements
		IGenericXmlDataLoader<DocumentType> {
	/**
	 * One lock per URL, shared by all loader subclasses because the map is static. Every access
	 * holds the map's own monitor.
	 */
	private static volatile Map<String, ReentrantLock> locks = Collections.synchronizedMap(new HashMap<String, ReentrantLock>());

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.android.xml.loader.IGenericXmlDataLoader#loadData(java.lang.String)
	 */
	public DocumentType loadData(String url) throws LoadingException {
		return loadData(url, getDataModelClass(), true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.xml.loader.IGenericXmlDataLoader#forceLoadData(java.lang.
	 * String)
	 */
	public DocumentType forceLoadData(String url) throws LoadingException {
		// Passing false skips both cache checks, so a fetch runs on every call, but the result
		// still replaces the cache entry and a cached copy can still serve as fallback on failure.
		return loadData(url, getDataModelClass(), false);
	}

	@SuppressWarnings("unchecked")
	public DocumentType loadData(String url, Class<DocumentType> modelClass,
			boolean checkForAlreadyLoadedData) throws LoadingException {
		// Set to false only when a fetch actually runs; it affects nothing but the timing log
		// below.
		boolean dataLoadedFromCache = true;
		TraceHelper.reset("loadDataCompleteProcess");
		final XmlDataCache cache = XmlDataCache.getCache();
		DocumentType result = null;
		if (checkForAlreadyLoadedData) {
			// Lock-free fast path: a fresh cached entry avoids taking the per-URL lock.
			result = (DocumentType) cache.getNotExpired(url, modelClass);
		}
		if (result == null) {
			ReentrantLock lock = getLockForUrl(url);
			lock.lock();
			try {
				if (checkForAlreadyLoadedData) {
					// Rechecked under the lock because the thread that held it before may have
					// just loaded and cached this URL.
					result = (DocumentType) cache.getNotExpired(url, modelClass);
				}
				if (result == null) {
					dataLoadedFromCache = false;
					result = internalLoadData(url, modelClass);
					cache.put(new Pair<String, Class<?>>(url, modelClass),
							result);
				}
			} catch (LoadingException e) {
				// Falls back to any cached copy for this key, which the log message treats as
				// expired; the LoadingException is rethrown only when nothing is cached. Other
				// exception types are not caught here and propagate.
				result = (DocumentType) cache.get(url, modelClass);
				if (result != null) {
					ExceptionHelper
							.handleNotCriticalException(
									e,
									"Loading of a data failed. Expired document is used.",
									ApplicationContext.getCurrentContext());
				} else {
					throw e;
				}
			} finally {
				// Released in finally so a failed load or a rethrow never leaves other callers for
				// this URL blocked.
				lock.unlock();
			}
		}
		Log.v(this.getClass().getSimpleName(),
				"loadDataCompleteProcess from "
						+ (dataLoadedFromCache ? "cache" : "server")
						+ " end delta:"
						+ TraceHelper
								.getDelta("loadDataCompleteProcess")
						+ " URL: " + url);
		return result;
	}

	protected ReentrantLock getLockForUrl(String url) {

		// The unsynchronized first check avoids taking the map's monitor on every call; the
		// recheck inside synchronized (locks), the same mutex a synchronizedMap uses, keeps two
		// threads from installing different locks for one URL.
		if (locks.get(url) == null) {
			synchronized (locks) {
				if (locks.get(url) == null) {
					locks.put(url, new ReentrantLock());
				}
			}
		}
		return locks.get(url);
	}

	@SuppressWarnings("unchecked")
	protected DocumentType internalLoadData(String url,
			Class<DocumentType> modelClass) throws LoadingException {
		Object result = null;
		Exception lastException = null;
		// check connectivity
		TraceHelper.reset("internalLoadData");
		// Without a network no attempt is made, and the exception carries a null cause.
		if (!ResourcesHelper.isNetworkAvailable()) {
			throw new LoadingException(url, modelClass, null);
		}
		Log.v(this.getClass().getSimpleName(),
				"Loading of a data from " + url);
		// A count of zero or less skips the loop entirely and ends in the NullArgumentException
		// path below.
		int dataLoadingAttemptsCount = ApplicationConfiguration.getInstance()
				.getDataLoadingAttemptsCount();
		// Stops at the first non-null result; with a count of 3, a first read that throws and a
		// second that succeeds means two reads. A read returning null without throwing also
		// triggers another attempt.
		for (int i = 0; i < dataLoadingAttemptsCount && result == null; i++) {
			if (i > 0) {
				Log.v(this.getClass().getSimpleName(),
						"internalLoadData() attept number "
								+ (i + 1) + " URL: " + url);
			}
			try {
				result = ServicesProvider.getService(IXmlParser.class).read(
						modelClass, getInputStream(url));
			} catch (Exception e) {
				// the original exception is kept as the cause of the failure
				lastException = e;
			}
		}
		Log.v(this.getClass().getSimpleName(), "internalLoadData()"
				+ " complete delta:"
				+ TraceHelper.getDelta("internalLoadData")
				+ " URL: " + url);
		if (result == null) {
			if (lastException == null) {
				// Reached when every attempt returned null without throwing, or when no attempt
				// ran.
				lastException = new NullArgumentException("result");
			}
			throw new LoadingException(url, modelClass, lastException);
		}
		return (DocumentType) result;
	}

	protected InputStream getInputStream(String url)
			throws MalformedURLException, IOException {
		// Opens a new connection on each attempt; subclasses can override this to read from
		// another source.
		return new URL(url).openStream();
	}

	protected abstract Class<DocumentType> getDataModelClass();
}
