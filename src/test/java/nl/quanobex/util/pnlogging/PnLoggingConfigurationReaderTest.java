/*
 * Checks which properties readConfiguration returns for the file named by the
 * nl.quanobex.logging.properties system property. A missing file and an empty file both give the
 * built-in set, whose root logger is "INFO, ConsoleAppender". Once the log4j root logger already
 * has an appender, an empty Properties is returned.
 */
package nl.quanobex.util.pnlogging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests when {@link PnLoggingConfigurationReader} falls back to the built-in configuration.
 */
public class PnLoggingConfigurationReaderTest
{
	private static final String	PROPERTY	= "nl.quanobex.logging.properties";

	@Rule
	public TemporaryFolder		folder		= new TemporaryFolder();

	@Test
	public void missingOrEmptyFileGivesTheDefaultUnlessLog4JIsConfigured() throws IOException
	{
		System.setProperty(PROPERTY, new File(folder.getRoot(), "missing.properties").getPath());
		assertEquals("INFO, ConsoleAppender", PnLoggingConfigurationReader.readConfiguration().getProperty("log4j.rootLogger"));
		// Resets log4j so that the next case is judged on the file alone.
		LogManager.resetConfiguration();
		System.setProperty(PROPERTY, folder.newFile("empty.properties").getPath());
		assertEquals("INFO, ConsoleAppender", PnLoggingConfigurationReader.readConfiguration().getProperty("log4j.rootLogger"));
		LogManager.resetConfiguration();
		// An appender on the root counts as log4j being configured already.
		Logger.getRootLogger().addAppender(new ConsoleAppender(new SimpleLayout()));
		assertTrue(PnLoggingConfigurationReader.readConfiguration().isEmpty());
	}
}
