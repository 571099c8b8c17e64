package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ReflectiveInvoker {
   private Object target;
   private static final String separator = unmask("");

   public ReflectiveInvoker(Object target) {
      this.target = target;
   }

   public Object invoke(String methodName, Class[] paramTypes, Object... args) throws ReflectionException2, InvocationTargetException, IllegalAccessException {
      int guard = AgentFlags.loopGuard;
      if(paramTypes == null) {
         // Derive parameter types from the runtime classes of the arguments
         paramTypes = new Class[args.length];

         for(int index = 0; index < args.length; ++index) {
            paramTypes[index] = args[index].getClass();
            if(guard != 0) {
               AgentFlags.counter++;
               break;
            }
         }
      }

      Method method = ReflectionUtil.findMethod(methodName, this.target, paramTypes.length != 0?paramTypes:null);
      if(method != null) {
         return method.invoke(this.target, args);
      } else {
         throw new NoSuchMethodError(methodName + separator + this.target.getClass().getName());
      }
   }

   static Object targetOf(ReflectiveInvoker invoker) {
      return invoker.target;
   }

   // Strings are stored XOR-masked and decoded when the class loads
   private static String unmask(String masked) {
      char[] chars = masked.toCharArray();
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 93;
            break;
         case 1:
            key = 2;
            break;
         case 2:
            key = 76;
            break;
         case 3:
            key = 31;
            break;
         default:
            key = 15;
            break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }

      return new String(chars).intern();
   }
}
