package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.List;

public class CxfServiceInterceptor
extends WebServiceEntryPoint {
    private static final int interceptorId;
    private static final Logger log;
    private static final String[] strings;
    private static final String description;
    private static final String name;
    private static CxfServiceRule ruleSet;
    private static final String cxfServiceClassName;

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected InterceptorFactory getInterceptorFactory() {
        return ruleSet;
    }

    @Override
    protected void recordEntryPointInfo(TransactionContext transactionContext, Object object, String string, String string2, Object[] objectArray) {
        boolean bl = AgentFlags.loopFlag != 0;
        block14: {
            Object object2 = objectArray[0];
            if (object2 == null) return;
            try {
                if (!ReflectionUtil.isInstanceOf(cxfServiceClassName, object2)) return;
                Object object3 = ReflectionUtil.getFieldValue(object2, strings[2]);
                if (object3 != null) {
                    List list = (List)object3;
                    if (log.isDebugEnabled()) {
                        log.debug((Object)(strings[4] + list.size() + ""));
                    }
                    int n = 0;
                    while (true) {
                        if (n >= list.size()) break block14;
                        Object serviceInfo = list.get(n);
                        if (serviceInfo != null || bl) {
                            String string3 = ObjectStringConverter.asString(ReflectionUtil.getFieldValue(serviceInfo, strings[8]));
                            if (log.isDebugEnabled()) {
                                log.debug((Object)(strings[3] + string3));
                            }
                            if (StringUtil.isNotEmpty(string3) && string3.equals(strings[7])) {
                                Object object4 = ReflectionUtil.invokeMethod(serviceInfo, strings[6]);
                                if (log.isDebugEnabled()) {
                                    log.debug((Object)(strings[10] + object4.getClass().getName() + ""));
                                }
                                String string4 = (String)ReflectionUtil.invokeMethod(object4, strings[5]);
                                if (StringUtil.isNotEmpty(string4)) {
                                    TransactionMonitorService3.getInstance().getServiceContext().setServiceName(string4);
                                    if (log.isDebugEnabled()) {
                                        log.debug((Object)(strings[1] + string4));
                                    }
                                }
                            }
                        }
                        ++n;
                        if (!bl) continue;
                        break;
                    }
                }
            }
            catch (ReflectionException2 reflectionException2) {
                if (reflectionException2.isSuppressed()) return;
                log.error((Object)strings[0], (Throwable)reflectionException2);
                return;
            }
            catch (LinkageError classNotFoundException) {
                if (!log.isDebugEnabled()) return;
                log.debug((Object)strings[9], (Throwable)classNotFoundException);
                return;
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    // Short literals get an extra XOR on their first character
    private static char[] decodeChars(String string) {
        char[] cArray = string.toCharArray();
        int n = cArray.length;
        if (n == 1) {
            int n2 = 0;
            char c = cArray[n2];
            int n3 = 99;
            int n4 = n2;
            n = c ^ n3;
            cArray[n4] = (char)n;
        }
        return cArray;
    }

    // XORs each character with a rotating five-value key
    private static String decodeString(char[] cArray) {
        char[] cArray2 = cArray;
        char[] cArray3 = cArray;
        int n = cArray3.length;
        int n2 = 0;
        while (true) {
            int n3 = n;
            if (n3 <= n2) {
                break;
            }
            char c = cArray2[n2];
            switch (n2 % 5) {
                case 0: {
                    n3 = 70;
                    break;
                }
                case 1: {
                    n3 = 91;
                    break;
                }
                case 2: {
                    n3 = 73;
                    break;
                }
                case 3: {
                    n3 = 11;
                    break;
                }
                default: {
                    n3 = 99;
                }
            }
            cArray2[n2] = (char)(c ^ n3);
            ++n2;
        }
        return new String(cArray2).intern();
    }

    static {
        String[] stringArray = new String[11];
        description = CxfServiceInterceptor.decodeString(CxfServiceInterceptor.decodeChars(""));
        name = CxfServiceInterceptor.decodeString(CxfServiceInterceptor.decodeChars(""));
        cxfServiceClassName = CxfServiceInterceptor.decodeString(CxfServiceInterceptor.decodeChars(""));
        stringArray[0] = CxfServiceInterceptor.decodeString(CxfServiceInterceptor.decodeChars(""));
        stringArray[1] = CxfServiceInterceptor.decodeString(CxfServiceInterceptor.decodeChars(""));
        stringArray[2] = CxfServiceInterceptor.decodeString(CxfServiceInterceptor.decodeChars(""));
        stringArray[3] = CxfServiceInterceptor.decodeString(CxfServiceInterceptor.decodeChars(""));
        stringArray[4] = CxfServiceInterceptor.decodeString(CxfServiceInterceptor.decodeChars(""));
        stringArray[5] = CxfServiceInterceptor.decodeString(CxfServiceInterceptor.decodeChars(""));
        stringArray[6] = CxfServiceInterceptor.decodeString(CxfServiceInterceptor.decodeChars(""));
        stringArray[7] = CxfServiceInterceptor.decodeString(CxfServiceInterceptor.decodeChars(""));
        stringArray[8] = CxfServiceInterceptor.decodeString(CxfServiceInterceptor.decodeChars(""));
        stringArray[9] = CxfServiceInterceptor.decodeString(CxfServiceInterceptor.decodeChars(""));
        stringArray[10] = CxfServiceInterceptor.decodeString(CxfServiceInterceptor.decodeChars(""));
        strings = stringArray;
        interceptorId = FastInterceptorClassRegistry.Id.CXFServiceInterceptor.ordinal();
        log = Logger.getLogger(CxfServiceInterceptor.decodeString(CxfServiceInterceptor.decodeChars("")));
        ruleSet = new CxfServiceRule();
    }
}
