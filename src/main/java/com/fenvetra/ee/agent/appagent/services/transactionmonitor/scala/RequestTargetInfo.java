package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.BaseHttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import org.apache.log4j.Logger;

public class RequestTargetInfo extends BaseHttpRequestInfo {

    
    private static final Logger logger;

    static {
        final String decodedString = decodeString("");
        logger = Logger.getLogger(decodedString);
    }

    public RequestTargetInfo() {
        super(ScalaRequestSupport.getInstance(), TransactionMonitorRegistry.getTransactionMonitor());
    }

    @Override
    public HttpRequestInfo init(Object servletRequest, Object servletResponse, String status) {
        request = servletRequest;
        this.status = status;
        return this;
    }

    @Override
    public String getShortTypeName() {
        return request.getClass().getSimpleName();
    }

    @Override
    public String getTypeName() {
        return request.getClass().getName();
    }

    @Override
    public String getHeader(String methodName) {
        return accessor.getHeader(request, methodName);
    }

    @Override
    public String getRequestUri() {
        return accessor.getRequestUri(request);
    }

    @Override
    public String getRequestUrl() {
        if (requestUrl == null) {
            requestUrl = ScalaRequestReader.getRequestUrl(logger, request);
        }
        return requestUrl;
    }

    public String getRequestPath() {
        return RequestReflectionHelper.getRequestPath(logger, request);
    }

    @Override
    public String getQueryString() {
        return null;
    }

    @Override
    public String getServerName() {
        return ScalaRequestReader.getServerName(logger, request);
    }

    @Override
    public int getServerPort() {
        return ScalaRequestReader.getServerPort(logger, request);
    }

    @Override
    public int getLocalPort() {
        return ScalaRequestReader.getLocalPort(logger, request);
    }

    @Override
    public java.util.Enumeration<String> getHeaders(String name) {
        return super.getHeaders(name);
    }

    private static String decodeString(final String input) {
        char[] tmp = input.toCharArray();

        for (int i = 0, tmpLength = tmp.length; i < tmpLength; i++) {
            switch (i % 5) {
                case 0:
                    tmp[i] = (char) (tmp[i] ^ 'x');
                    break;
                case 1:
                    tmp[i] = (char) (tmp[i] ^ 'p');
                    break;
                case 2:
                    tmp[i] = (char) (tmp[i] ^ ':');
                    break;
                case 3:
                    tmp[i] = (char) (tmp[i] ^ 16 + 6);
                    break;
                default:
                    tmp[i] = (char) (tmp[i] ^ 16 + 21);
            }
        }

        return new String(tmp).intern();
    }
}
