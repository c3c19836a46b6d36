/*
 * Registers a ManagedService when the bundle starts so that OSGi Configuration Admin can push
 * logging settings to it; stop does no explicit cleanup.
 */
package nl.quanobex.util.pnlogging.internal;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.service.cm.ManagedService;

public class Activator implements BundleActivator
{

    public void start(final BundleContext aContext) throws Exception
    {
        Dictionary<String, String> properties = new Hashtable<>();
        // The service PID is the key Configuration Admin uses to pick which configuration to
        // deliver to this service.
        properties.put(Constants.SERVICE_PID, PnLoggingConfigurationService.SERVICE_PID);
        aContext.registerService(ManagedService.class.getName(), new PnLoggingConfigurationService(), properties);
    }

    public void stop(final BundleContext aContext) throws Exception
    {
    }

}
