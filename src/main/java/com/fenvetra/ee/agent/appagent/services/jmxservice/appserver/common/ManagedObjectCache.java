package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.statistics.AManagedObject;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ManagedObjectCache {
      private static final String classPrefix = fromXorChars(toXorChars(""));
   private static Map<ManagedObjectKey,com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.statistics.AManagedObject> managedObjects;
   private static final Logger logger = Logger.getLogger(fromXorChars(toXorChars("")));
   private static final String[] strings = {
         fromXorChars(toXorChars("")),
         fromXorChars(toXorChars("")),
         fromXorChars(toXorChars("")),
         fromXorChars(toXorChars(""))
   };

    static 
    {
        managedObjects = new ConcurrentHashMap();
    }

    public AManagedObject getManagedObject(String className, String mbeanDomain, String mbeanInstance)
    {
        try
        {
            ManagedObjectKey key = new ManagedObjectKey(mbeanDomain, mbeanInstance);
            AManagedObject object = (AManagedObject)managedObjects.get(key);

            if (object == null)
            {
                object = (AManagedObject)Class.forName((String)(classPrefix + className)).newInstance();
                managedObjects.put(key, object);
                logger.info((strings[0] + className + strings[2] + mbeanDomain + strings[1] + mbeanInstance));
            }

            return object;
        }
        catch (Throwable ex)
        {
            logger.error((strings[3]), ex);
        }

        return null;
    }

    public static Map<ManagedObjectKey,com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.statistics.AManagedObject> getManagedObjects()
    {
        return managedObjects;
    }

       private static char[] toXorChars(String s) {
           char[] data = s.toCharArray();
           if (data.length == 1) {
               data[0] ^= 35;
           }
           return data;
       }

       // Decodes a string XOR-ed with a repeating five-value key.
       private static String fromXorChars(char[] data) {
           for (int i = 0, z = data.length; i < z; i++) {
               int key;
               switch (i % 5) {
                   case 0:
                       key = 79;
                       break;
                   case 1:
                       key = 104;
                       break;
                   case 2:
                       key = 66;
                       break;
                   case 3:
                       key = 127;
                       break;
                   default:
                       key = 35;
                       break;
               }
               int c = data[i];
               c ^= key;
               data[i] = (char)c;
           }
           return new String(data).intern();
       }

}
