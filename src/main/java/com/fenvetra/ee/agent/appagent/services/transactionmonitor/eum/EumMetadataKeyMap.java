package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

/** The case numbers of the metadata keys in the label switch of {@link EumMetadataLabels}. */
class EumMetadataKeyMap
{
    static final int[] ordinalIndexes = new int[EUMMetadataKey.values().length];

    static
    {
        for (EUMMetadataKey key : EUMMetadataKey.values())
        {
            ordinalIndexes[key.ordinal()] = key.ordinal() + 1;
        }
    }
}
