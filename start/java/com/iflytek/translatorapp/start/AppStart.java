/*
 * The README's start command, `mvn -B test -Dtest=AppStart`: the host's part and no more, not a
 * test. It starts the stand-ins from stubs/servers, launches the app under Robolectric from the
 * manifest's launcher intent, goes through the start chain as a user would, and for each screen
 * that it reaches prints the visible texts and writes a PNG of it (Robolectric's native graphics)
 * into screens/. A step that can't be reached is reported and skipped.
 */
package com.iflytek.translatorapp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.standin.StandIns;
import com.iflytek.translatorapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static final File SCREENS = new File("screens");

    private Application app;
    /** The permissions that the manifest asks for: the ones a user can allow. */
    private List<String> declared;
    /** Each dialog that came up, with the screen that showed it. */
    private final Map<Dialog, Activity> dialogs = new HashMap<>();
    private int shots;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void start() throws Exception {
        say("stand-ins on " + System.getProperty("translator.local"));
        app = RuntimeEnvironment.getApplication();
        declared = Arrays.asList(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        SCREENS.mkdirs();
        for (File old : SCREENS.listFiles((dir, name) -> name.endsWith(".png"))) {
            old.delete();
        }

        // The launcher's part: the activity that the manifest gives MAIN / LAUNCHER.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        if (launcher == null) {
            say("no launcher activity in the manifest");
            return;
        }
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final ActivityController<? extends Activity> splash = open(null, launch);
        if (splash == null) {
            return;
        }

        // SplashActivity: the welcome GIF 500 ms after creation, the next screen 3500 ms later.
        idleFor(500);
        settle(30, () -> {
            ImageView ad = find(splash, R.id.ad_iv);
            return ad == null || ad.getDrawable() != null;
        });
        shot(splash, "welcome");
        idleFor(3500);
        ActivityController<? extends Activity> screen = enter(splash);

        // DisclaimerActivity, on the first run: the user agreement, then tick the box and accept.
        if (find(screen, R.id.bn_disclaimer) != null) {
            if (click(screen, R.id.tv_disclaimer)) {
                visit(screen);
            }
            click(screen, R.id.iv_disclaimer_choice);
            click(screen, R.id.bn_disclaimer);
            screen = enter(screen);
        }
        if (screen == null) {
            return;
        }

        // MainActivity: the permissions prompt, the voice tab and its language list.
        ActivityController<? extends Activity> main = screen;
        Dialog prompt = ShadowDialog.getLatestDialog();
        View allow = prompt != null && prompt.isShowing() ? prompt.findViewById(android.R.id.button1) : null;
        if (allow == null) {
            say("   (no permissions prompt)");
        } else {
            say("   tap \"" + ((TextView) allow).getText() + "\"");
            allow.performClick();
            idleFor(0);
        }
        shot(main, "voice tab");
        if (click(main, R.id.language_select)) {
            visit(main);
        }

        // The user center and each screen that it opens; the share sheet is closed with back.
        if (click(main, R.id.user_center)) {
            ActivityController<? extends Activity> user = enter(main);
            if (user != null) {
                for (int id : new int[] {R.id.user_login_info_layout, R.id.collect_layout,
                        R.id.buy_machine_layout, R.id.suggest_layout, R.id.about_layout}) {
                    if (click(user, id)) {
                        visit(user);
                    }
                }
                if (click(user, R.id.recommend_layout)) {
                    shot(user, "share");
                    Dialog sheet = ShadowDialog.getLatestDialog();
                    if (sheet != null && sheet.isShowing()) {
                        sheet.onBackPressed();
                    }
                }
                back(user, main);
            }
        }

        // The text tab: a translation, and its result in full screen.
        TabLayout tabs = find(main, R.id.translate_type);
        if (tabs != null && tabs.getTabCount() > 1) {
            tabs.getTabAt(1).select();
            shot(main, "text tab");
        }
        TextView input = find(main, R.id.text_translate_input_edit_text);
        if (input != null) {
            input.requestFocus();
            input.setText("你好");
            if (click(main, R.id.text_translate_input_imv)) {
                TextView result = find(main, R.id.text_translate_result_content);
                settle(100, () -> result == null || result.getText().length() > 0);
                shot(main, "translation");
                if (click(main, R.id.text_translate_result_enlarge_layout)) {
                    visit(main);
                }
            }
        }
        say(shots + " screens in " + SCREENS.getAbsolutePath());
    }

    /** Opens the screen that the last tap started, shows it, and goes back from it. */
    private void visit(ActivityController<? extends Activity> from) {
        ActivityController<? extends Activity> to = enter(from);
        if (to != null) {
            back(to, from);
        }
    }

    /** Follows the Intent that the last step started, as the system would. */
    private ActivityController<? extends Activity> enter(ActivityController<? extends Activity> from) {
        settle();
        allowRequests(from);
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            say("   (no screen started)");
            return null;
        }
        return open(from, next);
    }

    private ActivityController<? extends Activity> open(ActivityController<? extends Activity> from, Intent intent) {
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        if (target == null || !app.getPackageName().equals(target.activityInfo.packageName)) {
            say("   (outside the app: " + intent + ")");
            return null;
        }
        if (from != null) {
            from.pause();
        }
        try {
            ActivityController<? extends Activity> to = Robolectric.buildActivity(
                    Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent).setup();
            if (from != null) {
                from.stop();
                if (from.get().isFinishing()) {
                    from.destroy();
                }
            }
            shot(to, "");
            return to;
        } catch (Throwable e) {
            say("   can't open " + target.activityInfo.name + ": " + e);
            e.printStackTrace();
            if (from != null) {
                from.resume();
            }
            return null;
        }
    }

    /** The user presses back on {@code to}, and {@code from} comes to the front with its result. */
    private void back(ActivityController<? extends Activity> to, ActivityController<? extends Activity> from) {
        Activity leaving = to.get();
        try {
            leaving.onBackPressed();
        } catch (Throwable e) {
            say("   back on " + leaving.getClass().getSimpleName() + " failed: " + e);
        }
        if (!leaving.isFinishing()) {
            leaving.finish();
        }
        to.pause();
        from.restart();
        try {
            shadowOf(from.get()).receiveResult(leaving.getIntent(), shadowOf(leaving).getResultCode(),
                    shadowOf(leaving).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity: no result goes back
        }
        from.resume();
        to.stop().destroy();
        settle();
    }

    /**
     * The system's permission dialog for each request that the screen made: the user taps "allow",
     * which grants what the manifest asks for, and the answer goes back as the system sends it.
     */
    private void allowRequests(ActivityController<? extends Activity> screen) {
        Intent request;
        while (screen != null && (request = shadowOf(app).peekNextStartedActivity()) != null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) {
            shadowOf(app).getNextStartedActivity();
            String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                boolean granted = declared.contains(names[i]);
                if (granted) {
                    shadowOf(app).grantPermissions(names[i]);
                }
                results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            say("   allow " + String.join(", ", names));
            screen.pause();
            shadowOf(screen.get()).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            screen.resume();
            settle();
        }
    }

    private boolean click(ActivityController<? extends Activity> screen, int id) {
        String name = app.getResources().getResourceEntryName(id);
        View view = find(screen, id);
        if (view == null || !view.isShown()) {
            say("   (no " + name + " shown)");
            return false;
        }
        say("   tap " + name);
        try {
            view.performClick();
        } catch (Throwable e) {
            say("   tap on " + name + " failed: " + e);
            e.printStackTrace();
            return false;
        }
        idleFor(0);
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(ActivityController<? extends Activity> screen, int id) {
        return screen == null ? null : (V) screen.get().findViewById(id);
    }

    /**
     * Draws the screen as a user sees it, with the dialogs that it shows dimming it, into a
     * numbered PNG, and prints the visible texts.
     */
    private void shot(ActivityController<? extends Activity> screen, String note) {
        settle();
        allowRequests(screen);
        Activity activity = screen.get();
        String name = activity.getClass().getSimpleName() + (note.isEmpty() ? "" : " " + note);
        File png = new File(SCREENS, String.format("%02d-%s.png", ++shots, name.replace(' ', '-')));
        say("== " + name + " (" + png + ")");
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        texts(decor);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialogs.putIfAbsent(dialog, activity);
            if (dialog.isShowing() && dialogs.get(dialog) == activity) {
                WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
                View view = dialog.getWindow().getDecorView();
                if ((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (window.dimAmount * 255), 0, 0, 0));
                }
                Rect at = new Rect();
                Gravity.apply(window.gravity, view.getWidth(), view.getHeight(),
                        new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), window.x, window.y, at);
                canvas.save();
                canvas.translate(at.left, at.top);
                view.draw(canvas);
                canvas.restore();
                say("   -- " + dialog.getClass().getSimpleName());
                texts(view);
            }
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            say("   (no PNG: " + e + ")");
        }
    }

    /** Each text view that is shown on the screen: its text, or its hint in brackets while empty. */
    private static void texts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                say("   " + text.getText().toString().replace('\n', ' '));
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                say("   [" + text.getHint().toString().replace('\n', ' ') + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void settle() {
        settle(5, () -> false);
    }

    /**
     * Lets the app's background work (stand-ins, images) answer and runs what it posts to the main
     * thread, for {@code tenths} tenths of a second or until {@code done}.
     */
    private static void settle(int tenths, BooleanSupplier done) {
        for (int i = 0; i < tenths && !done.getAsBoolean(); i++) {
            idleFor(0);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idleFor(0);
    }

    /** Runs the main thread's messages that fall due within {@code ms}, as the app's delays pass. */
    private static void idleFor(long ms) {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        } catch (Throwable e) {
            say("   (the app failed on the main thread: " + e + ")");
            e.printStackTrace();
        }
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
