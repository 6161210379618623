package net.pelsalio.android.fastdroidxml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The items of a List member sit inside this wrapper element rather than directly under the
 * parent.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface XmlElementWrapper {
  /**
   * "##default" means the Java name of the member, e.g. "images" for List<Image> images.
   */
  String name() default "##default";

  /**
   * "##default" means no namespace ("").
   */
  String namespace() default "##default";
}
