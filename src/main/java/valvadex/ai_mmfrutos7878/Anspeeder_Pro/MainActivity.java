/*
 * Runs a timed, animated optimization screen: a press of the start button sweeps a gauge needle
 * over a random 15 to 30 seconds. Meanwhile a CountDownTimer steps a progress bar and a list of
 * installed app names and icons, a Handler loop moves a highlight along six arrow images, and the
 * app's cache directory is emptied. The shared process flag is true from the needle animation's
 * start to its end, and while it is set the upgrade link, the menu dialogs and exit are blocked. A
 * run count and a review-prompt flag live in the REVIEW preferences and are written only by
 * exit(). showNotification() reschedules a repeating NotificationReceiver broadcast from the
 * NOTIFICATION preference.
 */
package valvadex.ai_mmfrutos7878.Anspeeder_Pro;

import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity {


    Button start;
    ImageView imageViewneedle;
    RoundCornerProgressBar progress_bar;
    TextSwitcher status_text;
    /**
     * Tick count of the current run; it indexes namesOfApps and iconsOfApps and is also the
     * progress bar value. Nothing resets it, which holds because the start label never returns to
     * GO! in this class.
     */
    int progress = 0;
    int prog = 1;
    boolean mStopHandler = false;
    /**
     * Parallel with iconsOfApps: entry i of one belongs with entry i of the other, so both get the
     * same number of leading blanks in onCreate.
     */
    List<String> namesOfApps;
    List<Drawable> iconsOfApps;
    TextView appNames;
    ImageView appIcons;
    String[] textToShow;
    List<String> Apps;
    ImageView radio1, radio2, radio3, radio4, radio5, radio6, upgrade;
    /**
     * Which arrow image is lit in the stepping loop; after each step at most one of r1 to r5 is
     * true, and the loop tests them in that order.
     */
    boolean r1, r2, r3, r4, r5, r6;
    InterstitialAd mInterstitialAd;
    /**
     * Full scale of the progress bar, n / 200, kept so onAnimationEnd can fill the bar even if the
     * timer delivered fewer ticks.
     */
    float max_progress;
    /**
     * Run length in milliseconds, fixed once per activity instance in onCreate; the needle
     * animation, the CountDownTimer and the arrow step interval all derive from it.
     */
    int n;
    /**
     * show decides whether the review prompt may appear; process is true while a run's needle
     * animation is playing.
     */
    boolean show, process;
    ImageView imageView;
    /**
     * Runs started, loaded from REVIEW preferences and incremented on each GO!; it is saved back
     * only in exit().
     */
    int total;
    Tracker mTracker;
    CountDownTimer timer;

    /**
     * Wires the whole screen. It reschedules the reminder, loads ads, builds the app list for the
     * run, picks the run length, restores the review counters, shows a first-launch welcome, parks
     * the needle, and installs the start button handler that drives a run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Called before anything else, so each create recomputes the reminder from the stored
        // preference.
        showNotification();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        progress_bar = findViewById(R.id.progress_bar);
        r1 = false;
        r2 = false;
        r3 = false;
        r4 = false;
        r5 = false;
        r6 = false;
        radio1 = findViewById(R.id.radio1);
        radio2 = findViewById(R.id.radio2);
        radio3 = findViewById(R.id.radio3);
        radio4 = findViewById(R.id.radio4);
        radio5 = findViewById(R.id.radio5);
        radio6 = findViewById(R.id.radio6);
        appNames = findViewById(R.id.appNames);
        appIcons = findViewById(R.id.appIcons);
        textToShow = new String[]{"Initializing", "Optimizing", "Calibrating"};
        status_text = findViewById(R.id.status_text);
        status_text.setInAnimation(this, R.anim.fade_in);
        status_text.setOutAnimation(this, R.anim.fade_out);
        upgrade = findViewById(R.id.upgrade);
        // The upgrade link opens only between runs; during a run a toast is shown instead.
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!process) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://goo.gl/w9Mtzr"));
                    startActivity(browserIntent);
                } else {
                    Toast.makeText(MainActivity.this, getResources().getText(R.string.calibrating3), Toast.LENGTH_LONG).show();
                }
            }
        });
        imageViewneedle = findViewById(R.id.imageView2);
        process = false;
        // Installed package names come from ApkInfoExtractor; the loop below turns each one into a
        // display name and an icon in the same order, so list positions stay paired.
        Apps = getPackageNames();
        namesOfApps = new ArrayList<>();
        iconsOfApps = new ArrayList<>();
        // Blank leading entries delay the first app shown during the run
        namesOfApps.add("");
        namesOfApps.add("");
        namesOfApps.add("");
        namesOfApps.add("");
        namesOfApps.add("");
        namesOfApps.add("");
        namesOfApps.add("");
        namesOfApps.add("");
        namesOfApps.add("");
        namesOfApps.add("");
        namesOfApps.add("");
        namesOfApps.add("");
        namesOfApps.add("");
        namesOfApps.add("");
        iconsOfApps.add(null);
        iconsOfApps.add(null);
        iconsOfApps.add(null);
        iconsOfApps.add(null);
        iconsOfApps.add(null);
        iconsOfApps.add(null);
        iconsOfApps.add(null);
        iconsOfApps.add(null);
        iconsOfApps.add(null);
        iconsOfApps.add(null);
        iconsOfApps.add(null);
        iconsOfApps.add(null);
        iconsOfApps.add(null);
        iconsOfApps.add(null);
        // Appends one name and one icon per package after the 14 blanks. With 40 packages both
        // lists end at size 54, so a run shows names at ticks 14 to 53; with no packages the lists
        // stay at 14 and only blanks are shown.
        for (String packageName : Apps) {
            namesOfApps.add(new ApkInfoExtractor(this).GetAppName(packageName));
            iconsOfApps.add(new ApkInfoExtractor(this).getAppIconByPackageName(packageName));
        }
        // The interstitial is requested here so it has time to load; exit() shows it only if
        // loading has finished by then.
        mInterstitialAd = new InterstitialAd(this);
        AdRequest ad = new AdRequest.Builder().build();
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        mInterstitialAd.loadAd(ad);
        // Each of the four lengths appears twice, so each is picked with probability 2/8; a pick
        // of 20 gives n = 20000 ms.
        int[] array = {15, 20, 25, 30, 15, 20, 25, 30};
        Random ran = new Random();
        n = array[ran.nextInt(array.length)];
        n = n * 1000;
        show = true;
        // The cast requires the application object to be an AnalyticsApplication; any other type
        // throws ClassCastException here.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog, null);
        builder.setView(dialogLayout);
        // Stored values override the show default set above; total is 0 when nothing was saved.
        SharedPreferences prefs = getSharedPreferences("REVIEW", MODE_PRIVATE);
        total = prefs.getInt("total", 0);
        show = prefs.getBoolean("show", true);
        // total is persisted only by exit(), so this welcome dialog returns on later creates until
        // a run has been saved that way.
        if (total == 0) {
            final AlertDialog dialog = builder.create();
            // Clearing the window background leaves only the inflated layout visible; every dialog
            // in this class does the same.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView dialogTitle = dialogLayout.findViewById(R.id.title_dialog);
            dialogTitle.setText(getResources().getText(R.string.welcome));
            Button buttonclose = dialogLayout.findViewById(R.id.close_dialog);
            buttonclose.setText(getResources().getText(R.string.ok));
            buttonclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        // A zero-length animation with fillAfter parks the needle at -100 degrees. The pivot is
        // the horizontal centre and bottom edge, so the needle turns about its base, and the run's
        // sweep starts from this same angle without a jump.
        RotateAnimation anim = new RotateAnimation(-100.0f, -100.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        anim.setDuration(0);
        anim.setFillAfter(true);
        imageViewneedle.startAnimation(anim);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imageView = findViewById(R.id.imageView);
        start = findViewById(R.id.button_start);
        // The handler dispatches on the button's current label, which doubles as the run state:
        // GO! starts a run, the label set during the run falls into an empty case, and DONE! leads
        // to exit().
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = start.getText().toString();
                switch (text) {
                    case "GO!":
                        status_text.setText(getResources().getText(R.string.initializing).toString());
                        upgrade.setVisibility(View.INVISIBLE);
                        appNames.setVisibility(View.VISIBLE);
                        // flipIt turns the button half way round its vertical axis and leaves it
                        // there until flipBack.
                        flipIt(start);
                        // The timer starts just before the needle animation, and both last n ms,
                        // so the bar and the needle finish together.
                        startProgress();
                        mTracker.setScreenName("valvadex.ai_exampleuser.Anspeeder_Pro");
                        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                        // Counted when a run starts; the value reaches preferences only through
                        // exit().
                        total = total + 1;
                        // Sweeps from -100 to 100 degrees over n ms at a constant rate, e.g. 200
                        // degrees in 20000 ms is 10 degrees per second; fillAfter keeps the needle
                        // at 100 after the end.
                        RotateAnimation anim = new RotateAnimation(-100.0f, 100.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
                        // All six arrows start unlit; onAnimationStart then lights the first one.
                        radio1.setImageResource(R.drawable.flecha2);
                        radio2.setImageResource(R.drawable.flecha2);
                        radio3.setImageResource(R.drawable.flecha2);
                        radio4.setImageResource(R.drawable.flecha2);
                        radio5.setImageResource(R.drawable.flecha2);
                        radio6.setImageResource(R.drawable.flecha2);
                        anim.setInterpolator(new LinearInterpolator());
                        anim.setDuration(n);
                        anim.setFillAfter(true);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // Set here rather than on click, so process spans exactly the
                                // needle animation's lifetime.
                                process = true;
                                // Deletes the entries in the app's own cache directory, then asks
                                // the VM for a collection; System.gc is only a hint.
                                cleancache(MainActivity.this);
                                System.gc();
                                radio1.setImageResource(R.drawable.flecha);
                                final Handler mHandler = new Handler();
                                // The first run of this Runnable happens right away with all flags
                                // false, so it only sets r1. Each later run, n/6 apart, moves the
                                // lit arrow one place on, e.g. radio2 at n/6 and radio6 at 5n/6.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (r1) {
                                            radio1.setImageResource(R.drawable.flecha2);
                                            radio2.setImageResource(R.drawable.flecha);
                                            r1 = false;
                                            r2 = true;
                                        } else if (r2) {
                                            radio2.setImageResource(R.drawable.flecha2);
                                            radio3.setImageResource(R.drawable.flecha);
                                            r2 = false;
                                            r3 = true;
                                        } else if (r3) {
                                            radio3.setImageResource(R.drawable.flecha2);
                                            radio4.setImageResource(R.drawable.flecha);
                                            r3 = false;
                                            r4 = true;
                                        } else if (r4) {
                                            radio4.setImageResource(R.drawable.flecha2);
                                            radio5.setImageResource(R.drawable.flecha);
                                            r4 = false;
                                            r5 = true;
                                        } else if (r5) {
                                            radio5.setImageResource(R.drawable.flecha2);
                                            radio6.setImageResource(R.drawable.flecha);
                                            r5 = false;
                                            r6 = true;
                                        } else {
                                            r1 = true;
                                        }
                                        if (!mStopHandler) {
                                            // Steps the arrow six times per run, e.g. 30000 / 6 =
                                            // 5000 ms per step. The loop keeps reposting until
                                            // onAnimationEnd or onDestroy sets mStopHandler.
                                            mHandler.postDelayed(this, n / 6);
                                        }
                                    }
                                });
                                // The reversed spelling goes with the button left mirrored by
                                // flipIt. The label also matches the empty case of the click
                                // switch, so clicks during a run do nothing.
                                start.setText("!TIAW");
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // flipBack turns the button a full circle starting from 0, so it
                                // ends unmirrored and DONE! reads normally.
                                flipBack(start);
                                process = false;
                                // Fills the bar to its maximum, which covers any ticks the
                                // CountDownTimer did not deliver.
                                progress_bar.setProgress(max_progress);
                                // Ends the arrow loop started in onAnimationStart, as onDestroy
                                // does. Nothing in this class sets the flag back to false.
                                mStopHandler = true;
                                // From here the next click on the button goes to exit(). Nothing
                                // in this class sets the label back to GO!, so an activity
                                // instance performs a single run.
                                start.setText("DONE!");
                                appNames.setVisibility(View.GONE);
                                upgrade.setVisibility(View.VISIBLE);
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                LayoutInflater inflater = getLayoutInflater();
                                View dialogLayout = inflater.inflate(R.layout.dialog, null);
                                builder.setView(dialogLayout);
                                final AlertDialog dialog = builder.create();
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                TextView dialogTitle = dialogLayout.findViewById(R.id.title_dialog);
                                dialogTitle.setText(getResources().getText(R.string.finish));
                                Button buttonclose = dialogLayout.findViewById(R.id.close_dialog);
                                buttonclose.setText(getResources().getText(R.string.ok));
                                buttonclose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        // The review dialog follows the completion dialog only on
                                        // every fifth run while show is true. For example, a
                                        // stored total of 4 becomes 5 when this run starts, and 5
                                        // % 5 == 0 shows it; a total of 6 does not.
                                        if (show && total % 5 == 0) {
                                            AlertDialog.Builder builder2 = new AlertDialog.Builder(MainActivity.this);
                                            LayoutInflater inflater2 = getLayoutInflater();
                                            View dialogLayout2 = inflater2.inflate(R.layout.review_dialog, null);
                                            builder2.setView(dialogLayout2);
                                            final AlertDialog dialog2 = builder2.create();
                                            dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            TextView dialogTitle2 = dialogLayout2.findViewById(R.id.title_dialog);
                                            dialogTitle2.setText(getResources().getText(R.string.review));
                                            Button yes = dialogLayout2.findViewById(R.id.btn_review_yes);
                                            yes.setText(getResources().getText(R.string.yes));
                                            yes.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Clearing show stops later prompts once exit()
                                                    // saves it; this dialog stays open behind the store
                                                    // page.
                                                    show = false;
                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=valvadex.ai_exampleuser.Anspeeder_Pro"));
                                                    startActivity(browserIntent);
                                                }
                                            });

                                            Button later = dialogLayout2.findViewById(R.id.btn_review_later);
                                            later.setText(R.string.later);
                                            later.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Leaves prompting on, so the question returns at
                                                    // the next multiple of five.
                                                    show = true;
                                                    dialog2.dismiss();
                                                }
                                            });
                                            dialog2.show();

                                        }
                                    }
                                });
                                dialog.show();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        imageViewneedle.startAnimation(anim);

                        break;
                    case "WAIT!":
                        break;
                    case "!TIAW":
                        break;
                    case "DONE!":
                        exit();
                        break;
                    default:
                        break;
                }

            }
        });

    }

    /**
     * Drives the progress bar and the app list by time. A CountDownTimer ticks every 200 ms for n
     * ms, so the bar's maximum is n / 200, e.g. 100 steps for n = 20000; since n is a multiple of
     * 1000, the integer division leaves no remainder.
     */
    private void startProgress() {
        max_progress = n / 200;
        progress_bar.setMax(n / 200);
        progress_bar.setSecondaryProgress(n / 200);
        // Kept in a field so onDestroy can cancel it.
        timer = new CountDownTimer(n, 200) {

            public void onTick(long millisUntilFinished) {
                // Incremented before use, so index 0 is never shown and the first 13 ticks show
                // blank entries.
                progress++;
                prog++;
                // While entries remain, the name changes on every tick, but the icon and the
                // optimizing status change only for entries that have an icon, which excludes the
                // blank lead-in.
                if (progress < namesOfApps.size()) {
                    appNames.setText(namesOfApps.get(progress));
                    if (iconsOfApps.get(progress) != null) {
                        setTextIfChanged(getResources().getText(R.string.optimizing).toString());
                        appIcons.setImageDrawable(iconsOfApps.get(progress));
                    }
                } else {
                    appIcons.setVisibility(View.INVISIBLE);
                    appNames.setVisibility(View.INVISIBLE);
                    setTextIfChanged(getResources().getText(R.string.calibrating).toString());
                }
                progress_bar.setProgress(progress);
            }

            public void onFinish() {
                // Only the status text is hidden here; the needle animation's end handler does the
                // rest of the finish.
                status_text.setVisibility(View.INVISIBLE);
            }
        }.start();
    }

    /**
     * Sends an Analytics screen view each time the activity comes to the foreground.
     */
    @Override
    protected void onResume() {
        mTracker.setScreenName("valvadex.ai_exampleuser.Anspeeder_Pro.MainActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A run cut short by destroy never reaches onAnimationEnd, so its loop and timer end here.
        mStopHandler = true;
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Routes toolbar items: share and reminder settings open dialogs only when no run is active,
     * home acts like back, and any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_settings) {
            if (!process) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.share_dialog, null);
                builder.setView(dialogLayout);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Button btn_share = dialogLayout.findViewById(R.id.btn_share);
                btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        // Sends the share string as plain text through ACTION_SEND to whichever
                        // app the user picks.
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.share));
                        sharingIntent.setType("text/plain");
                        startActivity(sharingIntent);
                    }
                });
                Button btn_share_close = dialogLayout.findViewById(R.id.btn_share_close);
                btn_share_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(MainActivity.this, getResources().getText(R.string.calibrating2), Toast.LENGTH_LONG).show();
            }
            return true;
        }
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.action_notification) {
            if (!process) {
                // The reminder setting is stored as a string, 24, 12 or Off, and defaults to 24
                // when unset.
                String settings = getSharedPreferences("NOTIFICATION", MODE_PRIVATE).getString("settings", "24");
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.dialog_notification, null);
                builder.setView(dialogLayout);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final RadioGroup radioGroup = dialogLayout.findViewById(R.id.radio_group);
                final RadioButton radioButton_1 = dialogLayout.findViewById(R.id.radio_btn_1);
                final RadioButton radioButton_2 = dialogLayout.findViewById(R.id.radio_btn_2);
                final RadioButton radioButton_3 = dialogLayout.findViewById(R.id.radio_btn_3);
                // A stored value other than these three leaves no button checked.
                if (settings.equalsIgnoreCase("24")) {
                    radioButton_1.setChecked(true);
                } else if (settings.equalsIgnoreCase("12")) {
                    radioButton_2.setChecked(true);
                } else if (settings.equalsIgnoreCase("Off")) {
                    radioButton_3.setChecked(true);
                }
                Button done_btn = dialogLayout.findViewById(R.id.done_button);
                Button cancel_btn = dialogLayout.findViewById(R.id.cancel_button);
                done_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If no button is checked, an empty string is stored. showNotification
                        // treats it as none of 24, 12 or Off and falls back to its computed first
                        // time.
                        String choice = "";
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        if (radioButton_1.getId() == selectedId) {
                            choice = "24";
                        } else if (radioButton_2.getId() == selectedId) {
                            choice = "12";
                        } else if (radioButton_3.getId() == selectedId) {
                            choice = "Off";
                        }
                        SharedPreferences.Editor editor = getSharedPreferences("NOTIFICATION", MODE_PRIVATE).edit();
                        editor.putString("settings", choice);
                        // commit writes synchronously, so showNotification on the next line reads
                        // the new choice.
                        editor.commit();
                        showNotification();
                        dialog.dismiss();
                    }
                });
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(MainActivity.this, getResources().getText(R.string.calibrating2), Toast.LENGTH_LONG).show();

            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back never finishes the activity directly: super is not called, the reminder is rescheduled,
     * and exit() decides, finishing only through its dialog's OK button.
     */
    @Override
    public void onBackPressed() {
        showNotification();
        exit();
    }

    /**
     * Leaves the screen when no run is active: it shows the interstitial if loaded, saves total
     * and show, and asks for confirmation. During a run it only shows a toast, so back cannot
     * leave mid-run.
     */
    public void exit() {
        if (!process) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            // This is the only place the run count and review flag are persisted. It happens
            // before the confirmation, so they are saved even if the user cancels.
            SharedPreferences.Editor editor = getSharedPreferences("REVIEW", MODE_PRIVATE).edit();
            editor.putInt("total", total);
            editor.putBoolean("show", show);
            editor.commit();
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.dialog_exit, null);
            builder.setView(dialogLayout);
            final AlertDialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button ok_button = dialogLayout.findViewById(R.id.ok_button);
            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.finish();
                }
            });
            Button cancel_button = dialogLayout.findViewById(R.id.cancel_button);
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            Toast.makeText(MainActivity.this, getResources().getText(R.string.calibrating1), Toast.LENGTH_LONG).show();
        }

    }

    public void cleanmemory() {
    }

    /**
     * Deletes each entry directly inside the context's cache directory and logs its path.
     * File.delete removes only files and empty directories, so a subdirectory with contents stays,
     * and failed deletes are ignored. A null listing, as listFiles gives on an I/O error, skips
     * the loop.
     */
    public void cleancache(Context context) {
        File dir = new File(context.getCacheDir(), "");
        if (dir.isDirectory()) {
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    Log.d("File:", listFiles[i].getAbsolutePath());
                    listFiles[i].delete();
                }
            }
        }
    }

    /**
     * Turns the view from 0 to 180 degrees about its vertical axis in 300 ms and leaves it there,
     * so its content appears mirrored.
     */
    private void flipIt(View view) {
        ObjectAnimator.ofFloat(view, "rotationY", 0.0f, 180.0f).setDuration(300).start();
    }

    /**
     * Animates rotationY from 0 to 360 in 800 ms; starting at 0 snaps the view back from 180
     * first, and the full turn ends unmirrored.
     */
    private void flipBack(View view) {
        ObjectAnimator.ofFloat(view, "rotationY", 0.0f, 360.0f).setDuration(800).start();
    }

    /**
     * Returns the package list from ApkInfoExtractor; onCreate turns each entry into a name and an
     * icon.
     */
    public List<String> getPackageNames() {
        ApkInfoExtractor extractor = new ApkInfoExtractor(this);
        return extractor.GetAllInstalledApkInfo();
    }

    /**
     * Schedules the repeating reminder broadcast to NotificationReceiver from the NOTIFICATION
     * preference. Every call sets the first firing relative to now, so each call from onCreate,
     * back or the settings dialog pushes the next reminder forward. The repeat interval is one day
     * for every setting, including 12, which changes only the first delay.
     */
    public void showNotification() {
        // Set the alarm to start at 10:00 a.m.
        Calendar calendar = Calendar.getInstance();
        Calendar calendarTwo = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Intent intent = new Intent(getApplicationContext(), NotificationReceiver.class);
        // The fixed request code 100, the same intent and FLAG_UPDATE_CURRENT make every call
        // resolve to one PendingIntent. Each setRepeating with it replaces the alarm set before,
        // so only the last call in this method, or the cancel for Off, takes effect.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        long firstTime = calendar.getTimeInMillis();
        long firstTimeTwo = calendarTwo.getTimeInMillis();
        // Before 10:00 today, a daily RTC alarm is set for 10:00. After that time, firstTime
        // becomes this moment tomorrow, e.g. a call at 15:30 gives 15:30 the next day.
        if (firstTime >= firstTimeTwo) {
            manager.setRepeating(AlarmManager.RTC, firstTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            calendarTwo.add(Calendar.DATE, 1);
            firstTime = calendarTwo.getTimeInMillis();
        }
        Calendar c = Calendar.getInstance();
        long startTime = c.getTimeInMillis();
        String settings = getSharedPreferences("NOTIFICATION", MODE_PRIVATE).getString("settings", "24");
        // 24 first fires one day from now and 12 first fires 12 hours from now; for example, 12
        // chosen at 15:30 fires at 03:30 the next day and then daily at that time.
        if (settings.equalsIgnoreCase("24")) {
            c.add(Calendar.DATE, 1);
            startTime = c.getTimeInMillis();
        } else if (settings.equalsIgnoreCase("12")) {
            c.add(Calendar.HOUR_OF_DAY, 12);
            startTime = c.getTimeInMillis();

        } else if (settings.equalsIgnoreCase("Off")) {
            startTime = startTime - 100000;
            // Off cancels the reminder, including an alarm set above or before.
            manager.cancel(pendingIntent);
            return;

        } else {
            startTime = firstTime;
        }
        // RTC_WAKEUP lets the broadcast wake the device when it fires.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    /**
     * Changes the TextSwitcher only when the text differs, ignoring case, because each setText
     * plays the fade-out and fade-in and onTick calls this every 200 ms. It casts the switcher's
     * current view to TextView.
     */
    public void setTextIfChanged(String text) {
        String cur = ((TextView) status_text.getCurrentView()).getText()
                .toString();

        if (!cur.equalsIgnoreCase(text)) {
            status_text.setText(text);
        }
    }

}
