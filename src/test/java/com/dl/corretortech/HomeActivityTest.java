/*
 * Tests HomeActivity under Robolectric, always launching it the way a launcher would. With
 * TestSupport's blog server running, the activity should fetch posts, store them, fill the pager
 * with featured posts and close its loading dialog. Without a network it should show posts already
 * stored, or warn when there are none. Its category buttons should open PostListActivity with the
 * right category extra.
 */
package com.dl.corretortech;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;


import com.dl.corretortech.common.Utils;
import com.dl.corretortech.component.IconPageIndicator;
import com.dl.corretortech.model.Post;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Robolectric gives each test a new Application, so the database helper and the other
     * per-application singletons start fresh.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private HomeActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher is not HomeActivity.
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void fetchesStoresAndShowsTheFeaturedPosts() throws Exception {
        TestSupport.startBlog();
        HomeActivity home = launch();
        // Taken right after launch, this is the loading dialog the activity opened.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);

        assertTrue(TestSupport.idleUntil(() -> pager.getAdapter().getCount() > 0));
        // The pager is expected to match what the database returns for "Destaque" with the
        // argument 15.
        ArrayList<Post> featured = Utils.GetDbHelper(app).getPosts("Destaque", 15);
        assertEquals(featured.size(), pager.getAdapter().getCount());
        // All ten fetched posts are stored, not only the featured ones.
        assertEquals(10, Utils.GetDbHelper(app).getPosts(null, 0).size());
        // One indicator icon per featured page.
        assertEquals(featured.size(), ((IconPageIndicator) home.findViewById(R.id.indicatorHome)).getChildCount());
        assertEquals("Carregando posts", shadowOf(dialog).getMessage().toString());
        // The dialog existed, with its message, and was dismissed once loading ended.
        assertFalse(dialog.isShowing());

        View page = (View) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("Destaque", ((TextView) page.findViewById(R.id.tvPostCategory)).getText().toString());
        // Compared through htmlToText, because the stored title may contain HTML entities.
        assertEquals(Utils.htmlToText(featured.get(0).titulo), ((TextView) page.findViewById(R.id.tvPostTitle)).getText().toString());

        page.findViewById(R.id.btnPostClick).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PostViewActivity.class.getName(), opened.getComponent().getClassName());
        // PostViewActivity.mData is static, so it shows which post the click passed on.
        assertEquals(featured.get(0).codigo, PostViewActivity.mData.codigo);
    }

    @Test
    public void showsStoredPostsWithoutTheNetworkAndWarnsWhenThereAreNone() throws Exception {
        // The network is turned off before launch and the database is empty, so the activity
        // should only warn.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity empty = launch();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Verifique sua conexão com a internet.", ShadowToast.getTextOfLatestToast());
        // Clears the toast, so the null check later shows that the second launch did not warn.
        ShadowToast.reset();

        // org.json accepts unquoted keys and single-quoted strings, so this short text parses into
        // a featured post.
        Utils.GetDbHelper(app).pushPostIntoDB(Post.objectWithDictionary(new JSONObject(
                "{id:1,title:'Stored',date:'2013-01-01 10:00:00',author:{id:1},categories:[{id:2,title:'Destaque'}]}"), app));
        HomeActivity home = launch();
        // One idle is enough, since no server request is involved.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());

        Utils.GetDbHelper(app).pushPostIntoDB(Post.objectWithDictionary(new JSONObject(
                "{id:2,title:'Newer',date:'2013-02-01 10:00:00',author:{id:1},categories:[{id:2,title:'Destaque'}]}"), app));
        // Replaces the adapter's data in place; the loop below checks that the pager's existing
        // pages show the new list.
        home.mAdapter.setAdapterData(Utils.GetDbHelper(app).getPosts("Destaque", 15));
        home.mAdapter.notifyDataSetChanged();
        String shown = "";
        // Reads only the pages the pager has already built, and their order is not fixed, so the
        // check uses contains.
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown += ((TextView) pager.getChildAt(i).findViewById(R.id.tvPostTitle)).getText() + ";";
        }
        assertTrue(shown, shown.contains("Newer;") && shown.contains("Stored;"));
    }

    @Test
    public void categoryButtonsOpenTheirLists() throws Exception {
        TestSupport.startBlog();
        HomeActivity home = launch();
        int[] buttons = {R.id.btnHomeMarket, R.id.btnHomeTechnology, R.id.btnHomeSocialMedia, R.id.btnHomeBusiness, R.id.btnHomeAllPosts};
        // Runs in step with buttons; null for the all-posts button means no category extra, so
        // getStringExtra returns null.
        String[] categories = {"Mercado", "Tecnologia", "Redes Sociais", "Negócios", null};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // button's intent.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(PostListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(categories[i], intent.getStringExtra("category"));
        }
    }
}
