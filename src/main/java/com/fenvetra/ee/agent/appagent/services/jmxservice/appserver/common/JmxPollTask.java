package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import org.apache.log4j.Logger;

import java.util.List;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

public class JmxPollTask implements TaskRunnable {

    private static final Logger logger;

    private JmxMetricRuleManager target;

    private JmxMetricService callback;

    public JmxPollTask(JmxMetricRuleManager target, JmxMetricService callback) {
        this.target = target;
        this.callback = callback;

    }

    @Override
    public void run() {
        boolean flag = AgentFlags.fallThrough;
        try {
            ObjectName name = new ObjectName(STRINGS[6]);
            List<?> servers = MBeanServerFactory.findMBeanServer(null);
            if (null != servers && !servers.isEmpty()) {
                for (int i = 0; i < servers.size(); i++) {
                    MBeanServer mBeanServer = (MBeanServer) servers.get(i);
                    Set<?> set = mBeanServer.queryNames(name, null);
                    if (set != null && !set.isEmpty()) {
                        logger.info(STRINGS[4]);
                        Object o = mBeanServer.invoke(name, STRINGS[2], new Object[0], new String[0]);
                        logger.info(STRINGS[5] + o);
                        target.disableDomainRules();
                        logger.info(STRINGS[1]);
                        callback.reloadRules();
                    }
                    if (flag) {
                        break;
                    }
                }

                if (!flag) {
                    return;
                }
            }
            logger.info(STRINGS[0] + name + "");
        } catch (Throwable t) {
            logger.error(STRINGS[3], t);
        }
    }
    private static final String[] STRINGS;

    static  {
      String[] decoded = new String[7];
      char[] chars = "".toCharArray();
      int length = chars.length;
      if(length == 1) chars[0] = (char)(chars[0] ^ 0x36);
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 54; break;
          case 0 : key = 96; break;
          case 1 : key = 63; break;
          case 2 : key = 84; break;
          case 3 : key = 78; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[0] = new String(chars).intern();
      chars = "".toCharArray();
      length = chars.length;
      if(length == 1) chars[0] = (char)(chars[0] ^ 0x36);
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 54; break;
          case 0 : key = 96; break;
          case 1 : key = 63; break;
          case 2 : key = 84; break;
          case 3 : key = 78; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[1] = new String(chars).intern();
      chars = "".toCharArray();
      length = chars.length;
      if(length == 1) chars[0] = (char)(chars[0] ^ 0x36);
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 54; break;
          case 0 : key = 96; break;
          case 1 : key = 63; break;
          case 2 : key = 84; break;
          case 3 : key = 78; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[2] = new String(chars).intern();
      chars = "".toCharArray();
      length = chars.length;
      if(length == 1) chars[0] = (char)(chars[0] ^ 0x36);
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 54; break;
          case 0 : key = 96; break;
          case 1 : key = 63; break;
          case 2 : key = 84; break;
          case 3 : key = 78; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[3] = new String(chars).intern();
      chars = "".toCharArray();
      length = chars.length;
      if(length == 1) chars[0] = (char)(chars[0] ^ 0x36);
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 54; break;
          case 0 : key = 96; break;
          case 1 : key = 63; break;
          case 2 : key = 84; break;
          case 3 : key = 78; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[4] = new String(chars).intern();
      chars = "".toCharArray();
      length = chars.length;
      if(length == 1) chars[0] = (char)(chars[0] ^ 0x36);
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 54; break;
          case 0 : key = 96; break;
          case 1 : key = 63; break;
          case 2 : key = 84; break;
          case 3 : key = 78; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[5] = new String(chars).intern();
      chars = "".toCharArray();
      length = chars.length;
      if(length == 1) chars[0] = (char)(chars[0] ^ 0x36);
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 54; break;
          case 0 : key = 96; break;
          case 1 : key = 63; break;
          case 2 : key = 84; break;
          case 3 : key = 78; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      decoded[6] = new String(chars).intern();
      STRINGS = decoded;
      // logger name
      chars = "".toCharArray();
      length = chars.length;
      if(length == 1) chars[0] = (char)(chars[0] ^ 0x36);
      for(int j = 0; j < length; j++) {
          int key;
          switch(j % 5) {
          default: key = 54; break;
          case 0 : key = 96; break;
          case 1 : key = 63; break;
          case 2 : key = 84; break;
          case 3 : key = 78; break;
          }
          chars[j] = (char)(chars[j] ^ key);
      }
      logger = Logger.getLogger(new String(chars).intern());
    }
}
