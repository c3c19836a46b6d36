/*
 * Checks the file appenders of PnLoggingUtils and wipeSpecialCharacters. Appenders are created for
 * a category, or for a category and package, and are removed through the handle they return. The
 * tests then read the log files back with the date taken out. A call that is missing a logger name
 * or a level is expected to warn on "pnlog.UTILS" and to return a handle without names.
 */
package nl.quanobex.util.pnlogging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests the file appenders and the safe log text of {@link PnLoggingUtils}.
 */
public class PnLoggingUtilsTest
{
	@Rule
	public TemporaryFolder	folder	= new TemporaryFolder();

	@Test
	public void fileAppenderGetsItsLevelAndIsNotAdditive() throws IOException
	{
		File file = new File(folder.getRoot(), "package.log");
		// The appender sits on "pnlog.TSI.nl.x" at DEBUG, with additivity turned off.
		PnLoggingUtils.createFileAppenderForCategoryAndPackage(PnLogCategory.TSI, PnLogLevel.DEBUG, file.getPath(), "nl.x");
		Logger log4j = Logger.getLogger("pnlog.TSI.nl.x");
		assertEquals(Level.DEBUG, log4j.getLevel());
		assertFalse(log4j.getAdditivity());
		// "nl.x.Y" makes "pnlog.TSI.nl.x.Y", a child of the appender's logger, so its line reaches
		// the file; "nl.y.Y" does not.
		PnLogger.getLogger("nl.x.Y", PnLogCategory.TSI).debug("to the file");
		PnLogger.getLogger("nl.y.Y", PnLogCategory.TSI).info("not to the file");
		assertEquals(Arrays.asList("DEBUG to the file"), lines(file));
	}

	@Test
	public void removedAppenderNoLongerWritesItsFileWhileAnotherOneStays() throws IOException
	{
		File file = new File(folder.getRoot(), "sql.log");
		File other = new File(folder.getRoot(), "other.log");
		IAppenderHandle handle = PnLoggingUtils.createFileAppenderForCategory(PnLogCategory.SQL, PnLogLevel.DEBUG, file.getPath());
		// Two appenders on the same category, so that removing one can be shown to leave the other
		// in place.
		IAppenderHandle otherHandle = PnLoggingUtils.createFileAppenderForCategory(PnLogCategory.SQL, PnLogLevel.DEBUG, other.getPath());
		PnLogger logger = PnLogger.getLogger(PnLoggingUtilsTest.class, PnLogCategory.SQL);
		logger.debug("before");
		PnLoggingUtils.removeAppender(handle);
		logger.debug("after");
		PnLoggingUtils.removeAppender(otherHandle);
		assertEquals(Arrays.asList("DEBUG before"), lines(file));
		// "after" reaches only the file whose handle was still there.
		assertEquals(Arrays.asList("DEBUG before", "DEBUG after"), lines(other));
	}

	@Test
	public void missingLoggerNameOrLevelWarnsAndGivesAHandleThatRemoveIgnores()
	{
		RecordingAppender warnings = new RecordingAppender();
		Logger.getLogger("pnlog.UTILS").addAppender(warnings);
		IAppenderHandle noName = PnLoggingUtils.createFileAppenderForLogger("", PnLogLevel.INFO, null);
		IAppenderHandle noLevel = PnLoggingUtils.createFileAppenderForCategory(PnLogCategory.SQL, null, null);
		// A null file name is reported as upgrade.log; an empty logger name is refused just like a
		// null level.
		assertEquals(Arrays.asList("WARN Unable to create fileappender.(loggerName=, level=INFO, filename =upgrade.log",
				"WARN Unable to create fileappender.(loggerName=pnlog.SQL, level=null, filename =upgrade.log"), warnings.lines);
		// A failed call gives a handle with null names, and removeAppender must accept it without
		// throwing.
		assertTrue(noName.getLoggerName() == null && noName.getAppenderName() == null && noLevel.getLoggerName() == null);
		PnLoggingUtils.removeAppender(noName);
	}

	@Test
	public void wipeSpecialCharactersKeepsTheSafeSetAndTheLength()
	{
		// Tab, newline and "é" each turn into "?", while letters, digits, space, ":", "(", ")" and
		// "=" are kept, so the length stays the same.
		assertEquals("Tab?and?line: (ok) = 1?", PnLoggingUtils.wipeSpecialCharacters("Tab\tand\nline: (ok) = 1\u00e9"));
		assertNull(PnLoggingUtils.wipeSpecialCharacters(null));
	}

	/**
	 * @return the lines of the file, each without its date
	 */
	private static List<String> lines(File aFile) throws IOException
	{
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(aFile.toPath()))
		{
			// Drops only the first " [...]" group, which holds the date; the lazy ".*?" stops at
			// the first "]".
			lines.add(line.replaceFirst(" \\[.*?\\]", ""));
		}
		return lines;
	}
}
