/*
 * The start command's host: brings up the stand-ins (the shop server and the GreenMail mail
 * server), launches MainActivity under Robolectric as the app's launcher would, and prints the
 * title and the sections of the screen it shows. Run by: mvn -q test -Dtest=Launcher
 */
package com.dorrovel.app.host;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dorrovel.app.R;
import com.dorrovel.app.activity.MainActivity;
import com.dorrovel.app.entity.MenuItem;
import com.dorrovel.app.fragment.HomeFragment;
import com.dorrovel.app.server.ShopServer;
import com.dorrovel.app.widget.SpotlightView;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the shop server and a GreenMail SMTP server, launches MainActivity under Robolectric,
 * waits for the home fragment's loading to end, then prints the title, each menu entry, the banner
 * count and each spotlight section. The servers start before the activity so that its requests
 * find them running, and both are stopped even when a step throws.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        ShopServer server = new ShopServer();
        server.start();
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP);
        mail.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Registers the account named in the app's feedback strings with GreenMail, so mail
            // the app sends with those credentials can log in.
            mail.setUser(activity.getString(R.string.feedback_from_email), activity.getString(R.string.feedback_from_password));
            // The home fragment is taken as the top of the activity's fragment stack.
            HomeFragment home = (HomeFragment) activity.getStack().lastElement();
            // Polls at most 500 times with a 20 ms sleep, about ten seconds, idling the main
            // looper so posted results can hide the progress bar. Printing goes ahead even if it
            // is still visible.
            for (int i = 0; i < 500 && home.getProgressBar().getVisibility() == View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("Title: " + activity.getTitleView().getText());
            ListView menu = activity.getListView();
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                System.out.println("Menu: " + ((MenuItem) menu.getAdapter().getItem(i)).getTitle());
            }
            System.out.println("Banners: " + home.getViewPager().getAdapter().getCount());
            for (int i = 0; i < home.getContentView().getChildCount(); i++) {
                View section = home.getContentView().getChildAt(i);
                if (section instanceof SpotlightView) {
                    // The item count is the section's child count less two, so a section with 5
                    // children prints "3 items".
                    System.out.println("Section: " + ((SpotlightView) section).getTextView().getText()
                            + " (" + (((SpotlightView) section).getChildCount() - 2) + " items)");
                }
            }
        } finally {
            // Stops run in reverse start order inside finally, so both servers release their ports
            // on failure too.
            mail.stop();
            server.stop();
        }
    }
}
