package com.syvotix;

import android.content.Context;

import com.syvotix.omniture.IUserBehaviourTracker;
import com.syvotix.service.ServicesProvider;
import com.syvotix.utils.ExceptionHelper;

/**
 * <p>
 * 	Syvotix uncaught exception handler class
 * </p>
 */
public class SyvotixUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * The default handler that was in place before this one; crashes are passed on to it after
	 * reporting.
	 */
	private final Thread.UncaughtExceptionHandler defaultUEH;

	public SyvotixUncaughtExceptionHandler() {
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}

	public void uncaughtException(Thread t, Throwable ex) {
		try {
			Context context = ApplicationContext.getCurrentContext();
			ExceptionHelper.handleNotCriticalException(ex, "Uncaught exception appears", context);
			ServicesProvider.getService(IUserBehaviourTracker.class).trackEvent(IUserBehaviourTracker.Event.CRASH);
		} finally {
			// Delegating keeps the platform's normal crash behaviour after logging and tracking,
			// also when the tracking itself fails.
			defaultUEH.uncaughtException(t, ex);
		}
	}
}
