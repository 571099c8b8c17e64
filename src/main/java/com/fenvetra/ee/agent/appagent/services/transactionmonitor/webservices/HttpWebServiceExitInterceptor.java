package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallCorrelator;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class HttpWebServiceExitInterceptor 
    extends AbstractExitPointInterceptor2
{
    static Logger logger;
    
    private final static String name;
    private final static String description;
    
    private static final String[] strings;
    
    // Decodes the XOR-obfuscated string constants
    static {
        {
            String str0 = "";
            
            char[] ca0 = str0.toCharArray();
            for(int i = 0, n = ca0.length; i < n; i ++) {
                char c = ca0[i];
                int    m = i % 5;
                switch(m) {
                    case 0   : c ^= 0x1F; break;
                    case 1   : c ^= 0x38; break;
                    case 2   : c ^= 0x03; break;
                    case 3   : c ^= 0x78; break;
                    case 4   : c ^= 0x0F; break;
                }
                ca0[i] = c;
            }
            description = new String(ca0).intern();
        }
        {
            String str1 = "";
            
            char[] ca1 = str1.toCharArray();
            for(int i = 0, n = ca1.length; i < n; i ++) {
                char c = ca1[i];
                int    m = i % 5;
                switch(m) {
                    case 0   : c ^= 0x1F; break;
                    case 1   : c ^= 0x38; break;
                    case 2   : c ^= 0x03; break;
                    case 3   : c ^= 0x78; break;
                    case 4   : c ^= 0x0F; break;
                }
                ca1[i] = c;
            }
            name = new String(ca1).intern();
        }
        
        String[] encoded = new String[] {
            /* 0 */ "",
            /* 1 */ "",
            /* 2 */ "",
            /* 3 */ "",
            /* 4 */ "",
            /* 5 */ "",
            /* 6 */ "",
            /* 7 */ ""
        };
        String[] decoded = new String[encoded.length];
        for(int k = 0; k < encoded.length; k ++) {
            char[] ca = encoded[k].toCharArray();
            for(int i = 0, n = ca.length; i < n; i ++) {
                char c = ca[i];
                int    m = i % 5;
                switch(m) {
                    case 0   : c ^= 0x1F; break;
                    case 1   : c ^= 0x38; break;
                    case 2   : c ^= 0x03; break;
                    case 3   : c ^= 0x78; break;
                    case 4   : c ^= 0x0F; break;
                }
                ca[i] = c;
            }
            decoded[k] = new String(ca).intern();
        }
        strings = decoded;
        logger = Logger.getLogger(name);
    }
    
    @Override
    public void onMethodEnter(MethodExecutionEnvironment env)
    {
        int flowSwitch = AgentFlags.flowSwitch ? 1 : 0;
        if(TransactionMonitorService3.getInstance().isEnabled()) {
            this.onExitCallStart(env, (TransactionContext2)null);
            if(flowSwitch == 0) {
                return;
            }
            ++AgentFlags.flowCounter;
        }
        super.onMethodEnter(env);
    }
    
    @Override
    protected boolean isSnapshotRequired()
    {
        return true;
    }
    
    @Override
    protected boolean isCorrelationEnabled()
    {
        return false;
    }
    
    @Override
    protected boolean isTimingEnabled()
    {
        return false;
    }
    
    @Override
    protected void onExitCallStart(MethodExecutionEnvironment env, TransactionContext2 tc)
    {
        String correlation;
        if(tc != null) {
            correlation = ExitCallCorrelator.correlationForExitCall(tc, tc.getExitCallState());
        } else {
            correlation = ExitCallCorrelator.emptyCorrelation();
        }
        
        try
        {
            Object fieldValue = ReflectionUtil.getFieldValue(env.getInvokedObject(), strings[3], true);
            Object target = ReflectionUtil.getProperty(fieldValue, strings[6]);
            
            ReflectionUtil.invokeMethod(target, strings[5], AccessMode.INVOKE, new Object[] {
                    /* 7 */ 
                    strings[7],
                    correlation});
            
            if(logger.isDebugEnabled()) {
                logger.debug(strings[2] + correlation);
            }
            
        }
        catch(ReflectionException2 e)
        {
            if(! e.isIgnorable()) {
                logger.error(strings[4] + correlation + strings[1], e);
            }
        }
    }
    
    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return TransactionExitPointType.HTTP;
    }
    
    @Override
    protected void onExitCallEnd(MethodExecutionEnvironment env, SnapshotExitCall snapshotExitCall)
    {
        throw new UnsupportedOperationException(strings[0]);
    }
    
    @Override
    protected ExitCall createExitCall(MethodExecutionEnvironment env, ExitCallRequest request)
    {
        throw new UnsupportedOperationException(strings[0]);
    }
    
    
    @Override
    public String getName() {
        return HttpWebServiceExitInterceptor.name;
    }
    
    public String getDescription() {
        return HttpWebServiceExitInterceptor.description;
    }
}
