package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AbstractSpiMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.DefaultEntryFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.DefaultInterceptorPolicy;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ExitPointBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.FilterChainTail;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.NamedPointcut;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.StringMatchPredicate;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra.CassandraBatchMutateExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra.CassandraGetCountExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra.CassandraGetExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra.CassandraGetIndexedSlicesInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra.CassandraGetRangeSlicesInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra.CassandraGetSliceInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra.CassandraInsertInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra.CassandraMultigetCountInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra.CassandraMultigetSliceInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra.CassandraRemoveInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra.CassandraSetKeyspaceInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointRules;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import org.apache.log4j.Logger;

public class RemotingTransactionMonitor implements ServicePropertyListener {
  private static final Logger logger = Logger.getLogger(unmask(toMaskedChars("")));

  public static final String sourceName = unmask(toMaskedChars(""));
  public static final String configPropertyName = unmask(toMaskedChars(""));
  public static volatile boolean enabled = false;
  public static final String cassandraGroup = unmask(toMaskedChars(""));
  public static final String label = unmask(toMaskedChars(""));
  public static final Short MIN_SHORT = (short) -32768;

  private static final String[] strings = {
      unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")),
      unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")),
      unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")),
      unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")),
      unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")),
      unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")),
      unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")),
      unmask(toMaskedChars("")), unmask(toMaskedChars("")) };

  private InstrumentationSession bootInstaller;
  private InstrumentationSession registrationInstaller;
  private InstrumentationSession cassandraInstaller;
  private InstrumentationSession flowInstaller;

  public RemotingTransactionMonitor(IConfigManager configManager) {
    String configClass = strings[29]; configManager.registerConfigPropertyChangeListener(configClass, configPropertyName, this);
  }

  public void initialize(BciEngineContext engine, SnapshotContext2 snapshotContext2, TransactionMatchPointConfig configuration, ServiceEndpointRules ser) {
      boolean initialized = AgentFlags.toggle;
      bootInstaller = new InstrumentationSession(logger, engine);
      registrationInstaller = new InstrumentationSession(logger, engine);
      cassandraInstaller = new InstrumentationSession(logger, engine);
      flowInstaller = new InstrumentationSession(logger, engine);
      if (AgentFlags.counter != 0 ) {
          AgentFlags.toggle = !initialized;
      }
  }

  public void start() {
    registerBootInterceptors();
    registerRegistrationInterceptors();
    registerCassandraInterceptors();
    registerFlowInterceptors();
  }

  private void registerBootInterceptors() {
    try {
      bootInstaller.begin();
      FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new MessageWriteBeginInterceptor());
      FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ThriftCorrelationWriterInterceptor());
      FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ThriftExitPointInterceptor());

      ClassMatch shutdownClassMatch = new ClassMatch(strings[27], new String[] { strings[26] });
      InterceptorSpec shutdownSpec = new InterceptorSpec(strings[4], shutdownClassMatch);
      InterceptorBinding messageWriteBeginBinding = new InterceptorBinding(shutdownSpec, MessageWriteBeginInterceptor.class);
      bootInstaller.add(messageWriteBeginBinding);

      ClassMatch objectInitializingClassMatch = new ClassMatch(strings[28], new String[0]);
      InterceptorSpec objectInitializingSpec = new InterceptorSpec(strings[4], objectInitializingClassMatch);
      InterceptorBinding thriftCorrelationWriterBinding =
          new InterceptorBinding(objectInitializingSpec, ThriftCorrelationWriterInterceptor.class);
      thriftCorrelationWriterBinding.enable();
      bootInstaller.add(thriftCorrelationWriterBinding);

      InterceptorBinding thriftExitPointBinding = new InterceptorBinding(buildBootMatchPoint(), ThriftExitPointInterceptor.class);
      thriftExitPointBinding.enable();
      bootInstaller.add(thriftExitPointBinding);

      bootInstaller.commit();
    }
    catch (BciException e) {
      e.log(logger, getClass().getSimpleName() + strings[25]);
    }
  }

  private void registerFlowInterceptors() {
    try {
      flowInstaller.begin();

      InterceptorSpec entrySpec = new InterceptorSpec(strings[22], new String[] { strings[17], strings[10], strings[13], strings[8], strings[14], strings[6], strings[11], strings[15], strings[19], strings[21] });

      InterceptorBinding thriftEntryPointBinding = new InterceptorBinding(entrySpec, ThriftEntryPointInterceptor.class);
      thriftEntryPointBinding.enable();
      flowInstaller.add(thriftEntryPointBinding);

      flowInstaller.commit();
    }
    catch (BciException e) {
      e.log(logger, getClass().getSimpleName() + strings[23]);
    }
  }

  private void registerCassandraInterceptors() {
    try {
      cassandraInstaller.begin();

      FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new CassandraGetExitPoint());
      final InterceptorSpec getInterceptorSpec = new InterceptorSpec(cassandraGroup, new String[] { strings[17] });
      final InterceptorBinding getExitPointBinding =
          new InterceptorBinding(getInterceptorSpec, CassandraGetExitPoint.class);
      getExitPointBinding.enable();
      cassandraInstaller.add(getExitPointBinding);

      FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new CassandraRemoveInterceptor());
      final InterceptorSpec removeInterceptorSpec = new InterceptorSpec(cassandraGroup, new String[] { strings[10] });
      final InterceptorBinding removeExitPointBinding =
          new InterceptorBinding(removeInterceptorSpec, CassandraRemoveInterceptor.class);
      removeExitPointBinding.enable();
      cassandraInstaller.add(removeExitPointBinding);

      FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new CassandraInsertInterceptor());
      final InterceptorSpec insertInterceptorSpec = new InterceptorSpec(cassandraGroup, new String[] { strings[13] });
      final InterceptorBinding insertExitPointBinding =
          new InterceptorBinding(insertInterceptorSpec, CassandraInsertInterceptor.class);
      insertExitPointBinding.enable();
      cassandraInstaller.add(insertExitPointBinding);

      FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new CassandraGetSliceInterceptor());
      final InterceptorSpec getSliceInterceptorSpec = new InterceptorSpec(cassandraGroup, new String[] { strings[8] });
      final InterceptorBinding getSliceExitPointBinding =
          new InterceptorBinding(getSliceInterceptorSpec, CassandraGetSliceInterceptor.class);
      getSliceExitPointBinding.enable();
      cassandraInstaller.add(getSliceExitPointBinding);

      FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new CassandraGetCountExitPoint());
      final InterceptorSpec getCountInterceptorSpec = new InterceptorSpec(cassandraGroup, new String[] { strings[14] });
      final InterceptorBinding getCountExitPointBinding =
          new InterceptorBinding(getCountInterceptorSpec, CassandraGetCountExitPoint.class);
      getCountExitPointBinding.enable();
      cassandraInstaller.add(getCountExitPointBinding);

      FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new CassandraMultigetSliceInterceptor());
      final InterceptorSpec multigetSliceInterceptorSpec = new InterceptorSpec(cassandraGroup, new String[] { strings[6] });
      final InterceptorBinding multigetSliceExitPointBinding =
          new InterceptorBinding(multigetSliceInterceptorSpec, CassandraMultigetSliceInterceptor.class);
      multigetSliceExitPointBinding.enable();
      cassandraInstaller.add(multigetSliceExitPointBinding);

      FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new CassandraMultigetCountInterceptor());
      final InterceptorSpec multigetCountInterceptorSpec = new InterceptorSpec(cassandraGroup, new String[] { strings[11] });
      final InterceptorBinding multigetCountExitPointBinding =
          new InterceptorBinding(multigetCountInterceptorSpec, CassandraMultigetCountInterceptor.class);
      multigetCountExitPointBinding.enable();
      cassandraInstaller.add(multigetCountExitPointBinding);

      FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new CassandraGetRangeSlicesInterceptor());
      final InterceptorSpec getRangeSlicesInterceptorSpec = new InterceptorSpec(cassandraGroup, new String[] { strings[15] });
      final InterceptorBinding getRangeSlicesExitPointBinding =
          new InterceptorBinding(getRangeSlicesInterceptorSpec, CassandraGetRangeSlicesInterceptor.class);
      getRangeSlicesExitPointBinding.enable();
      cassandraInstaller.add(getRangeSlicesExitPointBinding);

      FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new CassandraGetIndexedSlicesInterceptor());
      final InterceptorSpec indexedSlicesInterceptorSpec = new InterceptorSpec(cassandraGroup, new String[] { strings[19] });
      final InterceptorBinding indexedSlicesExitPointBinding =
          new InterceptorBinding(indexedSlicesInterceptorSpec, CassandraGetIndexedSlicesInterceptor.class);
      indexedSlicesExitPointBinding.enable();
      cassandraInstaller.add(indexedSlicesExitPointBinding);

      FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new CassandraBatchMutateExitPoint());
      final InterceptorSpec batchMutateInterceptorSpec = new InterceptorSpec(cassandraGroup, new String[] { strings[21] });
      final InterceptorBinding batchMutateInterceptorBinding =
          new InterceptorBinding(batchMutateInterceptorSpec, CassandraBatchMutateExitPoint.class);
      batchMutateInterceptorBinding.enable();
      cassandraInstaller.add(batchMutateInterceptorBinding);

      FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new CassandraSetKeyspaceInterceptor());
      final ClassMatch setKeyspaceClassMatch = new ClassMatch(strings[20], new String[] { strings[7] });
      final InterceptorSpec setKeyspaceInterceptorSpec = new InterceptorSpec(cassandraGroup, setKeyspaceClassMatch);
      final InterceptorBinding setKeyspaceInterceptorBinding =
          new InterceptorBinding(setKeyspaceInterceptorSpec, CassandraSetKeyspaceInterceptor.class);
      cassandraInstaller.add(setKeyspaceInterceptorBinding);

      NamedPointcut pointcut = new NamedPointcut(strings[18]);
      ExitPointBinding namesExitPointBinding =
          new ExitPointBinding(pointcut, new DefaultInterceptorPolicy(), new DefaultEntryFilter(),
              new String[] { strings[9] },
              new String[] { strings[12] });
      cassandraInstaller.add(namesExitPointBinding);

      cassandraInstaller.commit();
    }
    catch (BciException e) {
      e.log(logger, getClass().getSimpleName() + strings[16]);
    }
  }

  @Override
  public void servicePropertyChanged(String configClass, String configKey, String configValue) {
    logger.info(strings[0] + configKey + strings[1] + configValue);
    if (configPropertyName.equals(configKey)) {
      enabled = Boolean.parseBoolean(configValue);
    }
  }

  private void registerRegistrationInterceptors() {
    try {
      registrationInstaller.begin();
      FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new ReadFieldBeginInterceptor());
      FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new BinaryCorrelationReader());
      InterceptorClassRegistryBoot.bindClass(ThriftEntryPointInterceptor.class.getName(), ThriftEntryPointInterceptor.class);

      ClassMatch classMatch = new ClassMatch(strings[3], new String[] { });
      InterceptorSpec spec = new InterceptorSpec(strings[4], classMatch);
      InterceptorBinding initialBinding = new InterceptorBinding(spec, ReadFieldBeginInterceptor.class);
      initialBinding.enable();
      registrationInstaller.add(initialBinding);

      ClassMatch correlationClassMatch = new ClassMatch(strings[5], new String[] { });
      InterceptorSpec correlationSpec = new InterceptorSpec(strings[4], correlationClassMatch);
      InterceptorBinding correlationSpecBinding = new InterceptorBinding(correlationSpec, BinaryCorrelationReader.class);
      correlationSpecBinding.enable();
      registrationInstaller.add(correlationSpecBinding);

      InterceptorBinding matchPointBinding = new InterceptorBinding(buildRegistrationMatchPoint(), ThriftEntryPointInterceptor.class);
      matchPointBinding.enable();
      registrationInstaller.add(matchPointBinding);

      registrationInstaller.commit();
    }
    catch (BciException e) {
      e.log(logger, getClass().getSimpleName() + strings[2]);
    }
  }

  private ClassMatchSpec buildBootMatchPoint() {
    AbstractSpiMatcher classMatcher = createClassMatcher();
    StringMatchPredicate namePredicate = new StringMatchPredicate(new StringMatch(StringMatchType.ENDSWITH, strings[24]));
    FilterChainTail filterChainTail = createMethodMatcher();
    InterceptionConfig interceptionConfig = createParamMatcher();
    return new ClassMatchSpec(classMatcher, namePredicate, filterChainTail, interceptionConfig);
  }

  private AbstractSpiMatcher createClassMatcher() {
    return new RemotingClassMatcher();
  }

  private FilterChainTail createMethodMatcher() {
    return new RemotingMethodMatcher();
  }

  private InterceptionConfig createParamMatcher() {
    return new RemotingParamMatcher();
  }

  private ClassMatchSpec buildRegistrationMatchPoint() {
    AbstractSpiMatcher classMatcher = createFlowClassMatcher();
    StringMatchPredicate namePredicate = new StringMatchPredicate(new StringMatch(StringMatchType.ENDSWITH, strings[24]));
    FilterChainTail filterChainTail = createFlowMethodMatcher();
    InterceptionConfig interceptionConfig = createFlowParamMatcher();
    return new ClassMatchSpec(classMatcher, namePredicate, filterChainTail, interceptionConfig);
  }

  private AbstractSpiMatcher createFlowClassMatcher() {
    return new RemotingFlowClassMatcher();
  }

  private FilterChainTail createFlowMethodMatcher() {
    return new RemotingFlowMethodMatcher();
  }

  private InterceptionConfig createFlowParamMatcher() {
    return new RemotingFlowParamMatcher();
  }

  private static char[] toMaskedChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x6a;
    }
    return chars;
  }

  // Reverses the rotating five-value XOR mask applied to stored strings.
  private static String unmask(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 116;
          break;
        case 1:
          key = 87;
          break;
        case 2:
          key = 9;
          break;
        case 3:
          key = 17;
          break;
        default:
          key = 106;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

}
