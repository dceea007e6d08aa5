/*
 * Adapts a controller's EkpTxMeta annotation to TransactionMetaData. The access level, feature,
 * authentication need and transaction code are read from the annotation on each call, and every
 * other answer is fixed. RestConfig's interceptor makes one per request and stores it as a request
 * attribute, where the request's TransactionContextImpl picks it up.
 */
package com.lorlator.txserver;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;

/**
 * The metadata of a REST controller, from its {@link EkpTxMeta}.
 */
final class ControllerMetaData implements TransactionMetaData {

    private final EkpTxMeta meta;

    ControllerMetaData(EkpTxMeta meta) {
        this.meta = meta;
    }

    @Override
    public boolean isSpringController() {
        // Every instance stands for a Spring controller, so this is always true.
        return true;
    }

    @Override
    public AccessLevel accessLevel() {
        return meta.accessLevel();
    }

    @Override
    public Permission feature() {
        return meta.feature();
    }

    @Override
    public String getNewUiRouterUrl() {
        return null;
    }

    @Override
    public boolean getRequiresAuthentication() {
        return meta.requiresAuthentication();
    }

    @Override
    public boolean isCacheable() {
        // Controller answers are never marked cacheable, and there is no parent code, label key or
        // new-UI URL for them (null).
        return false;
    }

    @Override
    public String getParentTxCode() {
        return null;
    }

    @Override
    public String getLabelKey() {
        return null;
    }

    @Override
    public String getTxCode() {
        return meta.txCode();
    }
}
