/*
 * Runtime-retained annotation that gives a field or method a lookup key, plus optional alternate
 * keys that default to none.
 */
package com.dalveren.shpssdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ParamKey {
    String key();

    String[] aliases() default {};
}
