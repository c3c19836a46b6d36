/*
 * Runs the packaged bundle in an embedded Felix framework that keeps its cache in a temporary
 * folder. File Install watches a "load" folder every 100 ms. Every jar in the bundle folder under
 * the felix.dir property is installed first and started afterwards. A .cfg file named after
 * SERVICE_PID is then written. The test passes when the FileAppender it configures creates
 * bundle.log.
 */
package nl.quanobex.util.pnlogging.internal;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * Starts the packaged bundle with the other bundles of target/felix/bundle in an embedded Felix
 * framework, and has File Install hand Configuration Admin a configuration for its PID.
 */
public class PnLoggingBundleIT
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void configurationFromACfgFileIsApplied() throws Exception
    {
        File load = folder.newFolder("load");
        File log = new File(folder.getRoot(), "bundle.log");
        Map<String, String> config = new HashMap<String, String>();
        config.put(Constants.FRAMEWORK_STORAGE, folder.newFolder("cache").getPath());
        config.put("felix.fileinstall.dir", load.getPath());
        config.put("felix.fileinstall.poll", "100");
        Framework framework = new FrameworkFactory().newFramework(config);
        framework.start();
        try
        {
            List<Bundle> bundles = new ArrayList<Bundle>();
            // All jars are installed before any is started, so that each bundle can resolve
            // against the others when it starts.
            for (File jar : new File(System.getProperty("felix.dir"), "bundle").listFiles())
            {
                bundles.add(framework.getBundleContext().installBundle(jar.toURI().toString()));
            }
            for (Bundle bundle : bundles)
            {
                bundle.start();
            }
            // Sets the root logger at INFO with a FileAppender writing to bundle.log; when the
            // appender is activated it creates the file, so the file's existence shows the
            // configuration was applied.
            Files.write(new File(load, PnLoggingConfigurationService.SERVICE_PID + ".cfg").toPath(), Arrays.asList("log4j.rootLogger=INFO, F",
                    "log4j.appender.F=org.apache.log4j.FileAppender", "log4j.appender.F.File=" + log.getPath(), "log4j.appender.F.layout=org.apache.log4j.SimpleLayout"));
            // Polls at most 100 times, 100 ms apart, which is about 10 seconds.
            for (int i = 0; i < 100 && !log.exists(); i++)
            {
                Thread.sleep(100);
            }
            assertTrue(log.exists());
        }
        finally
        {
            // Stops the framework even when the test fails, and waits up to 10000 ms for it to
            // finish.
            framework.stop();
            framework.waitForStop(10000);
        }
    }
}
