package com.appdynamics.ee.agent.proxy;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

import java.util.Map;

class HealthReportTask implements TaskRunnable {

    private static final String[] strings = new String[] { decode(""), decode(""), decode(""), decode("") };

    @Override
    public void run() {
        Map<Integer, MetricSnapshot> total = ProxyHealthMonitor.collectStats();
        StringBuilder slbHealthReportAll = ProxyHealthMonitor.formatStats(total);

        ProxyHealthMonitor.log.info(strings[0]);
        ProxyHealthMonitor.log.info(strings[3]);
        ProxyHealthMonitor.log.info(strings[0]);
        ProxyHealthMonitor.log.info(slbHealthReportAll);

        Map<Integer, MetricSnapshot> delta = ProxyHealthMonitor.computeDelta(total);
        StringBuilder slbHealthReportDelta = ProxyHealthMonitor.formatStats(delta);

        ProxyHealthMonitor.log.info(strings[2]);
        ProxyHealthMonitor.log.info(strings[1]);
        ProxyHealthMonitor.log.info(strings[2]);
        ProxyHealthMonitor.log.info(slbHealthReportDelta);
    }

    // Constant strings are kept XOR-masked and unmasked when the class loads
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
