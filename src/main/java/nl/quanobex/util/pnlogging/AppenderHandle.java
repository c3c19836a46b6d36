/*
 * Immutable pair of logger name and appender name that identifies a created appender so it can
 * later be found and removed; both are null when no appender was created.
 */
package nl.quanobex.util.pnlogging;

/**
 * Implementation for IAppenderHandle
 */
class AppenderHandle implements IAppenderHandle
{
	private final String	appenderName;
	private final String	loggerName;

	public AppenderHandle(String aAppenderName, String aLoggerName)
	{
		appenderName = aAppenderName;
		loggerName = aLoggerName;
	}

	@Override
	public String getAppenderName()
	{
		return appenderName;
	}

	@Override
	public String getLoggerName()
	{
		return loggerName;
	}

	@Override
	public String toString()
	{
		// Logger name comes first, for example "pnlog.SQL,<appender name>".
		return loggerName + "," + appenderName;
	}
}
