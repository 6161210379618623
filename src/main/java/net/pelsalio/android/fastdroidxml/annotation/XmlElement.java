/*
 * Runtime-retained so reflection can read it from a field or method; it names the child element
 * the member maps to, its namespace, and a required flag that is false by default.
 */
package net.pelsalio.android.fastdroidxml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a member to a child element. A member whose type (or List item type) carries
 * XmlRootElement takes its element name from that class instead of from this annotation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface XmlElement {
  /**
   * "##default" means the Java name: the field name, or the method name without is/get/set.
   */
  String name() default "##default";

  /**
   * "##default" means no namespace ("").
   */
  String namespace() default "##default";

  boolean required() default false;
}
