/*
 * Follows the start-up chain through the activities the app itself starts, each built by
 * Robolectric from the intent that the previous screen recorded. launch resolves the launcher
 * activity from the manifest instead of naming it, and open checks that the next started intent
 * targets the expected class before building it. Each test relies on the first-run and disclaimer
 * state carrying over between launches within it, since a later launch must route differently from
 * the first.
 */
package com.iflytek.translatorapp;

import static com.iflytek.translatorapp.Jobs.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;

import com.iflytek.standin.StandIns;
import com.iflytek.translatorapp.activity.DisclaimerActivity;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * From the launcher: the activity that the manifest gives MAIN/LAUNCHER shows the welcome
 * GIF on the first launch, then the disclaimer, whose accept button moves on only once ticked, to
 * the main screen with its two tabs. A later launch goes straight to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartChainTest {
    private Application app;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void firstRunAcceptsTheDisclaimerAndALaterRunGoesStraightToTheTabs() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Activity splash = launch();
        idleFor(500);
        ImageView welcome = splash.findViewById(R.id.ad_iv);
        // The welcome image may be set later, so the loop sleeps and idles the looper up to 50
        // times, about 5 seconds in all, until the view has a drawable.
        for (int i = 0; i < 50 && welcome.getDrawable() == null; i++) {
            Thread.sleep(100);
            idleFor(0);
        }
        assertNotNull("no welcome picture on the first launch", welcome.getDrawable());
        // While the welcome picture shows, no next screen has been started yet.
        assertNull(shadowOf(app).getNextStartedActivity());

        // After 500 + 3500 = 4000 ms of idle time the splash has finished and started the next
        // screen.
        idleFor(3500);
        assertTrue(splash.isFinishing());
        Activity disclaimer = open(DisclaimerActivity.class);
        disclaimer.findViewById(R.id.bn_disclaimer).performClick();
        // Without the tick the accept button starts nothing.
        assertNull("accepted without the tick", shadowOf(app).getNextStartedActivity());
        disclaimer.findViewById(R.id.iv_disclaimer_choice).performClick();
        disclaimer.findViewById(R.id.bn_disclaimer).performClick();
        Activity main = open(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.translate_type);
        assertEquals(2, tabs.getTabCount());
        assertEquals(app.getString(R.string.voice_translate), tabs.getTabAt(0).getText().toString());
        assertEquals(app.getString(R.string.text_translate), tabs.getTabAt(1).getText().toString());

        // The second launch needs only 500 ms before its next screen is started.
        launch();
        idleFor(500);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTickTakenBackLeavesTheDisclaimerForTheNextStart() throws Exception {
        app = RuntimeEnvironment.getApplication();
        launch();
        idleFor(4000);
        Activity disclaimer = open(DisclaimerActivity.class);
        disclaimer.findViewById(R.id.iv_disclaimer_choice).performClick();
        // Two taps tick and then untick the box; finishing without accepting leaves the disclaimer
        // unaccepted, so the next launch lands on it again.
        disclaimer.findViewById(R.id.iv_disclaimer_choice).performClick();
        disclaimer.finish();

        launch();
        idleFor(500);
        assertEquals(DisclaimerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the launcher activity as the home screen does, resolved from the manifest. */
    private Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        // Setting the class makes the intent carry an explicit component, matching the resolved
        // launcher activity.
        intent.setClassName(app, launcher.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Opens the screen that the last step started, which must be {@code expected}. */
    private Activity open(Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // opened only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen after " + expected.getSimpleName() + "'s predecessor", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, next).setup().get();
        // A screen that finishes itself straight after creation would fail here.
        assertFalse(activity.isFinishing());
        return activity;
    }

}
