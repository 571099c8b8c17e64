package com.appdynamics.ee.agent.proxy;

import org.apache.log4j.Logger;

public class LoggerHolder {

    private static final Logger logger;

    static {
        String name = "";
        char[] chars = name.toCharArray();
        byte keyCount = 5;
        char[] buffer = chars;
        int length = chars.length;

        for (int i = 0; (length = length) > i; ++i) {
            char current = buffer[i];

            char key;
            switch(i % keyCount) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 23;
            }

            buffer[i] = (char)(current ^ key);
        }

        name = new String(buffer);
        logger = Logger.getLogger(name.intern());
    }
}
