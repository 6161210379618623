package net.pelsalio.android.fastdroidxml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a member to an attribute of the enclosing element.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface XmlAttribute {
  /**
   * "##default" means the Java name of the member.
   */
  String name() default "##default";

  /**
   * "##default" means no namespace; the attribute is then looked up by its plain name.
   */
  String namespace() default "##default";
}
