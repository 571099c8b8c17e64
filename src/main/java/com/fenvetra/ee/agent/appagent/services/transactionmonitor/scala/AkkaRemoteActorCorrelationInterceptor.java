package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionAccessException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class AkkaRemoteActorCorrelationInterceptor extends AbstractBciInterceptor {
    private static final String interceptorName;
    private static final String interceptorDescription;
    private static final int interceptorId;
    private static Logger log;
    private static final String carrierClassName;
    private static final String typeFieldName;
    private static final String headerFieldName;
    private static final String correlationFieldName;
    private static final String carrierFieldName;
    private static final String listFieldName;
    private static final List<String> fieldPath;
    private static final String[] strings;

    static {
        String[] strArray = new String[15];
        listFieldName = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        headerFieldName = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        interceptorDescription = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        interceptorName = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        carrierClassName = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        correlationFieldName = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        carrierFieldName = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        typeFieldName = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        strArray[0] = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        strArray[1] = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        strArray[2] = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        strArray[3] = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        strArray[4] = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        strArray[5] = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        strArray[6] = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        strArray[7] = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        strArray[8] = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        strArray[9] = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        strArray[10] = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        strArray[11] = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        strArray[12] = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        strArray[13] = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        strArray[14] = AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars(""));
        strings = strArray;
        interceptorId = FastInterceptorClassRegistry.Id.Akka210RemoteActorIncomingCorrelationInterceptor.ordinal();
        log = Logger.getLogger(AkkaRemoteActorCorrelationInterceptor.decodeString(AkkaRemoteActorCorrelationInterceptor.xorChars("")));
        fieldPath = new ArrayList<>();
        AkkaRemoteActorCorrelationInterceptor.fieldPath.add(carrierFieldName);
        AkkaRemoteActorCorrelationInterceptor.fieldPath.add(listFieldName);
    }

    @Override
    public Object onMethodBeginTracked(Object excObj, String className, String methodName, Object[] args, int slotIdx) {
        if (args != null && args.length > 1) {
            log.debug(strings[12]);
            this.propagateCorrelation(args[1]);
        }
        return null;
    }

    @Override
    public void onMethodEndTracked(Object excObj, Object retVal, String className, String methodName, Object[] args, Throwable thrown, Object tag, int slotIdx) {
    }

    private Object findCorrelationCarrier(Object correlationObject) throws ReflectionAccessException {
        Object correlationParent = null;
        Object target = ReflectionUtil.getFieldValue(correlationObject, carrierFieldName);
        if (target != null) {
            if (target.getClass().getName().equals(carrierClassName)) {
                return target;
            }
            if (!log.isDebugEnabled()) {
                return correlationParent;
            }
            log.debug(strings[14] + target.getClass().getName());
            if (AgentFlags.controlFlow == 0) {
                return correlationParent;
            }
        }
        log.debug(strings[13]);
        return correlationParent;
    }

    private void propagateCorrelation(Object correlationWrapper) {
        int controlFlow = AgentFlags.controlFlow;
        boolean debugEnabled = log.isDebugEnabled();
        TransactionState current = TransactionMonitorService3.getInstance().getTransactionContext().getCurrentRequest();
        if (current == null) {
            if (debugEnabled) {
                log.debug(strings[9] + correlationWrapper);
            }
            try {
                Object correlationCarrier = this.findCorrelationCarrier(correlationWrapper);
                if (correlationCarrier != null) {
                    List list = (List) ReflectionUtil.getFieldValueByPath(correlationCarrier, fieldPath);
                    if (list != null && list.size() > 0) {
                        Object correlationEntry = list.get(list.size() - 1);
                        String type = (String) ReflectionUtil.getFieldValue(correlationEntry, typeFieldName);
                        entryChecked: {
                            if (strings[10].equals(type)) {
                                Object header = ReflectionUtil.getFieldValue(correlationEntry, headerFieldName);
                                headerChecked: {
                                    if (header != null) {
                                        String correlationId = (String) ReflectionUtil.getFieldValue(header, correlationFieldName);
                                        if (correlationId != null) {
                                            if (debugEnabled) {
                                                log.debug(strings[6] + correlationId);
                                            }
                                            ExitCallTracker.stashName(correlationId);
                                            if (controlFlow != 0) {
                                                log.debug(strings[7]);
                                            }
                                        } else {
                                            log.debug(strings[7]);
                                        }
                                        if (controlFlow == 0) {
                                            break headerChecked;
                                        }
                                    }
                                    if (debugEnabled) {
                                        log.debug(strings[2]);
                                    }
                                }
                                if (controlFlow == 0) {
                                    break entryChecked;
                                }
                            }
                            if (debugEnabled) {
                                log.debug(strings[1]);
                            }
                        }
                        if (controlFlow != 0) {
                            log.debug(strings[5]);
                        }
                    } else {
                        log.debug(strings[5]);
                    }
                    if (controlFlow == 0) {
                        return;
                    }
                }
                log.debug(strings[3]);
                return;
            }
            catch (ReflectionAccessException e) {
                if (!e.isSilent()) {
                    log.info(strings[4]);
                    log.debug(strings[0], e);
                }
                return;
            }
            catch (Exception e) {
                log.info(strings[11]);
                log.debug(strings[0], e);
                if (controlFlow == 0) {
                    return;
                }
            }
        }
        if (debugEnabled) {
            log.debug(strings[8] + current);
        }
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return false;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return interceptorDescription;
    }

    private static char[] xorChars(String string) {
        char[] array = string.toCharArray();
        if (array.length == 1) {
            array[0] = (char)(array[0] ^ 62);
        }
        return array;
    }

    private static String decodeString(char[] array) {
        char[] deobfuscatedChars;
        int n;
        int n2 = array.length;
        int n3 = 0;
        while (n2 > n3) {
            n = n3;
            deobfuscatedChars = array;
            deobfuscatedChars[n] = (char)(deobfuscatedChars[n] ^ (n3 % 5 != 0 ? (n3 % 5 != 1 ? (n3 % 5 != 2 ? (n3 % 5 != 3 ? 62 : 104) : 118) : 8) : 14));
            ++n3;
            n2 = array.length;
        }
        return new String(array).intern();
    }
}
