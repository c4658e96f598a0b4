/*
 * Fills list rows with a post's thumbnail, title and formatted date, using a list it shares with
 * ArrayAdapter. getView reuses recycled rows and resets each field it shows, while loadData swaps
 * the list's contents in place and refreshes the rows.
 */
package com.dl.corretortech.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dl.corretortech.R;
import com.dl.corretortech.common.Utils;
import com.dl.corretortech.model.Post;

import java.util.ArrayList;

public class PostListAdapter extends ArrayAdapter<Post> {
	
    private Context mContext;
    private LayoutInflater mInflater = null;
    /**
     * This is the same list object passed to the superclass, so changes made through it also
     * change what ArrayAdapter counts and returns.
     */
    private ArrayList<Post> mData;

    public PostListAdapter(Context context, int textViewResourceId, ArrayList<Post> objects) {
        super(context, textViewResourceId, objects);        
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = objects;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as is; only a missing row is inflated, with no parent attached.
        if(convertView == null)
            vi = mInflater.inflate(R.layout.view_post_list_row, null);

        ImageView thumbnail = (ImageView) vi.findViewById(R.id.ivPostRowThumbnail);
        TextView title = (TextView) vi.findViewById(R.id.tvPostRowTitle);
        TextView date = (TextView) vi.findViewById(R.id.tvPostRowDate);
        
        date.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "DINAlternateBold.ttf"));
        title.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "DINAlternateBold.ttf"));
                
        Post post = mData.get(position);
        
        if (post != null) {
        	// load thumb of the post
            if (post.thumbnail != null && post.thumbnail.length > 0) {
            	Bitmap bmp = BitmapFactory.decodeByteArray(post.thumbnail, 0, post.thumbnail.length); 
        	    thumbnail.setImageBitmap(bmp);
            } else {
            	// The placeholder replaces any bitmap a recycled row still shows from an earlier
            	// post.
            	thumbnail.setImageResource(R.drawable.sem_imagem);
            }
            
            title.setText(Utils.htmlToText(post.titulo));
            
            // With a null date, the date text left on a recycled row is cleared.
            if (post.data != null)
            	date.setText(Utils.DateToFormatString(post.data, mContext));
            else
            	date.setText("");
        }
        
        return vi;
    }
    
    /**
     * Clears and refills the shared list rather than replacing it, so the superclass sees the new
     * posts. Null or empty input leaves the list empty, and notifyDataSetChanged then redraws the
     * rows.
     */
    public void loadData(ArrayList<Post> data) {
    	
    	mData.clear();
    	
    	if (data != null && data.size() > 0) 
    		mData.addAll(data);
    	
    	notifyDataSetChanged();
    }

    
}
