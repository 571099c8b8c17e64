package com.fenvetra.ee.agent.appagent.kernel.selfservice;

import com.fenvetra.ee.agent.configuration.ConfigurationFactory;
import com.fenvetra.ee.agent.resolver.IdentityListener;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The self-service identity the agent's bootstrap hands to the config loader, and its naming rules. */
class SelfServiceIdentityTest
{
    @Test
    void identityResolvesTheNodeNameOnlyWhenNoneIsConfigured() throws Exception
    {
        SelfServiceIdentity identity = new SelfServiceIdentity();
        IdentityListener unnamed = ConfigurationFactory.createLoader(null, "host", identity, null).load().getIdentityListener();
        assertSame(identity, unnamed.getIdentityResolver());
        assertTrue(unnamed.isSelfService());

        IdentityListener named = ConfigurationFactory.createLoader(null, "host", new SelfServiceIdentity(), "web-1").load()
                .getIdentityListener();
        assertNull(named.getIdentityResolver());
        assertEquals("web-1", named.getNodeName());
    }

    @Test
    void rawNamesKeepTheFirstGivenAndMarkWhatIsMissing()
    {
        SelfServiceIdentity complete = new SelfServiceIdentity();
        complete.setRawApplicationName("shop");
        complete.setRawApplicationName("other");
        complete.setRawTierName("web");
        complete.setRawNodeName("web-1");
        complete.applyRawNames();
        assertEquals("shop", complete.getApplicationName());
        assertEquals("web", complete.getTierName());
        assertEquals("web-1", complete.getNodeName());
        assertFalse(complete.isTierNameMissing());
        assertFalse(complete.isPending());

        SelfServiceIdentity partial = new SelfServiceIdentity();
        partial.setRawApplicationName("shop");
        partial.setRawTierName("");
        partial.applyRawNames();
        assertEquals("shop", partial.getApplicationName());
        assertTrue(partial.isTierNameMissing());
        assertTrue(partial.isPending());
        assertFalse(partial.resolve(), "resolved before the identity was started");
        assertNull(partial.getNodeName());
    }
}
