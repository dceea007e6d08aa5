package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.roles.AppraisalRole;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;

/** The audience of a section: the appraisal roles it is open to. Its code lists the roles' codes, comma-separated. */
public final class RoleResolver {

    /** Open to every role. */
    public static final RoleResolver ALL = new RoleResolver(EnumSet.allOf(AppraisalRole.class));

    /** The code of the audience in requests and stored settings. */
    public final String code;

    private final Set<AppraisalRole> roles;

    private RoleResolver(final Set<AppraisalRole> roles) {
        this.roles = roles;
        final StringBuilder sb = new StringBuilder();
        for (final AppraisalRole role : roles) {
            sb.append(sb.length() == 0 ? "" : ",").append(role.code);
        }
        this.code = sb.toString();
    }

    /** The audience of the code; every role where the code is blank. */
    public static RoleResolver parse(final String code) {
        if (StringUtils.isBlank(code)) {
            return ALL;
        }
        final Set<AppraisalRole> set = EnumSet.noneOf(AppraisalRole.class);
        for (final String part : code.split(",")) {
            final AppraisalRole role = AppraisalRole.fromCode(part.trim());
            if (role != null) {
                set.add(role);
            }
        }
        return set.isEmpty() ? ALL : new RoleResolver(set);
    }

    public static RoleResolver fromCode(final String code) {
        return parse(code);
    }

    public static RoleResolver fromString(final String code) {
        return parse(code);
    }

    public static RoleResolver resolve(final String code) {
        return parse(code);
    }

    /** Whether the audience holds the role. */
    public boolean contains(final AppraisalRole role) {
        return roles.contains(role);
    }

    /** Whether the audience holds any of the roles. */
    public boolean containsAny(final Collection<AppraisalRole> others) {
        if (others != null) {
            for (final AppraisalRole role : others) {
                if (roles.contains(role)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean includesAny(final Collection<AppraisalRole> others) {
        return containsAny(others);
    }

    public boolean includes(final Collection<AppraisalRole> others) {
        return containsAny(others);
    }

    public boolean allows(final Collection<AppraisalRole> others) {
        return containsAny(others);
    }

    public boolean matches(final Collection<AppraisalRole> others) {
        return containsAny(others);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof RoleResolver && ((RoleResolver) o).roles.equals(roles);
    }

    @Override
    public int hashCode() {
        return roles.hashCode();
    }
}
