package com.fenvetra.ee.util.collections.bounded;

/**
 * What a bounded collection does when an element would take it over its bound.
 */
public enum BoundsPolicy {
    SILENT_FAIL_BOUND_EXCEEDED,
    WARN_IF_BOUND_EXCEEDED,
    EXCEPTION_IF_BOUND_EXCEEDED,
    CALL_ACTION_IF_BOUND_EXCEEDED
}
