/*
 * Receives settings from OSGi Configuration Admin, copies every dictionary entry into a Properties
 * object and hands it to the logging configurator.
 */
package nl.quanobex.util.pnlogging.internal;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Properties;

import nl.quanobex.util.pnlogging.PnLoggingConfigurator;

import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

public class PnLoggingConfigurationService implements ManagedService
{

    public static final String SERVICE_PID = "nl.quanobex.pnlogging";

    @Override
    public synchronized void updated(final Dictionary aProperties) throws ConfigurationException
    {
        // Configuration Admin passes null when no configuration exists for the PID, and the
        // current logging setup is then left as it is.
        if (aProperties != null)
        {
            PnLoggingConfigurator.configure(convertToProperties(aProperties));
        }
    }

    private Properties convertToProperties(final Dictionary aProperties)
    {
        Properties result = new Properties();

        for (Enumeration keys = aProperties.keys(); keys.hasMoreElements(); )
        {
            Object key = keys.nextElement();
            Object value = aProperties.get(key);
            // Entries are copied as raw objects, so values that are not strings pass through
            // unchanged.
            result.put(key, value);
        }

        return result;
    }

}
