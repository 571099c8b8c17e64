package com.appdynamics.apm.appagent.api;

/**
 * Where data added to a transaction is kept.
 */
public enum DataScope {
    SNAPSHOTS
}
