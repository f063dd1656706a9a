/*
 * Tracks, per named event, whether that event may fire now, using a static TreeMap seeded with
 * every event name set to true. A caller checks isTimerEventAvailable and marks the event
 * unavailable with setTimerEventAvailable(false, ...). It then calls StartEventTimer, which flips
 * the event back to true after a delay, so each event gets a cooldown. The map is shared by the
 * whole process.
 */
package com.valtanor.application.whatsyourride.Application.Help;

import android.app.Application;
import android.os.Handler;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class StaticApplicationHelper extends Application {

    public static String EventShowAboutMenu = "EventShowAboutMenu";

    public static String EventGarageRun = "EventGarageRun";

    public static String EventExitFromEdit = "EventExitFromEdit";

    public static String EventMainMenuExit = "EventMainMenuExit";

    public static String EventEditShare = "EventEditShare";

    public static String EventEditGallery = "EventEditGallery";

    public static String EventEditCamera = "EventEditCamera";

    public static String EventEditMenuPaint = "EventEditMenuPaint";

    public static String EventEditMenu3d = "EventEditMenu3d";

    public static String EventGarageShare = "EventGarageShare";

    public static String EventGarageGoToEdit = "EventGarageGoToEdit";

    /**
     * isTimerEventAvailable unboxes the stored Boolean. Querying a name that was never put into
     * this map therefore throws a NullPointerException.
     */
    private static Map<String, Boolean> events = new TreeMap<String, Boolean>();

    static {

        events.put(EventShowAboutMenu, true);

        events.put(EventGarageRun, true);

        events.put(EventExitFromEdit, true);

        events.put(EventMainMenuExit, true);

        events.put(EventEditShare, true);

        events.put(EventEditGallery, true);

        events.put(EventEditCamera, true);

        events.put(EventEditMenuPaint, true);

        events.put(EventEditMenu3d, true);

        events.put(EventGarageShare, true);

        events.put(EventGarageGoToEdit, true);
    }

    public static void StartEventTimer(int period, final String event) {

        // The Handler binds to the calling thread's Looper, so the re-enable below runs on that
        // thread and not on the Timer thread. Calling this from a thread without a Looper throws
        // here.
        final Handler handler = new Handler();

        // A new Timer thread per call, cancelled once it has fired.
        Timer timer = new Timer();

        // period is the delay in milliseconds before the single run. Until then the event keeps
        // whatever value the caller set.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                timer.cancel();
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        events.put(event, true);
                    }
                });
            }

        }, period);
    }

    public static boolean isTimerEventAvailable(String event) {

        return events.get(event);
    }

    public static void setTimerEventAvailable(boolean timerEventAvailable, String event) {

        events.put(event, timerEventAvailable);

    }

}
