package com.fenvetra.ee.agent.appagent.services.transactionmonitor;


import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.RootNodeDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDataExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEntryPointBase;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import static com.fenvetra.ee.agent.appagent.services.transactionmonitor.CorrelationSupport.getCorrelationHolder;

public class CustomCorrelationInterceptor extends PojoEntryPointBase {

    private final static String STRINGS[];
    private final static Logger LOGGER;
    private static final int interceptorId;

    private static final Object skipMarker;

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public Object onMethodBeginTracked(Object invocationTarget, String className, String methodName, Object[] parameters, int transactionDefinitionId) {

        if (CorrelationSupport.isDisabled()) {
            return null;
        }

        Byte marker = null;
        TransactionDefinitionContext ctx = TransactionDefinitionRegistry.getContext(transactionDefinitionId);

        MethodInvocationDataGathererConfig gathererConfig = ctx.getConfig();

        if (gathererConfig.getGathererType().equals(STRINGS[4])) {
            return skipMarker;
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(STRINGS[2] + MethodExecutionEnvironment.toString(invocationTarget, className, methodName, parameters));
            LOGGER.debug(STRINGS[3] + gathererConfig);
        }

        if (gathererConfig != null) {
            String tapTargetText = ctx.getDefinition().getTapTarget();
            if (StringUtil.isEmpty(tapTargetText)) {
                tapTargetText = null;
            }
            Object returnValue = null;

            Object txData = TransactionDataExtractor.extractTypedValue(invocationTarget, className,
                    methodName, parameters, returnValue, gathererConfig, tapTargetText);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(STRINGS[5] + txData);
            }

            if (null != txData) {
                try {
                    String aString = CorrelationSupport.extractKey(txData, ctx.getDefinition());
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(STRINGS[0] + aString + "");
                    }

                    if (!StringUtil.isEmpty(aString)) {

                        if (ctx.getDefinition().isStoreOnly()) {
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug(STRINGS[6]);
                            }
                            getCorrelationHolder().setValue(aString);

                            if (AgentFlags.branchMode == 0) {
                                return marker;
                            }
                        }

                        TransactionMonitor tm = TransactionMonitorProvider.getMonitor();
                        if (tm.beginCorrelation(aString)) {
                            marker = boxFlags((byte) 1);
                        }

                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug(STRINGS[7]);
                        }
                    }
                } catch (Throwable ex) {
                    LOGGER.warn(STRINGS[1] + MethodExecutionEnvironment.toString(invocationTarget, className, methodName, parameters), ex);
                }
            }
        }
        return marker;
    }

    @Override
    public void onMethodEndTracked(Object invocationTarget, Object exitTrap, String className, String methodName, Object[] parameters, Throwable thrownException, Object state, int transactionDefinitionId) {

        int dp = AgentFlags.branchMode;

        if (CorrelationSupport.isDisabled()) {
            return;
        }

        if (invocationTarget == null) {
            return;
        }

        if (invocationTarget instanceof Byte) {
            super.onMethodEndTracked(invocationTarget, exitTrap, className, methodName, parameters, thrownException, state, transactionDefinitionId);
            if (dp == 0) {
                return;
            }
        }

        try {
            TransactionDefinitionContext ctx = TransactionDefinitionRegistry.getContext(transactionDefinitionId);

            MethodInvocationDataGathererConfig gathererConfig = ctx.getConfig();
            if (gathererConfig.getGathererType().equals(STRINGS[4])) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(STRINGS[11] + MethodExecutionEnvironment.toString(exitTrap, className, methodName, parameters));
                    LOGGER.debug(STRINGS[10] + gathererConfig);
                }

                String tapTarget = ctx.getDefinition().getTapTarget();
                if (StringUtil.isEmpty(tapTarget)) {
                    tapTarget = null;
                }
                Object txData = TransactionDataExtractor.extractTypedValue(exitTrap, className,
                        methodName, parameters, state, gathererConfig, tapTarget);

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(STRINGS[5] + txData);
                    if (txData != null) {
                        LOGGER.debug(txData.getClass().getName());
                    }
                }

                if (null != txData) {
                    String aString = CorrelationSupport.extractKey(txData, ctx.getDefinition());
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(STRINGS[0] + aString + "");
                    }
                    TransactionMonitor tm = TransactionMonitorProvider.getMonitor();

                    if (!StringUtil.isEmpty(aString)) {

                        if (ctx.getDefinition().isStoreOnly()) {
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug(STRINGS[8]);
                            }
                            getCorrelationHolder().setValue(aString);

                            TransactionContext txCtx = tm.getTransactionContext();
                            TransactionState ts = txCtx.getTransactionState();
                            TransactionContext2 btxCtx = txCtx.getBusinessTransactionContext();
                            if (null != btxCtx) {

                                if (LOGGER.isDebugEnabled()) {
                                    LOGGER.debug(STRINGS[13] + btxCtx.describe());
                                }
                                if (null != ts) {
                                    btxCtx.setCorrelated(true);
                                    btxCtx.getCorrelationInfo().link(ts.getTransactionContext());
                                    tm.registerContext(btxCtx, RootNodeDescriptor.DEFAULT_ROOT);
                                    if (dp != 0) {
                                        LOGGER.debug(STRINGS[9]);
                                    }
                                } else {
                                    LOGGER.debug(STRINGS[9]);
                                }
                            }
                            if (dp == 0) {
                                return;
                            }
                        }

                        tm.continueCorrelation(aString);
                        TransactionContext txCtx = tm.getTransactionContext();
                        txCtx.getTransactionState().recordEvent(TIMEOUT_MILLIS, txCtx);
                    }
                }
            }
        } catch (Throwable ex) {
            LOGGER.warn(STRINGS[12] + MethodExecutionEnvironment.toString(exitTrap, className, methodName, parameters), ex);
        }
    }

    private final static String NAME, DESCRIPTION;

    public String getName() {
        return NAME;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public int getPriority() {
        return 10000;
    }

    private static final long TIMEOUT_MILLIS = 30 * 1000;

    // first step of decoding an obfuscated string literal
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    // second step of decoding an obfuscated string literal
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        STRINGS = new String[14];
        NAME = decode(toChars(""));
        DESCRIPTION = decode(toChars(""));
        STRINGS[0] = decode(toChars(""));
        STRINGS[1] = decode(toChars(""));
        STRINGS[2] = decode(toChars(""));
        STRINGS[3] = decode(toChars(""));
        STRINGS[4] = decode(toChars(""));
        STRINGS[5] = decode(toChars(""));
        STRINGS[6] = decode(toChars(""));
        STRINGS[7] = decode(toChars(""));
        STRINGS[8] = decode(toChars(""));
        STRINGS[9] = decode(toChars(""));
        STRINGS[10] = decode(toChars(""));
        STRINGS[11] = decode(toChars(""));
        STRINGS[12] = decode(toChars(""));
        STRINGS[13] = decode(toChars(""));
        interceptorId = FastInterceptorClassRegistry.Id.CustomCorrelationIncomingInterceptor.ordinal();
        skipMarker = new Object();
        LOGGER = Logger.getLogger(decode(toChars("")));
    }


}
