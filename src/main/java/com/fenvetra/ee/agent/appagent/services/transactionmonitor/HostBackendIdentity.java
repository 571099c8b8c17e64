package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.net.InetAddress;
import java.net.URL;

public class HostBackendIdentity extends ExitCallContext
{

	/**
	 * Host
	 */	
	private String hostName = null;
	
	/**
	 * Port
	 */
	private String port = null;
	
	/**
	 * Endpoint Class Name
	 */
	private String className = null;

	private static final Logger LOGGER = Logger
			.getLogger(decode(toChars("")));
    
    public static final int PROXY_WRAPPER_HASH = decode(
            toChars("")).hashCode();
    public static final int DELEGATE_WRAPPER_HASH = decode(
            toChars("")).hashCode();
    public static final int INET_ADDRESS_HASH = decode(
            toChars("")).hashCode();
    public static final int URL_ENDPOINT_HASH = decode(
            toChars("")).hashCode();
    public static final int THTTP_CLIENT_HASH = decode(
            toChars("")).hashCode();
	
	private boolean resolved = false;
    
    public static final String PREFIX = decode(toChars(""));

	public HostBackendIdentity(AbstractExitPointInterceptor interceptor)
	{
		super(interceptor);
	}
	
	/**
	 * Resolve host, port and class name from the invoked object.
	 * @param invokedObject the object to inspect, ignored if null
	 */
	public void resolveBackendAddress(Object invokedObject)
	{
		int myAgentFlags = (AgentFlags.branchFlag ? 1 : 0);
        hostName = decodedStrings[9];
		if (invokedObject != null)
		{	
			try
			{
                // Unwrap wrapper objects until a known endpoint type is found
                Object obj = ReflectionUtil.readMember(invokedObject, decodedStrings[6]);
				
				if(obj != null)
                {
                    Object endpoint = ReflectionUtil.readMember(obj, decodedStrings[10]);
					className = endpoint.getClass().getSimpleName();
					boolean resolved = false;

					while(!resolved)
					{
						int endpointHashCode = endpoint.getClass().getName().hashCode();
						
						if(endpointHashCode == PROXY_WRAPPER_HASH)
						{
							// skip the ProxyWrapper 
                            endpoint = ReflectionUtil.readField(endpoint, decodedStrings[7], true);
                            if(myAgentFlags == 0){
                                continue;
                            }
                        }
						
						if(endpointHashCode == DELEGATE_WRAPPER_HASH)
						{
							// skip the DelegateWrapper
                            endpoint = ReflectionUtil.readField(endpoint, decodedStrings[5], true);
                            if(myAgentFlags == 0){
                                continue;
                            }
                        }
					
                        if(endpointHashCode == INET_ADDRESS_HASH)
                        {
                            extractInetAddress(endpoint);
                            if (myAgentFlags == 0){
                                resolved = true;
                            }
						}
							
						if(endpointHashCode == URL_ENDPOINT_HASH)
						{
							extractUrlEndpoint(endpoint);
							if(myAgentFlags == 0){
                                resolved = true;
                            }
						}

						if(!resolved)
						{
							if (LOGGER.isDebugEnabled())
							{
                                LOGGER.debug(decodedStrings[4] + endpoint.getClass());
							}

							resolved = true;
						}
					}
				}

				this.resolved = true;

			}
            catch (ReflectionException2 e)
			{
				if(!e.isQuiet())
					LOGGER.error(decodedStrings[8], e);
			}
		}
	}

	/**
	 * 
	 * get destination from URLEndPoint instance
	 * 
	 * @param obj should not be null
	 * 
	 * @throws ReflectionException2
	 */
    private void extractUrlEndpoint(Object obj) throws ReflectionException2
	{
        URL url = (URL) ReflectionUtil.readField(obj, decodedStrings[3], true);
						
		hostName = url.getHost();
		int port = url.getPort();
		
		if (port == -1)
		{
			port = url.getDefaultPort();
		}
						
		this.port = String.valueOf(port);
	}

	/**
	 * extract the hostname/ipaddress and port for socket-based connections 
	 * 
	 * @param endpoint
	 * 
	 * @throws ReflectionException2
	 */
	private void extractInetAddress(Object endpoint) throws ReflectionException2
	{
        Object inetObject = ReflectionUtil.readMember(endpoint, decodedStrings[1]);
		InetAddress inetAddress = (InetAddress) ReflectionUtil.readMember(inetObject, decodedStrings[2]);
		if(inetAddress != null)
		{
            hostName = inetAddress.getHostName();
		}
					
		port = ReflectionUtil.readMember(inetObject, decodedStrings[0]).toString();
		
	}
	
	public boolean isResolved()
	{
		return resolved;
	}
	
	public String getHostName()
	{
		return hostName;
	}
	
	public String getPort()
	{
		return port;
	}
	
	public String getClassName()
	{
		return className;
	}	
	
	/**
	 * Builds String representation of this class instance. If it hasn't been resolved, resolution is tried first 
	 * 
	 * @param invokedObject
	 * 
	 * @return String representation of this class instance
	 */
	public String buildIdentity(Object invokedObject)
	{
		int myAgentFlags = (AgentFlags.branchFlag ? 1 : 0);
		if(!resolved){
            resolveBackendAddress(invokedObject);
		}
		
		int len = PREFIX.length() + hostName.length();
		if(port != null)
		{
			len += port.length() + 1;
		}
		
		StringBuilder strBuilder = new StringBuilder(len);
        strBuilder.append(PREFIX).append(hostName);
		if(port != null)
		{
            strBuilder.append("").append(port);
		}
		String name = strBuilder.toString();
		if(myAgentFlags == 0)
        {
        }
        else{
            AgentFlags.flagCounter++;
        }
		return name;
	}
    
	private static final String[] decodedStrings = new String[11];
	static {
        decodedStrings[0] = decode(toChars(""));
        decodedStrings[1] = decode(toChars(""));
        decodedStrings[2] = decode(toChars(""));
        decodedStrings[3] = decode(toChars(""));
        decodedStrings[4] = decode(toChars(""));
        decodedStrings[5] = decode(toChars(""));
        decodedStrings[6] = decode(toChars(""));
        decodedStrings[7] = decode(toChars(""));
        decodedStrings[8] = decode(toChars(""));
        decodedStrings[9] = decode(toChars(""));
        decodedStrings[10] = decode(toChars(""));
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= '\023';
		return chars;
	}

	private static String decode(char chars[]) {
		char[] c = chars;
		for (int i = 0; i < c.length; i++)
			switch (i % 5) {
			case 0:
				c[i] ^= 'x';

				break;
			case 1:
				c[i] ^= 18;

				break;
			case 2:
				c[i] ^= 'w';

				break;
			case 3:
				c[i] ^= '\"';

				break;
			default:
				c[i] ^= '\023';

				break;
			}

		return new String(c).intern();
	}
}
