package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDataExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallResult;
import com.fenvetra.ee.agent.util.DisplayNameUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomExitCallHandler extends AbstractExitCallDetector {
    private static final Logger logger = Logger.getLogger(decode(toChars("")));
    public static final String nameKey = decode(toChars(""));
    private static final String fallbackValue = decode(toChars(""));
    public static final String descriptionKey = decode(toChars(""));
    private static final String strings[] = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
    private static ExitCallResult instance = new CustomExitCallHandler();

    private CustomExitCallHandler() {
    }

    public static ExitCallResult getInstance() {
        return instance;
    }

    @Override
    public String getOldFashionedCacheKey(ExitCallContext context, Object invokedObject) {
        if (logger.isTraceEnabled()) {
            logger.trace(strings[0]);
        }
        return null;
    }

    public String[] getRuntimePropertyNames() {
        if (logger.isTraceEnabled()) {
            logger.trace(strings[0]);
        }
        return null;
    }

    @Override
    public String getRuntimeValue(BackendProperty backendProperty, ExitCallContext context, Object invokedObject) {
        if (logger.isTraceEnabled()) {
            logger.trace(strings[0]);
        }
        return null;
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }

    @Override
    protected Map<String, String> generateFallbackProperties(Object obj, String className, String methodName, Object[] args, Throwable t, Object returnValue, ExitCallContext exitPointInterceptor) throws Exception {
        Map<String, String> props = new HashMap<String, String>();
        props.put(strings[5], ((CustomExitPointInterceptor) exitPointInterceptor).getDescriptor());
        return props;
    }

    @Override
    protected Map<String, String> generateIdentifyingProperties(Object obj, String className, String methodName, Object[] args, Throwable t, Object returnValue, ExitCallContext exitPointInterceptor) throws Exception {
        CustomExitPointInterceptor handler = (CustomExitPointInterceptor) exitPointInterceptor;
        Map<String, String> props = new LinkedHashMap<String, String>();
        if (handler.getExitPointDefinition().getExitPointIdentifiers() != null) {
            for (MethodInvocationDataGathererConfig config : handler.getExitPointDefinition().getExitPointIdentifiers()) {
                String value = null;
                Exception ex = null;
                try {
                    value = TransactionDataExtractor.extractString(obj, className, methodName, args, returnValue, config);
                } catch (Exception e) {
                    ex = e;
                }
                if (value == null) {
                    if (logger.isDebugEnabled()) {
                        StringBuilder t1 = new StringBuilder(strings[1]);
                        t1.append(strings[2]).append(strings[3]).append(config);
                        logger.debug(t1.toString(), ex);
                    }

                    value = fallbackValue;
                }

                value = StringUtil.truncate(value, 50);
                if (value != null) {
                    props.put(config.getName(), value);
                }
            }
        }

        if (handler.getExitPointDefinition().isUseCustomExitNameAsIdentifier() || props.isEmpty()) {
            if (handler.getExitPointDefinition().getName() != null) {
                props.put(nameKey, StringUtil.replaceSpecialChars(handler.getExitPointDefinition().getName(), '_'));
                handler.setActive(true);
            }
        }

        return props;
    }

    @Override
    protected String generateDisplayName(Object invokedObject, String className, String methodName, Object[] args, Throwable t, Object returnValue, ExitCallContext context, Map<String, String> identifyingProperties, Map<String, String> fallbackProperties) {
        return DisplayNameUtil.buildDisplayName(identifyingProperties, (CustomExitPointInterceptor) context);
    }

    @Override
    public void detectExitCall(Object invokedObject, String className, String display, Object[] args, Throwable t, Object returnValue, ExitCallRequest request, ExitCallContext exitPointInterceptor) {
        try {
            String name = resolveIdentifyingProperties(invokedObject, className, display, args, t, returnValue, exitPointInterceptor);
            ((CustomExitPointInterceptor) exitPointInterceptor).setName(name);
            super.handleExitCall(invokedObject, className, display, args, t, returnValue, exitPointInterceptor, name);
        } catch (Exception e) {
            logger.warn(strings[4], e);
        }
    }

    protected String resolveIdentifyingProperties(Object obj, String className, String display, Object[] args, Throwable t, Object returnValue, ExitCallContext exitPointInterceptor) throws Exception {
        String text = null;
        CustomExitPointInterceptor handler = (CustomExitPointInterceptor) exitPointInterceptor;
        if (handler.getExitPointDefinition().getExitPointIdentifiers() != null && handler.getExitPointDefinition().getExitPointIdentifiers().length > 0) {
            if (handler.getExitPointDefinition().getExitPointIdentifiers().length == 1) {
                text = TransactionDataExtractor.extractString(obj, className, display, args, returnValue, handler.getExitPointDefinition().getExitPointIdentifiers()[0]);
                if (StringUtil.isNotEmpty(text)) {
                    return text;
                }
                return handler.getExitPointDefinition().getName();
            } else {
                StringBuilder builder = new StringBuilder();
                MethodInvocationDataGathererConfig[] configs = handler.getExitPointDefinition().getExitPointIdentifiers();
                int length = configs.length;
                int index = 0;
                while (index < length) {
                    MethodInvocationDataGathererConfig config = configs[index];
                    text = TransactionDataExtractor.extractString(obj, className, display, args, returnValue, config);
                    if (StringUtil.isNotEmpty(text)) {
                        builder.append(text);
                    }

                    index++;
                }

                if (builder.length() > 0) {
                    return builder.toString();
                }
            }
        }

        return handler.getExitPointDefinition().getName();
    }

    private static char[] toChars(String arg) {
        char[] str = arg.toCharArray();
        if (str.length == 1) {
            str[0] ^= 0x66;
        }
        return str;
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decode(char[] arg) {
        int length = arg.length;
        char[] s = arg;
        for (int i = 0; i < length; ++i) {
            char t = s[i];
            switch (i % 5) {
                case 0:
                    t ^= 86;
                    break;
                case 1:
                    t ^= 12;
                    break;
                case 2:
                    t ^= 81;
                    break;
                case 3:
                    t ^= 45;
                    break;
                default:
                    t ^= 102;
                    break;
            }
            s[i] = t;
        }
        return new String(s).intern();
    }
}
