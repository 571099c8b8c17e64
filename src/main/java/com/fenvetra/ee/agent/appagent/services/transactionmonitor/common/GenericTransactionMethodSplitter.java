package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.XmlInterceptorDefinition;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorDefinition;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodTransactionSplitConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GenericTransactionMethodSplitter extends AbstractTransactionInterceptor2
{
    private static final int interceptorId;
    private static final Logger logger14;
    private static final String name;
    private static final String description;
    private static final ThreadLocal<Map<XmlInterceptorDefinition, Set<RuleArgumentMatcher>>> ruleSetsByNode;
    private static final String[] noArgNames;
    private static final String[] strings;
    
    @Override
    protected boolean isParamCaptureEnabled() {
        return true;
    }
    
    public int getInterceptorId() {
        return GenericTransactionMethodSplitter.interceptorId;
    }
    
    @Override
    protected boolean isBeginTrackingEnabled() {
        return true;
    }
    
    @Override
    protected boolean isEndTrackingEnabled() {
        return true;
    }
    
    /**
     * Returns the split transaction name, or null when the transaction is not split.
     */
    @Override
    protected String matchEntryPoint(final Object invocationTarget, final String className, final String invokedMethodName, final Object[] args, final Object returnValue, final int methodId, final TransactionEntryPointType transactionEntryPointType, final IMatchPointRule matchPointRule, final String transactionName, final boolean onMethodBegin, final Object transactionContext) {
        final boolean shortCircuit = AgentFlags.shortCircuit;
        try {
            if (transactionEntryPointType != TransactionEntryPointType.SERVLET && transactionEntryPointType != TransactionEntryPointType.ASP_DOTNET) {
                return null;
            }
            final ServletMatchRule servletMatchRule = (ServletMatchRule)matchPointRule;
            final MethodTransactionSplitConfig methodSplitConfig = servletMatchRule.getMethodSplitConfig();
            if (methodSplitConfig == null) {
                return null;
            }
            if (!methodSplitConfig.getMethodName().startsWith(invokedMethodName)) {
                return null;
            }
            for (final InterceptorBinding binding : TransactionMonitorService3.getInstance().getBciEngine().getMethodRegistry().getMethodInfo(methodId).getInterceptorBindings()) {
                final InterceptorDefinition definition = binding.getDefinition();
                if (definition instanceof XmlInterceptorDefinition && this.hasNoMatchingArgumentRule((XmlInterceptorDefinition)definition, args)) {
                    return null;
                }
                if (shortCircuit) {
                    break;
                }
            }
            final StringBuilder sb = new StringBuilder();
            sb.append(transactionName);
            final boolean returnType = methodSplitConfig.isReturnType();
            if (onMethodBegin && !returnType) {
                final int argumentIndex = methodSplitConfig.getArgumentIndex();
                if (methodSplitConfig.getArgumentLength() != args.length) {
                    return null;
                }
                if (args.length < argumentIndex) {
                    return null;
                }
                final Object argument = args[argumentIndex];
                if (argument == null) {
                    return null;
                }
                sb.append(this.readRecursiveValue(argument, methodSplitConfig.getRecursiveGetter()));
            }
            if (!onMethodBegin && returnType) {
                if (args.length == 1 && args[0] instanceof String) {
                    final String firstArgument = (String)args[0];
                    final String methodName = methodSplitConfig.getMethodName();
                    final String extractedName = this.extractMethodName(methodName);
                    if (extractedName == null) {
                        GenericTransactionMethodSplitter.logger14.debug(GenericTransactionMethodSplitter.strings[16] + methodName);
                        return null;
                    }
                    if (!extractedName.equals(firstArgument)) {
                        GenericTransactionMethodSplitter.logger14.debug(GenericTransactionMethodSplitter.strings[15] + extractedName + GenericTransactionMethodSplitter.strings[14] + firstArgument);
                        return null;
                    }
                    GenericTransactionMethodSplitter.logger14.debug(GenericTransactionMethodSplitter.strings[20] + extractedName + GenericTransactionMethodSplitter.strings[17] + firstArgument);
                }
                if (returnValue != null) {
                    sb.append(this.readRecursiveValue(returnValue, methodSplitConfig.getRecursiveGetter()));
                }
            }
            if (!transactionName.equals(sb.toString())) {
                GenericTransactionMethodSplitter.logger14.debug(GenericTransactionMethodSplitter.strings[19] + transactionName + GenericTransactionMethodSplitter.strings[18] + sb.toString());
                return sb.toString();
            }
            return null;
        }
        catch (Exception ex) {
            GenericTransactionMethodSplitter.logger14.error(GenericTransactionMethodSplitter.strings[13] + MethodExecutionEnvironment.toString(invocationTarget, className, invokedMethodName, args, null, returnValue), ex);
            return null;
        }
    }
    
    // Builds the per-thread argument rules from the definition's XML config on first use.
    private boolean hasNoMatchingArgumentRule(final XmlInterceptorDefinition definition, final Object[] args) {
        final boolean shortCircuit = AgentFlags.shortCircuit;
        final String ruleTag = GenericTransactionMethodSplitter.strings[8];
        final String indexAttribute = GenericTransactionMethodSplitter.strings[5];
        final String firstValueAttribute = GenericTransactionMethodSplitter.strings[9];
        final String secondValueAttribute = GenericTransactionMethodSplitter.strings[11];
        Map map = GenericTransactionMethodSplitter.ruleSetsByNode.get();
        if (map == null) {
            map = new HashMap();
            GenericTransactionMethodSplitter.ruleSetsByNode.set(map);
        }
        Set set = (Set)map.get(definition);
        if (set == null) {
            if (GenericTransactionMethodSplitter.logger14.isDebugEnabled()) {
                GenericTransactionMethodSplitter.logger14.debug(GenericTransactionMethodSplitter.strings[1] + definition + GenericTransactionMethodSplitter.strings[7] + Thread.currentThread().getName() + GenericTransactionMethodSplitter.strings[3]);
            }
            set = new HashSet();
            map.put(definition, set);
            if (args != null && args.length > 0) {
                final Element element = definition.getConfigElement();
                if (element != null) {
                    synchronized (element) {
                        final NodeList elementsByTagName = element.getElementsByTagName(ruleTag);
                        if (elementsByTagName != null) {
                            for (int length = elementsByTagName.getLength(), i = 0; i < length; ++i) {
                                final NamedNodeMap attributes = elementsByTagName.item(i).getAttributes();
                                if (attributes == null) {
                                    GenericTransactionMethodSplitter.logger14.error(GenericTransactionMethodSplitter.strings[4]);
                                }
                                else {
                                    final Node indexNode = attributes.getNamedItem(indexAttribute);
                                    if (indexNode == null) {
                                        GenericTransactionMethodSplitter.logger14.debug(GenericTransactionMethodSplitter.strings[10]);
                                    }
                                    else {
                                        final Node firstValueNode = attributes.getNamedItem(firstValueAttribute);
                                        if (firstValueNode == null) {
                                            GenericTransactionMethodSplitter.logger14.debug(GenericTransactionMethodSplitter.strings[12]);
                                        }
                                        else {
                                            final Node secondValueNode = attributes.getNamedItem(secondValueAttribute);
                                            if (secondValueNode == null) {
                                                GenericTransactionMethodSplitter.logger14.debug(GenericTransactionMethodSplitter.strings[0]);
                                            }
                                            else {
                                                final int argumentIndex = Integer.parseInt(indexNode.getNodeValue());
                                                if (argumentIndex < args.length) {
                                                    final RuleArgumentMatcher matcher = new RuleArgumentMatcher(argumentIndex, firstValueNode.getNodeValue(), secondValueNode.getNodeValue());
                                                    set.add(matcher);
                                                    if (GenericTransactionMethodSplitter.logger14.isDebugEnabled()) {
                                                        GenericTransactionMethodSplitter.logger14.debug(GenericTransactionMethodSplitter.strings[2] + matcher);
                                                    }
                                                }
                                                if (shortCircuit) {
                                                    GenericTransactionMethodSplitter.logger14.debug(GenericTransactionMethodSplitter.strings[0]);
                                                }
                                            }
                                            if (shortCircuit) {
                                                GenericTransactionMethodSplitter.logger14.debug(GenericTransactionMethodSplitter.strings[12]);
                                            }
                                        }
                                        if (shortCircuit) {
                                            GenericTransactionMethodSplitter.logger14.debug(GenericTransactionMethodSplitter.strings[10]);
                                        }
                                    }
                                    if (shortCircuit) {
                                        GenericTransactionMethodSplitter.logger14.error(GenericTransactionMethodSplitter.strings[4]);
                                    }
                                }
                                if (shortCircuit) {
                                    break;
                                }
                            }
                        }
                    }
                    if (shortCircuit) {
                        GenericTransactionMethodSplitter.logger14.debug(GenericTransactionMethodSplitter.strings[6]);
                    }
                }
                else {
                    GenericTransactionMethodSplitter.logger14.debug(GenericTransactionMethodSplitter.strings[6]);
                }
            }
        }
        final Iterator<RuleArgumentMatcher> iterator = (Iterator<RuleArgumentMatcher>)set.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().matches(args)) {
                return false;
            }
            if (shortCircuit) {
                break;
            }
        }
        return true;
    }
    
    private String extractMethodName(final String signature) {
        final int openIndex = signature.indexOf(40);
        final int closeIndex = signature.indexOf(41);
        if (openIndex < 1 || closeIndex < 2) {
            return null;
        }
        final String inner = signature.substring(signature.indexOf(40) + 1, signature.indexOf(41));
        if (inner.startsWith("") && inner.endsWith("")) {
            final String value = inner.substring(1, inner.length() - 1);
            if (!AgentFlags.shortCircuit) {
                return value;
            }
        }
        return null;
    }
    
    private String readRecursiveValue(final Object target, final String[] getterNames) throws ReflectionException {
        final boolean shortCircuit = AgentFlags.shortCircuit;
        if (getterNames == null) {
            return "" + target.toString();
        }
        final StringBuffer sb = new StringBuffer();
        for (final String getterName : getterNames) {
            final Object value = ReflectionHelper.invokeGetter(target, getterName);
            if (value != null) {
                sb.append("").append(value.toString());
            }
            if (GenericTransactionMethodSplitter.logger14.isDebugEnabled()) {
                GenericTransactionMethodSplitter.logger14.debug(GenericTransactionMethodSplitter.strings[21] + getterName + GenericTransactionMethodSplitter.strings[22] + sb.toString());
            }
            if (shortCircuit) {
                break;
            }
        }
        return sb.toString();
    }
    
    public String getName() {
        return GenericTransactionMethodSplitter.name;
    }
    
    public String getDescription() {
        return GenericTransactionMethodSplitter.description;
    }
    
    static Logger getLogger() {
        return GenericTransactionMethodSplitter.logger14;
    }
    
    private static char[] toXorChars(final String encoded) {
        final char[] charArray = encoded.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '\u0019';
        }
        return charArray;
    }
    
    private static String decodeString(final char[] chars) {
        for (int length = chars.length, i = 0; i < length; ++i) {
            chars[i] ^= xor((char)i);
        }
        return new String(chars).intern();
    }
    
    private static char xor(final char position) {
        final int n = position % '\u0005';
        int key = 0;
        switch (n) {
            case 0: {
                key = 46;
                break;
            }
            case 1: {
                key = 112;
                break;
            }
            case 2: {
                key = 2;
                break;
            }
            case 3: {
                key = 79;
                break;
            }
            default: {
                key = 25;
                break;
            }
        }
        return (char)key;
    }
    
    static {
        final String[] array = new String[23];
        name = decodeString(toXorChars(""));
        description = decodeString(toXorChars(""));
        array[0] = decodeString(toXorChars(""));
        array[1] = decodeString(toXorChars(""));
        array[2] = decodeString(toXorChars(""));
        array[3] = decodeString(toXorChars(""));
        array[4] = decodeString(toXorChars(""));
        array[5] = decodeString(toXorChars(""));
        array[6] = decodeString(toXorChars(""));
        array[7] = decodeString(toXorChars(""));
        array[8] = decodeString(toXorChars(""));
        array[9] = decodeString(toXorChars(""));
        array[10] = decodeString(toXorChars(""));
        array[11] = decodeString(toXorChars(""));
        array[12] = decodeString(toXorChars(""));
        array[13] = decodeString(toXorChars(""));
        array[14] = decodeString(toXorChars(""));
        array[15] = decodeString(toXorChars(""));
        array[16] = decodeString(toXorChars(""));
        array[17] = decodeString(toXorChars(""));
        array[18] = decodeString(toXorChars(""));
        array[19] = decodeString(toXorChars(""));
        array[20] = decodeString(toXorChars(""));
        array[21] = decodeString(toXorChars(""));
        array[22] = decodeString(toXorChars(""));
        strings = array;
        interceptorId = FastInterceptorClassRegistry.Id.GenericTransactionMethodSplitter.ordinal();
        logger14 = Logger.getLogger(decodeString(toXorChars("")));
        ruleSetsByNode = new ThreadLocal<Map<XmlInterceptorDefinition, Set<RuleArgumentMatcher>>>();
        noArgNames = new String[0];
    }
    

}
