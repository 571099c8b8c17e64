package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import org.junit.jupiter.api.Test;

import java.net.URI;
import java.net.URL;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The backend of an HTTP exit call: host, port, path and query of the connection the application opens. */
class JdkHttpExitCallTest
{
    @Test
    void exitCallTakesTheBackendFromTheConnection() throws Exception
    {
        JdkHttpTransactionInterceptor interceptor = new JdkHttpTransactionInterceptor();
        HttpExitCallInfo call = interceptor.createCall(new URL("http://orders.test:8080/api/7?full=1").openConnection(),
                "sun.net.www.protocol.http.HttpURLConnection", "getInputStream", new Object[0]);
        assertEquals("orders.test", call.getHost());
        assertEquals("8080", call.getPort());
        assertEquals("/api/7", call.getRawUrl());
        assertEquals("full=1", call.getQuery());
        assertEquals(true, call.getBaseUrl().endsWith("orders.test:8080"));
    }

    @Test
    void portDefaultsToTheSchemesAndQueryToEmpty() throws Exception
    {
        HttpExitCallInfo fromUrl = HttpUrlUtils.fromUrl(new URL("https://pay.test/charge"));
        assertEquals("443", fromUrl.getPort());
        assertEquals("", fromUrl.getQuery());

        HttpExitCallInfo fromUri = HttpUrlUtils.fromUri(new URI("http://stock.test/items?id=3"));
        assertEquals("stock.test", fromUri.getHost());
        assertEquals("80", fromUri.getPort());
        assertEquals("/items", fromUri.getRawUrl());
        assertEquals("id=3", fromUri.getQuery());
    }
}
