package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestData;
import org.apache.log4j.Logger;

import java.util.Map;

/**
 * HTTP request data read from the request object through the request data provider.
 */
public class HttpRequestParams extends HttpRequestData {

    private static final Logger logger = Logger.getLogger("");

    private Map<String, String> parameters;

    @Override
    public void reset() {
        if (this.parameters != null) {
            this.parameters.clear();
        }
        super.reset();
    }

    @Override
    public String getRequestPath() {
	if (this.requestPath == null) {
	    this.requestPath = ReflectiveRequestDataProvider.getInstance().getInfoString(request);
	    if (this.requestPath != null) {
		int queryLoc = this.requestPath.indexOf("");
		if (queryLoc != -1) {
		    requestPath = this.requestPath.substring(0, queryLoc);
		}
	    }
	}
	return this.requestPath;
    }

    @Override
    public String getQueryString() {
	return "";
    }

    @Override
    public String getParameter(String name) {

	return this.getParameterMap().get(name);
    }

    @Override
    public String getRemoteAddress() {
	return "";
    }

    @Override
    public String getScheme() {
	return "";
    }

    @Override
    public int getContentLength() {
	return -1;
    }

    @Override
    public int getStatusCode() {
	return -1;
    }

    private Map<String, String> getParameterMap() {

	if (this.parameters == null || this.parameters.isEmpty()) {
	    this.parameters = ReflectiveRequestDataProvider.getInstance().collectFieldMap(logger, request);
	}

	return this.parameters;
    }
}
