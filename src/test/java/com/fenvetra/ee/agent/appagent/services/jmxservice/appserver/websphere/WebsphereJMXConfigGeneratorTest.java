package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The WebSphere JMX config generator's main, in its own JVM (it ends with System.exit). Its property
 * names are empty strings, so every setting reads the config line "=value"; the report file's name
 * is "" too, so the report opens the log folder itself, fails and the tool exits 1 there.
 */
class WebsphereJMXConfigGeneratorTest
{
    @Test
    void mainReadsItsConfigAndStopsAtTheReportFile() throws Exception
    {
        File logs = Files.createTempDirectory("wasjmx").toFile();
        File config = new File(logs, "generator.properties");
        Files.write(config.toPath(), ("=" + logs.getPath().replace('\\', '/') + "\n").getBytes(StandardCharsets.UTF_8));

        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), WebsphereJMXConfigGenerator.class.getName(), config.getPath())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(1, p.exitValue(), out);
        assertTrue(out.contains("FileNotFoundException") && out.contains(logs.getPath()), out);
    }
}
