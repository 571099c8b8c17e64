package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfigs;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.NamedPointcut;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.PointcutCondition;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq.RabbitMQExchangeNameResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq.RabbitMQQueueNameResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq.RabbitMqConsumerInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq.SpringAmqpConsumerInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointRules;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.util.javaspecific.ExitPointRegistry;
import com.fenvetra.ee.util.spi.Holder;
import org.apache.log4j.Logger;

public class RabbitMqBootstrap {
    
    private static final Logger LOG = Logger.getLogger(decodeString(decodeChars("")));

    private static final Holder<RabbitMQQueueNameResolver> consumerHandlers = new ExitPointRegistry<RabbitMQQueueNameResolver>(null);
    private static final Holder<RabbitMQExchangeNameResolver> publisherHandlers = new ExitPointRegistry<RabbitMQExchangeNameResolver>(null);

    private static InstrumentationSession consumerRegistrar;
    private static InstrumentationSession publisherRegistrar;

    private static volatile TransactionMatchPointConfig matchPointConfig;

    private static volatile ServiceEndpointRules endpointConfig;
    
    public static void setMatchPointConfig(TransactionMatchPointConfig config) {
        matchPointConfig = config;
    }

    public static void setEndpointConfig(ServiceEndpointRules config) {
        endpointConfig = config;
    }

    public static void initHandlers(JmsExitCallDetector exitCallDetector, TransactionContext3 context) {
        if (consumerHandlers.get() == null) {
            RabbitMQQueueNameResolver handler = new RabbitMQQueueNameResolver(context);
            consumerHandlers.set(handler);
        }
        
        if (publisherHandlers.get() == null) {
            RabbitMQExchangeNameResolver handler = new RabbitMQExchangeNameResolver(context);
            publisherHandlers.set(handler);
        }
    }
    
    public static RabbitMQQueueNameResolver getConsumerHandler() {
        return consumerHandlers.get();
    }

    public static RabbitMQExchangeNameResolver getPublisherHandler() {
        return publisherHandlers.get();
    }

    public static void registerInterceptors(BciEngineContext bciECtx) {
        registerConsumerInterceptor(bciECtx);
        registerPublisherInterceptor(bciECtx);
    }

    private static void registerConsumerInterceptor(BciEngineContext bciECtx) {
        try {
            if (null == consumerRegistrar) {
                consumerRegistrar = new InstrumentationSession(LOG, bciECtx);
            }
            consumerRegistrar.open();

            // register dynamic interceptor
            InterceptorClassRegistryBoot.bindClass(RabbitMqConsumerInterceptor.class.getName(), RabbitMqConsumerInterceptor.class);

            // create ClassMatchPoints
            InterceptionConfig interceptConfig = InterceptionConfigs.forClassMatch(new ClassMatch(strings[13], strings[4], new String[]{strings[7], strings[9], strings[10], strings[8]}));
            ClassMatchSpec matchPoint = new ClassMatchPointPojo(strings[6], interceptConfig);
            matchPoint.addCondition(new PointcutCondition(new NamedPointcut(strings[12])));
            InterceptorBinding transformation = new InterceptorBinding(matchPoint, RabbitMqConsumerInterceptor.class);
            transformation.activate();
            consumerRegistrar.addTransformation(transformation);
            
            consumerRegistrar.commit();
        }
        catch (BciException e) {
            e.log(LOG, (RabbitMqBootstrap.class.getSimpleName() + strings[11]));
        }
    }

    private static void registerPublisherInterceptor(BciEngineContext bciECtx) {
        try {
            if (null == publisherRegistrar) {
                publisherRegistrar = new InstrumentationSession(LOG, bciECtx);
            }
            publisherRegistrar.open();

            // register dynamic interceptor
            InterceptorClassRegistryBoot.bindClass(SpringAmqpConsumerInterceptor.class.getName(), SpringAmqpConsumerInterceptor.class);

            // create ClassMatchPoints
            InterceptionConfig interceptConfig = InterceptionConfigs.forClassMatch(new ClassMatch(strings[3], strings[4], new String[]{strings[2]}));
            addInterceptorRule(interceptConfig);

            interceptConfig = InterceptionConfigs.forClassMatch(new ClassMatch(strings[3], strings[4], new String[]{strings[2], strings[5]}));
            addInterceptorRule(interceptConfig);

            publisherRegistrar.commit();
        }
        catch (BciException e) {
            e.log(LOG, (RabbitMqBootstrap.class.getSimpleName() + strings[1]));
        }
    }
    
    private static void addInterceptorRule(InterceptionConfig interceptConfig) {
        ClassMatchPoint matchPoint = new ClassMatchPoint(strings[0], interceptConfig);
        InterceptorBinding transformation = new InterceptorBinding(matchPoint, SpringAmqpConsumerInterceptor.class);
        transformation.activate();
        publisherRegistrar.addTransformation(transformation);
    }

    private final static String strings[] = {

            decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))
            ,decodeString(decodeChars(""))

    };

    
    private static char[] decodeChars(String chars) {
        char res[] = chars.toCharArray();
        if (res.length == 1) res[0] ^= 'D';
        return res;
    }
    

    private static String decodeString(char res[]) {
        int key;
        for (int i = 0, len = res.length; i < len; i++) {
            switch(i % 5) {
            case 0:
                key = 'z';
                break;
            case 1:
                key = '|';
                break;
            case 2:
                key = 'Q';
                break;
            case 3:
                key = 'k';
                break;
            default:
                key = 'D';
                break;

            }
            res[i] = (char) (res[i] ^ key);
        }
        return new String(res).intern();
    }
    
    
}
