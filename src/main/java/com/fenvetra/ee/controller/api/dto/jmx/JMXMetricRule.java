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

    public JMXMetricRule(long id, long lastUpdated, boolean enabled, boolean exclude, String metricCategory, String domain,
                         String beanName, String instanceName, String instanceIdentifier, MBeanQuery mbeanQuery) {
        this.id = id;
        this.lastUpdated = lastUpdated;
        this.enabled = enabled;
        this.exclude = exclude;
        this.metricCategory = metricCategory;
        this.domain = domain;
        this.beanName = beanName;
        this.instanceName = instanceName;
        this.instanceIdentifier = instanceIdentifier;
        this.mbeanQuery = mbeanQuery;
    }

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

    public void setAttributeDefinitions(JMXAttributeDefinition[] attributeDefinitions) {
        this.attributeDefinitions = attributeDefinitions;
    }

    public JMXAttributeDefinition[] getAttributeDefinitions() {
        return attributeDefinitions;
    }
}
