package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class WebServiceCallInfo extends AbstractMessageInfo {
        static Logger log;
    private static final String[] strings;

    static {
          strings = new String[]{ decode( prepare("")), decode( prepare("")), decode( prepare("")), decode( prepare("")), decode( prepare("")), decode( prepare("")), decode( prepare("")) };
          log = Logger.getLogger(decode( prepare("")));
    }



        Object target = null;
    String serviceName;
    String operationName;
    String endpoint;

    protected WebServiceCallInfo(MethodExecutionEnvironment methodEnv) {
        super(methodEnv);
              target = methodEnv.getParamValues()[0];
            try {
                  Object soapOperationObject = ReflectionUtil.getFieldValue(target, strings[6]);
                serviceName = ObjectStringConverter.asString(soapOperationObject);
                operationName = (String) ReflectionUtil.getFieldValue(target, strings[4]);
                  endpoint = (String) ReflectionUtil.getFieldValue(target, strings[5]);
            } catch (ReflectionException2 e) {
                if (!e.isSuppressed()) {
                    log.error(e.getMessage(), e);
                }
            }
    }



        @Override

    public String getServiceName() {
        return serviceName;
    }



        @Override

    public String getOperationName() {
        return operationName;
    }



        @Override

    public String getEndpoint() {
        return endpoint;
    }
    



        @Override

    public String toString() {    
        int c = AgentFlags.counter;String s = strings[1] + target + strings[2] + serviceName + '\'' + strings[3] + operationName + '\'' + strings[0] + endpoint + '\'' + '}';    if(AgentFlags.mode!=0){AgentFlags.counter=++c;}return s;
    }


    
    // XOR-decodes the obfuscated string literals
                          private static char[] prepare(String rawString) {char[] charArray = rawString.toCharArray();    if (charArray.length == 1) {        charArray[0] ^= (char) 0x24;    }    return charArray;}

      private static String decode(char[] charArray) {int length = charArray.length;    for (int i = 0; length > i; i++) {        charArray[i] ^= switch (i % 5) {            case 0 -> 0x79;            case 1 -> 0x36;            case 2 -> 0x2E;            case 3 -> 0x3C;            default -> 0x24;        };    }    return new String(charArray).intern();}
}
