/*
 * Shows a header image at the top of a list, loading it once and then reusing it. getView inflates
 * or reuses the header_menu row. If ResourcesFord already holds the agenda bitmap, getView shows
 * it; if not, it starts an ImageLoader request for the agenda URL. The request's listener fades
 * the image in on its first success, hands the bitmap to ResourcesFord and saves it to internal
 * storage. On failure the listener shows that saved copy or a placeholder. The listener reads the
 * context that getView stores, so getView must have run before any callback.
 */
package com.e180.fordmobile.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.e180.fordmobile.R;
import com.e180.fordmobile.utils.Item;
import com.e180.fordmobile.utils.ResourcesFord;
import com.dalvinor.net.CacheManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The Class ItemHeader.
 */

public class ItemHeader implements Item {

	/**
	 * Static, so every ItemHeader shares one options object, built by the first constructor call,
	 * with memory and disk caching on.
	 */
	private static DisplayImageOptions options;
	/**
	 * Replaced on each getView call; the load listener uses it to reach ResourcesFord and internal
	 * storage.
	 */
	private Context context;
	private String headerTitle = new String();
	/**
	 * One listener per header item, so its record of faded-in URIs is kept per item.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ItemHeader() {
		if (options == null) {
			options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		}
	}
	
	@Override
	public Object getData() {
		return headerTitle;
	}

	@Override
	public void setData(Object data) {
		// A null or non-String argument is ignored and the previous title stays.
		if (data instanceof String) {
			headerTitle = ((String) data);
		}
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public View getView(View view, Context context) {
		
		this.context = context;
		ViewHolder viewHolder;

		// A recycled view is reused only if its tag is this class's holder; any other view is
		// replaced by a newly inflated row.
		if (view != null && view.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.header_menu, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_header);
			view.setTag(viewHolder);
		}
		
		String homeImageURL = ResourcesFord.getInstance(context).getAgendaImageUrl();
		// A bitmap stored by an earlier successful load skips the network and cache request
		// entirely.
		if(ResourcesFord.getInstance(context).getAgendaImage()== null){
			ImageLoader.getInstance().displayImage(homeImageURL, viewHolder.imageView, options, animateFirstListener);
		}else{
			viewHolder.imageView.setImageBitmap(ResourcesFord.getInstance(context).getAgendaImage());
		}
		
		return view;
	}
	
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * URIs already shown with the fade; wrapped as a synchronized list.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			try {
				// Fall back to the copy cached in internal storage
				Bitmap bitmap = CacheManager.loadBitmapFromInternalStorage(context, CacheManager.getFileName(new URL(imageUri)));
				// Null means no copy was ever saved under this URL's file name, so the placeholder
				// is shown.
				if(bitmap == null){
					((ImageView) view).setImageResource(R.drawable.image_load_720);
				}else{
					((ImageView) view).setImageBitmap(bitmap);
				}
				
		    } catch (MalformedURLException e) {
		        e.printStackTrace();
		        ((ImageView) view).setImageResource(R.drawable.image_load_720);
		    }
			
			
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Fading, storing in ResourcesFord and saving happen only the first time a URI
				// completes for this listener; later completions just leave the image shown.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
					ResourcesFord.getInstance(context).setAgendaImage(loadedImage);
					
					try {
						// Saved under the same URL-derived file name that onLoadingFailed reads
						// back, so a later failed load can fall back to it.
						CacheManager.saveBitmapToInternalStorage(context, loadedImage, CacheManager.getFileName(new URL(imageUri)));
				    } catch (MalformedURLException e) {
				        e.printStackTrace();
				    }
					
				}
			}
		}
	}

	private static class ViewHolder {
		private ImageView imageView;
	}
}
