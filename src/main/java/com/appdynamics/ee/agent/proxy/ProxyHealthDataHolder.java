package com.appdynamics.ee.agent.proxy;

/**
 * The points in the proxy's request handling whose elapsed times the health monitor records.
 */
public class ProxyHealthDataHolder {
    public enum METRIC {
        BTDETAILS1, BTDETAILS2, BTDETAILS3, BTDETAILS4,
        BTINFOREQUEST2, BTINFOREQUEST3, BTINFOREQUEST4, BTINFOREQUEST5,
        ERRORS
    }
}
