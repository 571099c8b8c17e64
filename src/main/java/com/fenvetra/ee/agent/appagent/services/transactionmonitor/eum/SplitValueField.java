package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

class SplitValueField extends SplitValue<String> {

    String head;
    String tail;

    private static final String fieldName;

    static {
        // XOR-masked name, unmasked with a repeating five-character key
        char[] temp = "".toCharArray();
        int length = temp.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:  temp[i] ^=  't'; break;
                case 1:  temp[i] ^=   '"'; break;
                case 2:  temp[i] ^=  '5'; break;
                case 3:  temp[i] ^=  '\u0018'; break;
                default: temp[i] ^=  '{';
            }
        }
        fieldName =  new String(temp).intern();
    }

   public SplitValueField(String value, int seperatorIndex) {
        int counter = AgentFlags.splitCounter;
        head = value.substring(0, seperatorIndex);
        if (head.equals("")) {
         head = null;
         }
        tail = value.substring(seperatorIndex);
        if (tail.equals("")) {
         tail = null;
         }
        if (counter != 0) {
            AgentFlags.passCounter++;
        }
         }

    @Override
   public void setFieldValue(Object anObject, String value) throws ReflectionException2 {
        int counter = AgentFlags.splitCounter;
        ReflectionUtil.invokeWithMode(anObject, fieldName, AccessMode.SETTER, new String[] { value });
        if (AgentFlags.passCounter != 0) {
            counter++;
            AgentFlags.splitCounter = counter;
        }
         }

    @Override
   public String passThrough(String value) throws ReflectionException2 {
        return value;
    }

    @Override
 public String getHead() {
         return head;
     }

    @Override
 public String getTail() {
         return tail;
     }
}
