package com.iflytek.translatorapp;

import static com.iflytek.translatorapp.Jobs.await;
import static com.iflytek.translatorapp.Jobs.pref;
import static com.iflytek.translatorapp.Jobs.resetGatewayAndGrant;
import static com.iflytek.translatorapp.Jobs.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.standin.StandIns;
import com.iflytek.standin.apigateway.ApiGatewayStandIn;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.networkhandle.response.LanguageResponse;
import com.iflytek.translatorapp.translation.LanguageCodes;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.FileHelper;
import com.iflytek.translatorapp.util.PermissionManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The language jobs (pick a pair, new-list badge), against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LanguageJobsTest {
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Started once for the class; between tests only the gateway's state is reset.
        standIns = StandIns.start();
    }

    @Before
    public void setUp() {
        // The reset stops versions or lists set by an earlier test from leaking into the next one,
        // and the grant keeps the picker off the permission-denied path that the third test
        // covers.
        resetGatewayAndGrant();
    }

    /** The picker shows the gateway's pairs, keeps them with their version, and the pick reaches the voice tab. */
    @Test
    public void aVoicePairIsPickedFromTheGatewaysList() throws Exception {
        // Version "3" is what the pref wait below looks for, so that wait ends only once this list
        // has been fetched and stored.
        ApiGatewayStandIn.setLangVersion("VOICE", "3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.language_select).performClick();
        // The intent that the click started is used twice: to build the picker, and to hand the
        // picker's result back to main.
        Intent request = shadowOf(main).getNextStartedActivity();
        LanguageListActivity list = Robolectric.buildActivity(LanguageListActivity.class, request).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_language);
        // There are two waits because the version pref is written when the gateway's answer is
        // handled, while rows appear only after the adapter has been laid out on the looper.
        await(() -> "3".equals(pref(AppConfig.voiceLanguageVersionKey)));
        await(() -> rows.getChildCount() > 0);

        List<String> expected = new ArrayList<>();
        for (ApiGatewayStandIn.Pair pair : ApiGatewayStandIn.langs("VOICE")) {
            expected.add(pair.targetName);
        }
        assertEquals(expected, texts(rows, R.id.tv_des));
        assertTrue(FileHelper.readPrivateFile(list, "voice_language.json").contains("\"langVersion\":\"3\""));

        rows.getChildAt(1).performClick(); // English → 中文
        // Picking a row finishes the picker with a result.
        assertTrue(list.isFinishing());
        // The result is delivered to main by hand, with the picker's code and intent; main's
        // handling of it is what writes the prefs and the label checked below.
        shadowOf(main).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        SharedPreferences langs = main.getSharedPreferences("language_list_data", 0);
        // The pick is stored both as the short code and as its locale tag from LanguageCodes.
        assertEquals("en", langs.getString("srcLanVocieCode", null));
        assertEquals(LanguageCodes.localeTags.get("en"), langs.getString("srcVoiceCode", null));
        assertEquals(LanguageCodes.shortNativeNames.get("en"),
                ((TextView) main.findViewById(R.id.translate_select_from_tv)).getText().toString());
    }

    /** The picker with the gateway down: the bundled list is shown and nothing is cached. */
    @Test
    public void theBundledListIsShownWhenTheGatewayIsDown() throws Exception {
        // Each request to the gateway host is answered by closing the exchange with no response,
        // so every fetch fails.
        standIns.register(ApiGatewayStandIn.HOST, exchange -> exchange.close());
        try {
            LanguageListActivity list = Robolectric.buildActivity(LanguageListActivity.class).setup().get();
            RecyclerView rows = list.findViewById(R.id.rv_language);
            await(() -> rows.getChildCount() > 0);

            List<String> expected = new ArrayList<>();
            for (LanguageResponse.LanguageTranslator pair : list.loadLanguagesFromAsset(0).data.langList) {
                expected.add(pair.target.langName);
            }
            assertEquals(expected, texts(rows, R.id.tv_des));
            // Null shows that the failed fetch stored no version.
            assertNull(pref(AppConfig.voiceLanguageVersionKey));
        } finally {
            // This runs in finally, so a failed assertion cannot leave the closing handler in
            // place for later tests.
            ApiGatewayStandIn.install(standIns);
        }
    }

    /** The picker before the phone and storage permissions are granted: the bundled list is shown. */
    @Test
    public void theBundledListIsShownWhileThePermissionsAreAskedFor() throws Exception {
        // Only these two groups are denied; the grant in setUp still covers the rest.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionManager.phoneAndStoragePermissions);
        LanguageListActivity list = Robolectric.buildActivity(LanguageListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_language);
        await(() -> rows.getChildCount() > 0);
        assertEquals(list.loadLanguagesFromAsset(0).data.langList.get(0).target.langName, texts(rows, R.id.tv_des).get(0));
    }

    /** A newer voice list on the gateway badges the picker until the list has been opened. */
    @Test
    public void aNewerVoiceListBadgesThePickerUntilItIsOpened() throws Exception {
        // The stored version "1" and the set first-check flag, with the gateway at "2", make the
        // main screen's check find a newer voice list.
        AppPrefs.getInstance().putString(AppConfig.voiceLanguageVersionKey, "1");
        AppPrefs.getInstance().putBoolean("first_check_language_list", true);
        ApiGatewayStandIn.setLangVersion("VOICE", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View badge = main.findViewById(R.id.update_state_voice_language);
        TabLayout tabs = main.findViewById(R.id.translate_type);
        // Each poll switches to tab 1 and back to tab 0 before it reads the badge, until the badge
        // shows.
        await(() -> {
            tabs.getTabAt(1).select();
            tabs.getTabAt(0).select();
            return badge.getVisibility() == View.VISIBLE;
        });

        main.findViewById(R.id.language_select).performClick();
        // The badge is hidden as soon as the picker is opened, before the list loads.
        assertEquals(View.GONE, badge.getVisibility());
        // The picker built from main's intent fetches the list and stores version "2", which the
        // next wait watches for.
        Robolectric.buildActivity(LanguageListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        await(() -> "2".equals(pref(AppConfig.voiceLanguageVersionKey)));
        // Switching tabs again after "2" is stored checks that the badge does not come back.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
