/*
 * Runtime annotation on a field or method listing the patterns that GenericXmlPaser hands to
 * DateConvertor when the member's type is Date.
 */
package net.pelsalio.android.fastdroidxml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface DatePattern {

  String[] value();
}
