/*
 * Runtime-retained type annotation naming the implementation class that ServiceLocator.getService
 * loads by reflection.
 */
package com.dallavan.service.manager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceImpl {
    String value();
}
