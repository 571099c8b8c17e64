package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionHelper;

import java.sql.Connection;

/**
 * Row count strategy that obtains the count through a reflective call on the connection.
 */
public final class SqlRowCountStrategy extends RowCountStrategy
{

    private static final String names[];
   static{

      String results[] = new String[2];
      int key;
      char[] str = "".toCharArray();
      for(int i = 0, len = str.length; i < len; i++){
        switch(i % 5){
          case 0: key = 17;break;
          case 1: key = 37;break;
          case 2: key = 51;break;
          case 3: key = 26;break;
          default: key = 112;
        }
        str[i] = (char) (str[i] ^ key);
      }
      results[0] = new String(str).intern();

      str = "".toCharArray();
      for(int i = 0, len = str.length; i < len; i++){
        switch(i % 5){
          case 0: key = 17;break;
          case 1: key = 37;break;
          case 2: key = 51;break;
          case 3: key = 26;break;
          default: key = 112;
        }
        str[i] = (char) (str[i] ^ key);
      }
      results[1] = new String(str).intern();

      names = results;
   }
    @Override
    protected long countRows(Connection c) throws ReflectionException
    {
        return toLong(ReflectionHelper.invokeMethod(c,  names[0]));
    }

    @Override
    protected String getTypeName()
    {
        return  names[1];
    }
}
