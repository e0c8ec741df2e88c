package api;

import R6.x_2;

public interface DownloadService {

    /**
     * The annotation has no path; each call's url gives the full target.
     */
    @W8.f_2
    x_2<o8.E_2> download(@W8.y_2 String url);
}
