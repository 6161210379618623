/*
 * Marks a class as an XML element. Any part left at ##default gives an empty namespace or a name
 * derived from the class. Its accessor names the ObjectAccessor class that is built for nested
 * instances.
 */
package net.pelsalio.android.fastdroidxml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.pelsalio.android.fastdroidxml.accessor.ReflectionObjectAccessor;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XmlRootElement {
  String namespace() default "##default";

  String name() default "##default";

  Class<?> accessor() default ReflectionObjectAccessor.class;
}
