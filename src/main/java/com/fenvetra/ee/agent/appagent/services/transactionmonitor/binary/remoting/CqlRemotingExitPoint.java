package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql.CQLRemotingCurrentExitCall;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql.CqlDetailExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql.CqlRemotingInterceptorBase;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

import java.util.ArrayList;

public class CqlRemotingExitPoint extends CqlRemotingInterceptorBase {
    private static final int interceptorId;
    private static final String name;
    private static final String description;
    private static final Logger logger;
    private static final String[] strings;

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    protected boolean isReportingEnabled() {
        return true;
    }

    @Override
    protected boolean isCallInProgress(ExitCallContext exitCall) {
        return true;
    }

    protected Object getSession(Object target) throws ReflectionException2 {
        return ReflectionUtil.invokeMethod(target, strings[0]);
    }

    protected Object getSessionTarget(Object target, Object[] args) {
        try {
            return ReflectionUtil.invokeMethod(target, strings[10]);
        }
        catch (ReflectionException2 reflectionException) {
            if (!reflectionException.isSuppressed()) {
                logger.warn(strings[9], reflectionException);
            }
            return null;
        }
    }

    protected Object extractTarget(Object target, Object[] args) {
        return target;
    }

    protected Object extractArgument(Object target, Object[] args) throws ReflectionException2 {
        if (args != null && args.length >= 1) {
            return ReflectionUtil.getFieldValue(args[0], strings[8]);
        }
        return null;
    }

    protected Object extractFirstArgument(Object target, Object[] args) {
        if (args != null && args.length >= 1) {
            return args[0];
        }
        return null;
    }

    @Override
    protected void onSnapshotCallCompleted(ExitCallContext exitCall, Object target, String methodName, String methodSignature, Object[] args, Throwable error, Object returnValue, SnapshotExitCall snapshotExitCall) {
        int mode = AgentFlags.mode;
        TransactionMonitorService3.getInstance().getCallRecorder().recordCall(methodName, CallType.POJO, strings[5]);
        if (!(exitCall instanceof CQLRemotingCurrentExitCall)) {
            return;
        }
        CQLRemotingCurrentExitCall cqlExitCall = (CQLRemotingCurrentExitCall) exitCall;
        ArrayList properties = new ArrayList();
        detail: {
            if (!RemotingTransactionMonitor.enabled) {
                Object session = this.extractTarget(target, args);
                CqlDetailExtractor.recordDetail(cqlExitCall.getStatement(), session, properties, snapshotExitCall);
                if (mode == 0) {
                    break detail;
                }
                AgentFlags.counter++;
            }
            if (logger.isDebugEnabled()) {
                logger.debug(strings[3]);
            }
        }
        properties.add(new NameValuePair(strings[1], cqlExitCall.getHost()));
        properties.add(new NameValuePair(strings[4], cqlExitCall.getPort()));
        properties.add(new NameValuePair(strings[2], cqlExitCall.getClusterName()));
        snapshotExitCall.setProperties((NameValuePair[]) properties.toArray(new NameValuePair[properties.size()]));
    }

    @Override
    protected ExitCallContext createExitCall(TransactionContext transactionContext, AbstractExitPointInterceptor abstractExitPointInterceptor, Object target, String methodName, String methodSignature, Object[] args, int modifiers) {
        Object sessionTarget = this.getSessionTarget(target, args);
        try {
            Object cqlSession = this.getSession(sessionTarget);
            Object sessionDetail = ReflectionUtil.invokeMethod(sessionTarget, strings[6]);
            CQLRemotingCurrentExitCall cQLRemotingCurrentExitCall = new CQLRemotingCurrentExitCall(this, sessionDetail, cqlSession);
            cQLRemotingCurrentExitCall.readSocketAddress(this.extractArgument(target, args), true);
            cQLRemotingCurrentExitCall.setHostObject(this.extractFirstArgument(target, args));
            return cQLRemotingCurrentExitCall;
        }
        catch (ReflectionException2 reflectionException) {
            if (!reflectionException.isSuppressed()) {
                logger.error(strings[7], reflectionException);
            }
            return null;
        }
    }

    static {
        String[] decoded = new String[11];
        description = decode(charsOf(""));
        name = decode(charsOf(""));
        decoded[0] = decode(charsOf(""));
        decoded[1] = decode(charsOf(""));
        decoded[2] = decode(charsOf(""));
        decoded[3] = decode(charsOf(""));
        decoded[4] = decode(charsOf(""));
        decoded[5] = decode(charsOf(""));
        decoded[6] = decode(charsOf(""));
        decoded[7] = decode(charsOf(""));
        decoded[8] = decode(charsOf(""));
        decoded[9] = decode(charsOf(""));
        decoded[10] = decode(charsOf(""));
        strings = decoded;
        interceptorId = FastInterceptorClassRegistry.Id.DatastaxExitPointInterceptor.ordinal();
        logger = Logger.getLogger(decode(charsOf("")));
    }

    private static char[] charsOf(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string constant
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
