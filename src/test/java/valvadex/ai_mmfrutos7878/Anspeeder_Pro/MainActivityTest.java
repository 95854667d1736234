/*
 * Drives MainActivity under Robolectric and checks what a user would see: the launch layout and
 * each dialog (welcome, finish, review, share, reminder, exit). It also covers a full boost run,
 * the reminder alarm and its notification, and tracker hits in the log. The main looper is
 * advanced by hand, so clicks and timed work take effect only after an idle call. The three sets
 * are filled frame by frame by run() and compared afterwards. The REVIEW and NOTIFICATION
 * preference files are written directly to set up the state the activity reads at launch.
 */
package valvadex.ai_mmfrutos7878.Anspeeder_Pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The runner gives each test a fresh application, so preferences, alarms, dialogs and toasts start
 * empty, and the sets below start empty too.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Set<String> shownNames = new HashSet<>();
    private final Set<String> statuses = new HashSet<>();
    /**
     * Indexes 0 to 5 of the six arrow views, in the order run() lists them, that were ever seen
     * showing the flecha drawable.
     */
    private final Set<Integer> litArrows = new HashSet<>();

    private MainActivity launch() {
        // setup() takes the activity through create, start and resume. Launch-time work such as
        // scheduling the alarm and showing the welcome dialog has therefore happened when it
        // returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private SharedPreferences reviewSettings() {
        return app.getSharedPreferences("REVIEW", Context.MODE_PRIVATE);
    }

    private void saveTotal(int total) {
        // commit() writes synchronously, so the value is stored before the activity launched next
        // reads it.
        reviewSettings().edit().putInt("total", total).commit();
    }

    private static void idle(long ms) {
        // Moves the paused looper's clock forward by ms and runs every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Dialog dialog() {
        // Null when no dialog has been shown in this test; noWelcomeOnceARunIsSaved relies on
        // that.
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling after the click runs any work the click posted before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String string(int id) {
        return app.getString(id);
    }

    private SharedPreferences notificationSettings() {
        return app.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
    }

    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        // Returns the earliest scheduled alarm, or null when none is left, as after choosing Off.
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    private long alarmIn() {
        // Time left until that alarm fires. Callers compare it with an interval using a one-minute
        // tolerance.
        return nextAlarm().triggerAtTime - System.currentTimeMillis();
    }

    /** Taps GO! with frames coming as the clock goes, so that a run takes its n ms as on a device. */
    private static void tapGo(MainActivity activity) {
        // Pausing must come before the click, so the animation the click starts advances only as
        // the test moves the clock. The 100 ms idle lets the click's immediate work run, so the
        // button already reads !TIAW afterwards.
        ShadowChoreographer.setPaused(true);
        activity.start.performClick();
        idle(100);
    }

    /** Steps the clock frame by frame, for at most n ms and a second, until the button reads DONE!. */
    private void run(MainActivity activity) {
        long started = SystemClock.uptimeMillis();
        ImageView[] arrows = {activity.radio1, activity.radio2, activity.radio3, activity.radio4, activity.radio5, activity.radio6};
        // The extra second is slack past the run length, so a run that never finishes ends the
        // loop instead of hanging. For example, with n = 20000 it steps at most about 21000 ms,
        // and the caller's DONE! assertion then fails.
        while (SystemClock.uptimeMillis() - started <= activity.n + 1000 && !activity.start.getText().toString().equals("DONE!")) {
            // Advancing one frame interval per step samples the screen after every frame, so names
            // and statuses that show only briefly are still caught.
            idle(ShadowChoreographer.getFrameDelay().toMillis());
            shownNames.add(activity.appNames.getText().toString());
            for (int i = 0; i < activity.status_text.getChildCount(); i++) {
                statuses.add(((TextView) activity.status_text.getChildAt(i)).getText().toString());
            }
            for (int i = 0; i < arrows.length; i++) {
                // The drawable's source resource id is the only way the test tells a lit arrow
                // from an unlit one.
                if (shadowOf(arrows[i].getDrawable()).getCreatedFromResId() == R.drawable.flecha) {
                    litArrows.add(i);
                }
            }
        }
    }

    @Test
    public void launchShowsMainScreenSchedulesReminderAndWelcomesFirstTime() {
        MainActivity activity = launch();
        int[] ids = {R.id.toolbar, R.id.adView, R.id.imageView, R.id.imageView2, R.id.progress_bar, R.id.status_text,
                R.id.appNames, R.id.appIcons, R.id.upgrade, R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4,
                R.id.radio5, R.id.radio6};
        for (int id : ids) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals("GO!", activity.start.getText().toString());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(string(R.string.app_name), toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_settings));
        assertNotNull(toolbar.getMenu().findItem(R.id.action_notification));
        // The alarm scheduled during launch must target NotificationReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // With no saved total, launch shows the welcome dialog.
        Dialog welcome = dialog();
        assertTrue(welcome.isShowing());
        assertEquals(string(R.string.welcome), text(welcome, R.id.title_dialog));
        click(welcome, R.id.close_dialog);
        assertFalse(welcome.isShowing());
    }

    @Test
    public void noWelcomeOnceARunIsSaved() {
        // Any saved total counts as a past run and suppresses the welcome dialog.
        saveTotal(1);
        launch();
        assertNull(dialog());
    }

    @Test
    public void boostRunShowsInstalledAppsAndFinishes() throws Exception {
        ColorDrawable icon = new ColorDrawable(Color.GREEN);
        // Two packages share one ColorDrawable object, so the final icon check passes only if the
        // run showed an installed app's icon; ColorDrawable does not override equals.
        for (String label : new String[]{"Notes", "Maps"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "org.example." + label.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getPackageManager()).setApplicationIcon(info.packageName, icon);
        }
        // A file in the cache directory lets the test check that tapping GO! clears the cache.
        File cached = new File(app.getCacheDir(), "junk.tmp");
        assertTrue(cached.createNewFile());
        MainActivity activity = launch();
        // The start time is taken before the tap, so the elapsed time covers the whole run.
        long started = SystemClock.uptimeMillis();
        tapGo(activity);
        assertEquals("!TIAW", activity.start.getText().toString());
        assertFalse(cached.exists());
        assertEquals(activity.n, activity.imageViewneedle.getAnimation().getDuration());
        // The run length n must be one of four fixed values, and the needle animation lasts
        // exactly that long.
        assertTrue(activity.n == 15000 || activity.n == 20000 || activity.n == 25000 || activity.n == 30000);
        // A second tap while running must leave the button unchanged.
        activity.start.performClick();
        assertEquals("!TIAW", activity.start.getText().toString());

        run(activity);
        assertEquals("DONE!", activity.start.getText().toString());
        assertTrue(SystemClock.uptimeMillis() - started >= activity.n);
        // The app's own label must also appear among the names shown.
        assertTrue(shownNames.toString(), shownNames.containsAll(Set.of("Notes", "Maps", string(R.string.app_name))));
        assertTrue(statuses.toString(), statuses.containsAll(Set.of("Initializing", "Optimizing", "Calibrating")));
        assertEquals(Set.of(0, 1, 2, 3, 4, 5), litArrows);
        assertEquals(icon, activity.appIcons.getDrawable());
        // The progress bar ends exactly full.
        assertEquals(activity.progress_bar.getMax(), activity.progress_bar.getProgress(), 0f);
        Dialog finish = dialog();
        assertTrue(finish.isShowing());
        assertEquals(string(R.string.finish), text(finish, R.id.title_dialog));
        click(finish, R.id.close_dialog);
        // With no total saved before this run, closing the finish dialog opens nothing further, so
        // the latest dialog is still the finish dialog.
        assertEquals(finish, dialog());
    }

    @Test
    public void everyFifthRunOffersReview() {
        // A saved total of 4 makes this the fifth run, after which closing the finish dialog must
        // offer a review.
        saveTotal(4);
        MainActivity activity = launch();
        tapGo(activity);
        run(activity);
        click(dialog(), R.id.close_dialog);
        Dialog review = dialog();
        assertEquals(string(R.string.review), text(review, R.id.title_dialog));
        // Yes opens a store page and clears the activity's show flag; Later only closes the
        // dialog.
        click(review, R.id.btn_review_yes);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=valvadex.ai_exampleuser.Anspeeder_Pro", store.getDataString());
        assertFalse(activity.show);
        click(review, R.id.btn_review_later);
        assertFalse(review.isShowing());

        // DONE! leads to the exit dialog.
        activity.start.performClick();
        assertNotNull(dialog().findViewById(R.id.ok_button));
    }

    @Test
    public void upgradeOpensItsLink() {
        MainActivity activity = launch();
        activity.upgrade.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://goo.gl/w9Mtzr", intent.getDataString());
    }

    @Test
    public void duringARunUpgradeMenuAndExitOnlyToast() {
        // A saved total keeps the welcome dialog away, so the null dialog at the end proves that
        // Back opened no exit dialog.
        saveTotal(1);
        MainActivity activity = launch();
        tapGo(activity);
        activity.upgrade.performClick();
        assertEquals(string(R.string.calibrating3), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(string(R.string.calibrating2), ShadowToast.getTextOfLatestToast());
        // Resetting ensures the next check cannot pass on the identical toast shown just before.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.action_notification);
        assertEquals(string(R.string.calibrating2), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertEquals(string(R.string.calibrating1), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(dialog());
    }

    @Test
    public void shareSendsTheShareText() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Dialog share = dialog();
        click(share, R.id.btn_share);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(string(R.string.share), intent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        click(share, R.id.btn_share_close);
        assertFalse(share.isShowing());
    }

    @Test
    public void reminderSettingIsStoredAndReschedules() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_notification);
        Dialog settings = dialog();
        // With nothing stored, the first option is checked. The second stores "12" and reschedules
        // the alarm half a day ahead.
        assertTrue(((RadioButton) settings.findViewById(R.id.radio_btn_1)).isChecked());
        ((RadioButton) settings.findViewById(R.id.radio_btn_2)).setChecked(true);
        click(settings, R.id.done_button);
        assertFalse(settings.isShowing());
        assertEquals("12", notificationSettings().getString("settings", null));
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarmIn(), 60_000);

        shadowOf(activity).clickMenuItem(R.id.action_notification);
        settings = dialog();
        assertTrue(((RadioButton) settings.findViewById(R.id.radio_btn_2)).isChecked());
        ((RadioButton) settings.findViewById(R.id.radio_btn_3)).setChecked(true);
        // Cancel leaves the stored "12" even though another option was checked.
        click(settings, R.id.cancel_button);
        assertFalse(settings.isShowing());
        assertEquals("12", notificationSettings().getString("settings", null));

        shadowOf(activity).clickMenuItem(R.id.action_notification);
        settings = dialog();
        ((RadioButton) settings.findViewById(R.id.radio_btn_3)).setChecked(true);
        // The third option stores "Off" and leaves no alarm scheduled.
        click(settings, R.id.done_button);
        assertEquals("Off", notificationSettings().getString("settings", null));
        assertNull(nextAlarm());
    }

    @Test
    public void reminderAlarmFollowsTheStoredSetting() {
        MainActivity activity = launch();
        // The launch alarm falls a day ahead under the default setting.
        assertEquals(AlarmManager.INTERVAL_DAY, alarmIn(), 60_000);
        // An empty setting must still schedule an alarm, somewhere up to a day ahead.
        notificationSettings().edit().putString("settings", "").commit();
        activity.showNotification();
        assertTrue(alarmIn() > 0 && alarmIn() <= AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void reminderAlarmPostsNotificationThatOpensTheAppUnlessOff() throws Exception {
        launch();
        PendingIntent alarm = nextAlarm().operation;
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The receiver runs only once the looper idles. It must post exactly one notification
        // whose tap intent targets MainActivity.
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        notifications.cancelAll();
        // With "Off" stored, the same alarm posts nothing after the earlier notification is
        // cleared.
        notificationSettings().edit().putString("settings", "Off").commit();
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void exitSavesCountAndAsksFirst() {
        MainActivity activity = launch();
        // Back saves the total and sets show to true before the exit dialog is answered. Cancel
        // keeps the activity; OK from the home item finishes it.
        activity.onBackPressed();
        Dialog exit = dialog();
        assertTrue(reviewSettings().contains("total"));
        assertTrue(reviewSettings().getBoolean("show", false));
        click(exit, R.id.cancel_button);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        click(dialog(), R.id.ok_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenViewsReachTheTracker() {
        MainActivity activity = launch();
        // Launch must log a hit for the activity's screen name, and tapping GO! one for the
        // package's name.
        assertTrue(hitFor("valvadex.ai_exampleuser.Anspeeder_Pro.MainActivity"));
        activity.start.performClick();
        assertTrue(hitFor("valvadex.ai_exampleuser.Anspeeder_Pro"));
    }

    private static boolean hitFor(String screen) {
        // The logged map's &cd entry must end at a comma or closing brace. Otherwise a bare
        // package name would match a screen name that starts with it, such as the one ending in
        // .MainActivity.
        return ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.matches(".*&cd=" + screen + "[,}].*"));
    }
}
