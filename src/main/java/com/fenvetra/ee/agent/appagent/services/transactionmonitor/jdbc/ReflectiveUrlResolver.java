package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.sql.Connection;

public class ReflectiveUrlResolver implements UrlResolver {

    private static final Logger logger = Logger.getLogger(("").intern());
    private static final ReflectiveUrlResolver instance = new ReflectiveUrlResolver();
    private static final String[] strings = new String[3] ;

    static {
        strings[0] = ("").intern();
        strings[1] = ("").intern();
        strings[2] = ("").intern();
    }

    public String getUrl(Connection connection) {
        try {
            Object url = ReflectionUtil.getFieldValue(connection.getClass(), connection, strings[1], true);

            if (logger.isDebugEnabled()) {
                logger.debug(strings[0] + url);
            }
            return (url == null) ? null : url.toString();
        } catch (ReflectionException2 e) {
            if (logger.isDebugEnabled()) {
                logger.debug(e.getMessage(), e);
            }
            return null;
        }
    }

    public String[] getUrlParts(Connection connection) {
        try {
            Object urlObj = ReflectionUtil.getFieldValue(connection.getClass(), connection, "",
                    true);

            if (urlObj == null) {
                return null;
            }

            String url = urlObj.toString();
            String[] urlParts = url.split("", 2);

            if (urlParts.length != 2) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[2] + url);
                }

                return null;
            }
            return urlParts;
        } catch (ReflectionException2 e) {
            if (!e.isFieldMissing() && logger.isDebugEnabled()) {
                logger.debug(e.getMessage(), e);
            }
            return null;
        }
    }

    public static ReflectiveUrlResolver getInstance() {
        return instance;
    }
}
