package net.pelsalio.android.fastdroidxml.accessor;

/**
 * 
 * abstract class, which set and get value for some object
 * 
 * 
 */
public abstract class ObjectAccessor<T> {

	/**
	 * 
	 * object hoder, hold the object to set/get value
	 * 
	 */
	private final ThreadLocal<T> objectHolder = new ThreadLocal<T>();

	/**
	 * 
	 * set value
	 * 
	 * @param value
	 * @param identifier
	 */
	public void setValue(final Object value, final String identifier) {
		// A null value or identifier is ignored without any error.
		if (value == null || identifier == null)
			return;

		try {
			// The target object is held per thread, so one accessor can fill different objects on
			// different threads. setObject or initObject must run on the same thread first,
			// otherwise the target is null.
			internalSetValue(value, identifier, getObject());

		} catch (final Exception e) {
			// Failures are printed rather than thrown, so the caller keeps going.
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * get the object
	 * 
	 * @return
	 */
	public T getObject() {
		return objectHolder.get();
	}

	/**
	 * 
	 * must be called one time before call other methods
	 * 
	 * @param object
	 */
	public void setObject(final T object) {
		objectHolder.set(object);
	}

	/***
	 * 
	 * init the object
	 * 
	 * @throws Exception
	 */
	public void initObject() throws Exception {
		// Creates a new instance and binds it to the current thread only.
		setObject(getObjectInstance());
	}

	/**
	 * 
	 * must be implemented in concrete class
	 * 
	 * @return
	 * @throws Exception
	 */
	protected abstract T getObjectInstance() throws Exception;

	/**
	 * 
	 * concrete implementation
	 * 
	 * @param value
	 * @param identifier
	 * @param object
	 * @throws Exception
	 */
	protected abstract void internalSetValue(Object value, String identifier,
			T object) throws Exception;
}
