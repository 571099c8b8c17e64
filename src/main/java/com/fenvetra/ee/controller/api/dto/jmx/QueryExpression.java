package com.fenvetra.ee.controller.api.dto.jmx;

public class QueryExpression {
    private String name;
    private String queryExpressionType;
    private String vaue;

    public String getName() {
        return name;
    }

    public String getQueryExpressionType() {
        return queryExpressionType;
    }

    public String getVaue() {
        return vaue;
    }
}
