/*
 * Creates one analytics tracker the first time it is asked for and returns that same tracker on
 * every later call for the life of the application.
 */
package valvadex.ai_mmfrutos7878.Anspeeder_Pro;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application class: it holds the app's one analytics tracker.
 */
public class AnalyticsApplication extends Application {

    private Tracker mTracker;

    /**
     * Synchronized so two threads calling it for the first time at once cannot each create their
     * own tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_TRACKING_ID");
        }
        return mTracker;
    }
}
