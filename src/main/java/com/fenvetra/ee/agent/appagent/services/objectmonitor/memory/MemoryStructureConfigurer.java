package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciInstrumentation;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.ConfigurationEntry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.ConfigurationInfo;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.ConfigurationStore;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.FieldMonitorService;
import com.fenvetra.ee.controller.api.dto.ClassFieldDefinition;
import com.fenvetra.ee.controller.api.dto.POJOObjectConfiguration;
import com.fenvetra.ee.controller.api.dto.memory.CustomCacheConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;

public class MemoryStructureConfigurer {

    private static final Logger LOG =
            Logger.getLogger( decodeString( toXorChars( "")));

    InstrumentationSession instrumentationManager;
    FieldMonitorService monitorService;

    public MemoryStructureConfigurer( Logger pLogger,
        BciEngineContext bciEngineContext,
        TaskScheduler pTaskSched) {
        instrumentationManager =
                new InstrumentationSession( pLogger, bciEngineContext);
        monitorService =
                new FieldMonitorService( bciEngineContext, pTaskSched,
                        new MemoryStructureMonitorCallback( this, null));


        // Register the concrete interceptor classes with the boot class registry.
        InterceptorClassRegistryBoot.bindClass( CacheConstructorInterceptor.class.getName(),
                CacheConstructorInterceptor.class);
        InterceptorClassRegistryBoot.bindClass( CacheMethodInterceptor.class.getName(),
                CacheMethodInterceptor.class);

    }

    /**
     * Applies the list of configurations. In case clearExistingInstrumentation
     * is true the configurations are only recorded in the configuration store,
     * otherwise they are installed.
     * 
     * @param configurationsToApply     List of configuration to apply.
     * @param clearExistingInstrumentation  Whether to only record the configurations
     */
    public void applyConfigurations( CustomCacheConfiguration[] configurationsToApply,
        boolean clearExistingInstrumentation)
    {
        boolean flag = AgentFlags.branchFlag;
        if (clearExistingInstrumentation) {

            Set<Long> configurationSet =
                    new HashSet<Long>( configurationsToApply.length);
            for (CustomCacheConfiguration configuration : configurationsToApply) {
                long configId = configuration.getId();
                configurationSet.add( configId);

                POJOObjectConfiguration pojoConfig =
                        configuration.getCacheObject();
                if (pojoConfig.isMethod() || pojoConfig.isConstructor()) {
                    ConfigurationStore.saveConfiguration( new ConfigurationEntry( configId,
                            configuration.isEnabled(),
                            configuration.isEnabled(),
                            ConfigurationInfo.Type.MEMORY_STRUCTURE,
                            configuration));
                    if (!flag) {
                        continue;
                    }
                }
                if (pojoConfig.isStaticField()) {
                    ClassFieldDefinition cfDef = pojoConfig.getClassField();
                    ConfigurationStore.saveStaticFieldConfiguration( new ConfigurationEntry( configId,
                            configuration.isEnabled(),
                            configuration.isEnabled(),
                            ConfigurationInfo.Type.MEMORY_STRUCTURE,
                            configuration),
                            cfDef.getClassName(),
                            cfDef.getStaticFieldName());

                }
                if (flag) {
                    break;
                }
            }
            ConfigurationStore.saveConfigurationIds( configurationSet,
                    ConfigurationInfo.Type.MEMORY_STRUCTURE);
            if (!flag) {
                return;
            }

        }
        this.installConfigurations( configurationsToApply);
    }

    private void installConfigurations( CustomCacheConfiguration[] config) {
        boolean flag = AgentFlags.branchFlag;
        Set<Long> instrumentedConfigs =
                new HashSet<Long>( config.length);
        try {
            // reinitialize the bci 
            instrumentationManager.reset();

            String memberToInstrument = strings[2];

            StringBuilder listFieldsToInstrument = new StringBuilder();
            String listDelimiter = "";
            // First create the instrumentations by iterating each configuration
            for (CustomCacheConfiguration configuration : config) {
                long configId = configuration.getId();
                instrumentedConfigs.add( configId);


                POJOObjectConfiguration pojoConfig =
                        configuration.getCacheObject();
                // If a method or constuctor then create a method based instrumentation
                if (pojoConfig.isMethod() || pojoConfig.isConstructor()) {
                    if (configuration.isEnabled()) {
                        Class<?> interceptorClass = CacheMethodInterceptor.class;
                        if (!pojoConfig.isMethod()) {
                            interceptorClass = CacheConstructorInterceptor.class;
                            if (flag) {
                                interceptorClass = CacheMethodInterceptor.class;
                            }
                        }

                        POJOMethodDefinition methodDef =
                                pojoConfig.getPojoMethod();
                        BciInstrumentation instrumentation =
                                new BciInstrumentation(
                                        methodDef.getMatchType(),
                                        methodDef.getClassName(),
                                        methodDef.getMethodName(),
                                        java.util.Arrays.asList(methodDef.getMethodParameterTypes()),

                                        interceptorClass);
                        // Attach the metadata to the instrumentation.
                        instrumentation.attach( new MemoryInstrumentationInfo( pojoConfig.getIdentifyingName(),
                                memberToInstrument,
                                Long.valueOf( configuration.getId()), configuration));
                        instrumentationManager.addInstrumentation( instrumentation);


                    }
                    // Store the configuration in the config store
                    ConfigurationStore.saveConfiguration( new ConfigurationEntry( configId,
                            configuration.isEnabled(),
                            configuration.isEnabled(),
                            ConfigurationInfo.Type.MEMORY_STRUCTURE,
                            configuration));
                    if (!flag) {
                        continue;
                    }
                }

                // if static field then add it to the listFields string to enable the static field tracing
                if (pojoConfig.isStaticField()) {

                    ClassFieldDefinition cfDef = pojoConfig.getClassField();
                    // If this configuration is enabled then add the static field for static field cache monitoring
                    if (configuration.isEnabled()) {
                        listFieldsToInstrument.append( listDelimiter);
                        listFieldsToInstrument.append( cfDef.getClassName())
                        .append( '#')

                        .append( cfDef.getStaticFieldName());
                        listDelimiter = strings[3];
                    }
                    ConfigurationStore.saveStaticFieldConfiguration( new ConfigurationEntry( configId,
                            configuration.isEnabled(),
                            configuration.isEnabled(),
                            ConfigurationInfo.Type.MEMORY_STRUCTURE,
                            configuration),
                            cfDef.getClassName(),
                            cfDef.getStaticFieldName());

                }
                if (flag) {
                    break;
                }

            }
            // Apply the instrumentations. If this does not go through then the following lines are not executed.
            instrumentationManager.apply();

            // Pass the list of static fields to the monitor service.
            monitorService.setMonitoredFields( listFieldsToInstrument.toString());

            ConfigurationStore.saveConfigurationIds( instrumentedConfigs,
                    ConfigurationInfo.Type.MEMORY_STRUCTURE);

            ObjectMonitorService.getMemoryController().getMemoryMonitor().refreshMemory();
        }
        catch (BciException bciEx) {
            bciEx.log( LOG, getClass().getSimpleName() +
                    strings[1]);
        }
    }

    public void removeInstrumentation() {
        try {
            instrumentationManager.reset();
            instrumentationManager.apply();
        }
        catch (BciException BciEx) {
            BciEx.log( LOG, getClass().getSimpleName() +
                    strings[0]);
        }
    }


    public void startMonitor() {
        monitorService.start();
    }

    public void stopMonitor() {
        monitorService.stop();
    }

    static Logger getLogger() {
        return LOG;
    }

  private static final String[] strings = new String[]{
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
    };

  private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
        chars[0] ^= 0x57;
      }
      return chars;
    }

    private static String decodeString(char[] chars) {
      int i = 0;
      for (int len = chars.length; i < len; i++) {
        char c = chars[i];
        switch (i % 5) {
          case 0:
             c ^= 120;
             break;
          case 1:
             c ^= 24;
             break;
          case 2:
             c ^= 12;
             break;
          case 3:
             c ^= 67;
             break;
          default:
             c ^= 87;
        }
        chars[i] = c;
      }
      return new String( chars).intern();
    }
}
