package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class XmlBindingNameInterceptor extends AbstractTransactionInterceptor2
{
    final private static String interceptorName = decodeString(toXorChars(""));
    final private static String interceptorDescription = decodeString(toXorChars(""));
    final private static String[] strings = new String[]{
            decodeString(toXorChars(""))
            ,
            decodeString(toXorChars(""))
            ,
            decodeString(toXorChars(""))
            ,
            decodeString(toXorChars(""))
            ,
            decodeString(toXorChars(""))
            ,
            decodeString(toXorChars(""))
            ,
            decodeString(toXorChars(""))
            ,
            decodeString(toXorChars(""))
            ,
            decodeString(toXorChars(""))
            ,
            decodeString(toXorChars(""))
    };

    private static final int interceptorId = FastInterceptorClassRegistry.Id.BindingUnmarshalInterceptor.ordinal();
    private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));

    public int getInterceptorId()
    {
        return interceptorId;
    }

    @Override
    protected boolean isEndTrackingEnabled()
    {
        return true;
    }

    @Override
    protected boolean isBeginTrackingEnabled()
    {
        return false;
    }

    @Override
    protected boolean isParamCaptureEnabled()
    {
        return false;
    }

    @Override
    protected String matchEntryPoint(Object object,
            String className,
            String methodName,
            Object[] args,
            Object capturedObject,
            int capturedIndex,
            TransactionEntryPointType type,
            IMatchPointRule matchRule,
            String entryPoint,
            boolean bindingClassMatchRequired,
            Object cx)
    {

        boolean f = (AgentFlags.flag != 0);

        try
        {
            Object obj = capturedObject;
            if (logger.isDebugEnabled())
            {
                logger.debug(strings[1] + type + strings[5] + entryPoint + "");
                logger.debug(strings[0] + MethodExecutionEnvironment.toString(object, className, methodName, args, null, capturedObject) +
                        strings[6] + obj);
            }
            if (type == TransactionEntryPointType.SERVLET && obj != null)
            {
                ServletMatchRule smr = (ServletMatchRule) matchRule;
                if(smr.getXmlJavaBindingConfig() == null)
                {
                    return null;
                }

                String expectedClass = smr.getXmlJavaBindingConfig().getBindingClassName();

                StringBuilder sb = new StringBuilder();
                sb.append(entryPoint);

                if (expectedClass.equals(obj.getClass().getName())
                        || ReflectionUtil.isAssignableTo(obj.getClass(), expectedClass))
                {
                    for (String bindingName : smr.getXmlJavaBindingConfig().getChainedGetter())
                    {
                        List<String> getters = new ArrayList<String>();
                        StringTokenizer st = new StringTokenizer(bindingName, "");
                        while (st.hasMoreTokens())
                        {
                            String o = st.nextToken();
                            getters.add(o.substring(0, o.indexOf("")));
                            if(f)
                            {
                                break;
                            }
                        }
                        logger.debug(strings[2] + getters);
                        Object nameObj = ReflectionUtil.invokeGetterChain(obj, getters);
                        logger.debug(strings[4] + nameObj);
                        if (nameObj != null)
                        {
                            sb.append("");
                            sb.append(nameObj.toString());
                        }

                        if(f)
                        {
                            break;
                        }
                    }
                }

                if (!entryPoint.equals(sb.toString()))
                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug(strings[3] + sb.toString());
                    }
                    return sb.toString();
                }
            }
        }
        catch (Exception e)
        {
            logger.warn(strings[7] + MethodExecutionEnvironment.toString(object, className, methodName, args, null, capturedObject), e);
        }

        if(AgentFlags.counter!=0)
        {
            AgentFlags.flag = (!f) ? 1 : 0;
        }
        return null;
    }


    public static void main(String str[])
    {

        boolean f = (AgentFlags.flag != 0);

        StringTokenizer st = new StringTokenizer(strings[9], "");
        while (st.hasMoreTokens())
        {
            String s = st.nextToken();
            System.out.println(strings[8] + s);
            s = s.substring(0, s.indexOf(""));
            System.out.println("" + s);
            if(f)
            {
                AgentFlags.counter = ++AgentFlags.counter;
                break;
            }
        }
    }

    public String getName()
    {
        return interceptorName;
    }

    public String getDescription()
    {
        return interceptorDescription;
    }

    // First pass of the string decoding: flips the single char of very short strings
    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        int length = chars.length;
        if(length == 1)
        {
            chars[0]^=85;
        }
        return chars;
    }

    // Second pass: XORs each char with a key cycling over five values
    private static String decodeString(char[] chars)
    {
        int length = chars.length;
        for( int i=0; i < length;i++)
        {
            final int val = i % 5;
            int xorVal;
            switch(val){
                case 0:
                    xorVal = 38;
                    break;
                case 1:
                    xorVal = 38;
                    break;
                case 2:
                    xorVal = 72;
                    break;
                case 3:
                    xorVal = 103;
                    break;
                default:
                    xorVal = 85;
            }

            int ch = chars[i];
            ch ^= xorVal;
            chars[i] = (char)ch;
        }
        return new String(chars).intern();
    }
}
