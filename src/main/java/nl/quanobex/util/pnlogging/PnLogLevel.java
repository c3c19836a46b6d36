package nl.quanobex.util.pnlogging;

/**
 *
 * Priority level for a log message.
 * These levels correspond to the Log4J-levels FATAL, ERROR, etc.
 *
 * ASSERT, ALL, OFF and TRACE levels will not be used.
 *
 *
 */
public enum PnLogLevel
{
	/**
	 * These names are written verbatim into Log4J property values, so each must equal a Log4J
	 * level name.
	 */
	FATAL, ERROR, WARN, INFO, DEBUG
}
