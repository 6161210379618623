/*
 * Runtime annotation for fields or methods that names a convertor class through convertorClass.
 */
package net.pelsalio.android.fastdroidxml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface XmlValueConvertor {
  Class<?> convertorClass();
}
