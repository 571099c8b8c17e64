package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class SpringIntegrationChannelExitInterceptor extends AbstractExitPointInterceptor
{
    private static final Logger log;
    private static final String interceptorName;
    private static final String interceptorDescription;
    private static final int interceptorId;
    private static final Class[] signatureTypes;
    private static final String[] decodedStrings;
    
    @Override
    protected ExitCallContext createExitCall(final TransactionContext transactionContext, final AbstractExitPointInterceptor exitPointInterceptor, final Object target, final String methodName, final String methodArgs, final Object[] threadContext, final int threadId) {
        final Class targetClass = target.getClass();
        final Class expectedClass = KeyExtractor.loadTargetClass(target, SpringIntegrationChannelExitInterceptor.log);
        if (!targetClass.getName().contains(SpringIntegrationChannelExitInterceptor.decodedStrings[7]) && (expectedClass == null || expectedClass.isAssignableFrom(target.getClass()))) {
            return new ExitCallInfoBuilder(exitPointInterceptor);
        }
        return null;
    }
    
    @Override
    public int getInterceptorId() {
        return SpringIntegrationChannelExitInterceptor.interceptorId;
    }
    
    @Override
    public String getName() {
        return SpringIntegrationChannelExitInterceptor.interceptorName;
    }
    
    @Override
    public String getDescription() {
        return SpringIntegrationChannelExitInterceptor.interceptorDescription;
    }
    
    @Override
    protected boolean isReportingEnabled() {
        return true;
    }
    
    @Override
    protected boolean isCallInProgress(final ExitCallContext exitCallContext) {
        return true;
    }
    
    @Override
    protected ExitCallResult createExitCallHandler(final Object o, final String s, final String s2, final Object[] array, final Throwable t, final Object o2, final ExitCallRequest exitCallRequest, final ExitCallContext exitCallContext) {
        return CustomExitPoint.getInstance();
    }
    
    @Override
    protected boolean shouldSnapshot(final int n) {
        return true;
    }
    
    @Override
    protected boolean shouldReportExitCall(final int n) {
        return false;
    }
    
    @Override
    protected void onExitCallEnd(final Object o, final String s, final String s2, final Object[] array, final Throwable t, final Object o2, final TransactionContext2 transactionContext, final int n) {
        String emptyCorrelation = null;
        try {
            if (null != transactionContext) {
                emptyCorrelation = ExitCallCorrelator.correlationForExitPoint(transactionContext, getExitPointType(), getExitPointName(), false);
                emptyCorrelation = emptyCorrelation + SpringIntegrationChannelExitInterceptor.decodedStrings[5];
            }
            else {
                emptyCorrelation = ExitCallCorrelator.emptyCorrelation();
            }
            final Object o3 = array[0];
            if (null != o3) {
                final Object fieldValue = ReflectionUtil.getFieldValue(o3, SpringIntegrationChannelExitInterceptor.decodedStrings[4]);
                if (null != fieldValue) {
                    final Object invocationTarget = ReflectionUtil.invokeMethod(fieldValue, SpringIntegrationChannelExitInterceptor.decodedStrings[2]);
                    if (null != invocationTarget) {
                        ReflectionUtil.invokeMethodWithArgs(invocationTarget, SpringIntegrationChannelExitInterceptor.decodedStrings[3], SpringIntegrationChannelExitInterceptor.signatureTypes, new Object[] { SpringIntegrationChannelExitInterceptor.decodedStrings[0], emptyCorrelation });
                    }
                }
            }
            if (SpringIntegrationChannelExitInterceptor.log.isDebugEnabled()) {
                SpringIntegrationChannelExitInterceptor.log.debug(SpringIntegrationChannelExitInterceptor.decodedStrings[1] + emptyCorrelation);
            }
        }
        catch (Throwable t2) {
            SpringIntegrationChannelExitInterceptor.log.error(SpringIntegrationChannelExitInterceptor.decodedStrings[6] + emptyCorrelation + "", t2);
        }
    }
    
    @Override
    protected void onSnapshotCallCompleted(final ExitCallContext exitCallContext, final Object o, final String s, final String s2, final Object[] array, final Throwable t, final Object o2, final SnapshotExitCall snapshotExitCall) {
        final ExitCallInfoBuilder exitCallInfoBuilder = (ExitCallInfoBuilder)exitCallContext;
        snapshotExitCall.setDetailString(exitCallInfoBuilder.getDisplayName());
        snapshotExitCall.setExitPointName(exitCallInfoBuilder.getDisplayName());
    }
    
    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }
    
    // Single-character inputs are pre-masked before the cyclic XOR in decode
    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x60;
        }
        return chars;
    }
    
    // XORs each character with a key that cycles over five values
    private static String decode(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    static {
        final String[] strings = new String[8];
        interceptorName = decode(toChars(""));
        interceptorDescription = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        decodedStrings = strings;
        log = Logger.getLogger(decode(toChars("")));
        interceptorId = FastInterceptorClassRegistry.Id.SpringIntegrationMessageChannelExitInterceptor.ordinal();
        signatureTypes = new Class[] { Object.class, Object.class };
    }
}
