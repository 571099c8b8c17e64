package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.TransientOperationConstants;
import com.fenvetra.ee.controller.api.dto.jmx.Domains;
import com.fenvetra.ee.controller.api.dto.jmx.MBean;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanAttribute;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanExecuteOperation;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanOperation;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanOperationParameter;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanOperationResult;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanQuery;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanSetAttribute;
import com.fenvetra.ee.controller.api.dto.jmx.QueryExpression;
import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationParameters;
import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationResult;
import com.fenvetra.ee.events.TransientEvent;
import com.fenvetra.ee.events.TransientEventData;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.string.StringUtil;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.appagent.services.jmxservice.MBeanServerLocator;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxAccessor;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.ObjectNameFilter;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere.WebSphereMBeanQuery;
import com.fenvetra.ee.agent.commonservices.EventAckContext;
import com.fenvetra.ee.agent.commonservices.TransientOperationService;
import org.apache.log4j.Logger;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import javax.management.Attribute;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.Query;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.loading.ClassLoaderRepository;

public class JmxOperationService implements TransientOperationService {

    private static final Logger LOGGER;
    private String agentId = null;

    public static int defaultMaxMbeans;
    public static volatile int maxMbeans;
    public static int defaultMaxAttributes;
    public static volatile int maxAttributes;
    private static final String[] EMPTY_STRINGS;
    private static final Object[] EMPTY_OBJECTS;

    public static final String RESTRICTED_DOMAIN;
    public static final String DELEGATED_DOMAIN;
    public static final String WEBSPHERE_APP_SERVER;

    private ObjectName mbeansPattern, servicesPattern;
    private ServerQueryHelper serverQueryHelper;
    private MBeanServerLocator serverLocator;
    private volatile Map<String, Set<MBeanServer>> serversByDomain;
    private WebSphereMBeanQuery webSphereQuery = null;
    public static volatile List<ObjectNameFilter> objectNameFilters;
    private final TaskScheduler scheduler;
    private static final String[] TEXT;

    static {
        String[] texts = new String[66];
        WEBSPHERE_APP_SERVER = decodeString(toXorChars(""));
        RESTRICTED_DOMAIN = decodeString(toXorChars(""));
        DELEGATED_DOMAIN = decodeString(toXorChars(""));
        texts[0] = decodeString(toXorChars(""));
        texts[1] = decodeString(toXorChars(""));
        texts[2] = decodeString(toXorChars(""));
        texts[3] = decodeString(toXorChars(""));
        texts[4] = decodeString(toXorChars(""));
        texts[5] = decodeString(toXorChars(""));
        texts[6] = decodeString(toXorChars(""));
        texts[7] = decodeString(toXorChars(""));
        texts[8] = decodeString(toXorChars(""));
        texts[9] = decodeString(toXorChars(""));
        texts[10] = decodeString(toXorChars(""));
        texts[11] = decodeString(toXorChars(""));
        texts[12] = decodeString(toXorChars(""));
        texts[13] = decodeString(toXorChars(""));
        texts[14] = decodeString(toXorChars(""));
        texts[15] = decodeString(toXorChars(""));
        texts[16] = decodeString(toXorChars(""));
        texts[17] = decodeString(toXorChars(""));
        texts[18] = decodeString(toXorChars(""));
        texts[19] = decodeString(toXorChars(""));
        texts[20] = decodeString(toXorChars(""));
        texts[21] = decodeString(toXorChars(""));
        texts[22] = decodeString(toXorChars(""));
        texts[23] = decodeString(toXorChars(""));
        texts[24] = decodeString(toXorChars(""));
        texts[25] = decodeString(toXorChars(""));
        texts[26] = decodeString(toXorChars(""));
        texts[27] = decodeString(toXorChars(""));
        texts[28] = decodeString(toXorChars(""));
        texts[29] = decodeString(toXorChars(""));
        texts[30] = decodeString(toXorChars(""));
        texts[31] = decodeString(toXorChars(""));
        texts[32] = decodeString(toXorChars(""));
        texts[33] = decodeString(toXorChars(""));
        texts[34] = decodeString(toXorChars(""));
        texts[35] = decodeString(toXorChars(""));
        texts[36] = decodeString(toXorChars(""));
        texts[37] = decodeString(toXorChars(""));
        texts[38] = decodeString(toXorChars(""));
        texts[39] = decodeString(toXorChars(""));
        texts[40] = decodeString(toXorChars(""));
        texts[41] = decodeString(toXorChars(""));
        texts[42] = decodeString(toXorChars(""));
        texts[43] = decodeString(toXorChars(""));
        texts[44] = decodeString(toXorChars(""));
        texts[45] = decodeString(toXorChars(""));
        texts[46] = decodeString(toXorChars(""));
        texts[47] = decodeString(toXorChars(""));
        texts[48] = decodeString(toXorChars(""));
        texts[49] = decodeString(toXorChars(""));
        texts[50] = decodeString(toXorChars(""));
        texts[51] = decodeString(toXorChars(""));
        texts[52] = decodeString(toXorChars(""));
        texts[53] = decodeString(toXorChars(""));
        texts[54] = decodeString(toXorChars(""));
        texts[55] = decodeString(toXorChars(""));
        texts[56] = decodeString(toXorChars(""));
        texts[57] = decodeString(toXorChars(""));
        texts[58] = decodeString(toXorChars(""));
        texts[59] = decodeString(toXorChars(""));
        texts[60] = decodeString(toXorChars(""));
        texts[61] = decodeString(toXorChars(""));
        texts[62] = decodeString(toXorChars(""));
        texts[63] = decodeString(toXorChars(""));
        texts[64] = decodeString(toXorChars(""));
        texts[65] = decodeString(toXorChars(""));
        TEXT = texts;
        LOGGER = Logger.getLogger(decodeString(toXorChars("")));
        defaultMaxMbeans = 1000;
        maxMbeans = defaultMaxMbeans;
        defaultMaxAttributes = 500;
        maxAttributes = defaultMaxAttributes;
        EMPTY_STRINGS = new String[0];
        EMPTY_OBJECTS = new Object[0];
        objectNameFilters = Collections.emptyList();
    }

    public JmxOperationService(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public TransientOperationConstants.SESSION_TYPE getSessionType() {
        return TransientOperationConstants.SESSION_TYPE.JMX;
    }

    @Override
    public Set<TransientEventData> onEventsSent(Set<TransientEvent> events) {
        return null;
    }

    @Override
    public void onEventsAcked(Set<TransientEvent> events, EventAckContext context) {

    }

    @Override
    public void onEventAcked(TransientEvent event, EventAckContext context) {

    }

    @Override
    public TransientEventData processEvent(TransientEvent inputEvent) {
        try {
            if (LOGGER.isDebugEnabled()) {
                StringBuilder sb = new StringBuilder();
                sb.append(TEXT[7]).append(inputEvent.getOperation()).append(TEXT[15]).append(inputEvent.getSessionType())
                        .append(TEXT[10]).append(inputEvent.getSessionId()).append(TEXT[5]).append(TEXT[6]).append(inputEvent.getOpId())
                        .append(TEXT[12]);
                if (inputEvent.getNvpList() != null) {
                    for (int i = 0; i < inputEvent.getNvpList().length; i++) {
                        if (i > 0) {
                            sb.append(TEXT[13]);
                        }
                        ITransientOperationParameters x = inputEvent.getNvpList()[i];
                        if (x instanceof MBeanQuery) {
                            MBeanQuery y = (MBeanQuery) x;
                            sb.append(TEXT[16]).append(y).append("");
                            continue;
                        }
                        if (x instanceof MBeanSetAttribute) {
                            MBeanSetAttribute y = (MBeanSetAttribute) x;
                            sb.append(TEXT[8]).append(y).append("");
                            continue;
                        }
                        if (x instanceof MBeanExecuteOperation) {
                            MBeanExecuteOperation y = (MBeanExecuteOperation) x;
                            sb.append(TEXT[14]).append(y).append("");
                            continue;
                        }
                    }
                }
                sb.append(TEXT[3]);
                LOGGER.debug(sb.toString());
            }
            TransientOperationConstants.OPERATIONS operations = (TransientOperationConstants.OPERATIONS) EnumUtil.toEnum(TransientOperationConstants.OPERATIONS.class, inputEvent.getOperation());
            switch (operations) {
                case JMX_GET_DOMAINS:
                    serversByDomain = loadServersByDomain();
                    Domains domains = new Domains();
                    domains.setDomains(serversByDomain.keySet().toArray(new String[serversByDomain.keySet().size()]));
                    TransientEvent event = new TransientEventData();
                    event.setOperation(inputEvent.getOperation());
                    event.setOpId(inputEvent.getOpId());
                    event.setSessionId(inputEvent.getSessionId());
                    event.setSessionType(inputEvent.getSessionType());
                    event.setData(new ITransientOperationResult[]{domains});
                    return (TransientEventData) event;
                case JMX_QUERY: {
                    ITransientOperationParameters[] mbQuery = inputEvent.getNvpList();
                    MBean[] beans = null;
                    if (null != mbQuery && mbQuery.length > 0) {
                        MBeanQuery query = (MBeanQuery) mbQuery[0];
                        if (RESTRICTED_DOMAIN.equalsIgnoreCase(query.getDomain())) {
                            if (WEBSPHERE_APP_SERVER.equals(JmxService.appServerPath)) {
                                if (null == webSphereQuery) {
                                    webSphereQuery = new WebSphereMBeanQuery(new LoggerAdapter(LOGGER));
                                }
                                beans = webSphereQuery.queryBeans(query);
                            } else {
                                beans = queryServerBeans(query);
                            }
                        } else if (DELEGATED_DOMAIN.equalsIgnoreCase(query.getDomain())) {
                            beans = queryBeans(inputEvent, true);
                        } else {
                            beans = queryBeans(inputEvent, false);
                        }
                    }
                    TransientEvent event2 = new TransientEventData();
                    event2.setOperation(inputEvent.getOperation());
                    event2.setOpId(inputEvent.getOpId());
                    event2.setSessionId(inputEvent.getSessionId());
                    event2.setSessionType(inputEvent.getSessionType());
                    event2.setData(beans == null ? new MBean[0] : (ITransientOperationResult[]) beans);
                    return (TransientEventData) event2;
                }
                case JMX_SET_ATTRIBUTE: {
                    ITransientOperationParameters[] mbSet = inputEvent.getNvpList();
                    MBeanOperationResult[] results = new MBeanOperationResult[1];
                    if (null != mbSet && mbSet.length > 0) {
                        MBeanSetAttribute setAttr = (MBeanSetAttribute) mbSet[0];
                        ObjectName name = new ObjectName(setAttr.getObjectName());
                        if (!RESTRICTED_DOMAIN.equalsIgnoreCase(name.getDomain())) {
                            results[0] = setAttribute(setAttr);
                        }
                    }
                    TransientEvent event3 = new TransientEventData();
                    event3.setOperation(inputEvent.getOperation());
                    event3.setOpId(inputEvent.getOpId());
                    event3.setSessionId(inputEvent.getSessionId());
                    event3.setSessionType(inputEvent.getSessionType());
                    event3.setData(results);
                    return (TransientEventData) event3;
                }
                case JMX_EXEC_OPERATION: {
                    ITransientOperationParameters[] execOp = inputEvent.getNvpList();
                    MBeanOperationResult[] results = new MBeanOperationResult[1];
                    if (null != execOp && execOp.length > 0) {
                        MBeanExecuteOperation execOperation = (MBeanExecuteOperation) execOp[0];
                        ObjectName objName = new ObjectName(execOperation.getObjectName());
                        if (!RESTRICTED_DOMAIN.equalsIgnoreCase(objName.getDomain())) {
                            results[0] = executeOperation(execOperation);
                        }
                    }
                    TransientEvent event4 = new TransientEventData();
                    event4.setOperation(inputEvent.getOperation());
                    event4.setOpId(inputEvent.getOpId());
                    event4.setSessionId(inputEvent.getSessionId());
                    event4.setSessionType(inputEvent.getSessionType());
                    event4.setData(results);
                    return (TransientEventData) event4;
                }
                default:
                    return null;
            }
        } catch (Throwable e) {
            StringBuilder sb = new StringBuilder();
            sb.append(TEXT[9]).append(inputEvent.getOperation()).append(TEXT[15]).append(inputEvent.getSessionType())
                    .append(TEXT[10]).append(inputEvent.getSessionId()).append(TEXT[11]).append(inputEvent.getOpId()).append(TEXT[4]);
            String error = sb.toString();
            LOGGER.error(error, e);
            TransientEvent event = new TransientEventData();
            event.setOperation(inputEvent.getOperation());
            event.setOpId(inputEvent.getOpId());
            event.setSessionId(inputEvent.getSessionId());
            event.setSessionType(inputEvent.getSessionType());
            event.setData(new MBean[0]);
            event.setExceptionMessage(error + e.getMessage());
            return (TransientEventData) event;
        }
    }

    private MBeanOperationResult executeOperation(MBeanExecuteOperation mbOpExec) {
        MBeanOperationTask task = new MBeanOperationTask(this, mbOpExec);
        ScheduledTask future = scheduler.schedule(task, 0L, AgentTimeUnit.SECONDS);
        MBeanOperationResult result;
        try {
            result = (MBeanOperationResult) future.get(10000L);
        } catch (TimeoutException e) {
            result = new MBeanOperationResult(true, TEXT[22] + mbOpExec + TEXT[23] + e.getMessage());
            LOGGER.error(TEXT[22] + mbOpExec + TEXT[24], e);
        } catch (Throwable e) {
            result = new MBeanOperationResult(true, TEXT[22] + mbOpExec + TEXT[25] + e.getMessage());
            LOGGER.error(TEXT[22] + mbOpExec + TEXT[25], e);
        }
        return result;
    }

    private MBeanOperationResult setAttribute(MBeanSetAttribute setAttribute) {
        MBeanOperationResult result;
        try {
            ObjectName name = new ObjectName(setAttribute.getObjectName());
            for (MBeanServer server : getServersForDomain(name.getDomain())) {
                Object value = JmxAccessor.toAttributeValue(setAttribute.getAttributeName(), setAttribute.getValue(), name, server);
                server.setAttribute(name, new Attribute(setAttribute.getAttributeName(), value));
            }
            return new MBeanOperationResult(false, "");
        } catch (Exception e) {
            result = new MBeanOperationResult(true, e.getMessage());
            LOGGER.error(TEXT[65] + setAttribute.toString(), e);
        }
        return result;
    }

    private MBean[] queryBeans(TransientEvent event, boolean skipAttr) throws MalformedObjectNameException {
        ITransientOperationParameters[] mbQuery = event.getNvpList();
        if (null != mbQuery && mbQuery.length > 0) {
            QueryExp witheExp = null;
            MBeanQuery query = (MBeanQuery) mbQuery[0];
            QueryExpression[] expressions = query.getQueryExpressions();
            if (null != expressions && expressions.length > 0) {
                if (TEXT[45].equals(query.getQueryLogicalOperator())) {
                    int counter = expressions.length;
                    witheExp = toQueryExp(expressions[0]);
                    for (int i = 1; i < counter; i++) {
                        witheExp = Query.and(witheExp, toQueryExp(expressions[i]));
                    }
                } else if (TEXT[49].equals(query.getQueryLogicalOperator())) {
                    int counter = expressions.length;
                    witheExp = toQueryExp(expressions[0]);
                    for (int i = 1; i < counter; i++) {
                        witheExp = Query.or(witheExp, toQueryExp(expressions[i]));
                    }
                }
            }
            boolean forceContainsSearch = false;
            StringBuilder objectNameBuilder = new StringBuilder();
            objectNameBuilder.append(query.getDomain()).append("");
            if (!StringUtil.isEmpty(query.getMbeanPattern())) {
                objectNameBuilder.append(query.getMbeanPattern());
            } else {
                objectNameBuilder.append("");
                forceContainsSearch = true;
            }
            if (LOGGER.isDebugEnabled() && forceContainsSearch) {
                LOGGER.debug(TEXT[48]);
            }
            String objectNameStr = objectNameBuilder.toString();
            ObjectName objectNamePattern = new ObjectName(objectNameStr);
            Set<MBeanServer> mServerSet = getServersForDomain(objectNamePattern.getDomain());
            if (LOGGER.isDebugEnabled()) {
                StringBuilder bld = new StringBuilder();
                bld.append(TEXT[52]).append(objectNamePattern.getDomain()).append(TEXT[51]);
                for (MBeanServer server : mServerSet) {
                    bld.append(TEXT[47]).append(server).append(TEXT[5]);
                }
                bld.append(TEXT[50]);
                LOGGER.debug(bld.toString());
            }
            List beans = new ArrayList();
            for (MBeanServer server : mServerSet) {
                try {
                    if (skipAttr) {
                        // Let a helper class from the server's own class loaders run the query.
                        Class queryHelper = loadClassFromServer(server, TEXT[54]);
                        if (null != queryHelper) {
                            Method queryMethod = queryHelper.getMethod(TEXT[53], AccessMode.ACTION_ARGUMENT_TYPES);
                            CollectBeansAction queryTask = new CollectBeansAction(this, beans, witheExp, query, forceContainsSearch, objectNamePattern, server);
                            Object result = queryMethod.invoke(null, queryTask);
                            if ((Boolean) result) {
                                break;
                            }
                        }
                    } else if (collectBeans(beans, witheExp, query, forceContainsSearch, objectNamePattern, server)) {
                        break;
                    }
                } catch (NoSuchMethodException e) {
                    LOGGER.error(TEXT[44], e);
                } catch (IllegalAccessException e) {
                    LOGGER.error(TEXT[42], e);
                } catch (InvocationTargetException e) {
                    LOGGER.error(TEXT[43], e);
                } catch (ClassNotFoundException e) {
                    LOGGER.error(TEXT[46], e);
                }
            }
            return (MBean[]) beans.toArray(new MBean[beans.size()]);
        }
        return null;
    }

    private boolean collectBeans(List<MBean> inputBeans, QueryExp witheExp, MBeanQuery inputQuery,
                                 boolean forceSearch, ObjectName objectNamePattern, MBeanServer server) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(TEXT[20] + objectNamePattern + "");
        }
        Set<ObjectName> foundedObjectNameChunks = server.queryNames(objectNamePattern, witheExp);
        if (foundedObjectNameChunks.size() > 0) {
            int counter = 0;
            StringBuilder keyBuilder = new StringBuilder();
            for (ObjectName objectName : foundedObjectNameChunks) {
                if (counter >= maxMbeans) {
                    LOGGER.info(TEXT[18] + maxMbeans + TEXT[19]);
                    return true;
                }
                if (forceSearch) {
                    MBean bean = new MBean();
                    bean.setObjectName(buildBeanKey(objectName, keyBuilder));
                    bean.setAttributesPresent(false);
                    bean.setAttributes(new MBeanAttribute[0]);
                    inputBeans.add(bean);
                    ++counter;
                    continue;
                }
                try {
                    MBeanInfo beanInfo = server.getMBeanInfo(objectName);
                    ObjectNameFilter cfgFilter = null;
                    for (ObjectNameFilter f : objectNameFilters) {
                        if (f.getObjectNameMatcher().apply(objectName)) {
                            cfgFilter = f;
                            break;
                        }
                    }
                    MBean describedBean = new MBean();
                    describedBean.setObjectName(buildBeanKey(objectName, keyBuilder));
                    addAttributes(inputQuery, server, objectName, cfgFilter, describedBean, beanInfo.getAttributes());
                    addOperations(cfgFilter, describedBean, beanInfo.getOperations());
                    inputBeans.add(describedBean);
                    ++counter;
                } catch (InstanceNotFoundException inf) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(TEXT[17], inf);
                    }
                } catch (IntrospectionException inp) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(TEXT[17], inp);
                    }
                } catch (ReflectionException rx) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(TEXT[17], rx);
                    }
                }
            }
            return false;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(TEXT[21] + objectNamePattern + "");
        }
        return false;
    }

    private void addOperations(ObjectNameFilter nfilter, MBean ibean, MBeanOperationInfo[] methods) {
        if (null != nfilter && nfilter.excludesAllOperations()) return;

        if (methods == null || methods.length <= 0) {
            return;
        }

        List methodList = new ArrayList(methods.length);
        for (MBeanOperationInfo method : methods) {
            if (!isOperationExcluded(nfilter, method.getName())) {
                MBeanOperation returnOp = new MBeanOperation(method.getName(), method.getDescription());
                returnOp.setReturnType(method.getReturnType());
                MBeanParameterInfo[] signature = method.getSignature();
                if (signature != null && signature.length > 0) {
                    MBeanOperationParameter[] parameters = new MBeanOperationParameter[signature.length];
                    for (int j = 0; j < parameters.length; j++) {
                        MBeanParameterInfo paramInfo = signature[j];
                        parameters[j] = new MBeanOperationParameter(paramInfo.getName(), paramInfo.getDescription(), paramInfo.getType());
                    }
                    returnOp.setParameters(parameters);
                }
                methodList.add(returnOp);
            }
        }
        ibean.setOperations((MBeanOperation[]) methodList.toArray(new MBeanOperation[methodList.size()]));
    }

    private void addAttributes(MBeanQuery inputQuery, MBeanServer server,
                               ObjectName objectNamePattern, ObjectNameFilter nfilter,
                               MBean ibean, MBeanAttributeInfo[] attributes) {
        int counter = 0;
        if (null != attributes && attributes.length > 0) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(TEXT[39] + attributes.length + TEXT[37] + objectNamePattern + "");
            }
            int allAttrCount = counter + attributes.length;
            if (allAttrCount > maxAttributes) {
                ibean.setAttributesPresent(false);
                ibean.setAttributes(new MBeanAttribute[0]);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(TEXT[36] + allAttrCount + TEXT[38] + maxAttributes + TEXT[29] + ibean.getObjectName() + "");
                }
            } else {
                boolean trendAttr = false;
                Map trenedAttrMap = null;
                String[] trendAttributes = inputQuery.getAttributesToTrend();
                if (null != trendAttributes && trendAttributes.length > 0) {
                    trendAttr = true;
                    if (LOGGER.isTraceEnabled()) {
                        StringBuilder trackBuilder = new StringBuilder();
                        trackBuilder.append(TEXT[28]);
                        for (String trendedAttr : trendAttributes) {
                            trackBuilder.append(trendedAttr);
                        }
                        trackBuilder.append("");
                        LOGGER.trace(trackBuilder.toString());
                    }
                    trenedAttrMap = new HashMap(trendAttributes.length);
                    for (String attrToTrend : trendAttributes) {
                        trenedAttrMap.put(attrToTrend, null);
                    }
                } else if (LOGGER.isTraceEnabled()) {
                    LOGGER.trace(TEXT[33]);
                }
                List attributeList = new ArrayList(attributes.length);
                for (int i = 0; i < attributes.length; ++i) {
                    MBeanAttributeInfo attrInf = attributes[i];
                    if (!trendAttr || trenedAttrMap.containsKey(attrInf.getName())) {
                        if (!isAttributeExcluded(nfilter, attrInf.getName())) {
                            try {
                                String attrName = attrInf.getName();
                                Object attr = server.getAttribute(objectNamePattern, attrName);
                                if (attr != null) {
                                    List tmpAttrs = new ArrayList();
                                    JmxAccessor.collectAttributes(attrName, attr, tmpAttrs, attrInf);
                                    attributeList.addAll(tmpAttrs);
                                    if (LOGGER.isTraceEnabled()) {
                                        LOGGER.trace(TEXT[26] + tmpAttrs.size() + TEXT[35] + attrInf + TEXT[31] + ibean.getObjectName() + "");
                                    }
                                } else if (LOGGER.isDebugEnabled()) {
                                    LOGGER.debug(TEXT[40] + attrInf.getName() + TEXT[41]);
                                }
                            } catch (Exception ex) {
                                if (LOGGER.isDebugEnabled()) {
                                    LOGGER.debug(TEXT[27] + attrInf + TEXT[30] + ex.getMessage());
                                }
                            }
                        } else if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug(TEXT[32] + attrInf + "");
                        }
                    }
                }
                ibean.setAttributes((MBeanAttribute[]) attributeList.toArray(new MBeanAttribute[attributeList.size()]));
            }
            return;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(TEXT[34] + objectNamePattern + "");
        }
    }

    private boolean isAttributeExcluded(ObjectNameFilter nfilter, String attrName) {
        if (null == nfilter) return false;

        return nfilter.excludesAllAttributes() || nfilter.getExcludedAttributes().containsKey(attrName);
    }

    private boolean isOperationExcluded(ObjectNameFilter nfilter, String methodName) {
        if (null == nfilter) return false;
        return nfilter.excludesAllOperations() || nfilter.getExcludedOperations().containsKey(methodName);
    }

    private Set<MBeanServer> getServersForDomain(String domain) {
        if (null == serversByDomain) {
            serversByDomain = loadServersByDomain();
        }
        Set<MBeanServer> servers = serversByDomain.get(domain);
        if (null == servers) {
            serversByDomain = loadServersByDomain();
            servers = serversByDomain.get(domain);
        }
        return (null != servers) ? servers : Collections.emptySet();
    }

    private MBean[] queryServerBeans(MBeanQuery input) {
        try {
            Set<MBeanServer> servers = getServersForDomain(RESTRICTED_DOMAIN);
            if (null == mbeansPattern) {
                mbeansPattern = new ObjectName(TEXT[57]);
            }
            if (null == servicesPattern) {
                servicesPattern = new ObjectName(TEXT[58]);
            }
            List mbeanList = new ArrayList();
            for (MBeanServer server : servers) {
                try {
                    Set mbeans = server.queryNames(mbeansPattern, null);
                    Set services = server.queryNames(servicesPattern, null);
                    if (mbeans.isEmpty()) {
                        LOGGER.warn(TEXT[59] + server + "");
                        continue;
                    }
                    if (services.isEmpty()) {
                        LOGGER.warn(TEXT[56] + server + "");
                        continue;
                    }
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(TEXT[55] + server + "");
                    }
                    Class loadedServiceClass = loadClassFromServer(server, TEXT[54]);
                    if (loadedServiceClass != null) {
                        Method queryMethod = loadedServiceClass.getMethod(TEXT[53], AccessMode.ACTION_ARGUMENT_TYPES);
                        if (null == serverQueryHelper) {
                            serverQueryHelper = new ServerQueryHelper(this, null);
                        }
                        serverQueryHelper.server = server;
                        serverQueryHelper.objectName = (ObjectName) mbeans.iterator().next();
                        serverQueryHelper.query = input;
                        Object result = queryMethod.invoke(null, serverQueryHelper);
                        if (null != result) {
                            mbeanList.addAll(Arrays.asList((MBean[]) result));
                        }
                    }
                } catch (Throwable e) {
                    LOGGER.error(TEXT[60], e);
                }
            }
            return (MBean[]) mbeanList.toArray(new MBean[mbeanList.size()]);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    private Class loadClassFromServer(MBeanServer server, String className) throws ClassNotFoundException {
        Class loadedClass = null;
        ClassLoaderRepository loaderRepository = MBeanServerFactory.getClassLoaderRepository(server);
        if (null != loaderRepository) {
            loadedClass = loaderRepository.loadClass(className);
            if (null != loadedClass && LOGGER.isTraceEnabled()) {
                LOGGER.trace(TEXT[1] + className + TEXT[0] + loaderRepository + "");
            }
        } else if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(TEXT[2] + server + "");
        }
        return loadedClass;
    }

    private String buildBeanKey(ObjectName objectName, StringBuilder keyBuilder) {
        keyBuilder.setLength(0);
        keyBuilder.append(objectName.getDomain()).append("").append(objectName.getKeyPropertyListString());
        return keyBuilder.toString();
    }

    private QueryExp toQueryExp(QueryExpression queryExpression) {
        QueryExp anyExp = null;
        String name = queryExpression.getName();
        String vaue = queryExpression.getVaue();
        if (TEXT[61].equals(queryExpression.getQueryExpressionType())) {
            anyExp = Query.match(Query.attr(name), Query.value(vaue));
        } else if (TEXT[63].equals(queryExpression.getQueryExpressionType())) {
            anyExp = Query.anySubString(Query.attr(name), Query.value(vaue));
        } else if (TEXT[64].equals(queryExpression.getQueryExpressionType())) {
            anyExp = Query.initialSubString(Query.attr(name), Query.value(vaue));
        } else if (TEXT[62].equals(queryExpression.getQueryExpressionType())) {
            anyExp = Query.finalSubString(Query.attr(name), Query.value(vaue));
        }
        return anyExp;
    }

    private Map<String, Set<MBeanServer>> loadServersByDomain() {
        if (serverLocator == null) {
            serverLocator = new MBeanServerLocator(new LoggerAdapter(LOGGER), JmxService.agentHomeDir);
        }
        return serverLocator.getServersByDomain();
    }

    @Override
    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    @Override
    public void reset(String message) {
        agentId = null;
        serverQueryHelper = null;
        mbeansPattern = null;
    }

    @Override
    public String getAgentId() {
        return agentId;
    }

    public boolean hasAgentId() {
        return null != agentId;
    }

    @Override
    public List<TransientEventData> getPendingEvents() {
        return null;
    }

    public Object normalizeValue(Object value) {
        Object val = null;
        if (value.getClass().isArray()) {
            val = arrayToString(value);
        } else if (value instanceof Long) {
            val = (Long) value;
        } else if (value instanceof Integer) {
            val = ((Integer) value).longValue();
        } else if (value instanceof Float) {
            val = ((Float) value).longValue();
        } else if (value instanceof Double) {
            val = ((Double) value).longValue();
        } else if (value instanceof Short) {
            val = ((Short) value).longValue();
        } else if (value instanceof Byte) {
            val = ((Byte) value).longValue();
        } else if (value instanceof String) {
            try {
                val = Long.parseLong((String) value);
            } catch (NumberFormatException ex) {
                try {
                    val = Double.valueOf(Double.parseDouble((String) value)).longValue();
                } catch (NumberFormatException ex2) {
                    val = value;
                }
            }
        } else {
            val = value.toString();
        }
        return val;
    }

    private Object arrayToString(Object value) {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        int len = Array.getLength(value);
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append("");
            }
            Object obj = Array.get(value, i);
            if (obj != null) {
                sb.append(normalizeValue(obj).toString());
            }
        }
        sb.append("");
        return sb.toString();
    }

    static Set getServersForDomainOf(JmxOperationService service, String domain) {
        return service.getServersForDomain(domain);
    }

    static Object[] getEmptyObjects() {
        return EMPTY_OBJECTS;
    }

    static String[] getEmptyStrings() {
        return EMPTY_STRINGS;
    }

    static Logger getLogger() {
        return LOGGER;
    }

    static boolean collectBeansOf(JmxOperationService service, List<MBean> beans, QueryExp exp, MBeanQuery query, boolean forceSearch, ObjectName objectName, MBeanServer server) {
        return service.collectBeans(beans, exp, query, forceSearch, objectName, server);
    }

    static Class loadClassOf(JmxOperationService service, MBeanServer server, String className) throws ClassNotFoundException {
        return service.loadClassFromServer(server, className);
    }

    // Decodes the XOR-obfuscated string constants.
    private static char[] toXorChars(String var) {
        char[] chs = var.toCharArray();
        if (chs.length == 1) {
            chs[0] ^= 8;
        }
        return chs;
    }

    private static String decodeString(char[] chars) {
        int maxLength = chars.length;
        int letter = 0;
        while (maxLength > letter) {
            chars[letter] ^= (letter % 5 == 0) ? 46 : ((letter % 5 == 1) ? 60 : ((letter % 5 == 2) ? 118 : ((letter % 5 == 3) ? 59 : 8)));
            letter++;
        }
        return String.valueOf(chars).intern();
    }
}
