package nl.quanobex.util.pnlogging;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggerFactory;
import org.apache.log4j.spi.LoggerRepository;

/**
 * Wrapper for Log4J's Logger.
 *
 *
 */
public class PnLogger extends Logger
{
	/**
	 * Inserted after every line break so continuation lines can be told apart. For example, "a\nb"
	 * is logged as "a\n- log cont.: b".
	 */
	protected static final String			NEWLINE_PREFIX	= "- log cont.: ";
	private static final char				CAT_SEP			= '.';
	public static final String				PN_HIERARCHY	= "pnlog.";
	/**
	 * Captures "\r\n", "\n" or a lone "\r" so that "$1" keeps the original break.
	 */
	private static final Pattern			NEWLINE_PATTERN	= Pattern.compile("(\r?\n|\r)");
	/**
	 * Holds one value per thread and is never cleared here. A pooled thread keeps its last id
	 * until setSessionID is called again, and null stops the prefix.
	 */
	private static final ThreadLocal<Integer> SESSIONID		= new ThreadLocal<Integer>();
	/** Registered loggers by name; a concurrent map is used since loggers are requested from many threads. */
	private static final Map<String, PnLogger>	LOGGERS			= new ConcurrentHashMap<String, PnLogger>();
	/**
	 * Log4J's repository logger of the same name. This instance itself is never registered in the
	 * repository, so output calls are forwarded here.
	 */
	private final Logger					logger;

	/**
	 * LOGGERS must stay declared above this block. Loading the default configuration initializes
	 * PnLoggingUtils, whose LOG field calls getLogger while this class is still initializing.
	 */
	static
	{
		loadConfiguration();
	}

	/**
	 * Only getLogger creates instances. super(aName) builds a Category that Log4J's hierarchy does
	 * not know.
	 */
	PnLogger(String aName)
	{
		super(aName);
		logger = Logger.getLogger(aName);
	}

	/**
	 * Retrieve PnLogger for class
	 * @param aClass class needing logging
	 * @return new PnLogger
	 */
	public static final PnLogger getLogger(Class aClass)
	{
		// Uses the DEFAULT category, giving "pnlog.DEFAULT." plus the class name.
		return getLogger(aClass, PnLogCategory.DEFAULT);
	}

	/**
	 * Retrieve PnLogger for specified name
	 * @param aName
	 * @return new PnLogger
	 */
	public static final PnLogger getLogger(String aName)
	{
		return getLogger(aName, PnLogCategory.DEFAULT);
	}

	/**
	 * Retrieve PnLogger for specified name and specified category
	 * @param aName
	 * @param aCategory
	 * @return new PnLogger
	 */
	public static final PnLogger getLogger(String aName, PnLogCategory aCategory)
	{
		if (aName == null)
		{
			throw new IllegalArgumentException("Name cannot be null");
		}
		if (aCategory == null)
		{
			throw new IllegalArgumentException("Category cannot be null");
		}
		// For example, class a.b.Foo in category SQL gives "pnlog.SQL.a.b.Foo". Configuration keys
		// must use this full name.
		String loggerName = PN_HIERARCHY + aCategory.name() + CAT_SEP + aName;
		return getLoggerForName(loggerName);
	}

	/**
	 * Retrieve PnLogger for specified class and specified category
	 * @param aClass class needing logging
	 * @param aCategory category belonging to aClass
	 *
	 * @return the new pnlogger.
	 */
	public static final PnLogger getLogger(Class aClass, PnLogCategory aCategory)
	{
		if (aClass == null)
		{
			throw new IllegalArgumentException("Class cannot be null");
		}
		return getLogger(aClass.getName(), aCategory);
	}

	/**
	 * Not implemented for this class, use getLogger without factory. Throws an {@link UnsupportedOperationException}.
	 * @see Logger#getLogger(String, LoggerFactory )
	 */
	@SuppressWarnings("unused")
	public static PnLogger getLogger(String aName, LoggerFactory aFactory)
	{
		// Always throws, whatever the arguments.
		throw new UnsupportedOperationException(String.format("Creating a logger for: %s with a provided LoggerFactory is not supported for PnLogger.", aName));
	}

	/**
	 * Sets the session id that is prefixed to messages logged from the current thread.
	 * @param aSessionID
	 */
	public static void setSessionID(Integer aSessionID)
	{
		SESSIONID.set(aSessionID);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Logger#addAppender(org.apache.log4j.Appender)
	 */
	@Override
	public synchronized void addAppender(Appender aAppender)
	{
		// Appenders land on the repository logger, the same place configuration puts them. The
		// lock is this wrapper only, not the wrapped logger.
		logger.addAppender(aAppender);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#debug(java.lang.Object)
	 */
	@Override
	public void debug(Object aMessage)
	{
		// The message is processed before Log4J checks the level, so building it costs time even
		// when DEBUG is off. Guard expensive messages with isDebugEnabled.
		logger.debug(processMessage(aMessage));
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#debug(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void debug(Object aMessage, Throwable aThrowable)
	{
		logger.debug(processMessage(aMessage), aThrowable);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#error(java.lang.Object)
	 */
	@Override
	public void error(Object aMessage)
	{
		logger.error(processMessage(aMessage));
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#error(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void error(Object aMessage, Throwable aThrowable)
	{
		logger.error(processMessage(aMessage), aThrowable);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#fatal(java.lang.Object)
	 */
	@Override
	public void fatal(Object aMessage)

	{
		logger.fatal(processMessage(aMessage));
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#fatal(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void fatal(Object aMessage, Throwable aThrowable)
	{
		logger.fatal(processMessage(aMessage), aThrowable);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#getAdditivity()
	 */
	@Override
	public boolean getAdditivity()
	{
		return logger.getAdditivity();
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#getEffectiveLevel()
	 */
	@Override
	public Level getEffectiveLevel()
	{
		return logger.getEffectiveLevel();
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#getLoggerRepository()
	 */
	@Override
	public LoggerRepository getLoggerRepository()
	{
		return logger.getLoggerRepository();
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#info(java.lang.Object)
	 */
	@Override
	public void info(Object aMessage)
	{
		logger.info(processMessage(aMessage));
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#info(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void info(Object aMessage, Throwable aThrowable)
	{
		logger.info(processMessage(aMessage), aThrowable);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#isDebugEnabled()
	 */
	@Override
	public boolean isDebugEnabled()
	{
		return logger.isDebugEnabled();
	}

	/**
	 * @return true if the wrapped logger is enabled for ERROR
	 */
	public boolean isErrorEnabled()
	{
		// Category has no isErrorEnabled, so the level is tested directly.
		return logger.isEnabledFor(Level.ERROR);
	}

	/**
	 * @return true if the wrapped logger is enabled for FATAL
	 */
	public boolean isFatalEnabled()
	{
		return logger.isEnabledFor(Level.FATAL);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#isInfoEnabled()
	 */
	@Override
	public boolean isInfoEnabled()
	{
		return logger.isInfoEnabled();
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Logger#isTraceEnabled()
	 */
	@Override
	public boolean isTraceEnabled()
	{
		return logger.isTraceEnabled();
	}

	/**
	 * @return true if the wrapped logger is enabled for WARN
	 */
	public boolean isWarnEnabled()
	{
		return logger.isEnabledFor(Level.WARN);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#log(org.apache.log4j.Priority, java.lang.Object)
	 */
	@Override
	public void log(Priority aPriority, Object aMessage)
	{
		logger.log(aPriority, processMessage(aMessage));
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#log(org.apache.log4j.Priority, java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void log(Priority aPriority, Object aMessage, Throwable aThrowable)
	{
		logger.log(aPriority, processMessage(aMessage), aThrowable);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#log(java.lang.String, org.apache.log4j.Priority, java.lang.Object,
	 * java.lang.Throwable)
	 */
	@Override
	public void log(String aCallerFQCN, Priority aLevel, Object aMessage, Throwable aThrowable)
	{
		logger.log(aCallerFQCN, aLevel, processMessage(aMessage), aThrowable);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#removeAllAppenders()
	 */
	@Override
	public synchronized void removeAllAppenders()
	{
		logger.removeAllAppenders();
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#removeAppender(org.apache.log4j.Appender)
	 */
	@Override
	public synchronized void removeAppender(Appender aAppender)
	{
		logger.removeAppender(aAppender);
	}

	/* (non-Javadoc)
	 * @see org.apache.log4j.Category#setAdditivity(boolean)
	 */
	@Override
	public void setAdditivity(boolean aAdditivity)
	{
		// Set on both objects so that inherited getters on this instance agree with the wrapped
		// logger.
		super.setAdditivity(aAdditivity);
		logger.setAdditivity(aAdditivity);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#setLevel(org.apache.log4j.Level)
	 */
	@Override
	public void setLevel(Level aLevel)
	{
		// Set on both so that the inherited getLevel reports the same level the wrapped logger
		// uses.
		super.setLevel(aLevel);
		logger.setLevel(aLevel);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Logger#trace(java.lang.Object)
	 */
	@Override
	public void trace(Object aMessage)
	{
		logger.trace(processMessage(aMessage));
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Logger#trace(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void trace(Object aMessage, Throwable aThrowable)
	{
		logger.trace(processMessage(aMessage), aThrowable);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#warn(java.lang.Object)
	 */
	@Override
	public void warn(Object aMessage)
	{
		logger.warn(processMessage(aMessage));
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.log4j.Category#warn(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void warn(Object aMessage, Throwable aThrowable)
	{
		logger.warn(processMessage(aMessage), aThrowable);
	}

	/**
	 * Processes the object aMessage and returns a String to be logged.<br/>
	 * If a session id is set for the current thread, the message is prefixed with it.<br/>
	 * Any "newline" character(s) are replaced by "newline + prefix".<br/>
	 * The prefix is defined in {@link PnLogger#NEWLINE_PREFIX}.
	 * @param aMessage the object to be logged
	 * @return the String which is to be logged.
	 */
	protected String processMessage(Object aMessage)
	{
		// A null message becomes the text "null".
		String logMessage = String.valueOf(aMessage);
		Integer sessionID = SESSIONID.get();
		if (sessionID != null)
		{
			logMessage = "Session " + sessionID + ": " + logMessage;
		}
		// Skips the regex for the common single-line message.
		int indexOfNewline = logMessage.indexOf('\n');
		int indexOfCarriageReturn = logMessage.indexOf('\r');
		if (indexOfNewline >= 0 || indexOfCarriageReturn >= 0)
		{
			// For example, "x\r\ny" becomes "x\r\n- log cont.: y". The session prefix appears only
			// once, at the start.
			logMessage = NEWLINE_PATTERN.matcher(logMessage).replaceAll("$1" + NEWLINE_PREFIX);
		}

		return logMessage;
	}

	/**
	 * @param aLoggerName
	 * @return the pnlogger
	 */
	private static PnLogger createAndRegisterLoggerForName(String aLoggerName)
	{
		PnLogger logger = new PnLogger(aLoggerName);
		// If threads race, put may replace an instance. Both wrap the same repository logger, so
		// either one logs identically.
		LOGGERS.put(aLoggerName, logger);
		return logger;
	}

	/**
	 * Method retrieving the logger based on the name supplied.<br/>
	 * If the logger is not found it will be created.
	 * @return logger
	 * @param aLoggerName
	 */
	/* No synchronized require, LOGGERS is a synchronised collection and a double creation is tolerable. */
	private static final PnLogger getLoggerForName(String aLoggerName)
	{
		/* Retrieve the logger if it is already created */
		PnLogger logger = LOGGERS.get(aLoggerName);
		/* The logger does not exist so it will be created */
		if (logger == null)
		{
			logger = createAndRegisterLoggerForName(aLoggerName);
		}
		return logger;
	}

	/**
	 * Loads the configuration from the configuration file or the default configuration.
	 */
	private static void loadConfiguration()
	{
		Properties p = PnLoggingConfigurationReader.readConfiguration();
		// Empty properties leave the current Log4J configuration untouched, for example one set up
		// by the container.
		if (!p.isEmpty())
		{
			PnLoggingConfigurator.configure(p);
		}
	}

}
