package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

/** Exceptions become errors unless the config's ignored-exceptions property names their class. */
class IgnoredExceptionFilterTest
{
    @Test
    void exceptionNamedByTheIgnoredPropertyIsNoError()
    {
        List<Object[]> registrations = new ArrayList<Object[]>();
        IConfigManager configManager = (IConfigManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IConfigManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("registerConfigPropertyChangeListener"))
                    {
                        registrations.add(args);
                    }
                    return null;
                });
        IgnoredExceptionFilter filter = new IgnoredExceptionFilter(configManager);
        assertEquals(1, registrations.size());
        Object[] registration = registrations.get(0);
        String property = ((String[]) registration[1])[0];
        assertEquals(filter, registration[2]);

        ErrorInfo before = ErrorClassifier.classify(new IllegalStateException("first"), "Caller.run");
        assertNotNull(before);
        assertEquals(IllegalStateException.class.getName(), before.getName());
        assertEquals("first", before.getMessage());

        ((ServicePropertyListener) registration[2]).servicePropertyChanged((String) registration[0], property,
                IllegalStateException.class.getName() + ", x.Other");
        assertNull(ErrorClassifier.classify(new IllegalStateException("second"), "Caller.run"));
        assertNull(ErrorClassifier.classify((Object) new IllegalStateException("third"), null));
        assertNotNull(ErrorClassifier.classify(new IllegalArgumentException("fourth"), null));
        assertNull(ErrorClassifier.classify("not an exception", null));
    }

    @Test
    void exceptionsUnderAnIgnoredPackagePrefixAreNoErrors()
    {
        ErrorClassifier.setIgnoredPrefixRules(new String[] {"java.util."}, null);
        assertNull(ErrorClassifier.classify(new java.util.NoSuchElementException(), null));
        assertNotNull(ErrorClassifier.classify(new ArithmeticException(), null));
        ErrorClassifier.setIgnoredPrefixRules(null, null);
        assertNotNull(ErrorClassifier.classify(new java.util.NoSuchElementException(), null));
    }
}
