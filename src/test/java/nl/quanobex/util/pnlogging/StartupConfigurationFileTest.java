/*
 * Checks the first use of PnLogger. The properties file named by a system property is expected to
 * be applied, and with the debug property set, a trace line naming the file is expected on
 * System.out. A file without a root logger entry must leave the root logger with no appenders,
 * meaning no built-in console configuration was added.
 */
package nl.quanobex.util.pnlogging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests that the file named by nl.quanobex.logging.properties is applied when PnLogger is first
 * used. Runs in a JVM of its own, as every test class does.
 */
public class StartupConfigurationFileTest
{
	@Rule
	public TemporaryFolder	folder	= new TemporaryFolder();

	@Test
	public void fileIsAppliedOnFirstUseAndDebugPrintsTraceLines() throws IOException
	{
		File file = folder.newFile("logging.properties");
		// DEBUG for SQL can only come from this file.
		Files.write(file.toPath(), Arrays.asList("log4j.logger.pnlog.SQL=DEBUG"));
		System.setProperty("nl.quanobex.logging.properties", file.getPath());
		System.setProperty("nl.quanobex.logging.debug", "true");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures System.out; the finally block puts it back even when the assertion fails.
		System.setOut(new PrintStream(printed, true));
		try
		{
			assertTrue(PnLogger.getLogger("startup", PnLogCategory.SQL).isDebugEnabled());
		}
		finally
		{
			System.setOut(out);
		}
		// The expected text names the file without its folder.
		assertTrue(printed.toString().contains("PnLogging: Read logging configuration from propertiesfile:logging.properties"));
		// No root appender shows that the file replaced the built-in configuration.
		assertFalse(Logger.getRootLogger().getAllAppenders().hasMoreElements());
	}
}
