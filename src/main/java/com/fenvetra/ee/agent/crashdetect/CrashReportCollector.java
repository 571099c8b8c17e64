package com.fenvetra.ee.agent.crashdetect;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.fenvetra.ee.agent.resolver.IdentityListener;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.rest.controller.request.NameValueRequest;
import com.fenvetra.ee.util.ConfigLookup;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ResponseStatus;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.string.StringUtil;
import com.fenvetra.ee.util.XmlUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CrashReportCollector
{
    private static final String[] messages;

    static
    {
        String[] msgs = new String[61];
        msgs[14] = transformString(transformChars(""));

        msgs[16] = transformString(transformChars(""));
        msgs[17] = transformString(transformChars(""));
        msgs[15] = transformString(transformChars(""));
        msgs[13] = transformString(transformChars(""));
        msgs[1] = transformString(transformChars(""));
        msgs[8] = transformString(transformChars(""));
        msgs[10] = transformString(transformChars(""));
        msgs[0] = transformString(transformChars(""));
        msgs[12] = transformString(transformChars(""));
        msgs[11] = transformString(transformChars(""));
        msgs[25] = transformString(transformChars(""));
        msgs[26] = transformString(transformChars(""));
        msgs[27] = transformString(transformChars(""));
        msgs[28] = transformString(transformChars(""));
        msgs[29] = transformString(transformChars(""));
        msgs[9] = transformString(transformChars(""));
        msgs[18] = transformString(transformChars(""));
        msgs[2] = transformString(transformChars(""));
        msgs[30] = transformString(transformChars(""));
        msgs[3] = transformString(transformChars(""));
        msgs[4] = transformString(transformChars(""));
        msgs[31] = transformString(transformChars(""));
        msgs[32] = transformString(transformChars(""));
        msgs[33] = transformString(transformChars(""));
        msgs[5] = transformString(transformChars(""));
        msgs[34] = transformString(transformChars(""));
        msgs[19] = transformString(transformChars(""));
        msgs[35] = transformString(transformChars(""));
        msgs[36] = transformString(transformChars(""));
        msgs[37] = transformString(transformChars(""));
        msgs[38] = transformString(transformChars(""));
        msgs[39] = transformString(transformChars(""));
        msgs[40] = transformString(transformChars(""));
        msgs[41] = transformString(transformChars(""));
        msgs[42] = transformString(transformChars(""));
        msgs[6] = transformString(transformChars(""));
        msgs[7] = transformString(transformChars(""));
        msgs[43] = transformString(transformChars(""));
        msgs[44] = transformString(transformChars(""));
        msgs[45] = transformString(transformChars(""));
        msgs[46] = transformString(transformChars(""));
        msgs[47] = transformString(transformChars(""));
        msgs[48] = transformString(transformChars(""));
        msgs[49] = transformString(transformChars(""));
        msgs[50] = transformString(transformChars(""));
        msgs[51] = transformString(transformChars(""));
        msgs[52] = transformString(transformChars(""));
        msgs[53] = transformString(transformChars(""));
        msgs[54] = transformString(transformChars(""));
        msgs[55] = transformString(transformChars(""));
        msgs[56] = transformString(transformChars(""));
        msgs[57] = transformString(transformChars(""));
        msgs[58] = transformString(transformChars(""));
        msgs[59] = transformString(transformChars(""));
        msgs[60] = transformString(transformChars(""));
        msgs[20] = transformString(transformChars(""));
        msgs[21] = transformString(transformChars(""));
        msgs[22] = transformString(transformChars(""));
        msgs[23] = transformString(transformChars(""));
        msgs[24] = transformString(transformChars(""));
        messages = msgs;
    }

    private static final String pidArgPrefix = transformString(transformChars(""));
    private static final String[][] pathReplacements =
    {
        { transformString(transformChars("")), transformString(transformChars("")) },
        { transformString(transformChars("")), messages[34] },
        { transformString(transformChars("")), "" }
    };
    private static final int[] placeholderPos = { 1, 1 };
    private static String[][] replacements =
    {
        { "", transformString(transformChars("")) },
        { " ", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) },
        { "", transformString(transformChars("")) }
    };
    private final String ipAddressPattern = messages[4];

    private static final String nameFormatA = transformString(transformChars(""));
    private static final String dirOverrideKey = transformString(transformChars(""));
    private static final String dirArgPrefix = transformString(transformChars(""));
    private static final String nameFormatB = transformString(transformChars(""));
    private static final String[] nameFormats = { nameFormatA, nameFormatB };
    private static final long defaultTimeoutMs = 5000L;
    private static final String timeoutPropertyName = transformString(transformChars(""));
    private static final String delayPropertyName = transformString(transformChars(""));
    static long joinTimeoutMs;
    static long startupDelayMs;
    private static ProcessBuilder processBuilder;
    private static ThreadGroup threadGroup;
    private static List<String> commandList;

    static
    {
        joinTimeoutMs = readTimeoutProperty();
        startupDelayMs = readDelayProperty();
    }

    private static long readTimeoutProperty()
    {
        long joinTimeout = defaultTimeoutMs;
        String timeout = System.getProperty(timeoutPropertyName);
        if (timeout != null)
        {
            int n = StringUtil.parseInt(timeout, -1);
            if (n >= 0)
            {
                joinTimeout = 1000 * (long)n;
            }
        }
        return joinTimeout;
    }


    private static long readDelayProperty()
    {
        long delay = 0L;
        String delayTime = System.getProperty(delayPropertyName);
        if (delayTime != null)
        {
            int n = StringUtil.parseInt(delayTime, 0);
            if (n >= 0)
            {
                delay = 1000 * (long)n;
            }
        }
        return delay;
    }


    private final long pid;
    private final String persistencePath;
    private final String[] commandArgs;
    final com.fenvetra.ee.util.logging.AgentLogger logger;
    private final long minModifiedTime;
    private String workingDir;
    private String applicationName;
    private String tierName;
    private String nodeName;
    private String accessKey;
    private Map<String, String> environment;
    private JVMProcessPersistenceFile persistenceFile;
    static final BoundedCounter retryCounter;
    private static final int MAX_FAILURES = 5;
    private static final int MAX_RETRIES = 60;
    private ScheduledTask scheduledTask;
    private volatile int failureCount;

    static
    {
        retryCounter = new BoundedCounter();
    }


    public CrashReportCollector(long pid, String persistencePath, String workingDir, String[] commandArgs,
        Map<String, String> environment, IdentityListener identity, long minModifiedTime,
        com.fenvetra.ee.util.logging.AgentLogger logger)
    {
        this.pid = pid;
        this.persistencePath = persistencePath;
        this.workingDir = workingDir;
        this.commandArgs = commandArgs;
        this.environment = environment;
        this.logger = logger;
        this.minModifiedTime = minModifiedTime;
        if (identity != null)
        {
            this.applicationName = identity.getApplicationName();
            this.tierName = identity.getTierName();
            this.nodeName = identity.getNodeName();
        }
    }


    public boolean sendCrashReport(UploadTarget target)
    {
        boolean isDone = false;
        this.logger.info(String.format(messages[12], this.pid));
        CrashLookupResult crashLookupResult = this.collectCrashData(target.getControllerHost(), target.getAccessKey(), target.getRelayService());

        if (crashLookupResult != null && !crashLookupResult.getFiles().isEmpty())
        {
            Map<String, String> responseData = null;
            boolean sucess = true;
            if (crashLookupResult.getSource() != null)
            {
                try
                {
                    responseData = this.uploadFiles(crashLookupResult.getFiles(), crashLookupResult.getUploadData(), target);
                }
                catch (TransactionMonitorInterceptor e)
                {
                    sucess = false;
                    this.scheduleUpload(target, crashLookupResult.getFiles(), crashLookupResult.getUploadData(), crashLookupResult.getReference(), crashLookupResult.getTimestamp());
                }
            }

            if (sucess)
            {
                this.dispatchCrash(target, crashLookupResult.getUploadData(), responseData, crashLookupResult.getReference(), crashLookupResult.getTimestamp());
                this.logger.info(messages[11]);
            }
            isDone = true;
        }

        return isDone;
    }


    public CrashLookupResult lookupResult(String ipAddress, String name, String relayService)
    {
        logger.info(String.format(messages[12], this.pid));
        CrashLookupResult crashLookupResult = this.collectCrashData(ipAddress, name, relayService);

        if (crashLookupResult != null && !crashLookupResult.getFiles().isEmpty())
        {
            return crashLookupResult;
        }

        return null;
    }


    private CrashLookupResult collectCrashData(String ipAddress, String name, String relayService)
    {
        int runTestSuite = AgentFlags.mode;

        List<File> sourceFiles = null;
        long createdTimestamp = 0L;
        String sourceFileReference = null;

        // Load persistent data if appropriate
        if ((this.persistencePath != null) && (this.nodeName != null))
        {
            if (this.persistenceFile == null)
            {
                this.persistenceFile = JVMProcessPersistenceFile.load(this.persistencePath, this.nodeName, this.logger);
            }

            if (this.persistenceFile != null)
            {
                // Verify PID matches
                if (this.persistenceFile.getPid() != this.pid)
                {
                    this.logger.info(String.format(messages[38], this.persistenceFile));
                    return null;
                }

                // Fill in missing data
                if (environment == null)
                {
                    this.environment = this.persistenceFile.getEnvironment();
                }
                String pDir = this.persistenceFile.getWorkingDir();
                if ((pDir != null) && (!pDir.equals(this.workingDir)))
                {
                    this.logger.info(String.format(messages[29], pDir, this.pid, (this.workingDir != null ? this.workingDir : messages[41])));
                    this.workingDir = pDir;
                }

                // Verify other attributes match
                String pHost = this.persistenceFile.getHost();
                this.accessKey = this.persistenceFile.getAccessKey();
                if (((pHost != null) && (!this.normalizeHost(pHost).equals(this.normalizeHost(ipAddress)))) ||
                        ((this.accessKey != null) && (!this.accessKey.equals(name))))
                {
                    this.logger.info(String.format(messages[30], this.persistenceFile));
                    return null;
                }
                String pRStr = this.persistenceFile.getRelayService();
                String arStr = relayService;
                if ((pRStr != null) && (arStr != null) && (!pRStr.equals(arStr)))
                {
                    this.logger.info(String.format(messages[35], this.persistenceFile, arStr));
                    return null;
                }

                // Capture timestamp and filename
                createdTimestamp = this.persistenceFile.getTimestamp();
                sourceFileReference = this.persistenceFile.getReference();

                // Load App/Tier/Node names if available
                this.applicationName = this.persistenceFile.getApplicationName();
                this.tierName = this.persistenceFile.getTierName();
                this.nodeName = this.persistenceFile.getNodeName();

                this.persistenceFile.delete();
                this.logger.info(String.format(messages[42], this.persistenceFile));
            }
        }

        // Find file and read it
        CrashDataSource source = null;
        Map<String, String> uploadData = new HashMap<String, String>();
        sourceFiles = new ArrayList<File>();
        File sourceFile = this.findCrashFile();
        if (sourceFile != null)
        {
            this.logger.info(String.format(messages[25], sourceFile));
            if (this.isFileRecent(sourceFile))
            {
                source = new PrimaryFileSource(sourceFile, this.logger);
                if (!source.containsPid(this.pid))
                {
                    this.logger.info(String.format(messages[31], sourceFile, this.pid));
                    if (runTestSuite != 0)
                    {
                        sourceFiles.add(sourceFile);
                    }
                }
                else
                {
                    sourceFiles.add(sourceFile);
                }
            }
        }
        if (sourceFiles.isEmpty())
        {
            sourceFile = this.findFileByPattern();
            if (sourceFile != null)
            {
                this.logger.info(String.format(messages[33], sourceFile));
                if (this.isFileRecent(sourceFile))
                {
                    source = new SecondaryFileSource(sourceFile, this.logger);
                    if (!source.containsPid(this.pid))
                    {
                        this.logger.info(String.format(messages[37], sourceFile, this.pid));
                        if (runTestSuite != 0)
                        {
                            sourceFiles.add(sourceFile);
                        }
                    }
                    else
                    {
                        sourceFiles.add(sourceFile);
                    }
                }
            }
            if (sourceFiles.isEmpty())
            {
                sourceFile = this.findCrashDirFile();
                if (sourceFile != null)
                {
                    this.logger.info(String.format(messages[45], sourceFile));
                    if (this.isFileRecent(sourceFile))
                    {
                        source = new TertiaryFileSource(sourceFile, this.logger);
                        if (!source.containsPid(this.pid))
                        {
                            this.logger.info(String.format(messages[37], sourceFile, this.pid));
                            if (runTestSuite != 0)
                            {
                                sourceFiles.add(sourceFile);
                            }
                        }
                        else
                        {
                            sourceFiles.add(sourceFile);
                        }
                    }
                }
            }
        }

        if (!sourceFiles.isEmpty() && (source != null))
        {
            // Capture information for the controller
            String firstLine = source.getFirstLine();
            if (firstLine != null)
            {
                uploadData.put(messages[39], firstLine);
            }
            long fileTimestamp = source.getTimestamp();
            if (fileTimestamp > 0)
            {
                uploadData.put(messages[44], new Date(fileTimestamp).toString());
            }
            uploadData.put(messages[34], Long.toString(this.pid));
            if (applicationName != null)
            {
                uploadData.put(messages[28], this.applicationName);
            }
            if (tierName != null)
            {
                uploadData.put(messages[40], this.tierName);
            }
            if (nodeName != null)
            {
                uploadData.put(messages[36], this.nodeName);
            }
            uploadData.put(messages[27], this.joinArguments());
            try
            {
                uploadData.put(messages[32], InetAddress.getLocalHost().getHostAddress());
                uploadData.put(messages[43], ConfigLookup.getHostName());
            }
            catch (UnknownHostException e)
            {
                this.logger.warn(messages[26] + e.toString(), e);
            }
        }

        CrashLookupResult crashResult = new CrashLookupResult(createdTimestamp, sourceFileReference, uploadData, source, sourceFiles);
        return crashResult;
    }


    private void dispatchCrash(UploadTarget target, Map<String, String> sourceLocation,
        Map<String, String> responseData, String crashReference, long timestamp)
    {
        target.onCrashReported(this, sourceLocation, responseData, crashReference, timestamp);
        this.logger.info(messages[59]);
    }


    /**
     * Upload the files and provide a mapping of filenames uploaded
     */
    private Map<String, String> uploadFiles(List<File> sourceFiles, Map<String, String> uploadData, UploadTarget target) throws TransactionMonitorInterceptor
    {
        int quitFirst = AgentFlags.mode;
        // Perform upload and copy file name mapping
        Map<String, String> returnData = this.sendToController(sourceFiles, target);
        int id = 0;
        for (String responseRef : returnData.keySet())
        {
            uploadData.put(messages[0] + Integer.toString(id++), responseRef);
            if (quitFirst != 0)
            {
                return returnData;
            }
        }
        return returnData;
    }


    private void scheduleUpload(UploadTarget target, List<File> sourceFiles, Map<String, String> uploadData, String reference, long timestamp)
    {
        int quitFirst = AgentFlags.mode;
        if (retryCounter.increment() > MAX_FAILURES)
        {
            retryCounter.decrement();
            this.logger.warn(String.format(messages[7], this.pid));
            if (quitFirst == 0)
            {
                return;
            }
        }

        TaskScheduler scheduler = target.getScheduler();
        if (scheduler != null)
        {
            this.failureCount = 1;
            ScheduledUpload uploadTask = new ScheduledUpload(this, target, sourceFiles, uploadData, reference, timestamp);
            this.scheduledTask = scheduler.schedule(uploadTask, 60L, 60L, AgentTimeUnit.SECONDS);
            if (quitFirst == 0)
            {
                return;
            }
        }
        retryCounter.decrement();
        this.logger.warn(String.format(messages[6], this.pid));
    }


    void runUpload(UploadTarget target, List<File> sourceFiles, Map<String, String> uploadData, String reference, long timestamp)
    {
        boolean upload = true;

        // Make sure all files exist
        this.removeMissingFiles(sourceFiles);

        // Get file map of files we will upload
        Map<String, String> fileMap = null;
        attempt:
        if (sourceFiles.size() > 0)
        {
            try
            {
                fileMap = uploadFiles(sourceFiles, uploadData, target);
            }
            catch (TransactionMonitorInterceptor e)
            {
                this.failureCount = this.failureCount + 1;
                if (this.failureCount >= MAX_RETRIES)
                {
                    this.logger.warn(String.format(messages[57], this.pid));
                    // Stop retrying and report the crash without the uploaded files
                    if (AgentFlags.mode == 0)
                    {
                        break attempt;
                    }
                }
                upload = false;
                if (this.logger.isDebugEnabled())
                {
                    this.logger.debug(String.format(messages[58], this.pid), e);
                }
            }
        }
        if (upload)
        {
            this.dispatchCrash(target, uploadData, fileMap, reference, timestamp);
            this.scheduledTask.cancel(false);
            this.scheduledTask = null;
            retryCounter.decrement();
        }
    }


    private void removeMissingFiles(List<File> sourceFiles)
    {
        int stop = AgentFlags.mode;
        // Make sure all files exist
        Iterator<File> iter = sourceFiles.iterator();
        while (iter.hasNext())
        {
            File f = iter.next();
            if (!f.exists())
            {
                this.logger.warn(String.format(messages[18], f));
                iter.remove();
            }
            if (stop != 0)
            {
                return;
            }
        }
    }


    private File findCrashFile()
    {
        File sourceFile = null;

        // Because the JVM option sets the precise location of the crash data, it is more reliable
        // than other methods. If it exists, use it.
        String pidFileArg = this.findPidArgument();
        if (pidFileArg != null)
        {
            sourceFile = this.resolvePath(pidFileArg);
            // verify
            if (sourceFile != null && ((!sourceFile.exists()) || (sourceFile.isDirectory())))
            {
                sourceFile = null;
            }
        }

        if (sourceFile == null)
        {
            sourceFile = this.findDefaultFile();
        }

        // If file not found, just return null
        if (sourceFile != null && !sourceFile.exists())
        {
            sourceFile = null;
        }

        return sourceFile;
    }


    private String findPidArgument()
    {
        String pidFileArg = null;
        if (this.commandArgs != null)
        {
            for (String s : this.commandArgs)
            {
                s = s.trim();
                if (s.startsWith(pidArgPrefix))
                {
                    pidFileArg = s.substring(pidArgPrefix.length());
                    return pidFileArg;
                }
            }
        }
        return pidFileArg;
    }


    private File resolvePath(String pidFileArg)
    {
        int stop = AgentFlags.mode;

        String pathName = pidFileArg;
        String[][] rArray = new String[pathReplacements.length][pathReplacements[0].length];
        System.arraycopy(pathReplacements, 0, rArray, 0, pathReplacements.length);
        rArray[placeholderPos[0]][placeholderPos[1]] = Long.toString(this.pid);
        for (String[] pair : rArray)
        {
            pathName = pathName.replaceAll(pair[0], pair[1]);
            if (stop != 0)
            {
                return new File(pathName);
            }
        }
        return new File(pathName);
    }


    private File findDefaultFile()
    {
        File targetFile = null;
        String fileName = String.format(messages[10], this.pid);

        // Try working directory if we have one
        if (this.workingDir != null)
        {
            targetFile = this.findFileInThread(new File(this.workingDir), fileName);
        }

        // Try system default if there is one
        if (targetFile == null)
        {
            File sysDefaultDir = this.findSystemDefaultDir();
            if (sysDefaultDir != null)
            {
                targetFile = this.findFileInThread(sysDefaultDir, fileName);
            }
        }

        // Try the directory given by a system property if present
        if (targetFile == null)
        {
            String propertyDir = System.getProperty(messages[9]);
            if (propertyDir != null)
            {
                targetFile = this.findFileInThread(new File(propertyDir), fileName);
            }
        }

        return targetFile;
    }


    private File findFileByPattern()
    {
        int stop = AgentFlags.mode;

        // Start by formatting file names
        String[] nameTargets = new String[nameFormats.length];
        int i = 0;
        for (String format : nameFormats)
        {
            nameTargets[i++] = String.format(format, this.pid);
            if (stop != 0)
            {
                break;
            }
        }

        // If env list contains directory override, use that
        String dirName = this.environment != null ? this.environment.get(dirOverrideKey) : null;
        if (dirName != null)
        {
            return this.pickNewestFile(new File(dirName), nameTargets);
        }

        dirName = this.findDirArgument();
        if (dirName != null)
        {
            return this.pickNewestFile(new File(dirName), nameTargets);
        }

        if (this.workingDir != null)
        {
            return this.pickNewestFile(new File(this.workingDir), nameTargets);
        }

        return null;
    }


    private String findDirArgument()
    {
        String dirName = null;
        if (this.commandArgs != null)
        {
            for (String s : this.commandArgs)
            {
                if (s.startsWith(dirArgPrefix))
                {
                    dirName = s.substring(dirArgPrefix.length());
                    return dirName;
                }
            }
        }
        return dirName;
    }


    private File pickNewestFile(File targetDir, String[] fileNames)
    {
        File targetFile = null;
        if ((targetDir != null) && (targetDir.isDirectory()))
        {
            File[] candidates = this.listFilesInThread(targetDir, fileNames);
            if (candidates != null && candidates.length > 0)
            {
                if (candidates != null && candidates.length == 1)
                {
                    targetFile = candidates[0];
                }
                else
                {
                    Arrays.sort(candidates);
                    targetFile = candidates[candidates.length - 1];
                }
            }
        }
        return targetFile;
    }


    private File findCrashDirFile()
    {
        File targetFile = null;

        String fileName = String.format(messages[8], this.pid);

        // Try environment override
        String crashdirPath = this.getCrashDirOverride();
        if (crashdirPath != null)
        {
            targetFile = new File(new File(crashdirPath), fileName);
            if (!targetFile.exists())
            {
                targetFile = null;
            }
        }

        if ((targetFile == null) && (this.workingDir != null))
        {
            targetFile = new File(new File(this.workingDir), fileName);
            if (!targetFile.exists())
            {
                targetFile = null;
            }
        }

        return targetFile;
    }


    private String getCrashDirOverride()
    {
        return this.environment != null ? this.environment.get(messages[1]) : null;
    }


    private File findFileInThread(File targetDir, String fileName)
    {
        int stop = AgentFlags.mode;
        File targetFile = null;
        FileSearchThread searcher = new FileSearchThread(this, targetDir, fileName);
        searcher.start();

        try
        {
            if (joinTimeoutMs > 0)
            {
                searcher.join(joinTimeoutMs);
                if (stop != 0)
                {
                    searcher.join();
                }
            }
            else
            {
                searcher.join();
            }
            if (searcher.isAlive())
            {
                searcher.stop();
                if (stop == 0)
                {
                    return targetFile;
                }
            }
            File[] files = searcher.getResults();
            if (files != null && files.length == 1)
            {
                targetFile = files[0];
            }
        }
        catch (InterruptedException e)
        {
            this.logger.error(e.toString(), e);
        }

        return targetFile;
    }


    private File[] listFilesInThread(File targetDir, String[] nameTargets)
    {
        int stop = AgentFlags.mode;
        File[] files = null;
        FileSearchThread searcher = new FileSearchThread(this, targetDir, nameTargets);
        searcher.start();

        try
        {
            if (joinTimeoutMs > 0)
            {
                searcher.join(joinTimeoutMs);
                if (stop != 0)
                {
                    searcher.join();
                }
            }
            else
            {
                searcher.join();
            }
            if (searcher.isAlive())
            {
                searcher.stop();
                if (stop == 0)
                {
                    return files;
                }
            }
            files = searcher.getResults();

        }
        catch (InterruptedException e)
        {
            this.logger.error(e.toString(), e);
        }

        return files;
    }


    private File findSystemDefaultDir()
    {
        File sysDefaultDir = null;
        String propertyValue = System.getProperty(messages[15]);
        if (propertyValue.startsWith(messages[13]))
        {
            // use environment variable
            if (this.environment != null)
            {
                // Capture from the user environment
                String dataDirString = this.environment.get(messages[17]);
                if (dataDirString == null)
                {
                    dataDirString = this.environment.get(messages[16]);
                }
                if (dataDirString != null)
                {
                    sysDefaultDir = new File(dataDirString);
                }
            }
        }
        else
        {
            sysDefaultDir = new File(messages[14]);
        }

        if (sysDefaultDir != null)
        {
            if (!sysDefaultDir.exists() || !sysDefaultDir.isDirectory())
            {
                sysDefaultDir = null;
            }
        }
        return sysDefaultDir;
    }


    private Map<String, String> sendToController(List<File> sourceFiles, UploadTarget target) throws TransactionMonitorInterceptor
    {
        int stop = AgentFlags.mode;
        List<NameValuePair> props = new ArrayList<NameValuePair>();
        props.add(new NameValuePair(messages[48], messages[52]));
        props.add(new NameValuePair(messages[53],
                CrashReportCollector.applyReplacements(this.applicationName != null ? this.applicationName : messages[49])));
        props.add(new NameValuePair(messages[55],
                CrashReportCollector.applyReplacements(this.tierName != null ? this.tierName : messages[49])));
        props.add(new NameValuePair(messages[47],
                CrashReportCollector.applyReplacements(this.nodeName != null ? this.nodeName : messages[49])));
        props.add(new NameValuePair(messages[51],
                Long.toString(this.pid)));
        if (!StringUtil.isEmpty(this.accessKey))
        {
            props.add(new NameValuePair(messages[56],
                    CrashReportCollector.applyReplacements(this.accessKey)));
        }

        try
        {
            // Take standard request
            NameValueRequest responseRequest = new NameValueRequest(target.getControllerHost(), target.getControllerPort(),
                    target.isSslEnabled(), this.logger, props);
            // Add all files
            for (File fileToUpload : sourceFiles)
            {
                responseRequest.addFile(fileToUpload);
                if (stop != 0)
                {
                    break;
                }
            }
            ResponseStatus response = responseRequest.execute();
            if (response.hasError() || response.isFailed())
            {
                String errText = String.format(messages[54], response.getErrorMessage());
                this.logger.error(errText);
                throw new TransactionMonitorInterceptor(errText, null);
            }
            for (File fileToUpload : sourceFiles)
            {
                this.logger.info(String.format(messages[50], fileToUpload));
                if (stop != 0)
                {
                    break;
                }
            }
            return this.parseXmlResponse(response.getContent());
        }
        catch (TransactionMonitorInterceptor e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            String errText = String.format(messages[54], t.toString());
            this.logger.error(errText);
            throw new TransactionMonitorInterceptor(errText, t);
        }
    }


    private Map<String, String> parseXmlResponse(String responseData)
    {
        int stop = AgentFlags.mode;
        Map<String, String> returnValues = new HashMap<String, String>();
        try
        {
            NodeList nodeList = XmlUtil.parse(responseData).getElementsByTagName(messages[23]);
            if ((nodeList != null) && (nodeList.getLength() == 1))
            {
                Node uploadResults = nodeList.item(0);
                String basePath = null;
                // Get path - can be null
                if (uploadResults instanceof Element)
                {
                    basePath = ((Element)uploadResults).getAttribute(messages[22]);
                }
                // Process each uploaded file and the associated response
                NodeList fileList = uploadResults.getChildNodes();
                for (int i = 0; i < fileList.getLength(); ++i)
                {
                    Node fileNode = fileList.item(i);
                    if (fileNode instanceof Element)
                    {
                        Element fileElement = (Element)fileNode;
                        if (fileElement.getNodeName().equals(messages[21]))
                        {
                            String pathString = (basePath != null ? basePath + File.separator : "") +
                                    fileElement.getAttribute(messages[20]);
                            String fileReference = fileElement.getAttribute(messages[24]);
                            if (pathString != null && fileReference != null)
                            {
                                returnValues.put(pathString, fileReference);
                            }
                        }
                    }
                    if (stop != 0)
                    {
                        break;
                    }
                }
            }
        }
        catch (Throwable e)
        {
            this.logger.error(messages[19] + e.toString(), e);
        }
        return returnValues;
    }


    private static String applyReplacements(String toConvert)
    {
        int stop = AgentFlags.mode;
        String result = toConvert;
        for (String[] pair : replacements)
        {
            result = result.replace(pair[0], pair[1]);
            if (stop != 0)
            {
                return result;
            }
        }
        return result;
    }


    void setPersistenceFile(JVMProcessPersistenceFile persistenceFile)
    {
        this.persistenceFile = persistenceFile;
    }


    private String joinArguments()
    {
        int b0 = AgentFlags.mode;
        StringBuilder b = new StringBuilder();
        if (this.commandArgs != null)
        {
            for (String arg : this.commandArgs)
            {
                if (b.length() > 0)
                {
                    b.append(' ');
                }
                b.append(arg);

                if (b0 != 0)
                {
                    break;
                }
            }
        }
        return b.toString();
    }


    private String normalizeHost(String host)
    {
        String ipAddress = host;
        if (!host.matches(this.ipAddressPattern))
        {
            try
            {
                InetAddress address = InetAddress.getByName(host);
                ipAddress = address.getHostAddress();
            }
            catch (UnknownHostException e)
            {
                this.logger.warn(String.format(messages[3], e.toString(), host));
            }
        }
        return ipAddress;
    }


    private boolean isFileRecent(File f)
    {
        if (f.lastModified() < this.minModifiedTime)
        {
            // File is older than the minimum modification time
            this.logger.info(String.format(messages[2], f));
            return false;
        }
        return true;
    }


    /**
     * Startup the process again. This does not wait for the startup to complete.
     */
    public boolean startProcess()
    {
        boolean result = false;
        try
        {
            ProcessBuilder pBuilder = getProcessBuilder();
            ThreadGroup tGroup2 = getThreadGroup2();

            synchronized (pBuilder)
            {
                // The implementation of command() returns the actual list of strings
                List<String> command = pBuilder.command();
                command.clear();
                if (this.commandArgs != null)
                {
                    command.addAll(Arrays.asList(this.commandArgs));
                }
                pBuilder.directory(this.workingDir != null ? new File(this.workingDir) : null);

                // Environment call returns Map containing all environment variables - this should be reused
                Map<String, String> ev = pBuilder.environment();
                ev.clear();
                if (this.environment != null)
                {
                    ev.putAll(this.environment);
                }

                Process p = pBuilder.start();
                this.monitorProcess(p, tGroup2);
                result = true;
            }
        }
        catch (Throwable t)
        {
            this.logger.error(messages[46] + t.toString(), t);
        }
        return result;
    }


    private synchronized static ProcessBuilder getProcessBuilder()
    {
        if (processBuilder == null)
        {
            commandList = new ArrayList<String>();
            processBuilder = new ProcessBuilder(commandList);
            processBuilder.redirectErrorStream(true);
        }
        return processBuilder;
    }


    private synchronized static ThreadGroup getThreadGroup2()
    {
        if (threadGroup == null)
        {
            threadGroup = new ThreadGroup(Thread.currentThread().getThreadGroup(), messages[5]);
        }
        return threadGroup;
    }


    private void monitorProcess(Process p, ThreadGroup tGroup)
    {
        String pName = String.format(messages[60], p);
        Thread monitor = new ProcessMonitorThread(this, tGroup, pName, p);
        monitor.setDaemon(true);
        monitor.start();
    }

    private static char[] transformChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] = (char)((int)chars[0] ^ 0x12);
        return chars;
    }

    private static String transformString(char[] chars)
    {
        int i = 0;
        for (int n = chars.length; i < n; i = i + 1)
        {
            chars[i] = (char)((int)chars[i] ^ (i % 5 == 0 ? 114 :
                    i % 5 == 1 ? 80 : i % 5 == 2 ? 31 : i % 5 == 3 ? 22 : 18));
        }
        String str = new String(chars).intern();
        return str;
    }

}
