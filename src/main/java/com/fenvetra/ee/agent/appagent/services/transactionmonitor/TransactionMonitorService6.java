package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorRegistrar;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassNameMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.NamedClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MonitorServiceBase;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MonitoringState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletConstants;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletMethodInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointRules;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class TransactionMonitorService6 extends MonitorServiceBase implements TransactionMonitorListener, Observer {
  private static final Logger logger;
  private com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext serviceDescriptor;
  private final MonitoringState observable;
  private boolean started;
  private boolean initialized;
  private final InterceptorRegistrar bciRegistrar;
  private final Set<String> endpointNames;
  private volatile ServiceEndpointRules endpoints;
  private volatile TransactionMatchPointConfig matchPointConfig;
  public static final String pojoClassName;
  public static final String matchMethodName2;
  public static final String endpointRuleName;
  public static final String servletHandlerName;
  public static final String servletEntryClassName;
  public static final ClassMatch servletEntrySpec;
  public static final String servletExitClassName;
  public static final ClassMatch servletExitSpec;
  public static final String callbackMatchName;
  public static final String pojoRuleName;
  public static final String matchClassName;
  public static final String servletEntryPojoName;
  public static final String matchMethodName1;
  public static final String frameworkRuleName;
  public static final ClassMatch matchPointSpec;
  private static final String[] strings;
  static {
    {
      String[] values = new String[7];
      servletEntryPojoName = decode(toXorChars(""));
      matchMethodName2 = decode(toXorChars(""));
      servletEntryClassName = decode(toXorChars(""));
      frameworkRuleName = decode(toXorChars(""));
      callbackMatchName = decode(toXorChars(""));
      servletExitClassName = decode(toXorChars(""));
      pojoClassName = decode(toXorChars(""));
      pojoRuleName = decode(toXorChars(""));
      matchMethodName1 = decode(toXorChars(""));
      matchClassName = decode(toXorChars(""));
      servletHandlerName = decode(toXorChars(""));
      endpointRuleName = decode(toXorChars(""));
      values[0] = decode(toXorChars(""));
      values[1] = decode(toXorChars(""));
      values[2] = decode(toXorChars(""));
      values[3] = decode(toXorChars(""));
      values[4] = decode(toXorChars(""));
      values[5] = decode(toXorChars(""));
      values[6] = decode(toXorChars(""));
      strings = values;
    }
    logger = Logger.getLogger(decode(toXorChars("")));
    servletEntrySpec = new ClassMatch(servletEntryClassName, strings[6], ServletConstants.MATCH_OPTIONS);
    servletExitSpec = new ClassMatch(servletExitClassName, strings[6], ServletConstants.MATCH_OPTIONS);
    matchPointSpec = new ClassMatch(matchClassName, strings[5]);
    matchPointSpec.addMethodName(matchMethodName1);
    matchPointSpec.addMethodName(matchMethodName2);
  }
  public TransactionMonitorService6(BciEngineContext serviceDescriptor, MonitoringState observable) {
    super();
    boolean flowFlag = AgentFlags.flowFlag;
    this.serviceDescriptor = serviceDescriptor;
    InterceptorClassRegistryBoot.bindClass(ServletInterceptor.class.getName(), ServletInterceptor.class);
    InterceptorClassRegistryBoot.bindClass(SpringBeanInterceptor2.class.getName(), SpringBeanInterceptor2.class);
    this.serviceDescriptor.getRegistry().addListener(this);
    this.observable = observable;
    this.bciRegistrar = new InterceptorRegistrar(logger, serviceDescriptor);
    this.endpointNames = new HashSet<String>();
    observable.addObserver(this);
    if (flowFlag) {
      AgentFlags.flowCounter = ++AgentFlags.flowCounter;
    } 
  }
  public void initConfig(ConfigData configData, IConfigManager configManager) {
  }
  public void start(BciEngineContext context, SnapshotContext2 snapshotContext, TransactionMatchPointConfig matchPointConfig, ServiceEndpointRules endpoints) {
  }
  public void refresh() {
    applyState(!observable.isDisabled(), false);
  }
  // Re-registers the interceptors whenever the enabled state or the endpoint names change.
  private synchronized void applyState(boolean desiredState, boolean endpointsChanged) {
    boolean probFix = AgentFlags.flowFlag;
    if (desiredState == this.started && !(desiredState && endpointsChanged) && !isEndpointsActive() && !isInstrumentationForced()) return; 
    this.started = desiredState;
    if (!desiredState && bciRegistrar.getBindings().size() <= 0 && !isEndpointsActive() && !isInstrumentationForced()) return; 
    try {
      if (!initialized) {
        this.bciRegistrar.init();
        if (probFix) {
          this.bciRegistrar.reset();
        } 
      } else {
        this.bciRegistrar.reset();
      } 
      if (desiredState || isEndpointsActive() || isInstrumentationForced()) {
        logger.info(strings[0]);
        ClassMatchPointPojo matchPoint1 = new ClassMatchPointPojo(servletEntryPojoName, matchPointSpec);
        InterceptorBinding interceptor1 = new InterceptorBinding(matchPoint1, ServletInterceptor.class);
        interceptor1.setGroup(strings[2]);
        this.bciRegistrar.addBinding(interceptor1);
        ClassMatchPoint matchPoint2 = new ClassMatchPoint(callbackMatchName, matchPointSpec);
        InterceptorBinding interceptor2 = new InterceptorBinding(matchPoint2, ServletInterceptor.class);
        interceptor2.setGroup(strings[2]);
        this.bciRegistrar.addBinding(interceptor2);
        ClassNameMatch pojoClassMatch = new ClassNameMatch(pojoClassName);
        NamedClassMatchPoint interceptor3a = new NamedClassMatchPoint(pojoRuleName, pojoClassMatch);
        InterceptorBinding interceptor3b = new InterceptorBinding(interceptor3a, SpringBeanInterceptor2.class);
        this.bciRegistrar.addBinding(interceptor3b);
        this.registerServletInterceptors(this.bciRegistrar);
        Iterator<String> iterator = this.endpointNames.iterator();
        while (iterator.hasNext()) {
          String endpoint = (String) iterator.next();
          logger.info(strings[3] + endpoint);
          InterceptorSpec interceptor4 = new InterceptorSpec(endpoint, matchPointSpec);
          InterceptorBinding binding = new InterceptorBinding(interceptor4, ServletInterceptor.class);
          this.bciRegistrar.addBinding(binding);
          if (probFix) break;
        } 
        if (probFix) {
          this.bciRegistrar.getBindings().clear();
          logger.info(strings[1]);
        } 
      } else {
        this.bciRegistrar.getBindings().clear();
        logger.info(strings[1]);
      } 
      this.initialized = true;
      this.bciRegistrar.commit();
    } catch (com.fenvetra.ee.agent.appagent.services.bciengine.BciException exception) {
      exception.log(logger, this.getClass().getSimpleName() + strings[4]);
    } 
  }
  private void registerServletInterceptors(InterceptorRegistrar binder) {
    List<ClassMatch> points = new ArrayList<ClassMatch>(2);
    points.add(servletEntrySpec);
    points.add(servletExitSpec);
    ClassMatchPointPojo servletAccessMatchPoint;
    servletAccessMatchPoint = new ClassMatchPointPojo(servletHandlerName, points);
    InterceptorBinding servletInterceptor = new InterceptorBinding(servletAccessMatchPoint, ServletMethodInterceptor.class);
    binder.addBinding(servletInterceptor);
    InterceptorSpec classMatch = new InterceptorSpec(servletHandlerName, points);
    InterceptorBinding binding = new InterceptorBinding(classMatch, ServletMethodInterceptor.class);
    binder.addBinding(binding);
  }
  public synchronized void addEndpointNames(String transactionName, Set<String> names) {
    if (transactionName.equals(strings[2]) && names != null && names.size() > 0) {
      this.endpointNames.addAll(names);
      this.applyState(this.started, true);
    } 
  }
  public void update(Observable observable, Object arg) {
    try {
      this.applyState(!((MonitoringState) arg).isDisabled(), false);
    } catch (Throwable e) {
      logger.error(e.toString(), e);
    } 
  }
  public TransactionMatchPointConfig getMatchPointConfig() {
    return matchPointConfig;
  }
  public void setMatchPointConfig(TransactionMatchPointConfig matchPointConfig) {
    this.matchPointConfig = matchPointConfig;
  }
  public ServiceEndpointRules getEndpoints() {
    return this.endpoints;
  }
  public void setEndpoints(ServiceEndpointRules endpoints) {
    this.endpoints = endpoints;
  }
  private boolean isEndpointsActive() {
    return null != this.endpoints && this.endpoints.hasEnabledRule();
  }
  // Reverses the obfuscation of the string constants.
  private static char[] toXorChars(String s) {
    char[] ca;
    ca = s.toCharArray();
    if (ca.length == 1) {
      ca[0] = (char) (ca[0] ^ ']');
    }
    return ca;
  }
  private static String decode(char[] ca) {
    int len = ca.length;
    char[] ca1 = ca;
    for (int idx = 0; (len = ca1.length) > idx; idx++) {
      ca1[idx] = (char) (ca1[idx] ^ ("\030H4\031]").charAt(idx%5));
    }
    return new String(ca1).intern();
  }
}
