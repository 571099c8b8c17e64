package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.EventDetails;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InstrumentationEvent;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InstrumentationEventListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionContext;

/**
 * Event listener that prints event descriptions to standard output.
 */
class ConsoleDiagnosticPrinter implements InstrumentationEventListener
{
    private static final String prefix;

    static{
      int key;
      char[] str = "".toCharArray();
      for(int i = 0, len = str.length; i < len; i++){
        switch(i % 5){
          case 0: key = 55;break;
          case 1: key = 68;break;
          case 2: key = 70;break;
          case 3: key = 100;break;
          default: key = 52;
        }
        str[i] = (char) (str[i] ^ key);
      }
      prefix = new String(str).intern();
   }
    private ConsoleDiagnosticPrinter()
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
