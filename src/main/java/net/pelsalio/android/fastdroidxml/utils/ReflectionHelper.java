/*
 * Sorts methods into getters and setters by name prefix, and accepts a method only when its
 * parameter count suits that kind.
 */
package net.pelsalio.android.fastdroidxml.utils;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class ReflectionHelper {

    public static String removeGetterSetterPrefix(String methodName) {
        // Strips only one leading prefix; for example, "getName" becomes "Name" and "isSet"
        // becomes "Set".
        return methodName.replaceAll("^((is)|(get)|(set))", "");
    }

    public static boolean isGetter(Method method) {
        // Requires at least one character after the prefix, while isSetter also accepts a bare
        // "set".
        return Pattern.matches("^((is)|(get)).+", method.getName());
    }

    public static boolean isSetter(Method method) {
        return method.getName().startsWith("set");
    }

    public static boolean isValidMethodForAnnotation(Method method) {
        final boolean result;
        final Class<?>[] types = method.getParameterTypes();

        // Getters must take no parameters and setters exactly one. Any other name is rejected.
        if (isGetter(method)) {
            result = types == null || types.length == 0;
        } else if (isSetter(method)) {
            result = types != null && types.length == 1;
        } else {
            result = false;
        }

        return result;
    }

}
