package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.reflect.ReflectionException;

import java.sql.Connection;

/**
 * Row count strategy that does not count and always reports -1.
 */
public final class NullRowCountStrategy extends RowCountStrategy
{

    private static final String typeName;

   static{
      int key;
      char[] str = "".toCharArray();
      for(int i = 0, len = str.length; i < len; i++){
        switch(i % 5){
          case 0: key = 117;break;
          case 1: key = 53;break;
          case 2: key = 25;break;
          case 3: key = 71;break;
          default: key = 115;
        }
        str[i] = (char) (str[i] ^ key);
      }
      typeName = new String(str).intern();
   }
    @Override
    protected long countRows(Connection c) throws ReflectionException
    {
        return -1;
    }

    @Override
    protected String getTypeName()
    {
        return typeName;
    }
}
