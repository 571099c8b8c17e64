package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import org.w3c.dom.Element;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatcherFactory;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatcher;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.EUMParserRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.Arrays;

public class TransactionRule {
    private static final Logger logger;
    private static final String invokeKey;
    private static final String headerKey;
    private static final String classKey;
    private static final String elementKey;
    private static final String paramIndexKey;
    private static final String nameKey;
    private static final String valueKey;

    private MethodMatcher context;
    private int mode;
    private String headerName;
    private String writeParamName;
    private Class<? extends com.fenvetra.ee.agent.appagent.services.bciengine.MethodInterceptor> interceptorClass;

    private int[] paramIndexes;
    private String invokeClassName;
    private String invokeMethodName;

    static final EumInjectionStrategy[] ruleRegistry;
    static volatile TransactionRule[] registry;
    public static final Class<? extends byte[]> bytesClass;
    public static final Class[] stringParamTypes;
    public static final Class[] bytesStringParamTypes;
    public static final Class[] stringBytesParamTypes;
    public static final Class[] bytesParamTypes;
    private static final String[] labels;

    static {
        String[] labelBuffer = new String[11];
        elementKey = decodeString(decodeChars(""));
        headerKey = decodeString(decodeChars(""));
        invokeKey = decodeString(decodeChars(""));
        classKey = decodeString(decodeChars(""));
        valueKey = decodeString(decodeChars(""));
        nameKey = decodeString(decodeChars(""));
        paramIndexKey = decodeString(decodeChars(""));
        labelBuffer[0] = decodeString(decodeChars(""));
        labelBuffer[1] = decodeString(decodeChars(""));
        labelBuffer[2] = decodeString(decodeChars(""));
        labelBuffer[3] = decodeString(decodeChars(""));
        labelBuffer[4] = decodeString(decodeChars(""));
        labelBuffer[5] = decodeString(decodeChars(""));
        labelBuffer[6] = decodeString(decodeChars(""));
        labelBuffer[7] = decodeString(decodeChars(""));
        labelBuffer[8] = decodeString(decodeChars(""));
        labelBuffer[9] = decodeString(decodeChars(""));
        labelBuffer[10] = decodeString(decodeChars(""));
        labels = labelBuffer;
        logger =  Logger
                .getLogger(decodeString(decodeChars( "")));
        ruleRegistry = new EumInjectionStrategy[] { new EumFieldSetter(), new ByteArrayInvoker(), new EumBytesSetter(), new ByteAndStringInvoker()  };
        registry = new TransactionRule[0];
        bytesClass = new byte[0].getClass();
        stringParamTypes = new Class[] { String.class };
        bytesStringParamTypes = new Class[] { bytesClass, String.class };
        stringBytesParamTypes = new Class[] { String.class, bytesClass };
        bytesParamTypes = new Class[] { bytesClass };
    }

    public void appendTo(StringBuilder sb) {
       sb.append(labels[9]).append(mode).append(labels[8]).append(headerName).append('\'').append(labels[5]).append(StringUtil.join(this.paramIndexes)).append(labels[7]).append(this.invokeMethodName).append('\'').append(labels[6]).append(this.invokeClassName).append('\'').append("");
   }

   @Override
   public String toString() {
     StringBuilder sb = new StringBuilder();
     appendTo(sb);
     sb.append(context);
     return sb.toString();
    }

     public int[] getParamIndexes() {
         return this.paramIndexes;
     }

    public String getInvokeMethodName() {
            return this.invokeMethodName;
        }

    public String getInvokeClassName() {
            return this.invokeClassName;
        }

    public static TransactionRule fromParserRule(EUMParserRule pRule) {
         TransactionRule newRule = new TransactionRule();
        POJOMethodDefinition methodDefinition = pRule.getMethodDefinition();
        newRule.setContext(MatcherFactory.createMatcher(methodDefinition.getMatchType(),
                        methodDefinition.getClassName(),
                        methodDefinition.getMethodName(),
                        Arrays.asList(methodDefinition.getMethodParameterTypes()),
                        false, null, logger));
        newRule.setWriteParamName(pRule.getHeaderPrefix());

        newRule.setInvokeTarget(pRule.getInvokeClassName().replace('.', '/'),
                pRule.getInvokeMethodName(),
                pRule.getParamIndexes());

        newRule.setMode(pRule.getWriteMethodName(), pRule.getWriteMethodParams());
        return newRule;
    }

    /**
     * The rule of an interceptor configuration document: its element names the method (the "method"
     * attribute) of the class the binding targets, and holds the rule.
     */
    public static TransactionRule fromConfig(org.w3c.dom.Document config, String className) {
        Element e = config.getDocumentElement();
        MethodMatcher context = MatcherFactory.createMatcher(POJOMatchType.MATCHES_CLASS, className,
                e.getAttribute("method"), null, false, null, logger);
        return fromElement(e, context);
    }

    /** The binding the rule compiles to. */
    public InterceptorBinding getBinding() {
        return toAgentDefinition();
    }

    public static TransactionRule fromElement(Element e, MethodMatcher context) {
        boolean alternateFlow = AgentFlags.alternateFlow;
        TransactionRule newRule = new TransactionRule();
        newRule.setContext(context);
        Element invokeElement =  XmlUtil
                        .getChildElement(e, invokeKey);
        newRule.setInvokeTarget( XmlUtil.getChildElement(
                        invokeElement, classKey).getTextContent(),  XmlUtil.getChildElement(invokeElement,
                        elementKey).getTextContent(),
                StringUtil.parseInt( XmlUtil
                                .getChildElement(invokeElement, paramIndexKey).getTextContent(), -1));
        Element headerElement =  XmlUtil.getChildElement(e,
                headerKey);
        newRule.setMode( XmlUtil.getChildElement(headerElement, nameKey)
                .getTextContent(),  XmlUtil.getChildElement(headerElement, valueKey)
                .getTextContent());
        if (logger.isDebugEnabled()) {
            logger.debug(labels[10] + newRule);
        }
        if (alternateFlow) {
            AgentFlags.passCounter++;
        }
        return newRule;
    }

    public void setContext(MethodMatcher context) {
        this.context = context;
    }

    public void setMode(String header, String method) {
        boolean alternateFlow = AgentFlags.alternateFlow;
        if ((header == null) || (method == null)) {
            header = labels[0];
            method = labels[2];
        }
        String methodClean = method.trim().replace(" ", "");
        if (methodClean.equals(labels[1])) {
            this.mode = 3;
            if (!alternateFlow) {
                this.headerName = header.trim().replace(" ", "");
                return;
            }
        }
        if (methodClean.equals(labels[3])) {
            this.mode = 2;
            if (!alternateFlow) {
                this.headerName = header.trim().replace(" ", "");
                return;
            }
        }
        if (methodClean.equals(labels[4])) {
            this.mode = 1;
            if (!alternateFlow) {
                this.headerName = header.trim().replace(" ", "");
                return;
            }
        }
        if (methodClean.equals(labels[2])) {
            this.mode = 0;
        }
        this.headerName = header.trim().replace(" ", "");
    }

    public void setInvokeTarget(String invokeClassName, String invokeMethodName, int paramIndex)
      {
         this.invokeClassName = invokeClassName;
         this.invokeMethodName = invokeMethodName;
        if (paramIndex != -1) {
            this.paramIndexes = new int[] { paramIndex };
        }
     }

    public CompiledRuleSet toAgentDefinition() {
        return new CompiledRuleSet(this.context, EumJspServiceMarkerInterceptor.class,
                registerRule(this), this.interceptorClass);
    }

    // Returns the rule's index in the shared registry, appending it when not yet present
    private static synchronized int registerRule(TransactionRule rule) {
        boolean alternateFlow = AgentFlags.alternateFlow;
        int ruleIndex = -1;
        for (int i = 0; i < registry.length; i++) {
            if (registry[i].equals(rule)) {
                ruleIndex = i;
            }
            if (alternateFlow) {
                 break;
            }
        }
        if (ruleIndex == -1) {
            TransactionRule[] newArray = new TransactionRule[registry.length + 1];
            System.arraycopy(registry, 0, newArray, 0, registry.length);
            newArray[(newArray.length - 1)] = rule;
            ruleIndex = newArray.length - 1;
            registry = newArray;
        }
        return ruleIndex;
    }

    public static TransactionRule getRule(int index) {
        if (index < registry.length) return registry[index];
       return null;
    }

    public void applyRule(Object instance, String field) {
        if (StringUtil.isNotEmpty(field)) {
           ruleRegistry[this.mode].inject(instance, this.headerName, field);
        }
        String any = TransactionMonitorService3.getInstance().getEumRequestState().getHeaderValue();
        ruleRegistry[this.mode].inject(instance, this.headerName, any);
    }

        public void applyRuleWithSuffix(Object instance, String field)
        {
          EumRequestState state = TransactionMonitorService3.getInstance().getEumRequestState();
        StringBuilder stringBuilder = new StringBuilder();
        if (StringUtil.isNotEmpty(field)) {
             stringBuilder.append(field);
        }
             state.appendTo(stringBuilder);
          ruleRegistry[this.mode].inject(instance, this.headerName, stringBuilder.toString());
        }

    public static Object invokeWithString(Object instance, String methodName, String argument) throws ReflectionException2 {
        return ReflectionUtil.invokeMethod(instance, methodName, stringParamTypes, new String[] { argument });
    }

    public void setInterceptorClass(Class<? extends com.fenvetra.ee.agent.appagent.services.bciengine.MethodInterceptor> interceptorClass) {
        this.interceptorClass = interceptorClass;
    }

    public String getWriteParamName() {
        return this.writeParamName;
    }

    public void setWriteParamName(String writeParamName) {
        this.writeParamName = writeParamName;
    }

    static Logger getLogger() {
        return logger;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^=  'k';
        }
        return chars;
    }

    // XOR-unmasks with a repeating five-character key
    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:  chars[i] ^=  'K'; break;
                case 1:  chars[i] ^=   '.'; break;
                case 2:  chars[i] ^=  ';'; break;
                case 3:  chars[i] ^=  '\u0017'; break;
                default: chars[i] ^=  'k';
            }
        }
        return new String(chars).intern();
    }

}
