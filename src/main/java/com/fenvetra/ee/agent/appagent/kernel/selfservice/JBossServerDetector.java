package com.fenvetra.ee.agent.appagent.kernel.selfservice;

import com.fenvetra.ee.agent.util.AgentFlags;

class JBossServerDetector
extends AppServerDetector {
    private static final String[] threadNamePatterns;
    private static final String stackClassPattern;

    JBossServerDetector() {
    }

    @Override
    AppServerTypeBasedOnMainClass detectAppServer() {
        int flag = AgentFlags.bypassFlag;
        AppServerTypeBasedOnMainClass result = null;
        Thread[] threads = this.getAllThreads();
        int threadCount = threads.length;
        int threadIndex = 0;
        while (threadIndex < threadCount) {
            String pattern;
            Thread thread = threads[threadIndex];
            if (thread != null) {
                String[] patterns = threadNamePatterns;
                int patternCount = patterns.length;
                int patternIndex = 0;
                while (patternIndex < patternCount) {
                    found : {
                        notFound : {
                            pattern = patterns[patternIndex];
                            if (!thread.getName().matches(pattern)) break notFound;
                            StackTraceElement[] stackTrace = thread.getStackTrace();
                            if (stackTrace == null || stackTrace.length <= 0 || !stackTrace[stackTrace.length - 1].getClassName().matches(stackClassPattern)) break notFound;
                            result = AppServerTypeBasedOnMainClass.JBOSS;
                            if (flag == 0) break found;
                        }
                        ++patternIndex;
                        if (flag == 0) continue;
                    }
                    break;
                }
                if (result != null && flag == 0) {
                    return result;
                }
            }
            ++threadIndex;
            if (flag == 0) continue;
            break;
        }
        return result;
    }

    static {
        String[] patterns = new String[2];
        char[] firstChars = "".toCharArray();
        int firstLength = firstChars.length;
        for (int index = 0; index < firstLength; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 65;
                    break;
            }
            firstChars[index] = (char) (firstChars[index] ^ key);
        }
        patterns[0] = new String(firstChars).intern();

        char[] secondChars = "".toCharArray();
        int secondLength = secondChars.length;
        for (int index = 0; index < secondLength; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 65;
                    break;
            }
            secondChars[index] = (char) (secondChars[index] ^ key);
        }
        patterns[1] = new String(secondChars).intern();
        threadNamePatterns = patterns;
        stackClassPattern = AppServerTypeBasedOnMainClass.JBOSS.getMainClassPattern();
    }
}
