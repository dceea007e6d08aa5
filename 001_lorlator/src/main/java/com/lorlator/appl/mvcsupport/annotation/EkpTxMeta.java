package com.lorlator.appl.mvcsupport.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessLevel;

/**
 * What the dispatcher knows of a controller, as it knows it of a transaction: its code, the
 * feature and access level it belongs to, and whether it needs a signed-in user.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EkpTxMeta {

    String txCode();

    Permission feature() default Permission.SYSTEM;

    AccessLevel accessLevel() default AccessLevel.READ_ONLY;

    boolean requiresAuthentication() default true;
}
