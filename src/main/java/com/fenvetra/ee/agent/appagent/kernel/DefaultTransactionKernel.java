package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.protocol.AgentConstants;
import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AbstractTogglableComponent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.SpringBeanEntryPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.StrutsActionEntryPoint2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ThriftExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorControl;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService4;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon.AmazonEdgeTransactionConfigurator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon.AmazonTransactionConfigurator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.amazon.SqsMonitorConfigurator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.BinaryRemotingEntryPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.WebSocketExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTPerformanceCounterType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpTransactionMonitorConfigurer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletTransactionMonitor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.JdbcTransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.JmsConsumerMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.JmsExitCallDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.JmsTransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq.RabbitMqTransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.mongodb.MongoDBExitPointDelegate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.network.NetworkExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoMatchPointService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiExitCallConfigurer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.WebServiceMatchConfigurer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.WebServicesMonitor;
import com.fenvetra.ee.agent.util.InstrumentationEngine;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.ExitPointTypes;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.FileSizeLimiter;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.RegisteredPlugin;
import com.fenvetra.ee.util.javaspecific.ReflectionUtil;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DefaultTransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DotNetTransactionMonitor;
import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "rawtypes"})
public class DefaultTransactionKernel extends TransactionKernelBase {
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    @Override
    public void registerDelegates(EntryPointDef[] entryPointDefs, TransactionMonitorControl[] transactionMonitorServices,
                                  ConcurrentMap2<String, TransactionMonitorControl> annotatedTransactionMonitorConfigurers,
                                  TransactionContext3 ctx) {
        super.registerDelegates(entryPointDefs,transactionMonitorServices,annotatedTransactionMonitorConfigurers,ctx);
        entryPointDefs[TransactionEntryPointType.SERVLET.ordinal()] = new ServletTransactionMonitor2(ctx);
        entryPointDefs[TransactionEntryPointType.EJB.ordinal()] = new TransactionMonitorService4(ctx);
        entryPointDefs[TransactionEntryPointType.POJO.ordinal()] = new PojoMatchPointService(ctx);
        entryPointDefs[TransactionEntryPointType.STRUTS_ACTION.ordinal()] = new StrutsActionEntryPoint2(ctx);
        entryPointDefs[TransactionEntryPointType.JMS.ordinal()] = new JmsExitCallDetector(ctx);
        entryPointDefs[TransactionEntryPointType.SPRING_BEAN.ordinal()] = new SpringBeanEntryPoint(ctx);
        entryPointDefs[TransactionEntryPointType.WEB_SERVICE.ordinal()] = new WebServicesMonitor(ctx);
        entryPointDefs[TransactionEntryPointType.BINARY_REMOTING.ordinal()] = new BinaryRemotingEntryPoint(ctx);
        entryPointDefs[TransactionEntryPointType.POCO.ordinal()] = new DefaultTransactionMonitorService();
        entryPointDefs[TransactionEntryPointType.ASP_DOTNET.ordinal()] = new DotNetTransactionMonitor();

        transactionMonitorServices[TransactionExitPointType.JMS.ordinal()] = new JmsTransactionMonitorService();
        transactionMonitorServices[TransactionExitPointType.JDBC.ordinal()] = new JdbcTransactionMonitorService();
        transactionMonitorServices[TransactionExitPointType.HTTP.ordinal()] = new HttpTransactionMonitorConfigurer();
        transactionMonitorServices[TransactionExitPointType.RMI.ordinal()] = new RmiExitCallConfigurer();
        transactionMonitorServices[TransactionExitPointType.WEB_SERVICE.ordinal()] = new WebServiceMatchConfigurer();
        transactionMonitorServices[TransactionExitPointType.MQ.ordinal()] = new JmsConsumerMonitor();
        transactionMonitorServices[TransactionExitPointType.THRIFT.ordinal()] = new ThriftExitPoint();
        transactionMonitorServices[TransactionExitPointType.RABBITMQ.ordinal()] = new RabbitMqTransactionMonitor();
        transactionMonitorServices[TransactionExitPointType.NETWORK.ordinal()] = new NetworkExitPoint();
        transactionMonitorServices[TransactionExitPointType.WEBSOCKET.ordinal()] = new WebSocketExitPoint();

        annotatedTransactionMonitorConfigurers.put(STRINGS[6],new AmazonEdgeTransactionConfigurator());
        annotatedTransactionMonitorConfigurers.put(STRINGS[4],new SqsMonitorConfigurator());
        annotatedTransactionMonitorConfigurers.put(STRINGS[5],new AmazonTransactionConfigurator());
        annotatedTransactionMonitorConfigurers.put(STRINGS[3],new MongoDBExitPointDelegate());

        registerAnnotatedDelegates(annotatedTransactionMonitorConfigurers);
    }

    private void registerAnnotatedDelegates(ConcurrentMap2<String, TransactionMonitorControl> annotatedTransactionMonitorConfigurers) {
        List<Field> exitPointTypes= (List<Field>) (List) ReflectionUtil.getFields(ExitPointTypes.class);

        for(Field f:exitPointTypes){
            RegisteredPlugin regPlugin = f.getAnnotation(RegisteredPlugin.class);
            try {
                Object exitPointType=f.get(null);
                if(regPlugin==null || exitPointType==null)
                    continue;

                Class<?> impl=Class.forName(regPlugin.className());
                Object implObject=impl.newInstance();
                annotatedTransactionMonitorConfigurers.put(exitPointType.toString(),(AbstractTogglableComponent)implObject);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(STRINGS[2] + f.getName(),e);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(STRINGS[1] + regPlugin.className(),e);
            } catch (InstantiationException e) {
                throw new RuntimeException(STRINGS[0] + regPlugin.className(),e);
            }
        }
    }

    @Override
    public BusinessTransactionType getBusinessTransactionType() {
        return BusinessTransactionType.POJO;
    }

    @Override
    public TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.POJO;
    }

    @Override
    public void limitFileSizes(File[] files, FileSizeLimiter fileSizeLimiter, File rootPath, FileFilter filter) {
        fileSizeLimiter.limit(files, 128000 * 1024, STRINGS[7]);
    }

    @Override
    public InstrumentationEngine createBciEngine(String installInstance, String installPath) {
        return new BytecodeInstrumentationEngine();
    }

    @Override
    public void registerPerformanceCounters(Map<BTPerformanceCounterType, String> map) {
        super.registerPerformanceCounters(map);
        map.put(BTPerformanceCounterType.HOTSPOT_CALLCOUNT, AgentConstants.HOTSPOT_CALLCOUNT_METRIC);
        map.put(BTPerformanceCounterType.HOTSPOT_SNAP_COUNT, AgentConstants.HOTSPOT_SNAP_COUNT_METRIC);
        map.put(BTPerformanceCounterType.HOTSPOT_SNAP_SENT_COUNT, AgentConstants.HOTSPOT_SNAP_SENT_COUNT_METRIC);
        map.put(BTPerformanceCounterType.HOTSPOT_SNAP_DROP_COUNT, AgentConstants.HOTSPOT_SNAP_DROP_COUNT_METRIC);
    }

    @Override
    public Thread getAgentThread(TransactionContext2 ctx) {
        return ctx.getThread();
    }

    @Override
    public String getKernelName() {
        return STRINGS[8];
    }

    // Reverses the XOR scrambling applied to stored string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
