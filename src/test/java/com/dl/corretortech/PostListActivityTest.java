/*
 * Tests PostListActivity and its XListView under Robolectric. Helpers store posts straight into
 * the database, build rows through the adapter, and find the header and footer texts, which have
 * no ids, by their text prefixes. Others simulate a pull gesture and detect the background parser
 * through thread stacks. The tests cover the category listing with newest first, pull-to-refresh,
 * load-more paging saved as LAST_PAGE, and the warning shown when the network is down.
 */
package com.dl.corretortech;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import com.dl.corretortech.common.Constants;
import com.dl.corretortech.common.Utils;
import com.dl.corretortech.component.XListView;
import com.dl.corretortech.model.Post;
import com.dl.corretortech.stub.BlogServer;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file in which the activity saves LAST_PAGE.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(Constants.APP_SHARED_PREFS, Context.MODE_PRIVATE);
    private PostListActivity list;
    private XListView listView;

    private void open(String category) {
        Intent intent = new Intent(app, PostListActivity.class);
        if (category != null) {
            intent.putExtra("category", category);
        }
        list = Robolectric.buildActivity(PostListActivity.class, intent).setup().get();
        listView = (XListView) list.findViewById(R.id.lvPostList);
    }

    /**
     * Scans every thread's stack for a frame in a method named parseData, which shows that the
     * worker has started parsing without any hook in the app.
     */
    private static boolean parsing() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getMethodName().equals("parseData")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void store(int id, String date, String category, String thumbnail) throws Exception {
        // The title contains the entity &#8211; so the row should show decoded text, as in
        // "Post–2". The category id is the name's length, so the same name always gets the same
        // id: "Mercado" gives 7 and "Tecnologia" gives 10.
        Post post = Post.objectWithDictionary(new JSONObject("{id:" + id + ",title:'Post&#8211;" + id + "',date:'" + date
                + "',author:{id:1},categories:[{id:" + category.length() + ",title:'" + category + "'}]}"), app);
        // With a null thumbnail the row should show the placeholder image.
        post.thumbnail = thumbnail == null ? null : thumbnail.getBytes();
        Utils.GetDbHelper(app).pushPostIntoDB(post);
    }

    private View row(int position) {
        // Builds a new view for the position; position 0 is the refresh header.
        return listView.getAdapter().getView(position, null, listView);
    }

    private int shownPosts() {
        // The adapter's count includes the header and footer, so both are subtracted.
        return listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
    }

    /**
     * Depth-first search returning the first TextView whose text starts with prefix, or null.
     */
    private static TextView findText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String refreshTime() {
        // Row 0 is the header, and its time line carries this prefix.
        return findText(row(0), "Última atualização: ").getText().toString();
    }

    private void pull() {
        long t = SystemClock.uptimeMillis();
        // The down event at 100 sets the start, and the moves to 100, 200, 400 and 600 give steps
        // of 0, 100, 200 and 200 pixels. That opens the header to 0, 50, 150 and then 250 pixels,
        // past the 60dp threshold unless the density is above about 4.
        float[] ys = {100, 200, 400, 600};
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (float y : ys) {
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, ys[3], 0));
    }

    @Test
    public void listsTheCategoryNewestFirstAndOpensAPost() throws Exception {
        store(1, "2013-01-01 10:00:00", "Mercado", null);
        store(2, "2013-02-01 10:00:00", "Mercado", "img");
        store(3, "2013-03-01 10:00:00", "Tecnologia", null);
        open("Mercado");

        assertEquals("Mercado Imobiliário", ((TextView) list.findViewById(R.id.tvPostListNavTitle)).getText().toString());
        // Only the two Mercado posts are shown; the Tecnologia post is left out.
        assertEquals(2, shownPosts());
        // Row 1 is the first post after the header, and it must be the newer of the two.
        View newest = row(1);
        assertEquals("Post–2", ((TextView) newest.findViewById(R.id.tvPostRowTitle)).getText().toString());
        assertEquals(Utils.DateToFormatString(Utils.StringToDate("2013-02-01 10:00:00"), app),
                ((TextView) newest.findViewById(R.id.tvPostRowDate)).getText().toString());
        // Row 2 is the older post, stored without a thumbnail.
        ImageView placeholder = (ImageView) row(2).findViewById(R.id.ivPostRowThumbnail);
        assertEquals(R.drawable.sem_imagem, shadowOf(placeholder.getDrawable()).getCreatedFromResId());

        // Position 1 counts the header, matching the row that was built.
        listView.performItemClick(newest, 1, 0);
        assertEquals(PostViewActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, PostViewActivity.mData.codigo);
        list.findViewById(R.id.btnPostListNavBack).performClick();
        assertTrue(list.isFinishing());

        open("Redes Sociais");
        assertEquals("Mídias Sociais", ((TextView) list.findViewById(R.id.tvPostListNavTitle)).getText().toString());
        open(null);
        assertEquals("Todos", ((TextView) list.findViewById(R.id.tvPostListNavTitle)).getText().toString());
        assertEquals(3, shownPosts());
    }

    @Test
    public void pullToRefreshFetchesTheFirstPage() throws Exception {
        TestSupport.startBlog();
        open(null);
        // A marker: once the time no longer ends with "-", the refresh has finished.
        listView.setRefreshTime("-");
        pull();

        // The worker thread stores the page; the list itself changes only on the UI thread. The test
        // holds the database until the worker has started, then runs no UI task while it stores.
        SQLiteDatabase db = Utils.GetDbHelper(app).getWritableDatabase();
        // The open transaction holds the database until the worker has reached parseData.
        db.beginTransaction();
        try {
            assertTrue(TestSupport.idleUntil(PostListActivityTest::parsing));
        } finally {
            db.endTransaction();
        }
        // Polls for up to 15 seconds (300 times 50ms) until the worker has stored ten posts,
        // without idling the main looper, so no UI task runs.
        for (int i = 0; i < 300 && Utils.GetDbHelper(app).getPosts(null, 0).size() < 10; i++) {
            Thread.sleep(50);
        }
        // The extra half second gives the worker time to post any update; the zero below shows
        // that the list has not changed off the UI thread.
        Thread.sleep(500);
        assertEquals(0, shownPosts());
        // Idling the looper now lets the posted update fill the list and set the time.
        assertTrue(TestSupport.idleUntil(() -> shownPosts() == 10 && !refreshTime().endsWith("-")));
        assertEquals(10, Utils.GetDbHelper(app).getPosts(null, 0).size());
        // The first ten characters of the dd/MM/yyyy text are today's date.
        assertTrue(refreshTime().contains(Utils.DateToStringText(new Date()).substring(0, 10)));
        // A refresh loads the first page but does not save LAST_PAGE.
        assertFalse(prefs.contains("LAST_PAGE"));
    }

    @Test
    public void loadMoreFetchesTheNextPageOnceAndSavesItOnlyAfterAnAnswer() throws Exception {
        BlogServer blog = TestSupport.startBlog();
        open(null);
        String base = Constants.kBaseURL;
        // Points requests at a path the server does not answer, so this load fails.
        Constants.kBaseURL = base + "/missing";
        try {
            listView.setRefreshTime("-");
            list.onLoadMore();
            // The changed time text shows that the failed attempt has finished.
            assertTrue(TestSupport.idleUntil(() -> !refreshTime().endsWith("-")));
        } finally {
            Constants.kBaseURL = base;
        }
        // A failed load saves no page number.
        assertFalse(prefs.contains("LAST_PAGE"));

        int requests = blog.getPostRequests();
        // Taps the footer, the adapter's last position, and then calls onLoadMore again while the
        // first load is still running.
        findText(listView.getAdapter().getView(listView.getAdapter().getCount() - 1, null, listView), "Carregar mais").performClick();
        list.onLoadMore();
        assertTrue(TestSupport.idleUntil(() -> shownPosts() == 6));
        assertEquals(2, prefs.getInt("LAST_PAGE", 0));
        // Exactly one more request despite two triggers, so the second call was ignored while
        // loading.
        assertEquals(requests + 1, blog.getPostRequests());
    }

    @Test
    public void refreshWarnsWhenTheNetworkIsDown() throws Exception {
        TestSupport.startBlog();
        open(null);
        // The network is turned off after the list has opened, so only the pull meets the missing
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull();
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Verifique sua conexão com a internet.", ShadowToast.getTextOfLatestToast());
    }
}
