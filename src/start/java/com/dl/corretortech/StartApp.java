/*
 * Runs the app from its launcher entry under Robolectric. It first starts a local BlogServer that
 * serves files from stubs/server and points Constants.kBaseURL at it. Then it waits for the home
 * pager to fill, prints the title and each featured post, and fails if no post appeared.
 */
package com.dl.corretortech;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dl.corretortech.common.Constants;
import com.dl.corretortech.stub.BlogServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app's launcher activity under Robolectric against the stand-in blog server
 * and prints what the home screen shows. Run it with {@code mvn test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BlogServer server = new BlogServer(new File("stubs/server"));
        // Must be set before the activity starts, because URLs are built from kBaseURL at request
        // time.
        Constants.kBaseURL = server.start();
        try {
            // find the launcher activity as a launcher does
            Context context = RuntimeEnvironment.getApplication();
            // Found through the manifest, so the run follows whichever activity is declared as the
            // launcher.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            assertNotNull("no launcher activity in the manifest", intent);
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and becoming visible.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();

            ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
            PagerAdapter adapter = pager.getAdapter();
            // Waits up to 20 seconds. Each pass idles the main looper so that results posted from
            // background work reach the UI, then sleeps 50ms to let worker threads progress; the
            // loop ends as soon as a page appears.
            for (long end = System.currentTimeMillis() + 20000;
                    adapter.getCount() == 0 && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            System.out.println("Home: " + text(activity, R.id.tvHomeNavTitle));
            System.out.println("Featured posts: " + adapter.getCount() + " (stand-in server " + Constants.kBaseURL
                    + ", " + server.getPostRequests() + " get_recent_posts request)");
            for (int i = 0; i < adapter.getCount(); i++) {
                // Builds each page's view through the adapter to read its fields, and destroyItem
                // removes it from the pager again.
                View page = (View) adapter.instantiateItem(pager, i);
                System.out.println("  " + (i + 1) + ". [" + text(page, R.id.tvPostCategory) + "] "
                        + text(page, R.id.tvPostDate) + " | " + text(page, R.id.tvPostTitle)
                        + " | " + text(page, R.id.tvPostAuthor));
                adapter.destroyItem(pager, i, page);
            }
            // Checked after printing, so the output is there even when the run fails.
            assertTrue("no posts appeared on the home screen", adapter.getCount() > 0);
        } finally {
            // In the finally block, so the server is stopped even when an assertion fails.
            server.stop();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
