/*
 * Shows one post, held in the static mData, as an HTML page in a WebView and lets the user share
 * it. onCreate wires the buttons and web settings in init, then builds and loads the page in
 * loadData. Facebook sharing starts the FacebookShare activity. Twitter sharing goes through the
 * SocialAuthAdapter: ResponseListener handles the authorization result and posts the status, and
 * MessageListener reports the outcome. A progress dialog from Utils is shown before authorizing
 * and is hidden on every exit path of both listeners. Email sharing sends the built HTML through
 * an ACTION_SEND chooser.
 */
package com.dl.corretortech;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dl.corretortech.common.Utils;
import com.dl.corretortech.model.Post;
import com.dl.corretortech.social.FacebookShare;
import com.dl.corretortech.social.SocialNetworkManager;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class PostViewActivity extends Activity {
	
	// GUI
	private WebView webView;
	private Button facebook;
	private Button twitter;
	  
	/**
	 * Static and read directly by loadData and by every share handler at click time, so it must
	 * hold the post before this activity is created; when it is null, no page is loaded.
	 */
	public static Post mData = null;
	
	// vars
	private Utils _utils;
	private SocialAuthAdapter adapter;
	/**
	 * The full page HTML built by loadData, kept so the email handler can send the same markup
	 * that the WebView shows.
	 */
	private String htmlBody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_post_view);
		
		init();
		loadData();
	}
	
	/**
	 * Forwards activity results to SocialNetworkManager, so share flows started through it can
	 * receive their callbacks.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SocialNetworkManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onPause() {
	  super.onPause();
	}

	@Override
	public void onResume() {
	  super.onResume();
	}
	
	/**
	 * Must run before loadData, because loadData needs webView looked up and the listeners and
	 * adapter created here.
	 */
	private void init()
	{
		final RelativeLayout navBar = (RelativeLayout) findViewById(R.id.rlPostViewNavBar);
		final Button back = (Button) findViewById(R.id.btnPostViewNavBack);
		webView = (WebView) findViewById(R.id.webView);
		facebook = (Button) findViewById(R.id.btnPostViewFacebook);
		twitter = (Button) findViewById(R.id.btnPostViewTwitter);
		final Button email = (Button) findViewById(R.id.btnPostViewEmail);
		final Button voltarparaotopo = (Button) findViewById(R.id.btnPostViewVoltarparaotopo);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		
		facebook.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(PostViewActivity.this,
						FacebookShare.class);
				intent.putExtra("link", mData.url);
				intent.putExtra("caption", 	Utils.htmlToText(mData.titulo));
				startActivity(intent);
			}
		});
		
		// Opens the dialog first; ResponseListener and MessageListener are responsible for hiding
		// it once authorization and posting finish or fail.
		twitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				_utils.onShowDialog();
				adapter.authorize(PostViewActivity.this, SocialAuthAdapter.Provider.TWITTER);
			}
		});
		
		
		
		email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/html");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, Utils.htmlToText(mData.titulo));
				// Html.fromHtml turns htmlBody into styled text, so the mail body carries the
				// formatted post rather than raw tags.
				shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlBody));
				startActivity(shareIntent);
			}
		});
		
		voltarparaotopo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				webView.scrollTo(0, 0);
			}
		});
		
		// Scales the nav bar height from a 44-per-320 ratio only on portrait screens wider than
		// 320; for a width of 720 this gives 720 * 44 / 320 = 99. Multiplying before dividing
		// keeps the integer result exact.
		if(Utils.screenWidth > 320 && Utils.screenHeight > Utils.screenWidth)
		{
			LinearLayout.LayoutParams rparam = (LinearLayout.LayoutParams)navBar.getLayoutParams();
			rparam.height = Utils.screenWidth * 44/320;
			navBar.setLayoutParams(rparam);
		}
		
		_utils = new Utils(this);
		adapter = new SocialAuthAdapter(new ResponseListener());
		WebSettings setting = webView.getSettings();
        setting.setSupportZoom(true);
        setting.setJavaScriptEnabled(true);       
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);           
        setting.setDefaultTextEncodingName("utf-8");
        setting.setAllowFileAccess(false);
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);
	     
		// Returning true for every URL means the WebView never navigates itself, and each tapped
		// link goes to openUrl for an external viewer.
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openUrl(url);
				return true;
			}
		});
		
		
	}
	
	/**
	 * Errors such as no app able to handle the URI are caught and printed, so a bad link does not
	 * close the activity.
	 */
	private void openUrl(String url)
	{		
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(formatUrl(url)));
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String formatUrl(String url)
	{
		try {
			String file = "file:///android_asset/";
			url = url.replace(file, "");
			if (!url.contains("http"))
				url = "http://" + url;
		} catch (Exception e) {
		}
		return url;
	}
	
	/**
	 * Runs after SocialAuthAdapter authorization; the "provider" value in the bundle decides which
	 * post is made.
	 */
	private final class ResponseListener implements DialogListener {
        @Override
        public void onComplete(Bundle values) {
            String provider =values.getString("provider");
            if(provider.equalsIgnoreCase("facebook")){
                try {
                    adapter.updateStory(Utils.htmlToText(mData.titulo),
                                    getString(R.string.app_name),
                                    "", "", mData.url , "",
                    new MessageListener());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    _utils.onHideDialog();
                }
            }else if(provider.equalsIgnoreCase("twitter")){
            	
                // The tweet is the converted title, a dash, the post URL and two fixed account
                // mentions.
                String content = String.format("%s - %s @news_account @estate_account", Utils.htmlToText(mData.titulo), mData.url);
                adapter.updateStatus(content, new MessageListener(),true);
            }else{
                _utils.onHideDialog();
            }
        }

        @Override
        public void onError(SocialAuthError error) {
            Toast.makeText(PostViewActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            error.printStackTrace();
            _utils.onHideDialog();
        }

        @Override
        public void onCancel() {
            _utils.onHideDialog();
        }

        @Override
        public void onBack() {
            _utils.onHideDialog();
        }
	}
	
	/**
	 * Receives the HTTP status of the facebook or twitter post. 200, 201 and 204 count as success
	 * and show a toast worded for the provider.
	 */
	private final class MessageListener implements SocialAuthListener<Integer> {
        @Override
        public void onExecute(String provider, Integer status) {
            if (status.intValue() == HttpURLConnection.HTTP_OK
                            || status.intValue() == HttpURLConnection.HTTP_CREATED
                            || status.intValue() == HttpURLConnection.HTTP_NO_CONTENT) {
                    if(Utils.equals(provider, "facebook"))
                            Toast.makeText(PostViewActivity.this, "This post has been shared on " + provider,
                                            Toast.LENGTH_LONG).show();
                    else
                            Toast.makeText(PostViewActivity.this,
                                            "This post has been tweeted on " + provider, Toast.LENGTH_LONG)
                                            .show();
            }
            // Runs whatever the status, so the dialog closes even when the post fails with another
            // code.
            _utils.onHideDialog();
        }

        @Override
        public void onError(SocialAuthError e) {
            _utils.onHideDialog();
        }
    }
	
	/**
	 * Fits the title and link into 136 characters. With a 36-character URL and a 120-character
	 * title, the title is cut to 100 characters, and after "...", a space and the URL the result
	 * is 140. An empty URL returns the raw title with no trimming or conversion.
	 */
	private String getTweet()
	{
		String titulo;
		if( TextUtils.isEmpty(mData.url)) 
			titulo = mData.titulo;		
		else
		{
			int max = 136;
			int lengthLink = mData.url.length();
			titulo = Utils.htmlToText(mData.titulo);
			int lengthTitulo = titulo.length();			
			if (max - lengthLink < lengthTitulo)
			{
				titulo = titulo.substring(0, max - lengthLink) + "...";
			}
			titulo += " " + mData.url; 
			
		}
		return titulo;
	}
	
	
	private static final String HTML_FORMAT = "<img src='data:image/png;base64,%s' />";
	private void loadData()
	{
		
		// Nothing is built when there is no post, so htmlBody stays unset and the WebView stays
		// blank.
		if(mData != null)
		{
			String imageHtml = "";
			if(mData.imagem != null && mData.imagem.length > 0)
				imageHtml = htmlForPNGImage(mData.imagem);   

			final String stringHtml = "<html>" +
	                "<head>" + 	                	                        	         
	         "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\"/>" +
	         "<link href=\"./style.css\" rel=\"stylesheet\" type=\"text/css\" />" +
	         "<link rel=\"stylesheet\" media=\"screen and (-webkit-device-pixel-ratio: 2)\" href=\"xhdpi.css\" />" +
	         "<link rel=\"stylesheet\" media=\"screen and (-webkit-device-pixel-ratio: 1.5)\" href=\"hdpi.css\" />" +
	         "<link rel=\"stylesheet\" media=\"screen and (-webkit-device-pixel-ratio: 1)\" href=\"mdpi.css\" />" +
	         
	         
	         "</head>" +
	         "<body> " +
	         " <h1 class='article__title  article__title--single' style='font-family:Arial, Helvetica, sans-serif;font-weight:100;' itemtype='name'>%s</h1>%s" + 
	         " <br><br>  %s <br>" +
	         "</body></html>";
			
			
			// The three %s slots are filled in order with the title, the optional image tag and
			// the post content. These values are inserted as arguments, so a '%' inside them is
			// not read as a format code.
			htmlBody = String.format(stringHtml, mData.titulo, imageHtml, mData.conteudo);
			
			// The asset base URL lets style.css and the per-density stylesheets load from the
			// app's assets; the media queries choose xhdpi, hdpi or mdpi CSS from the device pixel
			// ratio.
			webView.loadDataWithBaseURL("file:///android_asset/", htmlBody, null, "UTF-8", null);
		}
		
	}
	
	private String htmlForPNGImage(byte[] imagem)
	{
		// Embeds the raw image bytes inline as a base64 PNG data URI, so no file or network fetch
		// is needed to show the image.
		final String b64Image = Base64.encodeToString(imagem, Base64.DEFAULT);
	    return String.format(HTML_FORMAT, b64Image);
	}
}
