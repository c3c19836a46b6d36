package nl.quanobex.util.pnlogging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * Tests the built-in console configuration when PnLoggingUtils, not PnLogger, is used first and no
 * file is given. Runs in a JVM of its own, as every test class does.
 */
public class StartupDefaultConfigurationTest
{
	@Test
	public void defaultConsoleConfigurationAppliesAtInfo()
	{
		PnLoggingUtils.wipeSpecialCharacters("first use");
		assertEquals(Level.INFO, Logger.getRootLogger().getLevel());
		assertTrue(Logger.getRootLogger().getAppender("ConsoleAppender") instanceof ConsoleAppender);
	}
}
