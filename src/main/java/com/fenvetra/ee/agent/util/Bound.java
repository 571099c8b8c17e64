package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.collections.bounded.BoundsExceededException;
import com.fenvetra.ee.util.collections.bounded.BoundsPolicy;
import org.apache.log4j.Logger;

/** The bound of a bounded collection, and what the collection does when an element would pass it. */
final class Bound {

    private static final Logger log = Logger.getLogger(Bound.class);

    private volatile int limit;
    private final BoundsPolicy policy;
    private final String owner;
    private final String name;
    private volatile boolean warned;

    Bound(int limit, BoundsPolicy policy, String owner, String name) {
        this.limit = limit;
        this.policy = policy == null ? BoundsPolicy.WARN_IF_BOUND_EXCEEDED : policy;
        this.owner = owner;
        this.name = name;
    }

    void setLimit(int limit) {
        this.limit = limit;
    }

    /** Whether a collection of that size takes one more element; if not, acts by the policy. */
    boolean admits(int size) {
        if (size < limit) {
            return true;
        }
        String what = owner + ' ' + name + ' ' + limit;
        if (policy == BoundsPolicy.EXCEPTION_IF_BOUND_EXCEEDED) {
            throw new BoundsExceededException(what);
        }
        if (policy == BoundsPolicy.WARN_IF_BOUND_EXCEEDED && !warned) {
            warned = true;
            log.warn(what);
        }
        return false;
    }
}
