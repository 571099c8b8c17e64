package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.ee.agent.appagent.kernel.config.EventHandler;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.rest.controller.request.NodeProperties;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** The config file watcher as XmlConfigManager builds it, fed the node properties the controller sends. */
class ConfigFileWatcherTest
{
    static ConfigFileWatcher watcher() throws Exception
    {
        File file = File.createTempFile("agent-config", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), "<agent/>".getBytes());
        ConfigChangeHandler handler = new ConfigChangeHandler();
        ConfigFileWatcher watcher = new ConfigFileWatcher(file.getPath(), handler);
        handler.setWatcher(watcher);
        return watcher;
    }

    static RestRequest properties(long timestamp, String... pairs)
    {
        NameValuePair[] nv = new NameValuePair[pairs.length / 2];
        for (int i = 0; i < nv.length; i++)
        {
            nv[i] = new NameValuePair(pairs[2 * i], pairs[2 * i + 1]);
        }
        RestRequest request = new RestRequest("localhost", 1, "/", new LoggerAdapter(Logger.getLogger("test")));
        request.setNodeProperties(new NodeProperties(timestamp, nv));
        return request;
    }

    @Test
    void nodePropertiesReachTheServiceListenerOfTheirKey() throws Exception
    {
        ConfigFileWatcher watcher = watcher();
        List<String> heard = new ArrayList<String>();
        watcher.registerListener("tx", "threshold", (service, key, value) -> heard.add(service + ":" + key + "=" + value));

        watcher.readNodeProperties(properties(5, "threshold", " 40 ", "unowned", "x"));
        assertEquals(List.of("tx:threshold=40"), heard);
        assertEquals("40", watcher.getSetting("threshold"));

        watcher.readNodeProperties(properties(6, "threshold", "40"));
        watcher.readNodeProperties(properties(7, "threshold", "50"));
        assertEquals(List.of("tx:threshold=40", "tx:threshold=50"), heard);
        assertEquals("50", watcher.getServiceConfig("tx").get("threshold"));

        RestRequest next = properties(0);
        watcher.fillNodeProperties(next);
        assertEquals(7, next.getNodeProperties().getTimestamp());
    }

    public static class RateHandler
    {
        final List<Integer> rates = new ArrayList<Integer>();
        final List<String> gated = new ArrayList<String>();

        @EventHandler(event = "sampling-rate")
        public void rate(int rate)
        {
            rates.add(rate);
        }

        @EventHandler(event = "sampling-mode", condition = "config.test.gate")
        public void mode(String mode)
        {
            gated.add(mode);
        }
    }

    public static class TwoArgHandler
    {
        @EventHandler(event = "x")
        public void both(int a, int b)
        {
        }
    }

    @Test
    void settingsOfNoServiceGoToAnnotatedHandlers() throws Exception
    {
        ConfigFileWatcher watcher = watcher();
        RateHandler handler = new RateHandler();
        watcher.registerHandler(handler);
        System.setProperty("config.test.gate", "false");

        watcher.readNodeProperties(properties(1, "sampling-rate", "25", "sampling-mode", "fast"));
        System.setProperty("config.test.gate", "true");
        watcher.readNodeProperties(properties(2, "sampling-rate", "30", "sampling-mode", "slow"));
        assertEquals(List.of(25, 30), handler.rates);
        assertEquals(List.of(), handler.gated, "an inactive handler stays dropped");
        assertThrows(RuntimeException.class, () -> watcher.registerHandler(new TwoArgHandler()));
    }
}
