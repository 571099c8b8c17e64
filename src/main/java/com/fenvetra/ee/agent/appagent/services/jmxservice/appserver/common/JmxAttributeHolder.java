package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.ee.controller.api.dto.jmx.JMXAttributeDefinition;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;

public class JmxAttributeHolder {

    private JMXAttributeDefinition definition;

    private Map<MetricId, Object> values = new HashMap<MetricId, Object>();

    private List<JmxObserver> observers = new ArrayList<JmxObserver>();

    private boolean resolved = false;

    private boolean active = false;

    private int hitCount = 0;

    private Set<ObjectName> registeredNames = new HashSet<ObjectName>();

    private Object lock = new Object();

    private boolean enabled = false;
    
    private boolean dirty = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public boolean isForeverIncreasing() {
    	return getAggregatorType() == MetricAggregatorType.OBSERVATION_FOREVERINCREASING;
    }
    
    public void setDirty(boolean dirty) {
    	this.dirty = dirty;
    }
    
    public void registerName(ObjectName name) {
        registeredNames.add(name);
    }

    public boolean isRegistered(ObjectName name) {
        return registeredNames.contains(name);
    }

    public Map<MetricId, Object> getValues() {
        return values;
    }

    public void setValues(Map<MetricId, Object> values) {
        this.values = values;
    }

    public void clearValues() {
        values.clear();
    }

    public void putKey(MetricId metricId) {
        values.put(metricId, lock);
    }

    public void addObserver(JmxObserver counter) {
        observers.add(counter);
    }

    public List<JmxObserver> getObservers() {
        return observers;
    }

    public void clearObservers() {
        observers.clear();
    }

    public JMXAttributeDefinition getDefinition() {
        return definition;
    }

    public JmxAttributeHolder(JMXAttributeDefinition definition) {
        this.definition = definition;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void incrementHitCount() {
        hitCount++;
    }

    public String getAttributeName() {
        return definition.getMbeanAttributeName();
    }

    public String getMetricName() {
        return definition.getMetricName();
    }

    public String getFieldName() {
        if (StringUtil.isEmpty(definition.getFieldName())) {
            return null;
        } else {
            return definition.getFieldName();
        }
    }

    public MetricAggregatorType getAggregatorType() {
        if (StringUtil.isEmpty(definition.getMetricAggregatorType())) {
            return MetricAggregatorType.AVERAGE;
        } else {
            return EnumUtil.parse(MetricAggregatorType.class, definition.getMetricAggregatorType());
        }
    }

    public MetricTimeRollupType getTimeRollupType() {
        if (StringUtil.isEmpty(definition.getMetricTimeRollupType())) {
            return MetricTimeRollupType.AVERAGE;
        } else {
            return EnumUtil.parse(MetricTimeRollupType.class, definition.getMetricTimeRollupType());
        }
    }

    public MetricClusterRollupType getClusterRollupType() {
        if (StringUtil.isEmpty(definition.getMetricClusterRollupType())) {
            return MetricClusterRollupType.INDIVIDUAL;
        } else {
            return EnumUtil.parse(MetricClusterRollupType.class, definition.getMetricClusterRollupType());
        }
    }

    public MetricHoleHandlingType getHoleHandlingType() {
        if (StringUtil.isEmpty(definition.getMetricHoleHandlingType())) {
            return MetricHoleHandlingType.REGULAR_COUNTER;
        } else {
        	String type = definition.getMetricHoleHandlingType();
        	
        	// this configured value is also treated as a regular counter
        	if ( STRINGS[0].equalsIgnoreCase(type) ) {
        		return MetricHoleHandlingType.REGULAR_COUNTER;
        	} else {
        		return EnumUtil.parse(MetricHoleHandlingType.class, type);
        	}
        }
    }

    public boolean isResolved() {
        return resolved;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[2]).append(getAttributeName());
        sb.append(STRINGS[1]).append(getFieldName());
        if (definition != null) {
            sb.append(definition.toString());
        }
        return sb.toString();

    }

    /*
     * intentionally empty
     */
    public void noteName(String alias) {
    }

    public void noteAlias(String alias) {
    }

    public void noteDescription(String alias) {
    }

    public void noteAggregator(MetricAggregatorType aggregatorType) {
    }

    public void noteTimeRollup(MetricTimeRollupType rollupType) {
    }

    public void noteClusterRollup(MetricClusterRollupType rollupType) {
    }

    public void noteHoleHandling(MetricHoleHandlingType holeHandlingType) {
    }
    private static final String[] STRINGS;

    static  {
      String[] decoded = new String[3];
      char[] chars = "".toCharArray();
      int length = chars.length;
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 33; break;
          case 0 : key = 29; break;
          case 1 : key = 67; break;
          case 2 : key = 31; break;
          case 3 : key = 46; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[0] = new String(chars).intern();
      chars = "".toCharArray();
      length = chars.length;
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 33; break;
          case 0 : key = 29; break;
          case 1 : key = 67; break;
          case 2 : key = 31; break;
          case 3 : key = 46; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[1] = new String(chars).intern();
      chars = "".toCharArray();
      length = chars.length;
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 33; break;
          case 0 : key = 29; break;
          case 1 : key = 67; break;
          case 2 : key = 31; break;
          case 3 : key = 46; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[2] = new String(chars).intern();
      STRINGS = decoded;
    }
}
