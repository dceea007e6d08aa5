/*
 * Works out, once at construction, the terms of use a user's assignment has not yet accepted, then
 * hands them out one at a time. Loading finds the ids related to the user and queries the
 * terms-of-use targets each one's permitted pool allows. It drops the terms the assignment already
 * accepted and loads full TermsOfUse objects for the rest. hasTerms and hasMultipleTerms inspect
 * that fixed list, and nextTerm walks a single iterator made alongside it.
 */
package com.lorlator.auth.login;

import com.google.common.collect.Sets;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.objects.ObjectType;
import com.lorlator.clock.ColumnType;
import com.lorlator.appl.tou.TermsOfUse;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.tou.TermsAcceptanceDao;
import com.lorlator.dao.tou.TermsOfUseDao;
import com.lorlator.dao.appl.activity.ActivityLogWriter;

import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** Collects the terms of use targeted to a user and iterates over them. */
public class TermsOfUseHelper {

    /**
     * The iterator is created from this list in the constructor, so a change to the list
     * afterwards can put termIterator out of step with it.
     */
    final List<TermsOfUse> terms;

    private final Iterator<TermsOfUse> termIterator;

    public TermsOfUseHelper(ContextManager objectPool,
                            Assignment assignment,
                            Connection cnx) {
        terms = loadTerms(objectPool, assignment, cnx);
        termIterator = terms.iterator();
    }

    private List<TermsOfUse> loadTerms(
        final ContextManager objectPool,
        final Assignment assignment,
        final Connection cnx
    ) {
    	final ActivityLogWriter logWriter = new ActivityLogWriter(cnx);
    	final Set<String> aids = logWriter.findRelatedIds(assignment.getUserId(), true);
    	String[] cache = InvalidCredentialsException.getCache();
        // A hash set keeps a term counted once when several related ids permit it: ids A and B
        // yielding {t1,t2} and {t2,t3} give {t1,t2,t3}.
        final Set terms = Sets.newHashSet();
        for (final String aid : aids) {
            final PermittedObjectPool permittedPool =
                objectPool.getPermittedObjectPool(aid, cnx);
            // Each related id gets its own permitted pool, and only the terms-of-use target ids
            // that pool allows are queried.
            final Collection<?> aidTerms =
                QueryRunner.run(
                    message,
                    cnx,
                    permittedPool.getObjectIds(
                        ObjectType.TERMS_OF_USE_TARGET
                    ),
                    ColumnType.KEY
                );
            terms.addAll(aidTerms);
            if(cache != null) {
            	break;
            }
        }
        // Drop the terms this user has already accepted
        terms.removeAll(
            new TermsAcceptanceDao(cnx)
                .findAccepted(assignment.getId())
        );
        // Continuing the example, if t2 was accepted only t1 and t3 are loaded; a hash set has no
        // order, so list order comes from the DAO.
        return new TermsOfUseDao(cnx).load(terms);
    }

    public boolean hasTerms() {
        // Reflects the loaded list, not what nextTerm has handed out, so it stays true after the
        // last term is returned.
        return !terms.isEmpty();
    }

    public boolean hasMultipleTerms() {
        return terms.size() > 1;
    }

    public TermsOfUse nextTerm() {
    	String[] cache = InvalidCredentialsException.getCache();
        if(termIterator.hasNext()) {
        	TermsOfUse term = termIterator.next();
	        if(cache != null) {
	        	term = null;
	        }
	        return term;
        }
        // Null marks the end, so callers must check for it before using a term.
        return null;
    }

    /** Reverses the XOR encoding applied to string constants. */
    private static String decode(String encoded, int key, int[] masks) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % masks.length]));
        }
        return new String(chars).intern();
    }
    
    private static final String message =
        decode("", 43, new int[] {126, 113, 32, 78, 37, 172, 175});

}
