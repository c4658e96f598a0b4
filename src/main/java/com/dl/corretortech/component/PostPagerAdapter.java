/*
 * Builds one full post page per entry for a ViewPager, filling image, category, date, author and
 * title from its own copy of the post list. setAdapterData replaces that copy, instantiateItem
 * inflates and adds a page view that also serves as its key, and destroyItem removes it again. A
 * button on each page hands its post to PostViewActivity through a static field and opens that
 * screen.
 */
package com.dl.corretortech.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dl.corretortech.PostViewActivity;
import com.dl.corretortech.R;
import com.dl.corretortech.common.Utils;
import com.dl.corretortech.model.Post;

import java.util.ArrayList;

public class PostPagerAdapter extends PagerAdapter {

	Context context;
	/**
	 * The pager keeps its own list, so later changes to a list passed to setAdapterData do not
	 * reach it.
	 */
	ArrayList<Post> postList = new ArrayList<Post>();
	
	public PostPagerAdapter(Context context) {		
		this.context = context;
	}

	@Override
	public int getCount() {
		return postList.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Every page is rebuilt on notifyDataSetChanged, so new data replaces what pages show.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Page keys are the page views themselves, as returned by instantiateItem.
		return view == object;
	}
		
	/**
	 * Copies the given posts, and null or empty input empties the pager. It does not notify, so
	 * the caller must call notifyDataSetChanged for the pages to be rebuilt.
	 */
	public void setAdapterData(ArrayList<Post> list) {
		
		postList.clear();
		
		if (list != null && list.size() > 0) 
			postList.addAll(list);		
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_post, null);
      		   
        // set custom look on the view page
        RelativeLayout body = (RelativeLayout) view.findViewById(R.id.rlPostBody);
        body.setBackgroundColor(Color.GREEN);

        ImageView ivImage = (ImageView) view.findViewById(R.id.ivPostImage);
        TextView tvCategory = (TextView) view.findViewById(R.id.tvPostCategory);
        TextView tvDate = (TextView) view.findViewById(R.id.tvPostDate);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvPostTitle);
        TextView tvAuthor = (TextView)view.findViewById(R.id.tvPostAuthor); 
        
    	Button clickBtn = (Button) view.findViewById(R.id.btnPostClick);
    	
        // apply fonts to the view page texts
        tvCategory.setTypeface(Typeface.createFromAsset(context.getAssets(), "DINAlternateBold.ttf"));
        tvDate.setTypeface(Typeface.createFromAsset(context.getAssets(), "DINAlternateBold.ttf"));
        tvTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "DINAlternateBold.ttf"));
        tvAuthor.setTypeface(Typeface.createFromAsset(context.getAssets(), "DINAlternateBold.ttf"));
        
        // With no post at this position, the page keeps the layout's default texts and image and
        // gets no click listener.
        if (postList.size() > position) {
            final Post post = postList.get(position);
            
            // A missing category or author, or a null date, leaves that field at its layout text.
            if (post.categoria != null)
            	tvCategory.setText(post.categoria.descricao);

             if (post.data != null)
            	tvDate.setText(Utils.DateToFormatString(post.data, context));

            if (post.autor != null)
            	tvAuthor.setText(post.autor.nome);

	        tvTitle.setText(Utils.htmlToText(post.titulo));
             
             // load image of the post, falling back to the thumb
             if (post.imagem != null && post.imagem.length > 0) {
            	Bitmap bmp = BitmapFactory.decodeByteArray(post.imagem, 0, post.imagem.length); 
            	ivImage.setImageBitmap(bmp);
             } else if (post.thumbnail != null && post.thumbnail.length > 0) {
            	Bitmap bmp = BitmapFactory.decodeByteArray(post.thumbnail, 0, post.thumbnail.length); 
             	ivImage.setImageBitmap(bmp);
             }
             
         	clickBtn.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {

    		        // go to post view
    				Intent intent = new Intent(context, PostViewActivity.class);
    				// The post travels through this static field rather than intent extras, so it
    				// is set before the activity is started.
    				PostViewActivity.mData = post;
    				// The context must be an Activity, since it is cast to one for the slide
    				// transition after starting.
    				context.startActivity(intent);
    				((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);			
    			}
    		});
        }

        // The view is added at index 0 of the container, and the same view is returned as the page
        // key.
        container.addView(view, 0);
         
        return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
