/*
 * Home screen that shows featured posts in a swipeable pager and opens category post lists.
 * onCreate lays out the views in init, builds the Utils helper, then checkNeedLoadPosts reads
 * stored "Destaque" posts. If none are stored and the network is up, checkPosts downloads page 1
 * and parseData saves each post on a worker thread. The same query is then reloaded into the pager
 * on the UI thread. The adapter, pager and indicator fields are shared by these steps, so init
 * must run before any loading.
 */
package com.dl.corretortech;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinorio.android.essentials.networking.Reachability;
import com.dl.corretortech.common.Constants;
import com.dl.corretortech.common.Utils;
import com.dl.corretortech.component.IconPageIndicator;
import com.dl.corretortech.component.PageIndicator;
import com.dl.corretortech.component.PostPagerAdapter;
import com.dl.corretortech.model.Post;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HomeActivity extends Activity {
    
    /**
     * Filled through setAdapterData; each refill is followed by notifyDataSetChanged on both this
     * adapter and mIndicator so that pages and indicator icons match.
     */
    PostPagerAdapter    mAdapter;
    ViewPager           mPager;
    PageIndicator       mIndicator;
    int                 mPageIndex;
    /**
     * Created in onCreate after init, so init must not use it; the loading paths use it for the
     * progress dialog and notifications.
     */
    Utils               _utils;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        init();
        _utils = new Utils(this);
        checkNeedLoadPosts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    private void init() {
        RelativeLayout navBar = (RelativeLayout) findViewById(R.id.rlHomeNavBar);
        LinearLayout buttons1 = (LinearLayout) findViewById(R.id.llHomeButtons1);
        LinearLayout buttons2 = (LinearLayout) findViewById(R.id.llHomeButtons2);
        LinearLayout buttons3 = (LinearLayout) findViewById(R.id.llHomeButtons3);
        TextView navTitle = (TextView) findViewById(R.id.tvHomeNavTitle);
        
        mPager = (ViewPager) findViewById(R.id.pager);
        // The view is cast to IconPageIndicator but stored as PageIndicator; it is linked to the
        // pager below so it follows page changes.
        mIndicator = (IconPageIndicator)findViewById(R.id.indicatorHome);
        
        Typeface font = Typeface.createFromAsset(getAssets(), "DINAlternateBold.ttf");
        navTitle.setTypeface(font);
        navTitle.setTextSize(18);
        
        mAdapter = new PostPagerAdapter(this);
        mPager.setAdapter(mAdapter);
        
        mIndicator.setViewPager(mPager);
        // The indicator's listener receives page changes, records the index and moves the pager to
        // it.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                mPageIndex = position;
                mPager.setCurrentItem(mPageIndex);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        
        // Portrait only: heights are scaled from a 320-wide base with integer math. For example, a
        // 480-pixel width gives a 66-pixel nav bar, 120-pixel rows for the first two button groups
        // and 75 for the third. In landscape the inflated heights are kept.
        if (Utils.screenHeight > Utils.screenWidth) {
            RelativeLayout.LayoutParams rparam = (RelativeLayout.LayoutParams) navBar.getLayoutParams();
            rparam.height = Utils.screenWidth * 44 / 320;
            navBar.setLayoutParams(rparam);
            
            LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) buttons1.getLayoutParams();
            lparam.height = Utils.screenWidth * 80 /320;
            buttons1.setLayoutParams(lparam);
            
            lparam = (LinearLayout.LayoutParams) buttons2.getLayoutParams();
            lparam.height = Utils.screenWidth * 80 /320;
            buttons2.setLayoutParams(lparam);
            
            lparam = (LinearLayout.LayoutParams) buttons3.getLayoutParams();
            lparam.height = Utils.screenWidth * 50 /320;
            buttons3.setLayoutParams(lparam);
        }
        
        ImageButton marketButton = (ImageButton) findViewById(R.id.btnHomeMarket);
        ImageButton technologyButton = (ImageButton) findViewById(R.id.btnHomeTechnology);
        ImageButton socialMediaButton = (ImageButton) findViewById(R.id.btnHomeSocialMedia);
        ImageButton businessButton = (ImageButton) findViewById(R.id.btnHomeBusiness);
        ImageButton allPostsButton = (ImageButton) findViewById(R.id.btnHomeAllPosts);
        
        // Tags carry the category name sent to the list screen; the all-posts button gets no tag,
        // so it opens the list without a category.
        marketButton.setTag("Mercado");
        technologyButton.setTag("Tecnologia");
        socialMediaButton.setTag("Redes Sociais");
        businessButton.setTag("Negócios");
        
        marketButton.setOnClickListener(buttonClickListener);
        technologyButton.setOnClickListener(buttonClickListener);
        socialMediaButton.setOnClickListener(buttonClickListener);
        businessButton.setOnClickListener(buttonClickListener);
        allPostsButton.setOnClickListener(buttonClickListener);
    }
    
    /**
     * Shared by all five buttons: a non-null tag becomes the "category" string extra, otherwise
     * the intent carries no extras; the push_left animations are then applied.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HomeActivity.this, PostListActivity.class);
            if (v.getTag() != null) {
                Bundle b = new Bundle();
                b.putString("category", v.getTag().toString());
                intent.putExtras(b);
            }
            HomeActivity.this.startActivity(intent);
            HomeActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    };
    
    private void checkNeedLoadPosts() {
        // Reads "Destaque" posts from the database, passing 15; an empty result triggers a network
        // fetch, and anything else goes straight into the pager.
        ArrayList<Post> list = Utils.GetDbHelper(this).getPosts("Destaque", 15);
        if (list.size() == 0) {
            // The Handler is created on the thread running onCreate, so the posted check runs
            // there after onCreate returns; with no network only a notification is shown and the
            // pager stays empty.
            Handler mainHandler = new Handler();
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    if (!Reachability.isNetworkingAvailable(HomeActivity.this)) {
                        _utils.AJNotification("Verifique sua conexão com a internet.");
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                checkPosts();
                            }
                        });
                    }
                }
            }, 0L);
        } else {
            mAdapter.setAdapterData(list);
            mAdapter.notifyDataSetChanged();
            mIndicator.notifyDataSetChanged();
        }
    }
    
    private void checkPosts() {
        // Always requests page 1 by formatting it into the posts URL template; the dialog stays up
        // until a response handler or parseData hides it.
        String url = Utils.getAbsoluteUrl(String.format(Constants.kGetPostsURL, 1));
        _utils.onShowDialog(null, "Carregando posts");
        AsyncHttpClient client = new AsyncHttpClient();
        client.setUserAgent("Staticly/1.0 (iPad Simulator; iOS 7.0.3; Scale/1.00)");
        client.get(url, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(final String response) {
                // An empty body only hides the dialog and leaves the pager empty, as a failure
                // does; a non-empty body is parsed off the UI thread.
                if (Utils.IsNullOrEmpty(response)) {
                    _utils.onHideDialog();
                } else {
                    Thread worker = new Thread() {
                        public void run() {
                            parseData(response);
                        }
                    };
                    worker.start();
                }
            }
            
            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Throwable error, String content) {
                _utils.onHideDialog();
            }
        });
    }
    
    /**
     * Runs on the worker thread started by checkPosts. Only a top-level object with a non-empty
     * "posts" array stores anything, and entries for which Post.objectWithDictionary returns null
     * are skipped.
     */
    private void parseData(String response) {
        try {
            Object json = new JSONTokener(response).nextValue();
            if (json instanceof JSONObject) {
                JSONObject obj = (JSONObject)json;
                if (obj.has("posts")) {
                    JSONArray list = obj.getJSONArray("posts");
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject dict = list.getJSONObject(i);
                            Post record = Post.objectWithDictionary(dict, HomeActivity.this);
                            if (record != null) {
                                Utils.GetDbHelper(HomeActivity.this).pushPostIntoDB(record);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error is only printed; control still reaches the UI update below, so the
            // dialog hides and any posts saved before the error are shown.
            e.printStackTrace();
        }
        
        // View changes must happen on the UI thread, so the dialog is closed there and the same
        // "Destaque" query is rerun, picking up what was just stored.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                _utils.onHideDialog();
                ArrayList<Post> list = Utils.GetDbHelper(HomeActivity.this).getPosts("Destaque", 15);
                mAdapter.setAdapterData(list);
                mAdapter.notifyDataSetChanged();
                mIndicator.notifyDataSetChanged();
            }
        });
    }
}
