package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfigs;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AbstractTogglableComponent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.JmsMonitorModule;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.ControllerConstants;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class RabbitMqTransactionMonitor extends AbstractTogglableComponent implements JmsMonitorModule {
    private static final String[] labels;
    private InstrumentationSession installer;
    private static Logger logger;

    static {
    	
    	String[] mc = new String[12];
        mc[0] = decode(toXorChars(""));
        mc[1] = decode(toXorChars(""));
        mc[2] = decode(toXorChars(""));
        mc[3] = decode(toXorChars(""));
        mc[4] = decode(toXorChars(""));
        mc[5] = decode(toXorChars(""));
        mc[6] = decode(toXorChars(""));
        mc[7] = decode(toXorChars(""));
        mc[8] = decode(toXorChars(""));
        mc[9] = decode(toXorChars(""));
        mc[10] = decode(toXorChars(""));
        mc[11] = decode(toXorChars(""));
        labels = mc;

        logger = Logger.getLogger(decode(toXorChars("")));
    }

    @Override
    public void start(BciEngineContext bciEngine, SnapshotContext2 snapshotService) {
        installer = new InstrumentationSession(logger, bciEngine, false);
        installInterceptors();
    }

    @Override
    public void configure(TransactionMonitorConfig config, boolean requested) {
        boolean breakFlag = AgentFlags.breakFlag;
        List configs = new ArrayList<>(config.getBackendConfigs().size());
        for (BackendConfigWrapper bew : config.getBackendConfigs()) {
            bew.configure(ControllerConstants.EXIT_POINT_KEY, ExitPointConfigs.lowerCaseProperties);
            configs.add(bew);
            if (breakFlag) break;
        }
        RabbitMQExitCall.getInstance().configure(configs, requested);
        if (AgentFlags.counter != 0) AgentFlags.breakFlag = !breakFlag;
    }

    private void installInterceptors() {
        try {
            installer.begin();
            FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new RabbitMqExitPointInterceptor());
            InterceptionConfig ic = InterceptionConfigs.of(
                    new ClassMatch(labels[5], labels[9],
                            new String[] {labels[3], labels[3], labels[8], labels[8], labels[10], labels[4]}));
            InterceptorSpec is = new InterceptorSpec(labels[7], ic);
            InterceptorBinding binding = new InterceptorBinding(is, RabbitMqExitPointInterceptor.class);
            binding.prepare();
            installer.add(binding);

            FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new RabbitMqClientCorrelationInterceptor());
            ic = InterceptionConfigs.of(new ClassMatch(labels[6], labels[9], new String[]{labels[11]}));
            is = new InterceptorSpec(labels[2], ic);
            binding = new InterceptorBinding(is, RabbitMqClientCorrelationInterceptor.class);
            binding.prepare();
            installer.add(binding);
            installer.commit();
        } catch (BciException e) {
            e.log(logger, this.getClass().getSimpleName() + labels[1]);
        }
    }

    @Override
    protected String getName() {
        return labels[0];
    }
    
    private static char[] toXorChars(String value) {
    	char[] xorchars = value.toCharArray();
        if (xorchars.length == 1) xorchars[0] ^= 14;
        return xorchars;
    }
    
    // Strings are stored XOR-encoded with a five-value rotating key and decoded once at class load.
    private static String decode(char[] xorchars) {
        int key = 0;
        for (int i = 0, l = xorchars.length; i < l; i++) {
            switch (i % 5) {
                case 0: key = 3; break;
                case 1: key = 51; break;
                case 2: key = 47; break;
                case 3: key = 102; break;
                default: key = 14; break;
            }
            xorchars[i] ^= key;
        }
        return new String(xorchars).intern();
    }
}
