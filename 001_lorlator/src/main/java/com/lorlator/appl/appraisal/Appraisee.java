package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.roles.AppraisalRole;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * A position in the appraisal chain (the appraisee, the appraiser, the appraiser's manager ...), at its level, with
 * the role it plays and the rating scales it rates on.
 */
public class Appraisee {

    private final String id;
    private final String name;
    private final int level;
    private final AppraisalRole role;
    private final Set<String> scaleKeys;

    public Appraisee(final String id, final String name, final int level, final AppraisalRole role, final Collection<String> scaleKeys) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.role = role;
        this.scaleKeys = scaleKeys == null ? Collections.<String>emptySet() : new HashSet<String>(scaleKeys);
    }

    public AppraisalRole getRole() {
        return role;
    }

    /** Whether the position rates on the scale of the key. */
    public boolean ratingFor(final String scaleKey) {
        return scaleKeys.contains(scaleKey);
    }

    public boolean lookup(final String scaleKey) {
        return ratingFor(scaleKey);
    }

    /** Whether this is the position. */
    public boolean includes(final Appraisee other) {
        return equals(other);
    }

    /** Whether the position's role is among the roles. */
    public boolean isAllowedFor(final List<AppraisalRole> roles) {
        return role != null && role.isIn(roles);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The position's level in the chain; the appraisee is the lowest. */
    public int getLevel() {
        return level;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Appraisee && Objects.equals(((Appraisee) o).id, id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
