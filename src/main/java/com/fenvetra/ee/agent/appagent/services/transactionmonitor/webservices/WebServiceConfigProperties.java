package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.util.AgentFlags;

import java.util.HashMap;
import java.util.Map;

public class WebServiceConfigProperties implements ServicePropertyListener
{
    /**
     * Registers for configuration property changes
     *
     */
    public WebServiceConfigProperties(ConfigData cd, IConfigManager cm)
    {
        cm.registerConfigPropertyChangeListener(strings[0], new String[] { firstPropertyName, secondPropertyName }, this);
    }

    public void servicePropertyChanged(String sName, String propName, String propVal)
    {
        String transport = null;
        String serialization = null;
        if (properties != null)
        {
            transport = properties.get(strings[1]);
            serialization = properties.get(strings[2]);
        }

        update:
        {
            if (propName.equals(firstPropertyName))
            {
                transport = propVal;
                if (AgentFlags.flowControl == 0)
                {
                    break update;
                }
            }

            if (propName.equals(secondPropertyName))
            {
                serialization = propVal;
            }
        }

        Map<String, String> newProperties = new HashMap<String, String>();
        if (transport != null)
        {
            newProperties.put(strings[1], transport);
        }

        if (serialization != null)
        {
            newProperties.put(strings[2], serialization);
        }

        if (newProperties.size() > 0)
        {
            this.properties = newProperties;
        }
    }

    public Map<String,String> getProperties()
    {
        return this.properties;
    }

    private Map<String,String> properties;
    private static final String firstPropertyName;
private static final String secondPropertyName;
private static final String[] strings = new String[3];static {{char[] c=null;String s=null;c="".toCharArray();for(int i=0,j=c.length;i<j;i++){c[i]^=(char)(((i%5)==0)?107:((i%5)==1)?125:((i%5)==2)?78:((i%5)==3)?63:122);}s=new String(c);secondPropertyName = (s).intern();}{char[] c=null;String s=null;c="".toCharArray();for(int i=0,j=c.length;i<j;i++){c[i]^=(char)(((i%5)==0)?107:((i%5)==1)?125:((i%5)==2)?78:((i%5)==3)?63:122);}s=new String(c);firstPropertyName = (s).intern();}{char[] c=null;String s=null;c="".toCharArray();for(int i=0,j=c.length;i<j;i++){c[i]^=(char)(((i%5)==0)?107:((i%5)==1)?125:((i%5)==2)?78:((i%5)==3)?63:122);}s=new String(c);strings[0]= (s).intern();}{char[] c=null;String s=null;c="".toCharArray();for(int i=0,j=c.length;i<j;i++){c[i]^=(char)(((i%5)==0)?107:((i%5)==1)?125:((i%5)==2)?78:((i%5)==3)?63:122);}s=new String(c);strings[1]= (s).intern();}{char[] c=null;String s=null;c="".toCharArray();for(int i=0,j=c.length;i<j;i++){c[i]^=(char)(((i%5)==0)?107:((i%5)==1)?125:((i%5)==2)?78:((i%5)==3)?63:122);}s=new String(c);strings[2]= (s).intern();}}}
