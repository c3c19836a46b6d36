package nl.quanobex.util.pnlogging;

/**
 * This Handle can be used to remove the Appender (instance) from the logging configuration
 *
 *
 */
public interface IAppenderHandle
{
	/**
	 * @return the internal appender name
	 */
	public String getAppenderName();

	/**
	 * @return the loggerName that this appender is linked to.
	 */
	public String getLoggerName();
}
