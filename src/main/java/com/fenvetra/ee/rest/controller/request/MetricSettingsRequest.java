package com.fenvetra.ee.rest.controller.request;

import java.util.Map;

/** A request that carries metric settings. */
public interface MetricSettingsRequest
{
    void storeSettings(Map<String, String> settings);

    Map<String, String> getStringMetrics();
}
