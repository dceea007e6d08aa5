/*
 * Accessors for one registered transaction: code, parent code, label key, authentication, caching,
 * permission, access level and routing details.
 */
package com.lorlator.txserver;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessLevel;

/**
 * What the dispatcher knows of one registered transaction.
 */
public interface TransactionMetaData {

    boolean isSpringController();

    AccessLevel accessLevel();

    Permission feature();

    String getNewUiRouterUrl();

    boolean getRequiresAuthentication();

    boolean isCacheable();

    String getParentTxCode();

    String getLabelKey();

    String getTxCode();
}
