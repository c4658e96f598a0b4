/*
 * List screen for one post category, or for all posts when no category extra is given, with
 * pull-to-refresh and load-more. Every load ends in loadDataFromDB: it queries the database for
 * the category, refills the shared mData list on the UI thread, and onLoad then stops the list
 * spinners, hides the dialog and clears isLoading. Refresh downloads page 1; load-more downloads
 * the page after the one saved in shared preferences. Each response is parsed on a worker thread
 * and stored in the database before the list reloads.
 */
package com.dl.corretortech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinorio.android.essentials.networking.Reachability;
import com.dl.corretortech.common.Constants;
import com.dl.corretortech.common.Utils;
import com.dl.corretortech.component.PostListAdapter;
import com.dl.corretortech.component.XListView;
import com.dl.corretortech.model.Post;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PostListActivity extends Activity implements XListView.IXListViewListener {
    
    /**
     * title is the nav-bar text derived from category; category stays null for the all-posts list
     * and is passed as null to the database query.
     */
    String              title, category;
    private XListView   listView;
    private PostListAdapter listAdapter;
    /**
     * The same list instance is given to listAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<Post> mData;
    private Handler mHandler;
    /**
     * Set by onRefresh and onLoadMore and cleared only in onLoad, so one fetch runs at a time;
     * every path, failures included, must reach onLoad or later pulls are ignored.
     */
    private boolean     isLoading;
    /**
     * Page number in the posts URL: refresh resets it to 1, and load-more reads it from
     * preferences and then increments it.
     */
    private int         intLastPage;
    Utils               _utils;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = new ArrayList<Post>();
        setContentView(R.layout.activity_post_list);
        Bundle b = this.getIntent().getExtras();
        category =  (b != null) ? b.getString("category") : null;
        // Two categories get a longer display title; any other name is shown as given.
        if (category != null) {
            title = category;
            if (Utils.equals(category, "Mercado")) {
                title = "Mercado Imobiliário";
            }
            if (Utils.equals(category, "Redes Sociais")) {
                title = "Mídias Sociais";
            }
        } else {
            title = "Todos";
        }
        // init creates _utils, so it must run before the dialog is shown; the onLoad posted by
        // loadDataFromDB later hides that dialog.
        init();
        _utils.onShowDialog(null, "Carregando posts");
        loadDataFromDB();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    private void init() {
        RelativeLayout navBar = (RelativeLayout) findViewById(R.id.rlPostListNavBar);
        TextView navTitle = (TextView) findViewById(R.id.tvPostListNavTitle);
        Button back = (Button) findViewById(R.id.btnPostListNavBack);
        listView = (XListView) findViewById(R.id.lvPostList);
        
        Typeface font = Typeface.createFromAsset(getAssets(), "DINAlternateBold.ttf");
        navTitle.setTypeface(font);
        navTitle.setTextSize(18);
        navTitle.setText(title);
        
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        
        // init XListView
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        mHandler = new Handler();
        listAdapter = new PostListAdapter(this, R.layout.view_post_list_row, mData);
        listView.setAdapter(listAdapter);
        
        // The nav bar is scaled only in portrait on screens wider than 320 pixels; for example,
        // width 480 gives 480*44/320 = 66.
        if (Utils.screenWidth > 320 && Utils.screenHeight > Utils.screenWidth) {
            LinearLayout.LayoutParams rparam = (LinearLayout.LayoutParams) navBar.getLayoutParams();
            rparam.height = Utils.screenWidth * 44 / 320;
            navBar.setLayoutParams(rparam);
        }
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position > 0 && mData.size() > (position - 1)) {
                    // Subtracting the header row maps list position 3 to mData index 2; the post
                    // is handed over through the static PostViewActivity.mData field before the
                    // activity starts.
                    Post post = mData.get(position - 1);
                    if (post != null) {
                        Intent intent = new Intent(PostListActivity.this, PostViewActivity.class);
                        PostViewActivity.mData = post;
                        PostListActivity.this.startActivity(intent);
                        PostListActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            }
        });
        
        _utils = new Utils(this);
    }
    
    /**
     * Common end of every load, success or failure: it stops both spinners, stamps the refresh
     * time with the current date, hides the dialog and releases the isLoading guard.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Utils.DateToStringText(new Date()));
        
        _utils.onHideDialog();
        isLoading = false;
    }

    @Override
    public void onRefresh() {
        
        if (!isLoading) {
            isLoading = true;
            // The posted runnable checks the network first; without it, a notification is shown
            // and onLoad ends the attempt. Otherwise refreshView runs on the UI thread to fetch
            // page 1.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    intLastPage = 1;
                    if (!Reachability.isNetworkingAvailable(PostListActivity.this)) {
                        _utils.AJNotification("Verifique sua conexão com a internet.");
                        onLoad();
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshView();
                        }
                    });
                }
            }, 0L); 
        }
    }
    
    private void refreshView() {
        // intLastPage is 1 here because onRefresh set it; this path does not write LAST_PAGE.
        String url = Utils.getAbsoluteUrl(String.format(Constants.kGetPostsURL, intLastPage));
        AsyncHttpClient client = new AsyncHttpClient();
        client.setUserAgent("Staticly/1.0 (iPad Simulator; iOS 7.0.3; Scale/1.00)");
        client.get(url, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(final String response) {
                // Empty bodies and failures end the load with no database change; otherwise
                // parsing moves to a worker thread, whose parseData later reaches onLoad through
                // loadDataFromDB.
                if (Utils.IsNullOrEmpty(response)) {
                    onLoad();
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
                onLoad();
            }
        });
    }

    @Override
    public void onLoadMore() {
        
        if (!isLoading) {
            isLoading = true;
            // Uses the same guard and network check as onRefresh, but runs loadOldPosts to fetch
            // the next page.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!Reachability.isNetworkingAvailable(PostListActivity.this)) {
                        _utils.AJNotification("Verifique sua conexão com a internet.");
                        onLoad();
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadOldPosts();
                        }
                    });
                }
            }, 0L); 
        }
    }

    private void loadOldPosts() {
        SharedPreferences preferences = PostListActivity.this.getSharedPreferences(Constants.APP_SHARED_PREFS, Context.MODE_PRIVATE);
        // The next page is one past the stored LAST_PAGE, which defaults to 1: with nothing
        // stored, page 2 is requested; with 3 stored, page 4.
        intLastPage = preferences.getInt("LAST_PAGE", 1);
        intLastPage++;
        String url = Utils.getAbsoluteUrl(String.format(Constants.kGetPostsURL, intLastPage));
        AsyncHttpClient client = new AsyncHttpClient();
        client.setUserAgent("Staticly/1.0 (iPad Simulator; iOS 7.0.3; Scale/1.00)");
        client.get(url, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(final String response) {
                if (Utils.IsNullOrEmpty(response)) {
                    onLoad();
                } else {
                    Thread worker = new Thread() {
                        public void run() {
                            parseData(response);
                        }
                    };
                    worker.start();
                    
                    // LAST_PAGE is written right after the worker starts, before parsing finishes,
                    // and only for a non-empty body; empty responses or failures leave it
                    // unchanged, so the same page is requested next time.
                    SharedPreferences.Editor editor = PostListActivity.this.getSharedPreferences(Constants.APP_SHARED_PREFS, Context.MODE_PRIVATE).edit();
                    editor.putInt("LAST_PAGE", intLastPage);
                    editor.commit();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Throwable error, String content) {
                onLoad();
            }
        });
    }
    
    /**
     * Runs on a worker thread. Only a top-level JSON object with a non-empty "posts" array stores
     * posts. Null results from Post.objectWithDictionary are skipped, and a JSON error is printed,
     * yet the list still reloads.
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
                            Post record = Post.objectWithDictionary(dict, PostListActivity.this);
                            if (record != null) {
                                Utils.GetDbHelper(PostListActivity.this).pushPostIntoDB(record);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // When called from parseData, this runs on the worker thread. The list is refilled, the
        // adapter notified and onLoad run on the UI thread.
        loadDataFromDB();
    }
    
    private void loadDataFromDB() {
        // The query runs on the calling thread: the UI thread from onCreate, or the worker from
        // parseData. Only the mData change, the adapter notify and onLoad are posted to the UI
        // thread.
        final ArrayList<Post> list = Utils.GetDbHelper(this).getPosts(category, 0);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mData.clear();
                // A null or empty result leaves the list empty but still notifies the adapter and
                // calls onLoad.
                if (list != null && list.size() > 0) {
                    mData.addAll(list);
                }
                listAdapter.notifyDataSetChanged();
                onLoad();
            }
        });
    }
}
