/*
 * Checks PnLogger against plain log4j. Each test logs through a PnLogger and compares what a
 * RecordingAppender on the parent log4j logger "pnlog.CACHE" recorded, or reads the state back
 * from the log4j logger that has the same name. The appender and the TRACE level are added before
 * each test and removed after it. The thread's session id is also cleared after each test, so a
 * prefix set in one test cannot show up in the next.
 */
package nl.quanobex.util.pnlogging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests the category loggers of {@link PnLogger}: names, output, session ids, levels and appenders.
 */
public class PnLoggerTest
{
	private final RecordingAppender	appender	= new RecordingAppender();
	/**
	 * Its name becomes "pnlog.CACHE.output", a child of "pnlog.CACHE", so by log4j additivity its
	 * events reach the appender added to the parent.
	 */
	private final PnLogger			logger		= PnLogger.getLogger("output", PnLogCategory.CACHE);

	/**
	 * Records what reaches the parent logger "pnlog.CACHE" at every level.
	 */
	@Before
	public void recordCacheCategory()
	{
		Logger.getLogger("pnlog.CACHE").addAppender(appender);
		// TRACE lets even trace messages from the child through, because a log4j logger without a
		// level of its own takes its parent's level.
		Logger.getLogger("pnlog.CACHE").setLevel(Level.TRACE);
	}

	@After
	public void stopRecording()
	{
		Logger.getLogger("pnlog.CACHE").removeAppender(appender);
		// Clears the session id of the test thread, which one of the tests sets.
		PnLogger.setSessionID(null);
	}

	@Test
	public void getLoggerNamesLoggersByCategoryAndKeepsOneInstance()
	{
		PnLogger byClass = PnLogger.getLogger(PnLoggerTest.class);
		// A logger got by class alone falls in category DEFAULT, and its name is "pnlog." +
		// category + "." + the given name.
		assertEquals("pnlog.DEFAULT." + PnLoggerTest.class.getName(), byClass.getName());
		// The String form with the same name must give back the very same instance.
		assertSame(byClass, PnLogger.getLogger(PnLoggerTest.class.getName()));
		assertEquals("pnlog.SQL.x.Y", PnLogger.getLogger("x.Y", PnLogCategory.SQL).getName());
	}

	@Test
	public void getLoggerRefusesNullArgumentsAndFactories()
	{
		// Null names, classes and categories are refused with IllegalArgumentException, while the
		// factory form throws UnsupportedOperationException, checked here with a null factory.
		assertThrows(IllegalArgumentException.class, () -> PnLogger.getLogger((String) null));
		assertThrows(IllegalArgumentException.class, () -> PnLogger.getLogger((Class) null, PnLogCategory.SQL));
		assertThrows(IllegalArgumentException.class, () -> PnLogger.getLogger(PnLoggerTest.class, null));
		assertThrows(UnsupportedOperationException.class, () -> PnLogger.getLogger("x", (LoggerFactory) null));
	}

	@Test
	public void everyOutputMethodReachesTheParentAppenders()
	{
		Exception cause = new Exception("cause");
		logger.trace("t");
		logger.debug("d");
		logger.info("i");
		logger.warn("w");
		logger.error("e");
		logger.fatal("f");
		logger.log(Level.INFO, "l");
		logger.trace("t", cause);
		logger.debug("d", cause);
		logger.info("i", cause);
		logger.warn("w", cause);
		logger.error("e", cause);
		logger.fatal("f", cause);
		logger.log(Level.INFO, "l", cause);
		// Each line is the level and the message in call order, with " !cause" added when a
		// throwable was passed; log(Level.INFO, ...) is recorded at INFO.
		assertEquals(Arrays.asList("TRACE t", "DEBUG d", "INFO i", "WARN w", "ERROR e", "FATAL f", "INFO l", "TRACE t !cause", "DEBUG d !cause", "INFO i !cause",
				"WARN w !cause", "ERROR e !cause", "FATAL f !cause", "INFO l !cause"), appender.lines);
	}

	@Test
	public void everyLineBreakIsKeptAndFollowedByThePrefix()
	{
		logger.info("a\nb");
		logger.info("a\r\nb");
		logger.info("a\rb");
		// Each break, whether "\n", "\r\n" or "\r", is kept as it is, and the text after it starts
		// with "- log cont.: ".
		assertEquals(Arrays.asList("INFO a\n- log cont.: b", "INFO a\r\n- log cont.: b", "INFO a\r- log cont.: b"), appender.lines);
	}

	@Test
	public void bridgeFormWritesLikeTheOthers()
	{
		logger.log("org.example.Bridge", Level.WARN, "a\nb", new Exception("cause"));
		// The form that takes a caller class name gets the same break prefix and keeps the
		// throwable.
		assertEquals(Arrays.asList("WARN a\n- log cont.: b !cause"), appender.lines);
	}

	@Test
	public void sessionIdPrefixesMessagesOfTheSameThreadOnly() throws InterruptedException
	{
		// With id 7, messages of this thread start with "Session 7: ".
		PnLogger.setSessionID(7);
		logger.info("a");
		// The other thread has no id of its own, so its message "b" stays plain; join makes sure
		// "b" is recorded before "c".
		Thread other = new Thread(() -> logger.info("b"));
		other.start();
		other.join();
		PnLogger.setSessionID(null);
		logger.info("c");
		assertEquals(Arrays.asList("INFO Session 7: a", "INFO b", "INFO c"), appender.lines);
	}

	@Test
	public void levelsAdditivityAndAppendersActOnTheLog4JLogger()
	{
		PnLogger rmi = PnLogger.getLogger("levels", PnLogCategory.RMI);
		Logger log4j = Logger.getLogger(rmi.getName());
		// A level set through PnLogger is expected on the log4j logger of the same name; WARN
		// turns on warn, error and fatal only.
		rmi.setLevel(Level.WARN);
		assertEquals(Level.WARN, log4j.getLevel());
		assertTrue(rmi.isWarnEnabled() && rmi.isErrorEnabled() && rmi.isFatalEnabled());
		assertFalse(rmi.isInfoEnabled() || rmi.isDebugEnabled() || rmi.isTraceEnabled());
		rmi.setAdditivity(false);
		assertFalse(log4j.getAdditivity());
		// The name lets getAppender find this appender again on the log4j logger.
		appender.setName("recording");
		rmi.addAppender(appender);
		assertSame(appender, log4j.getAppender("recording"));
		rmi.removeAppender(appender);
		assertNull(log4j.getAppender("recording"));
		rmi.addAppender(appender);
		rmi.removeAllAppenders();
		assertFalse(log4j.getAllAppenders().hasMoreElements());
	}
}
