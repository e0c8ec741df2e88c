/*
 * Builder contract for a Hilt ServiceComponent: bind the Service, then build().
 */
package app.di;

import android.app.Service;

import dagger.hilt.android.components.ServiceComponent;

public interface ServiceComponentBuilder {

    ServiceComponent build();

    ServiceComponentBuilder service(Service service);
}
