/*
 * Loads images into ImageView instances through Picasso: as delivered, fitted to the view with a
 * Transformation, or resized to given pixel dimensions.
 */
package kr.zenlarix.TimeSale.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class PicassoUtils {
	
	public static void setImage(Context mContext, ImageView img_view, String img_url){
		// A null or empty URL leaves the view untouched, so whatever it already shows stays.
		if(img_url != null && !img_url.isEmpty()){
			Picasso
			.with(mContext)
			.load(img_url)
			.into(img_view);
		}
	}
	
	public static void setImage(Context mContext, ImageView img_view, String img_url, Transformation transform){
		if(img_url != null && !img_url.isEmpty()){
			Picasso
			.with(mContext)
			.load(img_url)
			.fit()
	        .transform(transform)
	        .into(img_view);
		}
	}
	
	/**
	 * Resource ids are loaded without any check, unlike the URL overloads.
	 */
	public static void setImage(Context mContext, ImageView img_view, int imgRes, Transformation transform){
		Picasso
		.with(mContext)
		.load(imgRes)
		.fit()
        .transform(transform)
        .into(img_view);
	}
	
	public static void setImageWithResize(Context mContext, ImageView img_view, String img_url, int width, int height){
		if(img_url != null && !img_url.isEmpty()){
			Picasso
			.with(mContext)
			.load(img_url)
			.resize(width, height)
			.into(img_view);
		}
	}

}
