package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionRuleHandler;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class JdbcRuleManager implements
        TransactionRuleHandler,
        JdbcRuleHandler,
        ServicePropertyListener {

    private static final Logger logger = Logger.getLogger(decryptString(toXorChars("")));
    private static final String[] queryMethodNames = new String[]{decryptString(toXorChars(""))};

    protected BciEngineContext agentContext;
    protected SnapshotContext2 snapshotService;
    protected InstrumentationSession rulesInstrumenter; // manages BCI for rules from the driver registry
    protected InstrumentationSession propertyInstrumenter; // manages BCI for rules from config properties
    private final JdbcDriverRegistry ruleProvider;
    private Map<String, Set<String>> propertySets = new ConcurrentHashMap<String, Set<String>>();
    private volatile int limit = 10;
    private boolean ignoreExcluded;
    private final TransactionContext3 config;

    static {
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcResultSetInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcResultSetCloseInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcStatementInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcCommitInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JDBCConnectionRollbackInterceptor());

        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcConnectInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcIdentificationInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcStatementInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new DbCamIntegrationInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcConnectInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcConnectionCloseInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new PreparedStatementInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcResultSetInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new PreparedStatementInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JDBCConnectionRollbackInterceptor());
    }

    public JdbcRuleManager() {
        this(TransactionMonitorService3.getContext());
    }

    public JdbcRuleManager(TransactionContext3 config) {
        this.config = config;
        this.ruleProvider = new JdbcDriverRegistry(config);
    }

    public void init(final ConfigData appConfig,
                     final IConfigManager configMgr) {
        String[] props = new String[]{
                obfStrings[9],
                obfStrings[7],
                obfStrings[27],
                obfStrings[29],
                obfStrings[26],
                obfStrings[28],
                obfStrings[25]
        };
        propertySets.put(obfStrings[27], Collections.EMPTY_SET);
        propertySets.put(obfStrings[29], Collections.EMPTY_SET);
        propertySets.put(obfStrings[28], Collections.EMPTY_SET);
        propertySets.put(obfStrings[26], Collections.EMPTY_SET);
        propertySets.put(obfStrings[25], Collections.EMPTY_SET);
        configMgr.registerConfigPropertyChangeListener(obfStrings[36], props, this);

        if (StringUtil.parseBoolean((String) appConfig.getProperties().get(obfStrings[34]), false)) {
            logger.info(obfStrings[35]);
        } else {
            ruleProvider.loadClassNames();
            logger.info(obfStrings[37] + ruleProvider.getDriverClassNames().size() + obfStrings[39]);
        }
        ignoreExcluded = StringUtil.parseBoolean((String) appConfig.getProperties().get(obfStrings[7]), false);
        logger.info(obfStrings[38] + ignoreExcluded);
    }

    public void start(BciEngineContext engine, SnapshotContext2 snapshots) {
        agentContext = engine;
        snapshotService = snapshots;
        rulesInstrumenter = new InstrumentationSession(logger, agentContext);
        propertyInstrumenter = new InstrumentationSession(logger, agentContext);
        applyPropertyRules();
        registerTracerIfEnabled();
    }

    public void applyRules() {
        Set<String> psSubset = new HashSet<String>();
        for (String prepCls : ruleProvider.getStatementClassNames()) {
            if (ruleProvider.getPreparedStatementClassNames().contains(prepCls)) {
                psSubset.add(prepCls);
            }
        }

        try {
            rulesInstrumenter.begin();
            // add all the JDBC rules
            addDefaultRules(rulesInstrumenter);
            addStatementRules(ruleProvider.getConnectionClassNames(), rulesInstrumenter);
            addDbRules(ruleProvider.getResultsetClassNames(), rulesInstrumenter);
            addMethodRules(ruleProvider.getStatementClassNames(), psSubset, rulesInstrumenter);
            addClassRules(ruleProvider.getPreparedStatementClassNames(), rulesInstrumenter);
            addQueryRules(ruleProvider.getPreparedStatementClassNames(), rulesInstrumenter);
            addClassRules(ruleProvider.getCallableStatementClassNames(), rulesInstrumenter);
            rulesInstrumenter.install();
        } catch (BciException e) {
            e.log(logger, this.getClass().getSimpleName() + obfStrings[40]);
        }
    }

    public void applyPropertyRules() {
        if (propertySets == null || propertySets.size() <= 0) {
            return;
        }
        try {
            propertyInstrumenter.begin();
            addClassRules(propertySets.get(obfStrings[29]), propertyInstrumenter);
            addQueryRules(propertySets.get(obfStrings[29]), propertyInstrumenter);
            addStatementRules(propertySets.get(obfStrings[27]), propertyInstrumenter);
            addMethodRules(propertySets.get(obfStrings[28]), Collections.EMPTY_SET, propertyInstrumenter);
            addDbRules(propertySets.get(obfStrings[25]), propertyInstrumenter);
            addClassRules(propertySets.get(obfStrings[26]), propertyInstrumenter);
            addQueryRules(propertySets.get(obfStrings[26]), propertyInstrumenter);
            propertyInstrumenter.install();
        } catch (BciException e) {
            e.log(logger, this.getClass().getSimpleName() + obfStrings[24]);
        }
    }

    private void addDbRules(final Set<String> resultSetClassNames, InstrumentationSession instrumenter) throws BciException {
        if (resultSetClassNames == null) {
            return;
        }

        for (String resultSetClass : resultSetClassNames) {
            InterceptorSpec nextSpec = new InterceptorSpec(resultSetClass,
                    new StringMatch(StringMatchType.EQUALS, obfStrings[6]));
            instrumenter.addToInstall(new InterceptorBinding(nextSpec, JdbcResultSetInterceptor.class));

            nextSpec = new InterceptorSpec(resultSetClass,
                    new StringMatch(StringMatchType.EQUALS, obfStrings[3]));
            instrumenter.addToInstall(new InterceptorBinding(nextSpec, JdbcResultSetCloseInterceptor.class));
        }
    }

    private void registerTracerIfEnabled() {
        if (config.isPropertyEnabled(obfStrings[18]) ||
                config.isPropertyEnabled(obfStrings[19])) {
            logger.debug(obfStrings[20]);
            JdbcIdentificationInterceptor.initialize();
        }
    }

    private void addDefaultRules(InstrumentationSession instrumenter) {
        for (String cls : ruleProvider.getDriverClassNames()) {
            snapshotService.registerExitCall(cls, CallType.DB_CONNECTION, obfStrings[4]);
            InterceptorSpec createSpec = new InterceptorSpec(cls,
                    new StringMatch(StringMatchType.EQUALS, obfStrings[2]));
            instrumenter.addToInstall(new InterceptorBinding(createSpec, JdbcConnectInterceptor.class));
        }

        final ClassMatchPoint prepareSpec = new ClassMatchPoint(obfStrings[1], JdbcInstrumentationRules.createPrepareRules());
        instrumenter.addToInstall(new InterceptorBinding(prepareSpec, JdbcIdentificationInterceptor.class));

        addInterceptorRules(obfStrings[5], instrumenter);

        ClassMatchPointPojo stmtSpec = new ClassMatchPointPojo(obfStrings[0],
                new StringMatch(StringMatchType.EQUALS, obfStrings[6]));
        instrumenter.addToInstall(new InterceptorBinding(stmtSpec, JdbcResultSetInterceptor.class));

        InterceptorSpec closeSpec = new InterceptorSpec(obfStrings[0],
                new StringMatch(StringMatchType.EQUALS, obfStrings[3]));
        instrumenter.addToInstall(new InterceptorBinding(closeSpec, JdbcResultSetCloseInterceptor.class));
    }

    private void addMethodRules(final Set<String> statClasses, Set<String> psSubset,
                                InstrumentationSession instrumenter) throws BciException {
        if (statClasses == null) {
            return;
        }
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcStatementInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcConnectInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new JdbcConnectionCloseInterceptor());

        Set<String> classes = statClasses;
        Set<String> oraClasses = null;
        if (ignoreExcluded) {
            classes = new HashSet<String>(statClasses);
            oraClasses = ruleProvider.getOracleStatementClassNames();
            classes.removeAll(oraClasses);
        }

        // method-based rules
        List<ClassMatch> createSpecs = new ArrayList<ClassMatch>();
        ClassMatch combinedSpec = new ClassMatch(obfStrings[13], obfStrings[17]);
        combinedSpec.addMethodName(obfStrings[12]);
        createSpecs.add(combinedSpec);
        createSpecs.addAll(JdbcInstrumentationRules.createStatementRules(obfStrings[15], obfStrings[11]));
        createSpecs.addAll(JdbcInstrumentationRules.createStatementRules(obfStrings[16], obfStrings[14]));

        for (String cls : classes) {
            final InterceptorSpec stmtSpec = new InterceptorSpec(cls, createSpecs);
            instrumenter.addToInstall(new InterceptorBinding(stmtSpec, JdbcStatementInterceptor.class));

            // classes in psSubset are skipped here
            if (!psSubset.contains(cls)) {
                addInterceptorRules(cls, instrumenter);
            }
        }

        if (oraClasses != null) {
            for (String cls : oraClasses) {
                final InterceptorSpec stmtSpec = new InterceptorSpec(cls, createSpecs);
                instrumenter.addToInstall(new InterceptorBinding(stmtSpec, DbCamIntegrationInterceptor.class));

                // classes in psSubset are skipped here
                if (!psSubset.contains(cls)) {
                    addInterceptorRules(cls, instrumenter);
                }
            }
        }
    }

    private void addQueryRules(Set<String> statClasses, InstrumentationSession instrumenter) throws BciException {
        if (statClasses != null) {
            boolean exeClassEnabled = SqlCaptureConfig.isEnabled();
            if (!exeClassEnabled) {
                return;
            }

            for (String cls : statClasses) {
                InterceptorSpec stmtSpec = new InterceptorSpec(cls,
                        JdbcInstrumentationRules.getRuleSignatures());
                instrumenter.addToInstall(new InterceptorBinding(stmtSpec, JdbcResultSetInterceptor.class));
                stmtSpec = new InterceptorSpec(cls, queryMethodNames);
                instrumenter.addToInstall(new InterceptorBinding(stmtSpec, JdbcResultSetCloseInterceptor.class));
            }
        }
    }

    public void reapplyRules() {
        boolean execClasses = SqlCaptureConfig.isEnabled();
        logger.info(String.format(obfStrings[21], execClasses ? obfStrings[23] : obfStrings[22]));
        applyRules();
        applyPropertyRules();
    }

    private void addClassRules(final Set<String> classes, InstrumentationSession instrumenter) throws BciException {
        if (classes == null || classes.size() <= 0) {
            return;
        }

        Set<String> pstatClasses = classes;
        Set<String> oraPClasses = null;
        if (ignoreExcluded) {
            pstatClasses = new HashSet<String>(classes);
            oraPClasses = ruleProvider.getOraclePreparedStatementClassNames();
            pstatClasses.removeAll(oraPClasses);
        }

        List<ClassMatch> createSpecs = new ArrayList<ClassMatch>();
        createSpecs.add(new ClassMatch(obfStrings[15], obfStrings[11]));
        createSpecs.add(new ClassMatch(obfStrings[16], obfStrings[14]));
        createSpecs.add(new ClassMatch(obfStrings[13], obfStrings[17]));

        for (String cls : pstatClasses) {
            final InterceptorSpec stmtSpec = new InterceptorSpec(cls, createSpecs);
            instrumenter.addToInstall(new InterceptorBinding(stmtSpec, PreparedStatementInterceptor.class));

            instrumenter.addToInstall(new InterceptorBinding(
                    new InterceptorSpec(cls, JdbcInstrumentationRules.createRollbackRule()),
                    PreparedStatementInterceptor.class));
            addInterceptorRules(cls, instrumenter);
        }

        if (oraPClasses != null) {
            for (String cls : oraPClasses) {
                InterceptorSpec rollSpec =
                        new InterceptorSpec(cls, createSpecs);
                instrumenter.addToInstall(new InterceptorBinding(rollSpec, PreparedStatementInterceptor.class));
                rollSpec =
                        new InterceptorSpec(cls, JdbcInstrumentationRules.createRollbackRule());
                instrumenter.addToInstall(new InterceptorBinding(rollSpec, JDBCConnectionRollbackInterceptor.class));
                addInterceptorRules(cls, instrumenter);
            }
        }
    }

    private void addInterceptorRules(String connClass, InstrumentationSession instrumenter) {
        InterceptorSpec dsSpec =
                new InterceptorSpec(connClass, JdbcInstrumentationRules.createConnectRules());
        instrumenter.addToInstall(new InterceptorBinding(dsSpec, JdbcConnectInterceptor.class));
        InterceptorSpec closeSpec =
                new InterceptorSpec(connClass, JdbcInstrumentationRules.createCloseRule());
        instrumenter.addToInstall(new InterceptorBinding(closeSpec, JdbcConnectionCloseInterceptor.class));
    }

    private void addStatementRules(Set<String> connClasses, InstrumentationSession instrumenter) throws BciException {
        if (connClasses == null) {
            return;
        }

        for (String conn : connClasses) {
            InterceptorSpec stmtSpec = new InterceptorSpec(conn,
                    new StringMatch(StringMatchType.EQUALS, obfStrings[32]));
            instrumenter.addToInstall(new InterceptorBinding(stmtSpec, JdbcStatementInterceptor.class));

            stmtSpec = new InterceptorSpec(conn,
                    new StringMatch(StringMatchType.EQUALS, obfStrings[33]));
            instrumenter.addToInstall(new InterceptorBinding(stmtSpec, JdbcStatementInterceptor.class));

            stmtSpec = new InterceptorSpec(conn,
                    new StringMatch(StringMatchType.EQUALS, obfStrings[31]));
            instrumenter.addToInstall(new InterceptorBinding(stmtSpec, JdbcCommitInterceptor.class));

            stmtSpec = new InterceptorSpec(conn,
                    new StringMatch(StringMatchType.EQUALS, obfStrings[30]));
            instrumenter.addToInstall(new InterceptorBinding(stmtSpec, JDBCConnectionRollbackInterceptor.class));
        }
    }

    private void putPropertyValues(String propertyName, Set<String> propertyValues) {
        if (propertySets == null) {
            propertySets = new ConcurrentHashMap<String, Set<String>>(6);
        }
        propertySets.put(propertyName, propertyValues);
    }

    public void servicePropertyChanged(String driver, String property, String value) {
        logger.info(obfStrings[10] + property + obfStrings[8] + value);

        if (obfStrings[9].equals(property)) {
            limit = StringUtil.parseInt(value, limit);
            return;
        } else if (obfStrings[7].equals(property)) {
            boolean ignore = ignoreExcluded;
            ignoreExcluded = StringUtil.parseBoolean(value, false);
            if (ignore != ignoreExcluded && !AgentKernel.getInstance().isStopping()) {
                applyRules();
            }
            return;
        }

        Set<String> values = propertySets.get(property);
        if (values != null) {
            putPropertyValues(property, StringUtil.parseSet(value));

            if (!AgentKernel.getInstance().isStopping()) {
                applyPropertyRules();
            }
        }
    }

    protected Map<String, Set<String>> getPropertyMap() {
        return propertySets;
    }

    public void handleRestRequest(RestRequest request) {
    }

    public JdbcDriverRegistry getRuleConfig() {
        return ruleProvider;
    }

    public int getLimit() {
        return limit;
    }

    private final static String[] obfStrings = new String[]{
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars(""))
    };

    private static char[] toXorChars(String target) {
        char[] chars = target.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        int length = chars.length;
        char[] input = chars;
        int xor;
        for (int i = 0; length > i; i++) {
            char in = input[i];
            switch (i % 5) {
                case 0:
                    xor = 0x27;
                    break;
                case 1:
                    xor = 0x59;
                    break;
                case 2:
                    xor = 0x5c;
                    break;
                case 3:
                    xor = 0x26;
                    break;
                default:
                    xor = 0x51;
                    break;
            }
            input[i] = (char) (in ^ xor);
        }
        return new String(input).intern();
    }

}
