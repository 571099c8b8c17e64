package com.appdynamics.agent;

import appdynamics.pb.Common;
import appdynamics.pb.EPType;
import appdynamics.pb.PHPAgentProtobufs;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;

/**
 * Converts the controller's transaction settings into the configuration the non-Java agents read.
 */
public class ConfigConverter {

    /** Fills the builder from an entry point's match point config: its type, discovery and naming. */
    public static void populateTransactionConfig(PHPAgentProtobufs.TransactionConfig.Builder builder,
                                                 TransactionMatchPointConfig config) {
        builder.setEntryPointType(EPType.EntryPointType.valueOf(config.getEntryPointType().name()));
        builder.setDiscoveryEnabled(config.isEnabled() && config.getDiscoveryConfig() != null);
        if (config.getDiscoveryConfig() == null || config.getDiscoveryConfig().getNamingConfig() == null) {
            return;
        }
        DiscoveryNamingConfig naming = config.getDiscoveryConfig().getNamingConfig();
        builder.setNamingScheme(naming.getNamingSchemeType());
        if (naming.getProperties() != null) {
            for (NameValuePair nvp : naming.getProperties()) {
                builder.addNamingProperties(Common.NameValuePair.newBuilder()
                        .setName(nvp.getName()).setValue(String.valueOf(nvp.getValue())));
            }
        }
    }
}
