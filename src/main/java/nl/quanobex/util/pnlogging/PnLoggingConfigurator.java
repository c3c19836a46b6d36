package nl.quanobex.util.pnlogging;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.spi.LoggerRepository;

/**
 * Configures PnLogger by using a Properties object instead of a configuration file.
 * <em>The wild card category "ALL" in a property key is expanded to all categories.</em>
 *
 *
 */
public class PnLoggingConfigurator extends PropertyConfigurator
{
	static final String	PN_LOGGING_JAVA_DEBUG_OPT	= "nl.quanobex.logging.debug";

	private static final String WILDCARD_CATEGORY		= "ALL";
	private static final String SEPARATOR				= ".";
	/** The wild card category as a whole dot-separated part of a key. */
	private static final Pattern WILDCARD_PART			= Pattern.compile("(?<![^.])" + WILDCARD_CATEGORY + "(?![^.])");
	private static final String CONFIGNAME = "description";
	private static boolean		debug;
	static
	{
		// Read once at class initialization. Setting the property later has no effect.
		debug = Boolean.parseBoolean(System.getProperty(PN_LOGGING_JAVA_DEBUG_OPT, "false"));
	}

	/**
	 * Configure given Properties
	 * @param aProperties properties to configure
	 */
	public static void configure(Properties aProperties)
	{
		// Always applies to the global repository, adding to what is already configured rather
		// than starting over.
		new PnLoggingConfigurator().doConfigure(aProperties, LogManager.getLoggerRepository());
	}

	/**
	 * do the actual configuration
	 * @param aProperties properties to configure
	 * @param aHierarchy repository to configure
	 */
	@Override
	public void doConfigure(Properties aProperties, LoggerRepository aHierarchy)
	{
		Object configName = aProperties.get(CONFIGNAME);
		// Printed whether or not debug is on. It shows "null" when there is no description key.
		System.out.println("[" + getClass().getSimpleName() + "] Parsing configuration: " + configName);
		// Must run before super.doConfigure so that Log4J sees only the expanded keys.
		replaceCategoryWildCards(aProperties);
		super.doConfigure(aProperties, aHierarchy);
	}

	static final void debug(String aMsg)
	{
		if (debug)
		{
			System.out.println("PnLogging: " + aMsg);
		}
	}

	/**
	 * replace wild card "ALL" with all existing categories
	 * @param aProperties properties to convert
	 */
	private void replaceCategoryWildCards(Properties aProperties)
	{
		Map<String, String> expandedProperties = new HashMap<String, String>();
		Iterator propIter = aProperties.keySet().iterator();
		while (propIter.hasNext())
		{
			String curEntry = (String) propIter.next();

			// Only ALL as a whole part counts, so an appender name such as SMALLFILE stays.
			if (WILDCARD_PART.matcher(curEntry).find())
			{
				String curValue = aProperties.getProperty(curEntry);
				/* Remove original wildcard-entry */
				propIter.remove();
				// NONE and DEFAULT are included too.
				for (PnLogCategory curCategory : PnLogCategory.values())
				{
					/*
					 * log4j.logger.pnlog.ALL.test
					 * --> log4j.logger.pnlog.SQL.test, log4j.logger.pnlog.RMI.test, ...
					 */
					String curLoggerName = WILDCARD_PART.matcher(curEntry).replaceAll(curCategory.name());
					/* Don't add logger with wildcardcategory when category is already defined, in this key or by a key of its own */
					if (!(SEPARATOR + curEntry + SEPARATOR).contains(SEPARATOR + curCategory.name() + SEPARATOR) && !aProperties.containsKey(curLoggerName))
					{
						debug("added wildcardlogger:" + curLoggerName + " to properties.");
						expandedProperties.put(curLoggerName, curValue);
					}
				}
			}
		}
		/* Add new replaced wildcard-categories */
		aProperties.putAll(expandedProperties);
	}

}
