package com.fenvetra.ee.agent.appagent.services;

/**
 * Marks the constructors of this package's helper classes that only their owners call; never
 * created, callers pass null.
 */
final class AccessMarker {

    private AccessMarker() {
    }
}
