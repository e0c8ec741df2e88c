/*
 * Turns a Config into the list of its applications whose ids are in a fixed set, for use as an
 * RxJava map step. SelectApplications builds one of these for each emitted id set. The result
 * follows the set's iteration order, not the config's order.
 */
package com.welrebex.android.ui.main.more;

import io.reactivex.rxjava3.functions.Function;
import com.welrebex.android.data.model.Application;
import com.welrebex.android.data.model.Config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class ApplicationsByIds implements Function {
    /**
     * Elements are read as Number and narrowed to long, so boxed Integer and Long ids both compare
     * correctly.
     */
    final Set ids;

    // Looks up each id in the config's applications, skipping ids without a match.
    public final List byIds(Config config) {
        Set idSet = this.ids;
        Collection destination = (Collection) (new ArrayList());
        Iterator idIterator = idSet.iterator();

        // The outer loop body runs only once, because the return below follows the id loop.
        while(true) {
            while(idIterator.hasNext()) {
                Object idElement = idIterator.next();
                long id = ((Number) idElement).longValue();
                Iterable applications = (Iterable)config.getApplications();
                Object match;
                if (applications != null) {
                    Iterator applicationIterator = applications.iterator();

                    while(true) {
                        if (applicationIterator.hasNext()) {
                            Object candidate = applicationIterator.next();
                            // Only the first application with a matching id is kept. For example,
                            // ids {7, 3} against applications 5 and 7 yield just application 7.
                            if (((Application)candidate).getId() != id) {
                                continue;
                            }

                            match = candidate;
                            break;
                        }

                        match = null;
                        break;
                    }
                } else {
                    match = null;
                }

                Application application = (Application) match;
                if (application != null) {
                    destination.add(application);
                }
            }

            return (List) destination;
        }
    }

    ApplicationsByIds(Set ids) {
        super();
        this.ids = ids;
    }

    @Override
    public Object apply(Object o) {
        return this.byIds((Config) o);
    }
}
