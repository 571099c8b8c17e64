package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.EventDetails;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InstrumentationEvent;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InstrumentationEventListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionContext;

/**
 * Event listener that prints event descriptions to standard output.
 */
class ConsoleMessagePrinter implements InstrumentationEventListener
{
    private static final String prefix;

    static{
      int key;
      char[] str = "".toCharArray();
      for(int i = 0, len = str.length; i < len; i++){
        switch(i % 5){
          case 0: key = 102;break;
          case 1: key = 102;break;
          case 2: key = 7;break;
          case 3: key = 64;break;
          default: key = 11;
        }
        str[i] = (char) (str[i] ^ key);
      }
      prefix = new String(str).intern();
    }
    private ConsoleMessagePrinter()
    {

    }

    public void handleEvent(InstrumentationEvent nc, EventDetails e)
    {
        System.out.println(prefix + nc.getDescription() + "");
    }


    public void handleEventWithContext(InstrumentationEvent nc, ClassInfo ci, InterceptionContext ic, EventDetails e)
    {

    }
}
