package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AbstractSpiMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.DefaultEntryFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ExitClassFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ExitMethodFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.FilterChainMiddle;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.FilterChainTail;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatchFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.NameMatchFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.NoOpFilter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ActivityProducerCorrelationInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.InterceptorOptions;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorInterceptor2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ObjectDataTransformer;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

public class TransactionDefinitionFactory {
    private static final String[] strings;

    static {
        String[] arrstring = new String[3];
        char[] arrc = "".toCharArray();
        int n;
        int n2;
        char[] arrc2 = arrc;
        for (n2 = arrc2.length, n = 0; n2 > n; ++n) {
            char c = arrc2[n];
            switch (n % 5) {
                case 0: {
                    c = (char) (c ^ 29);
                    break;
                }
                case 1: {
                    c = (char) (c ^ 39);
                    break;
                }
                case 2: {
                    c = (char) (c ^ 40);
                    break;
                }
                case 3: {
                    c = (char) (c ^ 110);
                    break;
                }
                default: {
                    c = (char) (c ^ 69);
                }
            }
            arrc2[n] = c;
        }
        arrstring[0] = new String(arrc2).intern();
        char[] arrc3 = "".toCharArray();
        int n3 = arrc3.length;
        char[] arrc4 = arrc3;
        for (n2 = 0; n3 > n2; ++n2) {
            char c = arrc4[n2];
            switch (n2 % 5) {
                case 0: {
                    c = (char) (c ^ 29);
                    break;
                }
                case 1: {
                    c = (char) (c ^ 39);
                    break;
                }
                case 2: {
                    c = (char) (c ^ 40);
                    break;
                }
                case 3: {
                    c = (char) (c ^ 110);
                    break;
                }
                default: {
                    c = (char) (c ^ 69);
                }
            }
            arrc4[n2] = c;
        }
        arrstring[1] = new String(arrc4).intern();
        char[] arrc5 = "".toCharArray();
        n3 = arrc5.length;
        char[] arrc6 = arrc5;
        for (n2 = 0; n3 > n2; ++n2) {
            char c = arrc6[n2];
            switch (n2 % 5) {
                case 0: {
                    c = (char) (c ^ 29);
                    break;
                }
                case 1: {
                    c = (char) (c ^ 39);
                    break;
                }
                case 2: {
                    c = (char) (c ^ 40);
                    break;
                }
                case 3: {
                    c = (char) (c ^ 110);
                    break;
                }
                default: {
                    c = (char) (c ^ 69);
                }
            }
            arrc6[n2] = c;
        }
        arrstring[2] = new String(arrc6).intern();
        strings = arrstring;
    }

    static InterceptorBinding createEntryPoint(String className, String methodName, Class<?> classActivityProducerCorrelationInterceptorClass) {
        // Create the data gatherer to retrieve method invocation context data
        MethodInvocationDataGathererConfig methodData = createDefaultConfig();

        // create matchers for the class and method context of the actual entry point
        StringMatch classMatcher = new StringMatch(StringMatchType.CONTAINS, className);
        StringMatch methodMatcher = new StringMatch(StringMatchType.CONTAINS, methodName);

        // return the defined entry point
        return buildEntryPoint(classMatcher, methodMatcher, classActivityProducerCorrelationInterceptorClass, methodData);
    }

    static InterceptorBinding createExitPoint(String className, String methodName, Class<?> method) {
        // Create the data gatherer to retrieve method invocation context data
        MethodInvocationDataGathererConfig methodData = createDefaultConfig();

        // create matchers for the class and method context of the exit point
        StringMatch classMatcher = new StringMatch(StringMatchType.CONTAINS, className);
        StringMatch methodMatcher = new StringMatch(StringMatchType.CONTAINS, methodName);

        return buildExitPoint(classMatcher, methodMatcher, method, methodData);
    }

    private static MethodInvocationDataGathererConfig createDefaultConfig() {
        MethodInvocationDataGathererConfig data = new MethodInvocationDataGathererConfig();
        data.setGathererType(strings[2]);
        String className = strings[0];
        data.setObjectDataTransformer(new ObjectDataTransformer(className, new String[]{strings[1]}));
        return data;
    }


    private static InterceptorBinding buildEntryPoint(StringMatch classMatcher, StringMatch methodMatcher, Class<?> interceptor, MethodInvocationDataGathererConfig methodData) {
        // both filters are built from the class matcher
        ClassMatchFilter classMatchFilter = new ClassMatchFilter(classMatcher);

        MethodMatchFilter methodMatchFilter = new MethodMatchFilter(classMatcher);

        DefaultEntryFilter defaultEntryFilter = new DefaultEntryFilter();

        return assembleDefinition(classMatchFilter, methodMatchFilter, defaultEntryFilter, methodMatcher, interceptor, methodData);
    }

    private static InterceptorBinding buildExitPoint(StringMatch classMatcher, StringMatch methodMatcher, Class<?> interceptor, MethodInvocationDataGathererConfig methodData) {
        NoOpFilter classMatchFilter = new NoOpFilter();

        ExitMethodFilter methodMatchFilter = new ExitMethodFilter(classMatcher);

        ExitClassFilter defaultEntryFilter = new ExitClassFilter(classMatcher);

        return assembleDefinition(classMatchFilter, methodMatchFilter, defaultEntryFilter, methodMatcher, interceptor, methodData);
    }

    private static InterceptorBinding assembleDefinition(AbstractSpiMatcher classMatchFilter, FilterChainMiddle methodMatchFilter, FilterChainTail defaultEntryFilter, StringMatch methodMatcher, Class<?> interceptor, MethodInvocationDataGathererConfig methodData) {
        // Creates a filter chain, all will be referenced in the binding
        NameMatchFilter methodNameMatchFilter = new NameMatchFilter(methodMatcher);

        ClassMatchSpec matchRuleSpecification = new ClassMatchSpec(classMatchFilter, methodMatchFilter, defaultEntryFilter, methodNameMatchFilter);

        InterceptorBinding entryPoint = new InterceptorBinding(matchRuleSpecification, (Class) interceptor);

        // instrumentation options for the binding
        InterceptorOptions entryPointOptions = new InterceptorOptions();

        // no class hint is supplied
        entryPointOptions.setClassHint(null);

        entryPointOptions.setExclusive(false);

        entryPointOptions.setDataGathererConfig(methodData);

        entryPoint.setOptions(entryPointOptions);

        return entryPoint;
    }
}
