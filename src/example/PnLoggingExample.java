import java.nio.file.Files;
import java.nio.file.Paths;

import nl.quanobex.util.pnlogging.IAppenderHandle;
import nl.quanobex.util.pnlogging.PnLogCategory;
import nl.quanobex.util.pnlogging.PnLogLevel;
import nl.quanobex.util.pnlogging.PnLogger;
import nl.quanobex.util.pnlogging.PnLoggingUtils;

/**
 * Logs as a caller of PnLogging does. Run from the project root after the build, as the README
 * shows; it writes target/example.log.
 */
public class PnLoggingExample
{
	public static void main(String[] aArgs) throws Exception
	{
		PnLogger log = PnLogger.getLogger(PnLoggingExample.class, PnLogCategory.SQL);
		PnLogger.setSessionID(42);
		log.info("A message of two lines,\nthe second one marked.");
		IAppenderHandle handle = PnLoggingUtils.createFileAppenderForCategory(PnLogCategory.SQL, PnLogLevel.DEBUG, "target/example.log");
		log.debug("This debug message goes to target/example.log.");
		PnLoggingUtils.removeAppender(handle);
		log.debug("This one no longer reaches the file.");
		System.out.println("target/example.log holds: " + Files.readAllLines(Paths.get("target/example.log")));
		System.out.println(PnLoggingUtils.wipeSpecialCharacters("tab\there"));
	}
}
