package nl.quanobex.util.pnlogging;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Test appender that keeps each event as "LEVEL message", followed by " !" and the throwable's
 * message when one is given.
 */
public class RecordingAppender extends AppenderSkeleton
{
	final List<String>	lines	= new ArrayList<String>();

	@Override
	protected void append(LoggingEvent aEvent)
	{
		String thrown = aEvent.getThrowableInformation() == null ? "" : " !" + aEvent.getThrowableInformation().getThrowable().getMessage();
		lines.add(aEvent.getLevel() + " " + aEvent.getRenderedMessage() + thrown);
	}

	@Override
	public void close()
	{
	}

	@Override
	public boolean requiresLayout()
	{
		return false;
	}
}
