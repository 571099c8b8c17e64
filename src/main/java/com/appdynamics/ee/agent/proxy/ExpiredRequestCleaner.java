package com.appdynamics.ee.agent.proxy;

import com.fenvetra.ee.agent.commonservices.SkewHandler;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ProcessSnapshotNodeRequest;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;

import java.util.Iterator;

class ExpiredRequestCleaner implements TaskRunnable {
    private SkewHandler clock;
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] __strings__ = new String[2];
        String[] tmpStrings = __strings__;
        int index = 0;
        String tmpString = "";
        int control = -1;

        while (true) {
            char[] buffer = tmpString.toCharArray();
            for (int i = 0; i < buffer.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 80;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 43;
                        break;
                    default:
                        key = 89;
                        break;
                }
                buffer[i] = (char) (buffer[i] ^ key);
            }
            String other = new String(buffer).intern();
            switch (control) {
                case 0:
                    tmpStrings[index] = other;
                    strings = __strings__;
                    break;
                default:
                    tmpStrings[index] = other;
                    tmpStrings = __strings__;
                    index = 1;
                    tmpString = "";
                    control = 0;
                    continue;
            }
            break;
        }
    }

    ExpiredRequestCleaner(SkewHandler clock) {
        this.clock = clock;
    }

    @Override
    public void run() {
        int debug = AgentFlags.flags;
        long expiryCutOff = this.clock.adjust(System.currentTimeMillis() - 600000L);
        long currentCutOff = this.clock.adjust(System.currentTimeMillis() - 120000L);

        synchronized (SnapshotRequestQueue.class) {
            if (SnapshotRequestQueue.peekCurrentRequest() != null && currentCutOff >= SnapshotRequestQueue
                    .peekCurrentRequest().getTimestamp()) {
                SnapshotRequestQueue.logger.info(strings[0] + SnapshotRequestQueue.peekCurrentRequest().getId());
                SnapshotRequestQueue.setCurrentRequest((ProcessSnapshotNodeRequest) null);
            }

            Iterator iterator = SnapshotRequestQueue.getQueue()
                    .iterator();

            while (iterator.hasNext()) {
                ProcessSnapshotNodeRequest request = (ProcessSnapshotNodeRequest) iterator.next();
                if (expiryCutOff >= request.getTimestamp()) {
                    SnapshotRequestQueue.logger.info(strings[1] + request.getId());
                    SnapshotRequestQueue.getQueue().remove(request);
                }

                if (debug != 0) {
                    break;
                }
            }

        }
    }
}
