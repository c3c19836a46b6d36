package nl.quanobex.util.pnlogging;

/**
 *
 * Logger categories.
 *
 *
 */
public enum PnLogCategory
{
	/**
	 * Each category is a separate logging context that can be configured independently.
	 */
	// @formatter:off
  AUTHENTICATION,
  AUTHORIZATION,
  CACHE,
  CADWORKBENCH,
  EXCHANGE,
  EXCHANGE_QUEUE,
  IMPORT_EXPORT,
  RMI,
  SQL,
  TSI,
  UPGRADE,
  UTILS,
  SCHEDULERENGINE,
  REPORTING,
  LANGUAGE,
  @Deprecated
  AUDIT,
  /**This category is used for categories that are no longer available */
  NONE,
  PERF,
  SEC,
  BR,
  /**
   * The wildcard expansion skips a category when its name is a whole dot-separated part of the key.
   */
  AUT,
  /** This category is on a log when no category is given. */
  DEFAULT
  // @formatter:on
}
