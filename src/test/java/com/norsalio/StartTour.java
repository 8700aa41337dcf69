package com.norsalio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalio.models.Market;
import com.norsalio.ui.activities.LoginRegisterActivity;
import com.norsalio.ui.activities.MainActivity;
import com.norsalio.ui.activities.MarketSelectActivity;
import com.optimizely.Optimizely;
import com.optimizely.OptlyIoService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the stand-in server and the app under Robolectric, started from the
 * launcher as Android starts it (the Application, then MainActivity), going through the first start
 * as a new user does and printing what each screen shows. It sets the experiment SDK's project id,
 * so the App starts the SDK, and ends with the login screen's "later", whose event the SDK sends.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTour extends ServerTestCase {

    @BeforeClass
    public static void experimentProject() {
        System.setProperty("norsalio.experimentProjectId", "1234");
    }

    @AfterClass
    public static void noExperimentProject() {
        System.clearProperty("norsalio.experimentProjectId");
    }

    @Test
    public void firstStart() {
        // an installed app is signed; the login screen logs its key hash
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.norsalio").signatures = new Signature[]{new Signature("00")};
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.norsalio");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        show(main.get());

        // first launch: the market choice, from the config's markets
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MarketSelectActivity.class.getName(), next.getComponent().getClassName());
        main.pause();
        ActivityController<MarketSelectActivity> markets = Robolectric.buildActivity(MarketSelectActivity.class, next).setup();
        show(markets.get());
        ListView list = markets.get().findViewById(R.id.market_listView);
        System.out.println("-> pick " + ((Market) list.getItemAtPosition(0)).getName());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(markets.get().isFinishing());
        markets.pause();
        main.stop().restart().start().resume();
        markets.stop().destroy();

        // then the how-to slides: next, next, go
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show(main.get());
        assertEquals("Kupony w jednym miejscu", ((TextView) main.get().findViewById(R.id.tutorial_text)).getText().toString());
        click(main.get(), R.id.next_button);
        show(main.get());
        click(main.get(), R.id.next_button);
        show(main.get());
        click(main.get(), R.id.go_button);

        // and the screen the code routes a new user to
        next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.get().isFinishing());
        ActivityController<LoginRegisterActivity> login = Robolectric.buildActivity(LoginRegisterActivity.class, next).setup();
        settle();
        show(login.get());

        // "later", an event of the experiment SDK the App started; Android runs the SDK's service
        waitFor(() -> Optimizely.getState() == Optimizely.LifecycleState.STARTED);
        click(login.get(), R.id.later_button);
        runStartedServices(OptlyIoService.class);
        waitFor(() -> !server.experimentEvents().isEmpty());
        Map<String, String> event = server.experimentEvents().get(0);
        System.out.println("== experiment event " + event.get("n") + " of project " + event.get("a"));
        assertEquals("onLaterClick", event.get("n"));
        assertEquals("1234", event.get("a"));
    }

    private static void click(Activity activity, int id) {
        System.out.println("-> tap " + activity.getResources().getResourceEntryName(id));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        texts(activity.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // a shown child with a background that fills the group hides the children before it
            int first = 0;
            for (int i = group.getChildCount() - 1; i > 0 && first == 0; i--) {
                View child = group.getChildAt(i);
                if (child.isShown() && child.getBackground() != null && child.getAlpha() == 1
                        && child.getWidth() == group.getWidth() && child.getHeight() == group.getHeight()) {
                    first = i;
                }
            }
            for (int i = first; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
