package com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.RemotingTransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.generic.AGenericExitPointDelegate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.generic.AGenericExitTypeBackendResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractCassandraExitPoint
        extends AbstractExitPointInterceptor {
    private static final Logger log = Logger.getLogger(decodeString(toXorChars("")));

    private static final String EMPTY = "";

    private final AGenericExitTypeBackendResolver backendResolver = ((AGenericExitPointDelegate) TransactionMonitorService3.controlsByName
            .get(strings[27])).getBackendResolver();

    private static final Class[] noParameterTypes = new Class[0];

    private static final Object[] noArguments = new Object[0];

    private static final String[] strings = new String[43];

    static {
        strings[1] = decodeString(toXorChars(""));

        strings[0] = decodeString(toXorChars(""));

        strings[2] = decodeString(toXorChars(""));

        strings[3] = decodeString(toXorChars(""));

        strings[4] = decodeString(toXorChars(""));

        strings[7] = decodeString(toXorChars(""));

        strings[8] = decodeString(toXorChars(""));

        strings[5] = decodeString(toXorChars(""));

        strings[6] = decodeString(toXorChars(""));

        strings[9] = decodeString(toXorChars(""));

        strings[10] = decodeString(toXorChars(""));

        strings[11] = decodeString(toXorChars(""));

        strings[12] = decodeString(toXorChars(""));

        strings[14] = decodeString(toXorChars(""));

        strings[13] = decodeString(toXorChars(""));

        strings[15] = decodeString(toXorChars(""));

        strings[17] = decodeString(toXorChars(""));

        strings[18] = decodeString(toXorChars(""));

        strings[16] = decodeString(toXorChars(""));

        strings[19] = decodeString(toXorChars(""));

        strings[21] = decodeString(toXorChars(""));

        strings[20] = decodeString(toXorChars(""));

        strings[23] = decodeString(toXorChars(""));

        strings[22] = decodeString(toXorChars(""));

        strings[24] = decodeString(toXorChars(""));

        strings[25] = decodeString(toXorChars(""));

        strings[27] = decodeString(toXorChars(""));

        strings[26] = decodeString(toXorChars(""));

        strings[28] = decodeString(toXorChars(""));

        strings[29] = decodeString(toXorChars(""));

        strings[30] = decodeString(toXorChars(""));

        strings[31] = decodeString(toXorChars(""));

        strings[32] = decodeString(toXorChars(""));

        strings[33] = decodeString(toXorChars(""));

        strings[34] = decodeString(toXorChars(""));

        strings[36] = decodeString(toXorChars(""));

        strings[35] = decodeString(toXorChars(""));

        strings[37] = decodeString(toXorChars(""));

        strings[38] = decodeString(toXorChars(""));

        strings[39] = decodeString(toXorChars(""));

        strings[40] = decodeString(toXorChars(""));

        strings[41] = decodeString(toXorChars(""));

        strings[42] = decodeString(toXorChars(""));
    }

    @Override
    protected ExitCallContext createExitCall(TransactionContext txContext,
            AbstractExitPointInterceptor interceptor, Object o,
            String methodName, String methodDescriptor,
            Object[] allParameterData, int traceOptions) {
        return new CassandraCurrentExitCall(interceptor, o);
    }

    @Override
    protected boolean isCallInProgress(ExitCallContext em) {
        return true;
    }

    @Override
    protected ExitCallResult createExitCallHandler(Object o,
            String methodName, String methodDescriptor,
            Object[] allParameterData, Throwable throwable, Object returnValue,
            ExitCallRequest exitCallRequest, ExitCallContext exitCallContext) {
        return backendResolver;
    }

    @Override
    protected boolean shouldReportExitCall(int traceOptions) {
        return false;
    }

    @Override
    protected boolean shouldSnapshot(int traceOptions) {
        return false;
    }

    @Override
    protected void onSnapshotCallCompleted(ExitCallContext exitCallContext,
            Object o, String methodName, String methodDescriptor,
            Object[] parameterData, Throwable throwable, Object returnValue,
            SnapshotExitCall sec) {
        TransactionMonitorService3.getInstance().getCallTracker().track(methodName, CallType.POJO, strings[30]);
        if (!RemotingTransactionMonitor.enabled) {
            List<NameValuePair> params = new ArrayList();
            collectProperties(o, parameterData, params);
            String mdid = ObjectLabelRegistry.getLabel(o);
            if (mdid != "") {
                params.add(new NameValuePair(strings[29], mdid));
            }

            sec.setProperties(
                    (NameValuePair[]) params.toArray(new NameValuePair[params
                            .size()]));
            if (AgentFlags.controlFlag == 0) {
                return;
            }
        }
        if (log.isDebugEnabled()) {
            log.debug(strings[28] + RemotingTransactionMonitor.enabled);
        }
    }

    protected abstract void collectProperties(Object paramObject,
            Object[] paramArrayOfObject, List<NameValuePair> paramList);

    @Override
    protected void onExitCallEnd(Object target, String methodName,
            String methodDescriptor, Object[] parameterData, Throwable throwable,
            Object returnValue, TransactionContext2 tc2, int traceOptions){}


    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }

    @Override
    protected boolean isReportingEnabled() {
        return true;
    }

    @Override
    protected final String getExitPointName() {
        return strings[27];
    }

    protected void addKeyspaceProperty(Object keyspaceObject,
            List<NameValuePair> params) {
        try {
            String value = ReflectionUtil
                    .invokeMethod(keyspaceObject, strings[14],
                            noParameterTypes, noArguments).toString();
            if ((value != null) && (value.length() > 0))
                params.add(new NameValuePair(strings[12], value));
        } catch (ReflectionException e) {
            if (!e.isExpected()) {
                log.error(strings[13]
                        + keyspaceObject, e);
            }
        }
    }

    protected void addColumnProperties(Object column, List<NameValuePair> params) {
        try {
            String columnName = (String) ReflectionUtil.getFieldValue(
                    column, strings[26]);
            if ((columnName != null) && (columnName.length() > 0)) {
                params.add(new NameValuePair(strings[24],
                        columnName));
            }
            byte[] columnValue = (byte[]) ReflectionUtil.getFieldValue(column,
                    strings[22]);
            if ((columnValue != null) && (columnValue.length > 0)) {
                params
                        .add(new NameValuePair(strings[23], new String(
                                columnValue)));
            }
        } catch (ReflectionException e) {
            if (!e.isExpected())
                log.error(strings[25] + column, e);
        }
    }

    protected void addColumnFamilyProperties(Object columnParent,
            List<NameValuePair> params) {
        int controlFlag = AgentFlags.controlFlag;
        try {
            boolean isSuper = ((Boolean) ReflectionUtil.invokeMethod(
                    columnParent, strings[40], noParameterTypes,
                    noArguments)).booleanValue();
            if (isSuper) {
                List superColumns = (List) ReflectionUtil.getFieldValue(columnParent,
                        strings[42]);
                if ((superColumns != null) && (!superColumns.isEmpty())) {
                    StringBuilder sb = new StringBuilder();
                    Iterator it = superColumns.iterator();
                    while (it.hasNext()) {
                        Object superColumn = it.next();
                        sb.append("").append(
                                bufferToString(superColumn));
                        if (controlFlag != 0) {
                            break;
                        }
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(0);
                    }
                    params.add(new NameValuePair(strings[36], sb.toString()));
                }
                if (controlFlag == 0) {
                    return;
                }
            }
            Object sliceRange = ReflectionUtil.getFieldValue(columnParent, strings[39]);
            if (sliceRange != null) {
                Integer count = (Integer) ReflectionUtil.getFieldValue(sliceRange,
                        strings[2]);
                if (count != null) {
                    params.add(new NameValuePair(strings[41], Integer
                            .toString(count.intValue())));
                }
                byte[] start = (byte[]) ReflectionUtil.getFieldValue(
                        sliceRange, strings[34]);
                byte[] finish = (byte[]) ReflectionUtil.getFieldValue(
                        sliceRange, strings[35]);
                if ((start != null) && (start.length > 0)
                        && (finish != null) && (finish.length > 0)) {
                    params.add(new NameValuePair(strings[38], new String(start)));
                    params.add(new NameValuePair(strings[33], new String(finish)));
                }
            }
        } catch (ReflectionException e) {
            if (!e.isExpected())
                log.error(strings[37] + columnParent, e);
        }
    }

    protected void addKeyProperties(Object keyRange, List<NameValuePair> params) {
        int controlFlag = AgentFlags.controlFlag;
        try {
            Integer count = (Integer) ReflectionUtil.getFieldValue(keyRange,
                    strings[2]);
            if (count != null) {
                params.add(new NameValuePair(strings[21], Integer
                        .toString(count.intValue())));
            }
            byte[] startKey = (byte[]) ReflectionUtil.getFieldValue(keyRange,
                    strings[9]);
            if ((startKey != null) && (startKey.length > 0)) {
                params.add(new NameValuePair(strings[19], new String(
                        startKey)));
            }
            List endKeys = (List) ReflectionUtil.getFieldValue(keyRange,
                    strings[17]);
            if ((endKeys != null) && (!endKeys.isEmpty())) {
                StringBuilder sb = new StringBuilder();
                Iterator it = endKeys.iterator();
                while (it.hasNext()) {
                    Object endKey = it.next();
                    String endKeyText = new String(
                            (byte[]) ReflectionUtil.getFieldValue(endKey,
                                    strings[18]));
                    sb.append("").append(endKeyText);
                    if (controlFlag != 0) {
                        break;
                    }
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(0);
                }
                params.add(new NameValuePair(strings[16], sb
                        .toString()));
            }
        } catch (ReflectionException e) {
            if (!e.isExpected())
                log.error(strings[20] + keyRange, e);
        }
    }

    protected void addCqlProperties(Object cqlPreparedResult,
            List<NameValuePair> params) {
        try {
            boolean byteKeys = ((Boolean) ReflectionUtil.invokeMethod(cqlPreparedResult,
                    strings[6], noParameterTypes, noArguments))
                    .booleanValue();
            if (byteKeys) {
                byte[] startKey = (byte[]) ReflectionUtil.getFieldValue(
                        cqlPreparedResult, strings[9]);
                byte[] endKey = (byte[]) ReflectionUtil.getFieldValue(
                        cqlPreparedResult, strings[10]);
                if ((startKey != null) && (startKey.length > 0)
                        && (endKey != null) && (endKey.length > 0)) {
                    params.add(new NameValuePair(strings[11], new String(
                            startKey)));
                    params.add(new NameValuePair(strings[3], new String(
                            endKey)));
                }
            }
            if (!byteKeys || AgentFlags.controlFlag != 0) {
                String startKey = (String) ReflectionUtil.getFieldValue(
                        cqlPreparedResult, strings[0]);
                String endKey = (String) ReflectionUtil.getFieldValue(
                        cqlPreparedResult, strings[8]);
                if ((startKey != null) && (endKey != null)) {
                    params.add(new NameValuePair(strings[4], startKey));
                    params.add(new NameValuePair(strings[7], endKey));
                }
            }
            Integer count = (Integer) ReflectionUtil.getFieldValue(
                    cqlPreparedResult, strings[2]);
            if (count != null)
                params.add(new NameValuePair(strings[5], Integer
                        .toString(count.intValue())));
        } catch (ReflectionException e) {
            if (!e.isExpected())
                log.error(strings[1]
                        + cqlPreparedResult, e);
        }
    }

    protected void addNameProperty(Object cassandraDirect, List<NameValuePair> params) {
        try {
            String columnName = (String) ReflectionUtil.readField(
                    cassandraDirect, strings[31]);
            if (columnName != null)
                params.add(new NameValuePair(strings[24],
                        columnName));
        } catch (ReflectionException e) {
            if (!e.isExpected())
                log.error(strings[32] + cassandraDirect, e);
        }
    }

    protected void addKeyValueProperty(Object key, List<NameValuePair> params) {
        params.add(new NameValuePair(strings[15], bufferToString(key)));
    }

    protected String bufferToString(Object object) {
        String appended = EMPTY;
        if (object != null) {
            ByteBuffer bb = (ByteBuffer) object;
            if ((bb.hasArray()) && (bb.array().length < 50))
                appended = new String(bb.array());
            else {
                appended = bb.toString();
            }
        }

        return appended;
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] = (char) (result[0] ^ 0x63);
        }
        return result;
    }

    // Reverses the position-dependent XOR applied to the embedded strings.
    private static String decodeString(char[] chars) {
        int i = 0;
        for (int len = chars.length; len > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
