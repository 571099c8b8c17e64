package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.boot.AgentBootExtension;
import com.fenvetra.ee.agent.appagent.kernel.boot.JavaAgentBootExtension;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciInstrumentation;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.CustomLoggerDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataMatchCondition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ObjectDataTransformer;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.util.collections.ArrayStringUtils;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ErrorLoggerConfigurator
        implements ServicePropertyListener {

    private static final String[] strings;
    public static final String voidTypeName;
    public static final String booleanTypeName;
    public static final String rootClassName;
    private static final String rootMethodName;
    public static final String methodNameKey;
    private static final String objectTypeName;
    private static final String objectArgTypeName;
    private final BciEngineContext interceptorRegistry;
    private final AgentBootExtension bootExtension;
    private final InstrumentationSession mainRuleSet;
    private final InstrumentationSession secondaryRuleSet;
    private final InstrumentationSession errorTracker;
    private boolean enabled;
    private static final String tracedAnnotationName;
    private static final String throwableBaseName;
    private static final String customLoggerTypeName;
    public static final String altDeclaringTypeName;
    public static final String declaringTypeName;
    private static final String exceptionArgName;
    private static final String throwableMatchName;
    private static final String secondaryMatchName;
    private static final Logger logger;

    static {
        String[] decoded = new String[20];
        altDeclaringTypeName = decodeString(decodeChars(""));
        throwableMatchName = decodeString(decodeChars(""));
        secondaryMatchName = decodeString(decodeChars(""));
        throwableBaseName = decodeString(decodeChars(""));
        methodNameKey = decodeString(decodeChars(""));
        rootClassName = decodeString(decodeChars(""));
        voidTypeName = decodeString(decodeChars(""));
        booleanTypeName = decodeString(decodeChars(""));
        objectArgTypeName = decodeString(decodeChars(""));
        objectTypeName = decodeString(decodeChars(""));
        rootMethodName = decodeString(decodeChars(""));
        exceptionArgName = decodeString(decodeChars(""));
        tracedAnnotationName = decodeString(decodeChars(""));
        declaringTypeName = decodeString(decodeChars(""));
        customLoggerTypeName = decodeString(decodeChars(""));
        decoded[0] = decodeString(decodeChars(""));
        decoded[1] = decodeString(decodeChars(""));
        decoded[2] = decodeString(decodeChars(""));
        decoded[3] = decodeString(decodeChars(""));
        decoded[4] = decodeString(decodeChars(""));
        decoded[5] = decodeString(decodeChars(""));
        decoded[6] = decodeString(decodeChars(""));
        decoded[7] = decodeString(decodeChars(""));
        decoded[8] = decodeString(decodeChars(""));
        decoded[9] = decodeString(decodeChars(""));
        decoded[10] = decodeString(decodeChars(""));
        decoded[11] = decodeString(decodeChars(""));
        decoded[12] = decodeString(decodeChars(""));
        decoded[13] = decodeString(decodeChars(""));
        decoded[14] = decodeString(decodeChars(""));
        decoded[15] = decodeString(decodeChars(""));
        decoded[16] = decodeString(decodeChars(""));
        decoded[17] = decodeString(decodeChars(""));
        decoded[18] = decodeString(decodeChars(""));
        decoded[19] = decodeString(decodeChars(""));
        strings = decoded;
        logger = Logger.getLogger(decodeString(decodeChars("")));
    }

    public ErrorLoggerConfigurator(BciEngineContext engineContext, IConfigManager configManager) {
        boolean branchFlag = AgentFlags.branchFlag;
        this.bootExtension = JavaAgentBootExtension.getInstance();
        this.interceptorRegistry = engineContext;
        this.errorTracker = new InstrumentationSession(logger, engineContext);
        this.mainRuleSet = new InstrumentationSession(logger, engineContext);
        this.secondaryRuleSet = new InstrumentationSession(logger, engineContext);
        this.enabled = true;
        InterceptorClassRegistryBoot.bindClass(Log4j2MessageInterceptor.class.getName(),
                Log4j2MessageInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(Log4j2ExceptionInterceptor.class.getName(),
                Log4j2ExceptionInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(Slf4jMessageInterceptor.class.getName(), Slf4jMessageInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(ErrorRuleInterceptor.class.getName(), ErrorRuleInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(LogbackMessageInterceptor.class.getName(), LogbackMessageInterceptor.class);
        InterceptorClassRegistryBoot.bindClass(CauseChainInterceptor.class.getName(), CauseChainInterceptor.class);
        String[] propertyNames = new String[1];
        propertyNames[0] = strings[2];
        configManager.registerConfigPropertyChangeListener(strings[14], propertyNames, this);
        if (AgentFlags.branchCounter != 0) AgentFlags.branchFlag = (!branchFlag);
    }

    public void configureMainRules() {
        com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationRuleBase.reset(this.mainRuleSet);
        addMatchBindings(new StringMatch(StringMatchType.EQUALS, throwableMatchName), MethodEntryInterceptor.class,
                Log4jMessageInterceptor.class);
        addMatchBindings(new StringMatch(StringMatchType.EQUALS, secondaryMatchName), MethodExitInterceptor.class,
                CommonsLog4jMessageInterceptor.class);
        addRootMethodBindings();
        addThrowableBaseBindings();
        try {
            this.mainRuleSet.apply();
        } catch (BciException e) {
            e.log(logger, getClass().getSimpleName() + strings[5]);
        }
        registerRootClassBinding();
    }

    private void addRootMethodBindings() {
        ClassMatchPoint matchPoint = new ClassMatchPoint(rootMethodName,
                new ClassMatch(declaringTypeName, new String[]{strings[3], strings[4]}));
        InterceptorBinding binding = new InterceptorBinding(matchPoint, ErrorRuleInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(rootMethodName, new ClassMatch(declaringTypeName,
                new String[]{objectArgTypeName, strings[3], strings[4]}));
        binding = new InterceptorBinding(matchPoint, ErrorRuleInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(rootMethodName,
                new ClassMatch(declaringTypeName, new String[]{strings[3]}));
        binding = new InterceptorBinding(matchPoint, Slf4jMessageInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(rootMethodName, new ClassMatch(declaringTypeName,
                new String[]{objectArgTypeName, strings[3]}));
        binding = new InterceptorBinding(matchPoint, Slf4jMessageInterceptor.class);
        this.mainRuleSet.addBinding(binding);
    }

    public void configureSecondaryRules() {
        com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationRuleBase.reset(this.secondaryRuleSet);
        InterceptorSpec spec;
        InterceptorBinding binding;
        if (this.enabled) {
            spec = new InterceptorSpec(tracedAnnotationName,
                    new ClassMatch(declaringTypeName, new String[]{strings[3], strings[7]}));
            binding = new InterceptorBinding(spec, CauseChainInterceptor.class);
            this.secondaryRuleSet.addBinding(binding);
            spec = new InterceptorSpec(tracedAnnotationName, new ClassMatch(declaringTypeName,
                    new String[]{strings[3], strings[7], strings[7]}));
            binding = new InterceptorBinding(spec, CauseChainInterceptor.class);
            this.secondaryRuleSet.addBinding(binding);
            spec = new InterceptorSpec(tracedAnnotationName,
                    new ClassMatch(declaringTypeName, new String[]{strings[3], strings[8]}));
            binding = new InterceptorBinding(spec, CauseChainInterceptor.class);
            this.secondaryRuleSet.addBinding(binding);
            spec = new InterceptorSpec(tracedAnnotationName, new ClassMatch(declaringTypeName,
                    new String[]{objectArgTypeName, strings[3], strings[7]}));
            binding = new InterceptorBinding(spec, CauseChainInterceptor.class);
            this.secondaryRuleSet.addBinding(binding);
            spec = new InterceptorSpec(tracedAnnotationName, new ClassMatch(declaringTypeName,
                    new String[]{objectArgTypeName, strings[3], strings[7], strings[7]}));
            binding = new InterceptorBinding(spec, CauseChainInterceptor.class);
            this.secondaryRuleSet.addBinding(binding);
            spec = new InterceptorSpec(tracedAnnotationName, new ClassMatch(declaringTypeName,
                    new String[]{objectArgTypeName, strings[3], strings[8]}));
            binding = new InterceptorBinding(spec, CauseChainInterceptor.class);
            this.secondaryRuleSet.addBinding(binding);
            spec = new InterceptorSpec(tracedAnnotationName,
                    new ClassMatch(customLoggerTypeName, new String[]{exceptionArgName}));
            binding = new InterceptorBinding(spec, LogbackMessageInterceptor.class);
            this.secondaryRuleSet.addBinding(binding);
        }
        try {
            this.secondaryRuleSet.apply();
        } catch (BciException e) {
            e.log(logger, getClass().getSimpleName() + strings[6]);
        }
    }

    private void registerRootClassBinding() {
        StringMatch classMatch = new StringMatch(StringMatchType.EQUALS, rootClassName);
        ClassMatch methodMatch = new ClassMatch(methodNameKey, strings[1], new String[]{strings[0]});
        InterceptorSpec spec = new InterceptorSpec(classMatch, methodMatch);
        InterceptorBinding binding = new InterceptorBinding(spec, ServiceRuleInterceptor.class);
        this.interceptorRegistry.getBindingRegistry()
                .addClassMatchRule(new ClassMatchRule(new StringMatch(StringMatchType.EQUALS, rootClassName)));
        this.interceptorRegistry.getBindingRegistry().addBinding(binding);
    }

    public void updateCustomLoggers(CustomLoggerDefinition[] definitions) {
        boolean branchFlag = AgentFlags.branchFlag;
        try {
            this.errorTracker.reset();
            logger.info(strings[11] + ArrayStringUtils
                    .arrayToString(definitions));
            for (CustomLoggerDefinition definition : definitions) {
                convertParameterMatchConditions(definition);
                POJOMethodDefinition methodDefinition = definition.getDefinition();
                String[] parameterTypes = methodDefinition.getMethodParameterTypes();
                int exceptionIndex = definition.getMethodParamExceptionIndex();
                if ((exceptionIndex < 0) || (exceptionIndex >= parameterTypes.length)) {
                    logger.warn(strings[10] + exceptionIndex + strings[9]
                            + parameterTypes.length + strings[13] + definition);
                    if (!branchFlag) {
                        continue;
                    }
                }
                CustomLoggerDataHandler dataHandler = new CustomLoggerDataHandler(definition);
                BciInstrumentation instrumentation = new BciInstrumentation(methodDefinition
                        .getMatchType(), methodDefinition.getClassName(), methodDefinition
                        .getMethodName(), Arrays.asList(parameterTypes), CustomLoggerInterceptor.class);
                instrumentation.setDataHandler(dataHandler);
                this.errorTracker.addInstrumentation(instrumentation);
                if (branchFlag) {
                    break;
                }
            }
            this.errorTracker.apply();
        } catch (BciException e) {
            e.log(logger, getClass().getSimpleName() + strings[12]);
        }
    }

    // Parameter types of the form "type<sep>matchType<sep>value" become match conditions on that parameter.
    private void convertParameterMatchConditions(CustomLoggerDefinition definition) {
        boolean branchFlag = AgentFlags.branchFlag;
        POJOMethodDefinition methodDefinition = definition.getDefinition();
        if ((methodDefinition.getMatchConditions() != null) &&
                (methodDefinition.getMatchConditions().length > 0)) {
            logger.warn(strings[17]);
            if (!branchFlag)
                return;
        }
        String[] parameterTypes = methodDefinition.getMethodParameterTypes();
        if ((parameterTypes != null) && (parameterTypes.length > 0)) {
            String[] plainTypes = new String[parameterTypes.length];
            List<MethodInvocationDataMatchCondition> conditions = null;
            for (int j = 0; j < parameterTypes.length; j++) {
                String[] parts = parameterTypes[j].split(strings[19]);
                if (parts.length == 3) {
                    plainTypes[j] = parts[0];
                    if (conditions == null) {
                        conditions = new ArrayList<>();
                    }
                    MethodInvocationDataMatchCondition condition = new MethodInvocationDataMatchCondition();
                    MethodInvocationDataGathererConfig gathererConfig = new MethodInvocationDataGathererConfig();
                    gathererConfig.setGathererType(strings[16]);
                    gathererConfig.setPosition(j);
                    gathererConfig.setObjectDataTransformer(
                            new ObjectDataTransformer(strings[18], (String[]) null));
                    condition.setMethodDataGathererConfig(
                            gathererConfig);
                    condition
                            .setMatch(new StringMatch(parts[1], parts[2]));
                    conditions.add(condition);
                    if (!branchFlag) {
                        continue;
                    }
                }
                if (parts.length == 1) {
                    plainTypes[j] = parameterTypes[j];
                    if (!branchFlag) {
                        continue;
                    }
                }
                logger.error(strings[15] + parameterTypes[j]);
                if (branchFlag)
                    break;
            }
            if (conditions != null) {
                methodDefinition.setMatchConditions((MethodInvocationDataMatchCondition[]) conditions
                        .toArray(new MethodInvocationDataMatchCondition[0]));
                methodDefinition.setMethodParameterTypes(plainTypes);
            }
        }
    }

    private void addMatchBindings(StringMatch match,
                                  Class<? extends ThrowableLoggingInterceptor> throwableInterceptorClass,
                                  Class<? extends AbstractLoggerMessageInterceptor> messageInterceptorClass) {
        InterceptorSpec spec = new InterceptorSpec(match, new ClassMatch(
                declaringTypeName, strings[1],
                new String[]{strings[7], strings[4]}));
        InterceptorBinding binding = new InterceptorBinding(spec, throwableInterceptorClass);
        this.mainRuleSet.addBinding(binding);
        spec = new InterceptorSpec(match, new ClassMatch(altDeclaringTypeName, strings[1],
                new String[]{strings[7], strings[4]}));
        binding = new InterceptorBinding(spec, throwableInterceptorClass);
        this.mainRuleSet.addBinding(binding);
        spec = new InterceptorSpec(match, new ClassMatch(declaringTypeName, strings[1],
                new String[]{strings[7]}));
        binding = new InterceptorBinding(spec, messageInterceptorClass);
        this.mainRuleSet.addBinding(binding);
        spec = new InterceptorSpec(match, new ClassMatch(altDeclaringTypeName,
                strings[1], new String[]{strings[7]}));
        binding = new InterceptorBinding(spec, messageInterceptorClass);
        this.mainRuleSet.addBinding(binding);
    }

    public void addThrowableBaseBindings() {
        boolean branchFlag = AgentFlags.branchFlag;
        ClassMatchPoint matchPoint = new ClassMatchPoint(throwableBaseName,
                new ClassMatch(declaringTypeName, new String[]{objectTypeName, voidTypeName}));
        InterceptorBinding binding = new InterceptorBinding(matchPoint, Log4j2MessageInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(declaringTypeName,
                new String[]{objectTypeName, strings[7]}));
        binding = new InterceptorBinding(matchPoint,
                Log4j2MessageInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(declaringTypeName,
                new String[]{objectTypeName, strings[3]}));
        binding = new InterceptorBinding(matchPoint,
                Log4j2MessageInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName,
                new ClassMatch(declaringTypeName, new String[]{voidTypeName}));
        binding = new InterceptorBinding(matchPoint, Log4j2MessageInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(declaringTypeName,
                new String[]{strings[7]}));
        binding = new InterceptorBinding(matchPoint, Log4j2MessageInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(declaringTypeName,
                new String[]{strings[3]}));
        binding = new InterceptorBinding(matchPoint, Log4j2MessageInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(declaringTypeName,
                new String[]{objectTypeName, voidTypeName, strings[4]}));
        binding = new InterceptorBinding(matchPoint,
                Log4j2ExceptionInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(declaringTypeName,
                new String[]{objectTypeName, strings[7], strings[4]}));
        binding = new InterceptorBinding(matchPoint,
                Log4j2ExceptionInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(declaringTypeName,
                new String[]{objectTypeName, strings[3], strings[4]}));
        binding = new InterceptorBinding(matchPoint,
                Log4j2ExceptionInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(declaringTypeName,
                new String[]{voidTypeName, strings[4]}));
        binding = new InterceptorBinding(matchPoint, Log4j2ExceptionInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(declaringTypeName,
                new String[]{strings[7], strings[4]}));
        binding = new InterceptorBinding(matchPoint, Log4j2ExceptionInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(declaringTypeName,
                new String[]{strings[3], strings[4]}));
        binding = new InterceptorBinding(matchPoint, Log4j2ExceptionInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(altDeclaringTypeName,
                new String[]{objectTypeName, voidTypeName}));
        binding = new InterceptorBinding(matchPoint,
                Log4j2MessageInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(altDeclaringTypeName,
                new String[]{objectTypeName, strings[7]}));
        binding = new InterceptorBinding(matchPoint,
                Log4j2MessageInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(altDeclaringTypeName,
                new String[]{objectTypeName, strings[3]}));
        binding = new InterceptorBinding(matchPoint,
                Log4j2MessageInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(altDeclaringTypeName,
                new String[]{voidTypeName}));
        binding = new InterceptorBinding(matchPoint, Log4j2MessageInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(altDeclaringTypeName,
                new String[]{strings[7]}));
        binding = new InterceptorBinding(matchPoint, Log4j2MessageInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(altDeclaringTypeName,
                new String[]{strings[3]}));
        binding = new InterceptorBinding(matchPoint, Log4j2MessageInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(altDeclaringTypeName,
                new String[]{objectTypeName, voidTypeName, strings[4]}));
        binding = new InterceptorBinding(matchPoint,
                Log4j2ExceptionInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(altDeclaringTypeName,
                new String[]{objectTypeName, strings[7], strings[4]}));
        binding = new InterceptorBinding(matchPoint,
                Log4j2ExceptionInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(altDeclaringTypeName,
                new String[]{objectTypeName, strings[3], strings[4]}));
        binding = new InterceptorBinding(matchPoint,
                Log4j2ExceptionInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(altDeclaringTypeName,
                new String[]{voidTypeName, strings[4]}));
        binding = new InterceptorBinding(matchPoint, Log4j2ExceptionInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(altDeclaringTypeName,
                new String[]{strings[7], strings[4]}));
        binding = new InterceptorBinding(matchPoint, Log4j2ExceptionInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        matchPoint = new ClassMatchPoint(throwableBaseName, new ClassMatch(altDeclaringTypeName,
                new String[]{strings[3], strings[4]}));
        binding = new InterceptorBinding(matchPoint, Log4j2ExceptionInterceptor.class);
        this.mainRuleSet.addBinding(binding);
        if (branchFlag) {
            int counter = AgentFlags.branchCounter;
            AgentFlags.branchCounter = (counter + 1);
        }
    }

    public void servicePropertyChanged(String serviceName, String propertyName, String propertyValue) {
        if (strings[2].equals(propertyName)) {
            boolean newEnabled = StringUtil.parseBoolean(propertyValue, this.enabled);
            if (newEnabled != this.enabled) {
                this.enabled = newEnabled;
                if (!this.bootExtension.isInPreMain()) {
                    configureSecondaryRules();
                }
            }
        }
    }

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String combinedString) {
        char[] chars = combinedString.toCharArray();
        if (chars.length == 1) chars[0] = ((char) (chars[0] ^ 0x5A));
        return chars;
    }

    // Second step of decoding an obfuscated string constant: XOR with a repeating five-value key.
    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[index] = ((char) (chars[index] ^ key));
        }
        return new String(chars).intern();
    }
}
