package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.DefaultEntryFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryInterceptor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount.InstanceCountInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import org.apache.log4j.Logger;

import java.util.concurrent.atomic.AtomicReference;

import static com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType.EQUALS;
import static com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType.STARTSWITH;

public class CollectionMonitorConfig {

    private static final Logger logger;

    static {
        char[] chars = toXorChars("");
        logger = Logger.getLogger(fromXorChars(chars));
    }

    // Reference to the rule registry.
    private static BciEngineContext ruleRegistry;

    private static InstrumentationSession primaryTracker;
    private static InstrumentationSession secondaryTracker;

    public final static String primaryRootName = fromXorChars(toXorChars(""));
    public final static String secondaryRootName = fromXorChars(toXorChars(""));

    public static String[] primaryClassNames = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
    };
    public static String[] secondaryClassNames = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
    };

    public static String[] instanceClassNames = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
    };

    public static String[] excludedClassNames = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
    };

    public static String[] ignoredPackageNames = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
    };

    private static AtomicReference<String[]> primaryExtras = new AtomicReference<String[]>();
    private static AtomicReference<String[]> primaryOverrides = new AtomicReference<String[]>();
    private static AtomicReference<String[]> secondaryExtras = new AtomicReference<String[]>();
    private static AtomicReference<String[]> secondaryOverrides = new AtomicReference<String[]>();

    private static AtomicReference<String[]> primaryExcludes = new AtomicReference<String[]>();
    private static AtomicReference<String[]> primaryIncludes = new AtomicReference<String[]>();
    private static AtomicReference<String[]> secondaryIncludes = new AtomicReference<String[]>();
    private static AtomicReference<String[]> secondaryExcludes = new AtomicReference<String[]>();

    private static volatile boolean disabled = false;

    public static void initialize(BciEngineContext ruleRegistry, String[] primaryIncludes, String[] secondaryIncludes) {
        int controlFlag = AgentFlags.controlFlag;

        CollectionMonitorConfig.ruleRegistry = ruleRegistry;
        primaryTracker = new InstrumentationSession(logger, CollectionMonitorConfig.ruleRegistry, true);
        secondaryTracker = new InstrumentationSession(logger, CollectionMonitorConfig.ruleRegistry, true);

        // register the interceptor classes.
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new InstanceInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new SecondaryInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new PrimaryInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new MapInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ListInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new MemoryInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new InstanceCountInterceptor());


        if (null != primaryIncludes && primaryIncludes.length > 0) {
            primaryClassNames = primaryIncludes;
        }
        if (null != secondaryIncludes && secondaryIncludes.length > 0) {
            secondaryClassNames = secondaryIncludes;
        }

        for (String name : primaryClassNames) {
            CollectionMonitorConfig.ruleRegistry.getMatchRules().add(
                    new ClassMatchRule(
                            new StringMatch(EQUALS, name)
                    ));

            if (0 != controlFlag) break;
        }
    }

    public static void setDisabled(boolean disabled) {
        CollectionMonitorConfig.disabled = disabled;
    }

    public static void setPrimaryExtras(String[] primaryExtras) {
        CollectionMonitorConfig.primaryExtras.set(primaryExtras);
    }

    public static void setSecondaryExtras(String[] secondaryExtras) {
        CollectionMonitorConfig.secondaryExtras.set(secondaryExtras);
    }

    public static void setPrimaryOverrides(String[] primaryOverrides) {
        CollectionMonitorConfig.primaryOverrides.set(primaryOverrides);
    }

    public static void setSecondaryOverrides(String[] secondaryOverrides) {
        CollectionMonitorConfig.secondaryOverrides.set(secondaryOverrides);
    }

    public static void setPrimaryExcludes(String[] excludes) {
        CollectionMonitorConfig.primaryExcludes.set(excludes);
    }

    public static void setPrimaryIncludes(String[] includes) {
        CollectionMonitorConfig.primaryIncludes.set(includes);
    }

    public static void setSecondaryIncludes(String[] includes) {
        CollectionMonitorConfig.secondaryIncludes.set(includes);
    }

    public static void setSecondaryExcludes(String[] excludes) {
        CollectionMonitorConfig.secondaryExcludes.set(excludes);
    }

    public static void startPrimary() {
        if (disabled) {
            logger.info(encodedStrings[2] + CollectionMonitorConstants.INTERCEPTOR_ID + encodedStrings[3]);
            return;
        }
        logger.info(encodedStrings[0] );
        try {
            primaryTracker.begin();

            registerSecondaryClasses();

            registerPrimaryClasses();

            registerInstanceClasses();

            primaryTracker.commit();
        } catch (BciException bciEx) {
            bciEx.log(logger, CollectionMonitorConfig.class.getSimpleName() + encodedStrings[1]);
        }
    }

    private static void registerInstanceClasses() {
        int controlFlag = AgentFlags.controlFlag;

        for (String instanceClassName : instanceClassNames) {
            InterceptorBinding interceptorBinding = new InterceptorBinding(
                    new InterceptorSpec(instanceClassName,
                            new StringMatch(EQUALS, encodedStrings[11])),
                    PrimaryInterceptor.class);
            interceptorBinding.activate();
            primaryTracker.addBinding(interceptorBinding);

            if (0 != controlFlag) break;
        }
    }

    private static void registerPrimaryClasses() {
        int controlFlag = AgentFlags.controlFlag;

        String[] includes = primaryIncludes.get();
        if (null != includes && includes.length > 0) {
            for (String name : includes) {
                // Add match rule
                ruleRegistry.getMatchRules().add(new ClassMatchRule(
                        new StringMatch(EQUALS, name)
                ));

                InterceptorBinding interceptorBinding = new InterceptorBinding(
                        new InterceptorSpec(name,
                                new StringMatch(EQUALS, encodedStrings[11])),
                        PrimaryInterceptor.class);
                interceptorBinding.activate();
                primaryTracker.addBinding(interceptorBinding);

                if (0 != controlFlag) break;
            }
            if (0 == controlFlag) return;
        }
        // Add the prefix match rule.
        ruleRegistry.getMatchRules().add(new ClassMatchRule(
                new StringMatch(STARTSWITH, encodedStrings[7])
        ));

        InterceptorBinding interceptorBinding = new InterceptorBinding(
                new InterceptorSpec(secondaryRootName,
                        new StringMatch(EQUALS, encodedStrings[11])),
                PrimaryInterceptor.class);
        interceptorBinding.activate();
        primaryTracker.addBinding(interceptorBinding);

        for (String name : secondaryClassNames) {
            interceptorBinding = new InterceptorBinding(
                    new InterceptorSpec(name,
                            new StringMatch(EQUALS, encodedStrings[11])),
                    PrimaryInterceptor.class);
            interceptorBinding.activate();
            primaryTracker.addBinding(interceptorBinding);

            if (0 != controlFlag) break;
        }

        String[] overrides = primaryOverrides.get();
        if (null != overrides) {
            for (String name : overrides) {
                ruleRegistry.getMatchRules().add(new ClassMatchRule(
                        new StringMatch(EQUALS, name)
                ));
                interceptorBinding = new InterceptorBinding(
                        new InterceptorSpec(name,
                                new StringMatch(EQUALS, encodedStrings[11])),
                        PrimaryInterceptor.class);
                interceptorBinding.activate();
                primaryTracker.addBinding(interceptorBinding);

                if (0 != controlFlag) break;
            }
        }
    }

    private static void registerSecondaryClasses() {
        int controlFlag = AgentFlags.controlFlag;

        String[] excludes = primaryExcludes.get();
        if (null != excludes && excludes.length > 0) {
            for (String name : excludes) {
                // Add match rule
                ruleRegistry.getMatchRules().add(new ClassMatchRule(
                        new StringMatch(EQUALS, name)
                ));

                InterceptorBinding interceptorBinding = new InterceptorBinding(
                        new InterceptorSpec(name,
                                new StringMatch(EQUALS, encodedStrings[11])),
                        SecondaryInterceptor.class);
                interceptorBinding.activate();
                primaryTracker.addBinding(interceptorBinding);

                if (0 != controlFlag) break;
            }
            if (0 == controlFlag) return;
        }
        // Add the prefix match rule.
        ruleRegistry.getMatchRules().add(new ClassMatchRule(
                new StringMatch(STARTSWITH, encodedStrings[7])
        ));

        InterceptorBinding interceptorBinding = new InterceptorBinding(
                new InterceptorSpec(primaryRootName,
                        new StringMatch(EQUALS, encodedStrings[11])),
                SecondaryInterceptor.class);
        interceptorBinding.activate();
        primaryTracker.addBinding(interceptorBinding);

        for (String name : primaryClassNames) {
            interceptorBinding = new InterceptorBinding(
                    new InterceptorSpec(name,
                            new StringMatch(EQUALS, encodedStrings[11])),
                    SecondaryInterceptor.class);
            interceptorBinding.activate();
            primaryTracker.addBinding(interceptorBinding);

            if (0 != controlFlag) break;
        }

        String[] extras = primaryExtras.get();
        if (null != extras) {
            for (String name : extras) {
                ruleRegistry.getMatchRules().add(new ClassMatchRule(
                        new StringMatch(EQUALS, name)
                ));
                interceptorBinding = new InterceptorBinding(
                        new InterceptorSpec(name,
                                new StringMatch(EQUALS, encodedStrings[11])),
                        SecondaryInterceptor.class);
                interceptorBinding.activate();
                primaryTracker.addBinding(interceptorBinding);

                if (0 != controlFlag) break;
            }
        }
    }

    public static void stopPrimary() {

        logger.info(encodedStrings[4] );
        try {
            primaryTracker.begin();
            primaryTracker.commit();

            // Remove actual match rules from the engine
            removePrimaryRules();
            removeSecondaryRules();
            resetState();
        } catch (BciException bciEx) {
            bciEx.log(logger, CollectionMonitorConfig.class.getSimpleName() + encodedStrings[5]);
        }
    }

    public static void removePrimaryRules() {
        int controlFlag = AgentFlags.controlFlag;

        // Remove previously registered match rules
        ruleRegistry.getMatchRules().remove(new ClassMatchRule(
                new StringMatch(STARTSWITH, encodedStrings[7])
        ));

        for (String className : primaryClassNames) {
            ruleRegistry.getMatchRules().remove(new ClassMatchRule(
                    new StringMatch(EQUALS, className)
            ));

            if (0 != controlFlag) break;
        }

        // Remove previously registered match rules
        String[] extras = primaryExtras.get();
        if (null != extras) {
            for (String name : extras) {
                ruleRegistry.getMatchRules().remove(new ClassMatchRule(
                        new StringMatch(EQUALS, name)
                ));

                if (0 != controlFlag) break;
            }
        }

        //Remove previously registered match rules
        String[] excludes = primaryExcludes.get();
        if (null != excludes) {
            for (String name : excludes) {
                ruleRegistry.getMatchRules().remove(new ClassMatchRule(
                        new StringMatch(EQUALS, name)
                ));

                if (0 != controlFlag) break;
            }
        }
    }

    public static void removeSecondaryRules() {
        int controlFlag = AgentFlags.controlFlag;

        // Remove previously registered match rules
        ruleRegistry.getMatchRules().remove(new ClassMatchRule(
                new StringMatch(STARTSWITH, encodedStrings[7])
        ));

        for (String className : secondaryClassNames) {
            ruleRegistry.getMatchRules().remove(new ClassMatchRule(
                    new StringMatch(EQUALS, className)
            ));

            if (0 != controlFlag) break;
        }

        // Remove previously registered match rules
        String[] overrides = primaryOverrides.get();
        if (null != overrides) {
            for (String name : overrides) {
                ruleRegistry.getMatchRules().remove(new ClassMatchRule(
                        new StringMatch(EQUALS, name)
                ));

                if (0 != controlFlag) break;
            }
        }

        // Remove previously registered match rules
        String[] includes = primaryIncludes.get();
        if (null != includes) {
            for (String name : includes) {
                ruleRegistry.getMatchRules().remove(new ClassMatchRule(
                        new StringMatch(EQUALS, name)
                ));

                if (0 != controlFlag) break;
            }
        }
    }

    public static void resetState() {
    }

    public static void startSecondary(boolean activate) {
        logger.info(encodedStrings[9]);

        FastInterceptorClassRegistryBoot.setDisableCollectionCaptureInstrumentation(false);
        // Add the prefix match rule.
        ruleRegistry.getMatchRules().add(
                new ClassMatchRule(
                        new StringMatch(STARTSWITH, encodedStrings[7])
                ));

        try {
            secondaryTracker.begin();

            TrackerOptions trackerOptions = new TrackerOptions(true, true);

            //Add secondary includes
            addSecondaryIncludes(trackerOptions, activate);
            //Add secondary Excludes
            addSecondaryExcludes(trackerOptions, activate);
            //Add instances
            addSecondaryInstances(trackerOptions, activate);

            secondaryTracker.commit();
        } catch (BciException bciEx) {
            bciEx.log(logger, CollectionMonitorConfig.class.getSimpleName() + encodedStrings[10]);
        }
    }

    private static void addSecondaryInstances(InterceptionConfig trackerOptions, boolean activate) {
        int controlFlag = AgentFlags.controlFlag;

        for (String instance : instanceClassNames) {
            InterceptorBinding interceptorBinding = new InterceptorBinding(
                    new InterceptorSpec(instance, trackerOptions),
                    InstanceInterceptor.class);
            if (activate) interceptorBinding.activate();
            secondaryTracker.addBinding(interceptorBinding);

            if (0 != controlFlag) break;
        }
    }

    private static void resetSecondaryState() {
    }

    /**
     * Adds the secondary includes, activating their bindings when requested.
     */
    private static void addSecondaryIncludes(InterceptionConfig trackerOptions, boolean activate) {
        int controlFlag = AgentFlags.controlFlag;

        String[] includes = secondaryIncludes.get();
        if (null != includes && includes.length > 0) {
            for (String name : includes) {
                // Add match rule
                ruleRegistry.getMatchRules().add(new ClassMatchRule(
                        new StringMatch(EQUALS, name)
                ));

                InterceptorBinding interceptorBinding = new InterceptorBinding(
                        new InterceptorSpec(name, trackerOptions),
                        InstanceInterceptor.class);
                if (activate) interceptorBinding.activate();
                secondaryTracker.addBinding(interceptorBinding);

                if (0 != controlFlag) break;
            }
            if (0 == controlFlag) return;
        }
        // Add the prefix match rule.
        ruleRegistry.getMatchRules().add(new ClassMatchRule(
                new StringMatch(STARTSWITH, encodedStrings[7])
        ));

        ClassMatchSpec matchPoint = new ClassMatchSpec(
                encodedStrings[8], trackerOptions);
        matchPoint.addMatcher(new NameMatcher(
                new StringMatch(EQUALS, encodedStrings[8])));
        matchPoint.addMatcher(new ClassNameMatcher());
        matchPoint.addMatcher(new DefaultEntryFilter());

        InterceptorBinding interceptorBinding = new InterceptorBinding(
                matchPoint, InstanceInterceptor.class);
        if (activate) interceptorBinding.activate();
        secondaryTracker.addBinding(interceptorBinding);

        String[] extras = secondaryExtras.get();
        if (null != extras) {
            for (String name : extras) {
                ruleRegistry.getMatchRules().add(new ClassMatchRule(
                        new StringMatch(EQUALS, name)
                ));
                interceptorBinding = new InterceptorBinding(
                        new InterceptorSpec(name, trackerOptions),
                        InstanceInterceptor.class);
                if (activate) interceptorBinding.activate();
                secondaryTracker.addBinding(interceptorBinding);

                if (0 != controlFlag) break;
            }
        }
    }

    private static void addSecondaryExcludes(InterceptionConfig trackerOptions, boolean activate) {
        int controlFlag = AgentFlags.controlFlag;

        String[] excludes = secondaryExcludes.get();
        if (null != excludes && excludes.length > 0) {
            for (String name : excludes) {
                // Add match rule
                ruleRegistry.getMatchRules().add(new ClassMatchRule(
                        new StringMatch(EQUALS, name)
                ));

                InterceptorBinding interceptorBinding = new InterceptorBinding(
                        new InterceptorSpec(name, trackerOptions),
                        InstanceInterceptor.class);
                if (activate) interceptorBinding.activate();
                secondaryTracker.addBinding(interceptorBinding);

                if (0 != controlFlag) break;
            }
            if (0 == controlFlag) return;
        }
        // Add the prefix match rule.
        ruleRegistry.getMatchRules().add(new ClassMatchRule(
                new StringMatch(STARTSWITH, encodedStrings[7])
        ));

        ClassMatchSpec matchPoint = new ClassMatchSpec(
                encodedStrings[14], trackerOptions);
        matchPoint.addMatcher(new NameMatcher(
                new StringMatch(EQUALS, encodedStrings[14])));
        matchPoint.addMatcher(new ClassNameMatcher());
        matchPoint.addMatcher(new DefaultEntryFilter());

        InterceptorBinding interceptorBinding = new InterceptorBinding(
                matchPoint, InstanceInterceptor.class);
        if (activate) interceptorBinding.activate();
        secondaryTracker.addBinding(interceptorBinding);

        String[] overrides = secondaryOverrides.get();
        if (null != overrides) {
            for (String name : overrides) {
                ruleRegistry.getMatchRules().add(new ClassMatchRule(
                        new StringMatch(EQUALS, name)
                ));
                interceptorBinding = new InterceptorBinding(
                        new InterceptorSpec(name, trackerOptions),
                        InstanceInterceptor.class);
                if (activate) interceptorBinding.activate();
                secondaryTracker.addBinding(interceptorBinding);

                if (0 != controlFlag) break;
            }
        }
    }

    public static void stopSecondary() {
        logger.info(encodedStrings[12] );
        try {
            secondaryTracker.begin();
            secondaryTracker.commit();

            // Remove actual match rules from the engine
            removeSecondaryIncludeRules();
            //Remove Secondary Excludes
            removeSecondaryExcludeRules();
            resetSecondaryState();
        } catch (BciException bciEx) {
            bciEx.log(logger, CollectionMonitorConfig.class.getSimpleName() + encodedStrings[13]);
        }
    }

    public static void disableCollectionCapture() {
        logger.info(encodedStrings[ 6]);
        FastInterceptorClassRegistryBoot.setDisableCollectionCaptureInstrumentation(true);
    }


    private static void removeSecondaryIncludeRules() {
        int controlFlag = AgentFlags.controlFlag;
        // Remove previously registered match rules
        ruleRegistry.getMatchRules().remove(new ClassMatchRule(
                new StringMatch(STARTSWITH, encodedStrings[7])
        ));

        // Remove previously registered match rules
        String[] extras = secondaryExtras.get();
        if (null != extras) {
            for (String name : extras) {
                ruleRegistry.getMatchRules().remove(new ClassMatchRule(
                        new StringMatch(EQUALS, name)
                ));

                if (0 != controlFlag) break;
            }
        }

        // Remove previously registered match rules
        String[] includes = secondaryIncludes.get();
        if (null != includes && includes.length > 0) {
            for (String name : includes) {
                ruleRegistry.getMatchRules().remove(new ClassMatchRule(
                        new StringMatch(EQUALS, name)
                ));

                if (0 != controlFlag) break;
            }
        }
    }

    private static void removeSecondaryExcludeRules() {
        int controlFlag = AgentFlags.controlFlag;
        // Remove previously registered match rules
        ruleRegistry.getMatchRules().remove(new ClassMatchRule(
                new StringMatch(STARTSWITH, encodedStrings[7])
        ));

        // Remove previously registered match rules
        String[] overrides = secondaryOverrides.get();
        if (null != overrides) {
            for (String name : overrides) {
                ruleRegistry.getMatchRules().remove(new ClassMatchRule(
                        new StringMatch(EQUALS, name)
                ));

                if (0 != controlFlag) break;
            }
        }

        // Remove previously registered match rules
        String[] excludes = secondaryExcludes.get();
        if (null != excludes && excludes.length > 0) {
            for (String name : excludes) {
                ruleRegistry.getMatchRules().remove(new ClassMatchRule(
                        new StringMatch(EQUALS, name)
                ));

                if (0 != controlFlag) break;
            }
        }
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1)
            c[0] = (char) (((int) c[0]) ^ 1);
        return c;
    }

    private static String fromXorChars(char[] c) {
        for (int i = 0, n = c.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 1;
                    break;
            }
            c[i] = (char) (((int) c[i]) ^ key);
        }
        return new String(c).intern();
    }

    private final static String[] encodedStrings = new String[15];

    static {
        char[] chars;
        encodedStrings[0] = fromXorChars(toXorChars(""));
        encodedStrings[1] = fromXorChars(toXorChars(""));
        encodedStrings[2] = fromXorChars(toXorChars(""));
        encodedStrings[3] = fromXorChars(toXorChars(""));
        chars = toXorChars("");
        encodedStrings[4] = fromXorChars(chars);
        chars = toXorChars("");
        encodedStrings[5] = fromXorChars(chars);
        encodedStrings[6] = fromXorChars(toXorChars(""));
        encodedStrings[7] = fromXorChars(toXorChars(""));
        encodedStrings[8] = fromXorChars(toXorChars(""));
        encodedStrings[9] = fromXorChars(toXorChars(""));
        encodedStrings[10] = fromXorChars(toXorChars(""));
        encodedStrings[11] = fromXorChars(toXorChars(""));
        encodedStrings[12] = fromXorChars(toXorChars(""));
        encodedStrings[13] = fromXorChars(toXorChars(""));
        encodedStrings[14] = fromXorChars(toXorChars(""));
    }
}
