package com.lorlator.transaction;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.lorlator.appl.Permissions.Permission;

/**
 * The permission a transaction asks of the user: the permission itself, the feature it belongs to,
 * whether it needs unrestricted access, and whether the system parameter may stand in for it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiredPermission {

    Permission value();

    Permission feature() default Permission.SYSTEM;

    boolean unrestricted() default false;

    boolean systemParamPermitted() default false;
}
