package app.di;

import android.app.Service;

public interface ServiceComponentBuilder {

    l6.d_2 build();

    /**
     * The setter returns the builder type, so calls chain before build().
     */
    ServiceComponentBuilder service(Service service);
}
