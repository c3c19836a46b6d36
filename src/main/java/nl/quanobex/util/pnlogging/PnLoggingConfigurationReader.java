package nl.quanobex.util.pnlogging;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 *
 * Reads the configuration file or uses the hardcoded default configuration.
 *
 *
 */
public class PnLoggingConfigurationReader
{
	/** The name of the java property describing the pnlogging configuration. */
	private final static String PN_LOGGING_JAVA_OPT = "nl.quanobex.logging.properties";

	/**
	 * Reads a configuration if it can be found.<br/>
	 * The filename of the configuration is read from {@value PnLoggingConfigurationReader#PN_LOGGING_JAVA_OPT} <br>
	 * If no configuration is found and Log4J is not configured otherwise, a hardcoded default configuration is used.
	 * <br>
	 * @return Properties object with specified configuration or default configuration if it is not found.
	 */
	public static Properties readConfiguration()
	{
		// The order matters: only an empty result from the file lets the default apply. An
		// unreadable or empty file counts as empty.
		Properties loggingProperties = new Properties();
		fillPropertiesFromJVMParameter(loggingProperties);
		// The default is skipped when the root logger already has appenders or Log4J is the jboss
		// build, so an existing setup is not overridden.
		if (loggingProperties.isEmpty() && !isLog4JConfigured())
		{
			fillPropertiesFromDefault(loggingProperties);
		}
		return loggingProperties;
	}

	/**
	 * Little internal function for readabillity.
	 * @param aMsg message to log
	 */
	private static final void debug(String aMsg)
	{
		PnLoggingConfigurator.debug(aMsg);
	}

	/**
	 * Fills the properties with a console configuration.
	 * @param aProperties
	 */
	private static void fillPropertiesFromDefault(Properties aProperties)
	{
		debug("No logging-configuration found or specified. Using default logging configuration");
		// Log4J ignores this key. PnLoggingConfigurator prints it as the configuration name.
		aProperties.put("description", "System property '" + PN_LOGGING_JAVA_OPT + "' not defined. Using hardcoded default configuration from PnLogging");
		// The enum name is used, giving for example "INFO, ConsoleAppender".
		aProperties.put("log4j.rootLogger", PnLoggingUtils.DEFAULT_LOG_LEVEL + ", ConsoleAppender");
		aProperties.put("log4j.appender.ConsoleAppender", "org.apache.log4j.ConsoleAppender");
		aProperties.put("log4j.appender.ConsoleAppender.target", "System.out");
		aProperties.put("log4j.appender.ConsoleAppender.layout", "org.apache.log4j.PatternLayout");
		aProperties.put("log4j.appender.ConsoleAppender.layout.ConversionPattern", "%5p [%d{dd-MM-yyyy HH:mm:ss}] %m%n");
	}

	/**
	 * Will try to load the configuration file if a file is specified.
	 * @param aProperties a properties object to fill with the configuration
	 */
	private static void fillPropertiesFromJVMParameter(Properties aProperties)
	{
		File f = getFileFromJVMParameter();
		if (f != null)
		{
			aProperties.putAll(readLoggingPropertiesFromFile(f));
		}
	}

	/**
	 * Will return the file specified by the JVM_PARAMETER: {@link PnLoggingConfigurationReader#PN_LOGGING_JAVA_OPT}.
	 * @return File object for the filename or NULL if the file does not exist or no file is specified.
	 */
	private static File getFileFromJVMParameter()
	{
		final String fileName = System.getProperty(PN_LOGGING_JAVA_OPT);
		// An empty property counts as unset. A path that does not exist returns null without any
		// message.
		if (fileName != null && fileName.length() > 0)
		{
			File propertiesFile = new File(fileName);
			if (propertiesFile.exists())
			{
				return propertiesFile;
			}
		}
		return null;
	}

	/**
	 * @return true if the root logger already has appenders or Log4J is provided by jboss
	 */
	private static boolean isLog4JConfigured()
	{
		Package log4jPackage = Logger.class.getPackage();
		// The implementation title comes from the jar manifest and may be null.
		return Logger.getRootLogger().getAllAppenders().hasMoreElements() || (log4jPackage != null && log4jPackage.getImplementationTitle() != null && log4jPackage.getImplementationTitle().contains("jboss"));
	}

	/**
	 * @param aPropertiesFile the properties file to read
	 * @return the fully filled properties
	 */
	private static Properties readLoggingPropertiesFromFile(File aPropertiesFile)
	{
		// Returns empty properties on any read failure, so the caller falls back to the default.
		// Errors go to System.err because logging is not configured yet.
		Properties properties = new Properties();
		FileInputStream propertyStream = null;
		try
		{
			propertyStream = new FileInputStream(aPropertiesFile);
			try
			{
				properties.load(propertyStream);
				debug("Read logging configuration from propertiesfile:" + aPropertiesFile.getName());
			}
			catch (IOException ex)
			{
				System.err.println("Error while reading file \"" + aPropertiesFile.getName() + ": " + ex.getMessage());
			}
		}
		catch (IOException ex)
		{
			// Also reached when the constructor throws FileNotFoundException, which is an
			// IOException.
			System.err.println("Logging Configuration file not found: " + aPropertiesFile.getName() + ": " + ex.getMessage());
		}
		finally
		{
			if (propertyStream != null)
			{
				try
				{
					propertyStream.close();
				}
				catch (IOException ex)
				{
					System.err.println("Error while closing file \"" + aPropertiesFile.getName() + ": " + ex.getMessage());
				}
			}
		}
		return properties;
	}
}
