/*
 * Checks that PnLoggingConfigurator.configure adds to the configuration already in place instead
 * of replacing it. A key part "ALL" right after "pnlog." is expanded to every PnLogCategory, and a
 * key naming one category itself overrides the expansion for that category.
 */
package nl.quanobex.util.pnlogging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * Tests {@link PnLoggingConfigurator#configure(Properties)} and its wild card category ALL.
 */
public class PnLoggingConfiguratorTest
{
	@Test
	public void allInAKeyStandsForEveryCategoryOnTopOfWhatIsConfigured()
	{
		// Set by an earlier call; the second call must leave it at ERROR.
		PnLoggingConfigurator.configure(properties("log4j.logger.pnlog.RMI.kept", "ERROR"));
		Properties p = properties("log4j.logger.pnlog.ALL.nl.x", "DEBUG");
		p.put("log4j.logger.pnlog.SQL.nl.x", "FATAL");
		PnLoggingConfigurator.configure(p);
		for (PnLogCategory category : PnLogCategory.values())
		{
			// Every "pnlog.<category>.nl.x" is expected at DEBUG from the ALL key, except SQL,
			// whose own key sets FATAL.
			assertEquals(category.name(), category == PnLogCategory.SQL ? Level.FATAL : Level.DEBUG, Logger.getLogger("pnlog." + category + ".nl.x").getLevel());
		}
		assertEquals(Level.ERROR, Logger.getLogger("pnlog.RMI.kept").getLevel());
	}

	@Test
	public void allInsideAnotherNameIsNoWildcard()
	{
		// "SMALL" holds the letters ALL, but not as a whole part of the name, so these keys are
		// applied as they are.
		Properties p = properties("log4j.logger.pnlog.SQL.small", "INFO, SMALLFILE");
		p.put("log4j.appender.SMALLFILE", "org.apache.log4j.ConsoleAppender");
		p.put("log4j.appender.SMALLFILE.layout", "org.apache.log4j.SimpleLayout");
		PnLoggingConfigurator.configure(p);
		assertNotNull(Logger.getLogger("pnlog.SQL.small").getAppender("SMALLFILE"));
	}

	@Test
	public void aCategoryNamedAsAWholePartOfTheKeyIsSkipped()
	{
		PnLoggingConfigurator.configure(properties("log4j.logger.pnlog.ALL.AUTHENTICATION", "WARN"));
		// The expansion is expected to set "pnlog.AUT.AUTHENTICATION" but to leave
		// "pnlog.AUTHENTICATION.AUTHENTICATION" without a level.
		assertEquals(Level.WARN, Logger.getLogger("pnlog.AUT.AUTHENTICATION").getLevel());
		assertNull(Logger.getLogger("pnlog.AUTHENTICATION.AUTHENTICATION").getLevel());
	}

	private static Properties properties(String aKey, String aValue)
	{
		Properties p = new Properties();
		p.put(aKey, aValue);
		return p;
	}
}
