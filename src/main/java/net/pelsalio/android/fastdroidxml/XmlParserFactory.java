package net.pelsalio.android.fastdroidxml;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import net.pelsalio.android.fastdroidxml.accessor.ReflectionObjectAccessor;
import net.pelsalio.android.fastdroidxml.parser.GenericXmlPaser;
import net.pelsalio.android.fastdroidxml.parser.IFastDroidXMLParser;

/**
 * 
 * parser factory
 * 
 */
public class XmlParserFactory {

	/**
	 * 
	 * parser map, key for class type, value for parser
	 * 
	 */
	private volatile Map<Class<?>, IFastDroidXMLParser<?>> parsers = Collections.synchronizedMap(new HashMap<Class<?>, IFastDroidXMLParser<?>>());

	/**
	 * 
	 * lock map, each class type has a lock
	 * 
	 */
	private volatile Map<Class<?>, ReentrantLock> locks = Collections.synchronizedMap(new HashMap<Class<?>, ReentrantLock>());

	/**
	 * 
	 * get parser for class
	 * 
	 * @param clazz
	 * @return the parser corresponding to clazz
	 */
	public <T> IFastDroidXMLParser<T> getParserFor(Class<T> clazz) {
		// The first check takes no class lock for the common case. Each class has its own lock, so
		// building parsers for different classes never blocks. A null parser is not cached, so
		// later calls try to build it again.
		if (parsers.get(clazz) == null) {
			ReentrantLock lock = getLockFor(clazz);
			lock.lock();

			try {
				if (parsers.get(clazz) == null) {
					final IFastDroidXMLParser<T> parser = buildParserFor(clazz);
					if (parser != null) {
						parsers.put(clazz, parser);
					}
				}
			} catch (Exception e) {
				// Checked build failures are rethrown unchecked. The finally block still releases
				// the lock.
				throw new RuntimeException(e);
			} finally {
				lock.unlock();
			}
		}

		return (IFastDroidXMLParser<T>) parsers.get(clazz);
	}

	/**
	 * 
	 * build parser according to clazz
	 * 
	 * @param clazz
	 * @return parser
	 * @throws Exception
	 */
	protected <T> IFastDroidXMLParser<T> buildParserFor(final Class<T> clazz)
			throws Exception {
		return new GenericXmlPaser<T>(clazz, new ReflectionObjectAccessor<T>(
				clazz)).init();
	}

	/**
	 * 
	 * get lock for class type
	 * 
	 * @param clazz
	 * @return the lock for clazz
	 */
	protected ReentrantLock getLockFor(Class<?> clazz) {
		if (locks.get(clazz) == null) {
			// Locks on the runtime class object, so all instances of the same factory class share
			// this one monitor.
			synchronized (getClass()) {
				if (locks.get(clazz) == null) {
					locks.put(clazz, new ReentrantLock());
				}
			}
		}

		return locks.get(clazz);
	}
}
