package com.android.xml.loader.cache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is required because isExpired reads this reflectively. It overrides the
 * cache-wide default, and zero or less disables expiry.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CacheExpiration {

    /**
     * The expiration time limit for cached objects of annotated type in minutes.
     */
    int minutes();
}
