package net.pelsalio.android.fastdroidxml.accessor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelsalio.android.fastdroidxml.utils.ReflectionHelper;

/**
 * 
 * object accessor use reflection<br>
 * set value by field with same name in the object<br>
 * or use setter method in the object<br>
 * 
 * 
 */
public class ReflectionObjectAccessor<T> extends ObjectAccessor<T> {

	/**
	 * 
	 * method map, cache setter methods so that need not query setter method
	 * every time
	 * 
	 */
	private final Map<String, Method> methods = Collections.synchronizedMap(new HashMap<String, Method>());

	/**
	 * 
	 * Class type of object
	 * 
	 */
	private final Class<T> objectClass;

	/**
	 * 
	 * @param clazz
	 *            target class type
	 */
	public ReflectionObjectAccessor(final Class<T> clazz) {
		objectClass = clazz;
	}

	/**
	 * 
	 * set value by field with name
	 * 
	 * @param value
	 * @param fieldName
	 * @param object
	 * @throws Exception
	 */
	protected void internalSetValue(final Object value, final String fieldName,
			final T object) throws Exception {
		if (value == null)
			return;

		Field field = null;
		final Class<T> clazz = getObjectClass();

		try {
			// getDeclaredField only finds fields declared on this class itself, not inherited
			// ones. If no field is found, a setter is tried instead.
			field = clazz.getDeclaredField(fieldName);
		} catch (final NoSuchFieldException e) {
			try {
				getSetterForIdentifier(value, fieldName, clazz).invoke(object,
						value);
			} catch (Exception ex) {
				// Setter failures are printed and swallowed.
				ex.printStackTrace();
			}
		}

		if (field != null) {
			// setAccessible lets private fields be written.
			field.setAccessible(true);

			// Only a field declared exactly as List is treated as a collection. Its list is
			// created on first use, and each value is appended. Any other type is overwritten.
			if (field.getType() == List.class) {
				if (field.get(object) == null) {
					field.set(object, new ArrayList());
				}

				final List<Object> list = (List<Object>) field.get(object);

				list.add(value);

			} else {
				field.set(object, value);
			}
		}
	}

	private Method getSetterForIdentifier(final Object value,
			final String identifier, final Class<T> clazz)
			throws NoSuchMethodException {
		// The cache key is the identifier alone, so the first method found is reused for later
		// values of any type.
		if (methods.get(identifier) == null) {
			Method method;

			try {
				final Method getter = clazz.getMethod(identifier);
				final String setterName = "set"
						+ ReflectionHelper.removeGetterSetterPrefix(getter
								.getName());

				method = clazz.getMethod(setterName, getter.getReturnType());
			} catch (final NoSuchMethodException e) {
				// Fallback: a public method named exactly like the identifier whose single
				// parameter matches the value's runtime class.
				method = clazz.getMethod(identifier, value.getClass());
			}

			methods.put(identifier, method);
		}

		return methods.get(identifier);
	}

	/**
	 * 
	 * instance object use class type
	 *
	 * 
	 */
	protected T getObjectInstance() throws Exception {
		// Requires an accessible no-argument constructor.
		return getObjectClass().newInstance();
	}

	/**
	 * 
	 * get class type
	 * 
	 * @return class type of object
	 */
	public Class<T> getObjectClass() {
		return objectClass;
	}
}
