package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet;

import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodTransactionSplitConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.XPathExpressionConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.XmlJavaBindingConfig;

public class ServletMatchRule implements IMatchPointRule {
    private boolean excluded;
    private NameValuePair[] ruleProperties;
    private boolean enabled;
    private XmlJavaBindingConfig xmlJavaBindingConfig;
    private XPathExpressionConfig[] xpathExpressionConfig;
    private MethodTransactionSplitConfig methodSplitConfig;
    private StringMatch className;
    private StringMatch servletName;
    private StringMatch uri;
    private String httpMethod;
    private StringMatch host;
    private StringMatch port;
    private HTTPParameterMatchData[] parameters;
    private HTTPParameterMatchData[] headers;
    private CookieMatchData[] cookies;

    public ServletMatchRule() {
    }

    public boolean isExcluded() {
        return this.excluded;
    }

    public NameValuePair[] getRuleProperties() {
        return this.ruleProperties;
    }

    public void setRuleProperties(NameValuePair[] ruleProperties) {
        this.ruleProperties = ruleProperties;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public XmlJavaBindingConfig getXmlJavaBindingConfig() {
        return this.xmlJavaBindingConfig;
    }

    public XPathExpressionConfig[] getXpathExpressionConfig() {
        return this.xpathExpressionConfig;
    }

    public MethodTransactionSplitConfig getMethodSplitConfig() {
        return this.methodSplitConfig;
    }

    public StringMatch getClassName() {
        return this.className;
    }

    public StringMatch getServletName() {
        return this.servletName;
    }

    public StringMatch getUri() {
        return this.uri;
    }

    public String getHttpMethod() {
        return this.httpMethod;
    }

    public StringMatch getHost() {
        return this.host;
    }

    public StringMatch getPort() {
        return this.port;
    }

    public HTTPParameterMatchData[] getParameters() {
        return this.parameters;
    }

    public HTTPParameterMatchData[] getHeaders() {
        return this.headers;
    }

    public CookieMatchData[] getCookies() {
        return this.cookies;
    }
}
