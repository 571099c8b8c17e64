package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchPointPojo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class WebServiceInterceptorRegistrar
    extends InstrumentationBootstrapBase
{
    final private InstrumentationSession registry;
    
    private final static Logger logger;
    
    private static final String[] strings;
    
    static {
        restAction = decodeString(decodeChars(""));
        soapPattern = decodeString(decodeChars(""));
        fourthPattern = decodeString(decodeChars(""));
        restPattern = decodeString(decodeChars(""));
        soapAction = decodeString(decodeChars(""));
        wsdlPattern = decodeString(decodeChars(""));
        
        strings = new String[] {
            /* 0 */ 
            decodeString(decodeChars("")),
            /* 1 */ 
            decodeString(decodeChars("")),
            /* 2 */ 
            decodeString(decodeChars("")),
            /* 3 */ 
            decodeString(decodeChars("")),
            /* 4 */ 
            decodeString(decodeChars("")),
            /* 5 */ 
            decodeString(decodeChars("")),
            /* 6 */ 
            decodeString(decodeChars("")),
            /* 7 */ 
            decodeString(decodeChars("")),
            /* 8 */ 
            decodeString(decodeChars("")),
            /* 9 */ 
            decodeString(decodeChars(""))
        };
        logger = Logger.getLogger(decodeString(decodeChars("")));
        
        firstPattern = decodeString(decodeChars(""));
        secondPattern = decodeString(decodeChars(""));
        thirdPattern = decodeString(decodeChars(""));
    }
    
    @Override
    protected Logger getLogger() { return logger; }
    
    private static String firstPattern;
    private static String secondPattern;
    private static String thirdPattern;
    private final static String fourthPattern;
    
    public final static String soapPattern;
    
    private final static String wsdlPattern;
    
    private final static String restPattern;
    
    public final static String soapAction;
    
    private final static String restAction;
    
    public WebServiceInterceptorRegistrar(BciEngineContext bciEngineContext, SnapshotContext2 snapshotContext)
    {
        super(bciEngineContext);
        boolean flowFlag = AgentFlags.flowFlag;
        
        this.registry = new InstrumentationSession(logger, bciEngineContext);
        
        InterceptorClassRegistryBoot.bindClass(SpringWsInterceptorDefinition.class.getName(), SpringWsInterceptorDefinition.class);
        InterceptorClassRegistryBoot.bindClass(SoapExitCallDecorator.class.getName(),         SoapExitCallDecorator.class);
        InterceptorClassRegistryBoot.bindClass(SpringRestClientInterceptor.class.getName(),   SpringRestClientInterceptor.class);
        
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new CastorDescriptorInterceptor());
        if(flowFlag) {
            ++AgentFlags.flowCounter;
        }
    }
    
    public void install()
    {
        boolean flowFlag = AgentFlags.flowFlag;
        try
        {
            this.registry.begin();
            
            this.registerWebServiceRules();
            this.registerSoapRules();
            
            this.registry.end();
        }
        catch(BciException e)
        {
            e.log(logger, this.getClass().getSimpleName() + strings[0]);
        }
        if(AgentFlags.flowCounter != 0) {
            AgentFlags.flowFlag = !flowFlag;
        }
    }
    
    private void registerWebServiceRules()
    {
        StringMatch classNameMatcher1 = new StringMatch(StringMatchType.EQUALS, firstPattern);
        StringMatch interfaceNameMatcher1 = new StringMatch(StringMatchType.EQUALS, wsdlPattern);
        
        ClassMatchPointPojo classMatchPointPojo1 = new ClassMatchPointPojo(classNameMatcher1, interfaceNameMatcher1);
        
        InterceptorBinding interceptor1 = new InterceptorBinding(classMatchPointPojo1, SpringWsInterceptorDefinition.class);
        this.registry.add(interceptor1);
        
        StringMatch classNameMatcher2 = new StringMatch(StringMatchType.EQUALS, secondPattern);
        StringMatch interfaceNameMatcher2 = new StringMatch(StringMatchType.EQUALS, restPattern);
        
        InterceptorSpec interceptorSpec1 = new InterceptorSpec(classNameMatcher2, interfaceNameMatcher2);
        
        InterceptorBinding interceptor2 = new InterceptorBinding(interceptorSpec1, SpringWsPost2Interceptor.class);
        
        this.registry.add(interceptor2);
    }
    private void registerSoapRules()
    {
        
        
        StringMatch classNameMatcher3 = new StringMatch(StringMatchType.EQUALS, thirdPattern);
        StringMatch interfaceNameMatcher3 = new StringMatch(StringMatchType.EQUALS, soapAction);
        
        InterceptorSpec interceptorSpec2 = new InterceptorSpec(classNameMatcher3, interfaceNameMatcher3);
        
        InterceptorBinding interceptor4 = new InterceptorBinding(interceptorSpec2, SpringRestClientInterceptor.class);
        this.registry.add(interceptor4);
        
        
        StringMatch classNameMatcher5 = new StringMatch(StringMatchType.EQUALS, thirdPattern);
        StringMatch interfaceNameMatcher5 = new StringMatch(StringMatchType.EQUALS, restAction);
        
        InterceptorSpec interceptorSpec3 = new InterceptorSpec(classNameMatcher5, interfaceNameMatcher5);
        
        InterceptorBinding interceptor5 = new InterceptorBinding(interceptorSpec3, SpringRestClientInterceptor.class);
        
        this.registry.add(interceptor5);
        
        StringMatch classNameMatcher6 = new StringMatch(StringMatchType.EQUALS, fourthPattern);
        ClassMatch    methodNameMatcher6 = new ClassMatch(soapPattern
          , new String[] { strings[3], strings[8], strings[5] });
        
        InterceptorSpec interceptorSpec4 = new InterceptorSpec(classNameMatcher6, methodNameMatcher6);
        
        InterceptorBinding interceptor6 = new InterceptorBinding(interceptorSpec4, SoapExitCallDecorator.class);
        this.registry.add(interceptor6);
        
        InterceptorSpec interceptorSpec7 = new InterceptorSpec(strings[9]
            , new ClassMatch(strings[6], new String[] { strings[1] }));
        
        InterceptorBinding interceptor7 = new InterceptorBinding(interceptorSpec7, CastorDescriptorInterceptor.class);
        this.registry.add(interceptor7);
        
        InterceptorSpec interceptorSpec8 = new InterceptorSpec(strings[2], new ClassMatch(strings[7], new String[] { strings[4] }));
        
        InterceptorBinding interceptor8 = new InterceptorBinding(interceptorSpec8, CastorDescriptorInterceptor.class);
        this.registry.add(interceptor8);
        
    }
    
    private static char[] decodeChars(String str){
        char[] ca = str.toCharArray();
        if(ca.length == 1) ca[0] = (char)(ca[0] ^ 0x7F);
        return ca;
    }
    private static String decodeString(char[] ca){
        for(int i = 0, n = ca.length; i < n; i ++) {
            char c = ca[i];
            int    m = i % 5;
            switch(m) {
                case 0   : c ^= 0x41; break;
                case 1   : c ^= 0x6C; break;
                case 2   : c ^= 0x2D; break;
                case 3   : c ^= 0x3C; break;
                case 4   : c ^= 0x7F; break;
            }
            ca[i] = c;
        }
        return new String(ca).intern();
    }
}
