package nl.quanobex.util.pnlogging;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.apache.log4j.Appender;
import org.apache.log4j.Logger;

/**
 *
 * Util methods for logging within the Planon Application Server.
 *
 *
 */
public class PnLoggingUtils
{
	/**
	 * Characters outside this list become '?'. Line breaks, tabs and non-ASCII letters are
	 * replaced, so input stays on one log line.
	 */
	private static final String			SAFE_LOG_CHARACTERS								= "!$'\"(),-./0123456789:;=@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]_abcdefghijklmnopqrstuvwxyz{}=+#%^&*~` ";
	/**
	 * Read when the default configuration is built. Changing it after PnLogger has loaded does not
	 * affect that configuration. Declared above LOG, which may load PnLogger and so build it.
	 */
	public static PnLogLevel			DEFAULT_LOG_LEVEL									= PnLogLevel.INFO;
	/**
	 * The logger name is "pnlog.UTILS.nl.quanobex.util.pnlogging.PnLogger". It can be created while
	 * PnLogger is still initializing.
	 */
	private static PnLogger				LOG													= PnLogger.getLogger(PnLogger.class, PnLogCategory.UTILS);

	/** Log file used when no file name is given. */
	private static final String			DEFAULT_LOGNAME										= "upgrade.log";



	private PnLoggingUtils()
	{ /* no instances */
	}


	/**
	 * Creates a FileAppender with the given configuration and returns a handle to this appender
	 * @param aCategory
	 * @param aLevel
	 * @param aFileName null for default upgrade.log
	 *
	 * @return handle to the created appender
	 */
	public static synchronized IAppenderHandle createFileAppenderForCategory(PnLogCategory aCategory, PnLogLevel aLevel, String aFileName)
	{
		// An empty package targets the whole category logger, for example "pnlog.SQL".
		return createFileAppenderForCategoryAndPackage(aCategory, aLevel, aFileName, "");
	}

	/**
	 * Creates a FileAppender with the given configuration and returns a handle to this appender
	 * @param aCategory
	 * @param aLevel
	 * @param aFileName null for default upgrade.log
	 * @param aPackage
	 * @return handle to the created appender
	 */
	public static synchronized IAppenderHandle createFileAppenderForCategoryAndPackage(PnLogCategory aCategory, PnLogLevel aLevel, String aFileName, String aPackage)
	{
		String loggerName = getLoggerNameForCategoryAndPackage(aCategory, aPackage);
		return createFileAppenderForLogger(loggerName, aLevel, aFileName);
	}

	/**
	 * Creates a FileAppender with the given configuration and returns a handle to this appender
	 * @param aLoggerName
	 * @param aLevel
	 * @param aFileName null for default upgrade.log
	 * @return handle to the created appender
	 */
	public static synchronized IAppenderHandle createFileAppenderForLogger(String aLoggerName, PnLogLevel aLevel, String aFileName)
	{
		// A relative name such as the default is resolved against the working directory.
		final String fileName = (aFileName == null || aFileName.isEmpty()) ? DEFAULT_LOGNAME : aFileName;
		if (aLoggerName == null || aLoggerName.isEmpty() || aLevel == null)
		{
			LOG.warn("Unable to create fileappender.(loggerName=" + aLoggerName + ", level=" + aLevel + ", filename =" + fileName);
			// Both names are null, which removeAppender ignores.
			return new AppenderHandle(null, null); //NO appender has been created. So return NO handle
		}

		/* Create an unique name for this instance */
		final String appenderName = UUID.randomUUID().toString();

		Properties p = new Properties();
		p.put("log4j.logger." + aLoggerName, aLevel.name() + "," + appenderName);
		p.put("log4j.appender." + appenderName, "org.apache.log4j.RollingFileAppender");
		p.put("log4j.appender." + appenderName + ".file", fileName);
		// Without this, events would also reach the root logger's appenders.
		p.put("log4j.additivity." + aLoggerName, "false");
		p.put("log4j.appender." + appenderName + ".layout", "org.apache.log4j.PatternLayout");
		p.put("log4j.appender." + appenderName + ".layout.ConversionPattern", "%5p [%d{dd-MM-yyyy HH:mm:ss}] %m%n");
		// Log4J drops all appenders of a logger that it configures, so those already added are set
		// aside, without closing them, and added back.
		final Logger logger = Logger.getLogger(aLoggerName);
		final List<Appender> appenders = Collections.list((Enumeration<Appender>) logger.getAllAppenders());
		for (Appender app : appenders)
		{
			logger.removeAppender(app);
		}
		// A logger name with ALL as a whole part is expanded to every category by the configurator.
		PnLoggingConfigurator.configure(p);
		for (Appender app : appenders)
		{
			logger.addAppender(app);
		}
		return new AppenderHandle(appenderName, aLoggerName);
	}

	public static void removeAppender(IAppenderHandle aAppenderHandle)
	{
		final String loggerName = aAppenderHandle.getLoggerName();
		final String appenderName = aAppenderHandle.getAppenderName();
		// Handles with null names, as returned for invalid input, are ignored.
		if (loggerName != null && appenderName != null)
		{
			final Logger logger = Logger.getLogger(loggerName);
			if (logger != null)
			{
				final Appender app = logger.getAppender(appenderName);
				if (app != null)
				{
					app.close();
					logger.removeAppender(app);
				}
			}
		}
	}

	/**
	 * @param aCategory
	 * @param aPackage
	 * @return the logger name for the category, followed by the package if one is given
	 */
	private static String getLoggerNameForCategoryAndPackage(PnLogCategory aCategory, String aPackage)
	{
		String loggerName = PnLogger.PN_HIERARCHY + aCategory.name();
		// A null or empty package both yield just the category logger name.
		final boolean isNullPackage = (aPackage == null || aPackage.length() == 0);
		return isNullPackage ? loggerName : loggerName + "." + aPackage;
	}

	public static String wipeSpecialCharacters(String input)
	{
		if (input == null)
		{
			return null;
		}
		// The output has the same length as the input, for example "a\nb" becomes "a?b".
		StringBuffer result = new StringBuffer(input.length());
		for (char chr : input.toCharArray())
		{
			if (SAFE_LOG_CHARACTERS.indexOf(chr) >= 0)
			{
				result.append(chr);
			}
			else
			{
				result.append('?');
			}
		}
		return result.toString();
	}
}
