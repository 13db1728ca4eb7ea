/*
 * One test that acts as a launcher: it starts StubServer and publishes its URL in the
 * garvotor.server property before any screen is built. Then it opens either the demo's main screen
 * or GarvoTorWeb with a service code read from the screen property. It runs the main looper for
 * about a second so answers from the server reach the screen, prints the text of every visible
 * view, and stops the server.
 */
package com.garvotor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotor.android.activity.GarvoTorMain;
import com.garvotor.android.activity.GarvoTorWeb;
import com.garvotor.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The start command (see README): starts the demo app, or the out-SDK host with a service code
 * (-Dscreen=1 login, 2 pay, 2v pay portrait, 3 pay web, 6 register), with the stand-in server
 * running, and prints the texts of the screen's visible views.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("garvotor.server", server.url());
        // Without the property, the demo's main screen opens.
        String screen = System.getProperty("screen", "main");
        Activity activity;
        if ("main".equals(screen)) {
            activity = Robolectric.buildActivity(GarvoTorMain.class).setup().get();
        } else {
            // "2v" gives function code 2 with screen_orientation false; any other code gives true,
            // and a value that is not a number after dropping "v" throws NumberFormatException.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GarvoTorWeb.class)
                    .putExtra("function_code", Integer.parseInt(screen.replace("v", "")))
                    .putExtra("screen_orientation", !screen.endsWith("v"))
                    .putExtra("insdk_version", "1.0").putExtra("app_key", "YOUR_APP_KEY")
                    .putExtra("private_key", "YOUR_PRIVATE_KEY").putExtra("amount", "1000")
                    .putExtra("qihoo_user_id", "17003135").putExtra("product_name", "元宝购买")
                    .putExtra("web_url", server.url() + "/internal/mobile_pay.json");
            activity = Robolectric.buildActivity(GarvoTorWeb.class, intent).setup().get();
        }
        // 50 rounds of idling with a 20 ms sleep each give about one second, so replies arriving
        // on other threads can post their updates.
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + screen + ") shows:");
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Walks the views depth-first in child order; a view that is not visible is skipped together
     * with its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only text views with non-empty text are printed, tagged with their class name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
