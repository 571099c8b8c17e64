package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import org.apache.log4j.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.loading.ClassLoaderRepository;

public class ClassLoaderUtil
{
  public static final String NAME = xorDecodeString("".toCharArray());
  
  public static Class loadClassFrom(MBeanServer server, String className, Logger logger)
	  throws ClassNotFoundException
  {
		Class mbeansClass = null;
		ClassLoaderRepository repo = MBeanServerFactory.getClassLoaderRepository(server);
		if (null != repo)
		{
			mbeansClass = repo.loadClass(className);
			if ( (null != mbeansClass) && logger.isTraceEnabled())
			  logger.trace(messages[0] + className + messages[1] + repo + "");
		}
		else if (logger.isDebugEnabled())
		{
		  logger.debug(messages[2] + server + "");
		}
		return mbeansClass;
  }
  
  private static final String[] messages = {xorDecodeString("".toCharArray()), xorDecodeString("".toCharArray()), xorDecodeString("".toCharArray())};

  private static String xorDecodeString(char[] paramArrayOfChar) {
    int i = paramArrayOfChar.length;
    for (int j = 0; i > j; j++) {
      int k = 0;
      switch (j % 5) {
      case 0:
        k = 109;
        break;
      case 1:
        k = 108;
        break;
      case 2:
        k = 31;
        break;
      case 3:
        k = 59;
        break;
      default:
        k = 45;
      }

      paramArrayOfChar[j] = ((char)(paramArrayOfChar[j] ^ k));
    }
    return new String(paramArrayOfChar).intern();
  }
}
