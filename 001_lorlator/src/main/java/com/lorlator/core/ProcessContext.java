package com.lorlator.core;

import com.lorlator.appl.user.Assignment;

/** The context of one piece of work done for a user: who does it, and where new record keys come from. */
public class ProcessContext {

    private final Assignment user;

    private final KeyGenerator keyGenerator;

    /** The domain (site) the work is done in. */
    private final String domainId;

    public ProcessContext(final Assignment user, final KeyGenerator keyGenerator) {
        this(user, keyGenerator, null);
    }

    public ProcessContext(final Assignment user, final KeyGenerator keyGenerator, final String domainId) {
        this.user = user;
        this.keyGenerator = keyGenerator;
        this.domainId = domainId;
    }

    /** The domain the work is done in. */
    public LogicalDomain getDomain() {
        return new LogicalDomain(domainId, domainId, domainId);
    }

    /** The id of the user the work is done for, who owns what it creates. */
    public String getOwnerId() {
        return user == null ? null : user.getUserId();
    }

    public String getDomainId() {
        return domainId;
    }

    /** @return the user the work is done for. */
    public Assignment getUser() {
        return user;
    }

    /** Makes the numeric ids of new records. */
    public CodeGenerator getIdGenerator() {
        return new CodeGenerator();
    }

    public KeyGenerator getKeyGenerator() {
        return keyGenerator;
    }
}
