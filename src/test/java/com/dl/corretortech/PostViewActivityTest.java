/*
 * Exercises PostViewActivity with one post handed to it through the static mData before each
 * launch: the HTML it renders, how it opens links, its back-to-top and back buttons, and sharing
 * by e-mail, by Facebook and by Twitter. Sharing results are read from the static lists
 * Request.feed and SocialAuthAdapter.timeline. The tests take the last entry of each list, because
 * those lists keep entries from earlier tests.
 */
package com.dl.corretortech;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.dl.corretortech.model.Post;
import com.dl.corretortech.social.FacebookShare;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PostViewActivityTest {

    private PostViewActivity view;

    @Before
    public void showPost() {
        Post post = new Post();
        post.titulo = "Casa &amp; Jardim";
        post.url = "http://blog.example/casa";
        post.conteudo = "<p>Texto do post</p>";
        post.imagem = new byte[] {1, 2, 3};
        // The activity takes its post from this static field, so the field must be set before
        // buildActivity creates the activity.
        PostViewActivity.mData = post;
        view = Robolectric.buildActivity(PostViewActivity.class).setup().get();
    }

    @Test
    public void showsThePostAndOpensLinksOutside() {
        WebView webView = (WebView) view.findViewById(R.id.webView);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView).getLastLoadDataWithBaseURL();
        // The title keeps its escaped entity in the HTML, and the image follows the heading inline
        // as a data URI: "AQID" is the base64 of the bytes {1, 2, 3} set above.
        assertTrue(loaded.data.contains("Casa &amp; Jardim</h1><img src='data:image/png;base64,AQID"));
        assertTrue(loaded.data.contains("<p>Texto do post</p>"));

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///android_asset/www.example.org/a");
        Intent link = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.example.org/a", link.getDataString());

        // After a scroll to 400, the back-to-top button must bring scrollY back to 0.
        webView.scrollTo(0, 400);
        view.findViewById(R.id.btnPostViewVoltarparaotopo).performClick();
        assertEquals(0, webView.getScrollY());
        view.findViewById(R.id.btnPostViewNavBack).performClick();
        assertTrue(view.isFinishing());
    }

    @Test
    public void sharesByEmail() {
        view.findViewById(R.id.btnPostViewEmail).performClick();
        Intent mail = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Unlike the HTML body, the subject carries the title unescaped, so "Casa &amp; Jardim"
        // becomes "Casa & Jardim".
        assertEquals("Casa & Jardim", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Texto do post"));
    }

    @Test
    public void sharesOnFacebook() throws Exception {
        view.findViewById(R.id.btnPostViewFacebook).performClick();
        Intent share = shadowOf(view).getNextStartedActivity();
        assertEquals(FacebookShare.class.getName(), share.getComponent().getClassName());
        // The intent that the share button started is replayed into a real FacebookShare activity,
        // so the share runs end to end.
        FacebookShare activity = Robolectric.buildActivity(FacebookShare.class, share).setup().get();

        // Sharing finishes on a later main-looper turn, so the test pumps the looper until the
        // activity finishes.
        assertTrue(TestSupport.idleUntil(activity::isFinishing));
        assertEquals("This post has been shared on facebook", ShadowToast.getTextOfLatestToast());
        Bundle story = com.facebook.Request.feed.get(com.facebook.Request.feed.size() - 1);
        assertEquals("Casa & Jardim", story.getString("message"));
        assertEquals("http://blog.example/casa", story.getString("link"));
        assertEquals(view.getString(R.string.app_name), story.getString("name"));
    }

    @Test
    public void sharesOnTwitter() {
        view.findViewById(R.id.btnPostViewTwitter).performClick();
        // The tweet's result toast is posted to the main looper, so the looper must run before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This post has been tweeted on twitter", ShadowToast.getTextOfLatestToast());
        String status = SocialAuthAdapter.timeline.get(SocialAuthAdapter.timeline.size() - 1);
        assertTrue(status.startsWith("Casa & Jardim - http://blog.example/casa"));
    }
}
