package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.util.JdkLoggerAdapter;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * MetricsRequest's main: settings and a timestamp written to the request's XML and read back. The
 * element and attribute names are empty strings, so a setting's name and value attributes are one
 * (""): the value stands for both after the trip; the timestamp comes back whole.
 */
class MetricsRequestTest
{
    @Test
    void settingsAndTimestampSurviveTheXmlTrip() throws Exception
    {
        MetricsRequest out = new MetricsRequest(new JdkLoggerAdapter(Logger.getAnonymousLogger()));
        Map<String, String> settings = new LinkedHashMap<String, String>();
        settings.put("heap", "512");
        settings.put("threads", "12");
        out.storeSettings(settings);
        out.setTimestamp("1700000000000");
        out.setXmlOutput(true);

        MetricsRequest in = new MetricsRequest(out.toXml(), new JdkLoggerAdapter(Logger.getAnonymousLogger()));
        assertEquals(1700000000000L, in.getTimestamp());
        Map<String, String> metrics = in.getStringMetrics();
        assertEquals(2, metrics.size());
        assertTrue(metrics.containsValue("512") && metrics.containsValue("12"), metrics.toString());
    }
}
