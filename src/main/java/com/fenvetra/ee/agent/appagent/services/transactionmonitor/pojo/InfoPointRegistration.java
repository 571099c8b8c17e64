package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.HotspotListener;
import com.fenvetra.ee.controller.api.dto.InfoPointMetricDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

/**
 * One information point set up from the controller's gatherer config: the method it watches, the
 * metrics it extracts from each call and the aggregation those metrics are recorded in. It rides on
 * the binding of {@link PojoInfoPointInterceptor} as its hotspot listener.
 */
public class InfoPointRegistration implements HotspotListener, Observer {
    private final String id;
    private volatile String name;
    private volatile POJOMethodDefinition methodDefinition;
    private volatile InfoPointMetricDefinition[] metricDefinitions = new InfoPointMetricDefinition[0];
    private volatile AggregationHolder aggregation;
    private volatile boolean registered = true;

    public InfoPointRegistration(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMethodDefinition(POJOMethodDefinition methodDefinition) {
        this.methodDefinition = methodDefinition;
    }

    public POJOMethodDefinition getMatchDefinition() {
        return methodDefinition;
    }

    public void setMetricDefinitions(InfoPointMetricDefinition[] metricDefinitions) {
        this.metricDefinitions = metricDefinitions == null ? new InfoPointMetricDefinition[0] : metricDefinitions;
    }

    public InfoPointMetricDefinition[] getMetricDefinitions() {
        return metricDefinitions;
    }

    /** What a snapshot records of a call through this information point: its name. */
    public Object getSnapshotData() {
        return name;
    }

    public AggregationHolder getAggregation() {
        return aggregation;
    }

    public void setAggregation(AggregationHolder aggregation) {
        this.aggregation = aggregation;
    }

    public boolean hasSameDefinition(InfoPointRegistration other) {
        return eq(name, other.name) && eq(methodDefinition, other.methodDefinition)
                && Arrays.equals(metricDefinitions, other.metricDefinitions);
    }

    /** Takes over another registration's definition, keeping this one's aggregation. */
    public void updateFrom(InfoPointRegistration other) {
        this.name = other.name;
        this.methodDefinition = other.methodDefinition;
        this.metricDefinitions = other.metricDefinitions;
    }

    /** The information point was removed: its metrics are no longer aggregated. */
    public void unregister() {
        registered = false;
        aggregation = null;
    }

    /** The metric registry was reset: the aggregation is built anew on the next call. */
    public void update(Observable source, Object arg) {
        if (registered) {
            aggregation = null;
        }
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return id + " " + name;
    }
}
