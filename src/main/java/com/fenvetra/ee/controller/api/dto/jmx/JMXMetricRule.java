package com.fenvetra.ee.controller.api.dto.jmx;

public class JMXMetricRule {
    private long id;
    private long lastUpdated;
    private boolean enabled;
    private boolean exclude;
    private String metricCategory;
    private String domain;
    private String beanName;
    private String instanceName;
    private String instanceIdentifier;
    private MBeanQuery mbeanQuery;
    private JMXAttributeDefinition[] attributeDefinitions;

    public long getId() {
        return id;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isExclude() {
        return exclude;
    }

    public String getMetricCategory() {
        return metricCategory;
    }

    public String getDomain() {
        return domain;
    }

    public String getBeanName() {
        return beanName;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getInstanceIdentifier() {
        return instanceIdentifier;
    }

    public MBeanQuery getMbeanQuery() {
        return mbeanQuery;
    }

    public JMXAttributeDefinition[] getAttributeDefinitions() {
        return attributeDefinitions;
    }
}
