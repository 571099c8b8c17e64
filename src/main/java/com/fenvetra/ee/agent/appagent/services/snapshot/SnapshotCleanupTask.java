package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

class SnapshotCleanupTask implements TaskRunnable
{
    private final DiagnosticSnapshotPolicy owner;

    SnapshotCleanupTask(DiagnosticSnapshotPolicy owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        try
        {
            DiagnosticSnapshotPolicy.getSessionManager(owner).flush();
            DiagnosticSnapshotPolicy.getSessionManager(owner).clear();
            DiagnosticSnapshotPolicy.triggerCollection(owner);
        }
        catch (Throwable e)
        {
            DiagnosticSnapshotPolicy.getLogger().warn(message, e);
        }
    }

    private static final String message;

    static
    {
        // XOR-decodes the obfuscated message constant
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; length > i; i++)
            chars[i] ^= (((i % 5) == 0) ? 64 :
                        (((i % 5) == 1) ? 7 :
                        (((i % 5) == 2) ? 103 :
                        (((i % 5) == 3) ? 20 :
                                          65))));
        message = new String(chars).intern();
    }

}
