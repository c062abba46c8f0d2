package com.e180.fordmobile.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.e180.fordmobile.R;
import com.e180.fordmobile.utils.Item;
import com.dalvinor.fordentities.App;
import com.dalvinor.net.CacheManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.net.MalformedURLException;
import java.net.URL;

public class ItemApp implements Item {

	private LayoutInflater inflater = null;
	private App app;
	private String urlLogoImage;
	private int position;
	
	@Override
	public Object getData() {
		return app;
	}
	
	@Override
	public void setData(Object data) {
		if (data instanceof App) {
			app = (App) data;
		}
	}

	@Override
	public View getView(View view, Context context) {

		// app is dereferenced here before the null check below, so setData must supply an App
		// before the first call.
		urlLogoImage = "http://" + app.getIcon();
		// Stored for the listener callbacks, which use it to load or save the stored icon file.
		this.context = context;
		
		ViewHolder viewHolder;
		if (view != null && view.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			view = inflater.inflate(R.layout.item_app, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			viewHolder.tvDescription = (TextView) view.findViewById(R.id.tv_description);
			viewHolder.ivIconApp = (ImageView) view.findViewById(R.id.iv_icon_app);
			viewHolder.ivIconApp.setImageDrawable(null);
			viewHolder.ivIconMas = (ImageView) view.findViewById(R.id.iv_icon_mas);
			viewHolder.loading = (ProgressBar) view.findViewById(R.id.progressBar1);
			
			view.setTag(viewHolder);
		}
		// Uses the value given to setPosition; anything outside 0 to 3 falls back to the first box
		// image.
		loadImage(position, viewHolder.ivIconMas);

		if (app != null) {
			viewHolder.tvTitle.setText(app.getName());
			viewHolder.tvDescription.setText(app.getDescShort());
			try {
				// Rebuilds imageListener around this call's viewHolder, so the callbacks update
				// the progress bar of the row being filled now.
				init(viewHolder);
				if (bitmap == null) {
					// The file name comes from CacheManager.getFileName for the icon URL, the same
					// name onLoadingComplete saves under, so a finished download is found here on
					// a later call.
					bitmap = CacheManager.loadBitmapFromInternalStorage(context, CacheManager.getFileName((new URL(
							urlLogoImage))));
				}
				if (bitmap != null) {
					// A recycled row may still be downloading another app's icon.
					viewHolder.loading.setVisibility(View.GONE);
					ImageLoader.getInstance().cancelDisplayTask(viewHolder.ivIconApp);
					viewHolder.ivIconApp.setImageBitmap(bitmap);
				} else {
					// On a miss the bar is shown before the download starts; the listener hides it
					// again on completion, failure or cancellation.
					viewHolder.loading.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(urlLogoImage, viewHolder.ivIconApp, imageListener);
				}
			} catch (MalformedURLException e) {
				// If the URL cannot be built, storage is skipped and the download is tried
				// directly with the same string.
				e.printStackTrace();
				Log.e("Image", "no se pudo descargar la imagen");
				ImageLoader.getInstance().displayImage(urlLogoImage, viewHolder.ivIconApp, imageListener);
			}
		}
		return view;
	}

	private void loadImage(int position, ImageView imageDetail) {
		switch (position) {
		case 0:
			imageDetail.setImageResource(R.drawable.novedades_list_box1);
			break;
		case 1:
			imageDetail.setImageResource(R.drawable.novedades_list_box2);
			break;
		case 2:
			imageDetail.setImageResource(R.drawable.novedades_list_box3);
			break;
		case 3:
			imageDetail.setImageResource(R.drawable.novedades_list_box4);
			break;
		default:
			imageDetail.setImageResource(R.drawable.novedades_list_box1);
			break;
		}
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	private static class ViewHolder {
		private TextView tvTitle;
		private TextView tvDescription;
		private ImageView ivIconApp;
		private ImageView ivIconMas;
		private ProgressBar loading;
	}

	private SimpleImageLoadingListener imageListener;
	private Context context;
	private Bitmap bitmap;
	private static DisplayImageOptions options;
	private void init(final ViewHolder viewHolder) {
		imageListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				viewHolder.loading.setVisibility(View.VISIBLE);
				((ImageView) view).setImageDrawable(null);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				viewHolder.loading.setVisibility(View.GONE);
				try {
					// On failure the icon falls back to any stored copy under the failed URI's
					// file name, and otherwise to the placeholder.
					Bitmap localBmp = CacheManager.loadBitmapFromInternalStorage(context, CacheManager.getFileName((new URL(
							imageUri))));
					if (localBmp == null) {
						((ImageView) view).setImageResource(R.drawable.image_load_720);
					} else {
						((ImageView) view).setImageBitmap(localBmp);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					((ImageView) view).setImageResource(R.drawable.image_load_720);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				viewHolder.loading.setVisibility(View.GONE);

				try {
					// Saves under the name derived from the urlLogoImage field rather than
					// imageUri; that field holds the URL from this item's latest getView call.
					CacheManager.saveBitmapToInternalStorage(context, loadedImage,
							CacheManager.getFileName((new URL(urlLogoImage))));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				viewHolder.loading.setVisibility(View.GONE);
			}
		};
	}
}
