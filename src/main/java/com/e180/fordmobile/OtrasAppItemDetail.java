package com.e180.fordmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.e180.fordmobile.utils.Utilities;
import com.dalvinor.fordentities.App;
import com.dalvinor.fordentities.Image;
import com.dalvinor.net.CacheManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class OtrasAppItemDetail extends Activity {
	/**
	 * Intent extra key under which callers such as OtrasAppsActivity put the serialized App.
	 */
	public static final String APP_ITEM = "app_item";
	private TextView tvAppTitle;
	private TextView tvIntro;
	private TextView tvFeatures;
	private ImageView ivLogoApp;
	private ImageButton btnDownloadApp;
	private ViewFlow viewFlow;
	private ProgressBar loading;
	private App appItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otrasapp_detail);
		// The instanceof test also rejects null, and in that case appItem stays null.
		Serializable app_item = getIntent().getSerializableExtra(APP_ITEM);

		if (app_item instanceof App) {
			appItem = (App) app_item;
		}
		initComponents();

	}

	private void initComponents() {
		String title = getString(R.string.title_masdeford);
		TextView tvTitleTop = (TextView) findViewById(R.id.tv_actionbar_title);
		tvTitleTop.setText(title);

		ImageView ivBtnMenuSliding = (ImageView) findViewById(R.id.iv_menu_icon_actionbar);
		ivBtnMenuSliding.setImageResource(R.drawable.arrowback);

		ivBtnMenuSliding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		tvAppTitle = (TextView) findViewById(R.id.tv_item_titulo);
		tvIntro = (TextView) findViewById(R.id.tvIntro);
		tvFeatures = (TextView) findViewById(R.id.tvCaracteristicas);
		ivLogoApp = (ImageView) findViewById(R.id.iv_logo_app);
		btnDownloadApp = (ImageButton) findViewById(R.id.btnDownloadApp);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		loading = (ProgressBar) findViewById(R.id.progressBar1);

		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		// The base context is used only to obtain a LayoutInflater; the screenshot list comes
		// straight from the App.
		ImageAdapter imgAdapter = new ImageAdapter(getBaseContext(),
				appItem.getImages());
		viewFlow.setAdapter(imgAdapter);
		viewFlow.setFlowIndicator(indic);

		tvAppTitle.setText(appItem.getName());
		tvIntro.setText(appItem.getIntro());
		tvFeatures.setText(appItem.getCaracter());
		// Only 0 hides the button and only 1 shows it; any other value keeps the visibility set in
		// the layout. INVISIBLE keeps the button's space, so the layout does not shift.
		if(appItem.getShowAndroidStore()== 0){
			btnDownloadApp.setVisibility(View.INVISIBLE);
		}
		if(appItem.getShowAndroidStore()== 1){
			btnDownloadApp.setVisibility(View.VISIBLE);
		}
		Utilities.buttonEffect(btnDownloadApp);
		btnDownloadApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The link is read at click time, so a later setAppItem changes where the button
				// goes even though the texts stay as first shown.
				Uri uri = Uri.parse(appItem.getLink());
				Intent it = new android.content.Intent(
						android.content.Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});

		String urlLogoImage = appItem.getIcon();
		ImageLoader.getInstance().displayImage("http://" + urlLogoImage,
				ivLogoApp, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The spinner covers only the logo load, and each of the three end
						// callbacks hides it again.
						loading.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						loading.setVisibility(View.INVISIBLE);
						// Same fallback as for the screenshots: use the copy saved under the
						// CacheManager file name for this URI, otherwise the placeholder.
						try {
							Bitmap bitmap = CacheManager
									.loadBitmapFromInternalStorage(
											OtrasAppItemDetail.this,
											CacheManager.getFileName(new URL(
													imageUri)));
							if (bitmap == null) {
								((ImageView) view)
										.setImageResource(R.drawable.image_load_720);
							} else {
								((ImageView) view).setImageBitmap(bitmap);
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
							((ImageView) view)
									.setImageResource(R.drawable.image_load_720);
						}

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						loading.setVisibility(View.INVISIBLE);
						try {
							CacheManager.saveBitmapToInternalStorage(
									OtrasAppItemDetail.this, loadedImage,
									CacheManager.getFileName(new URL(imageUri)));
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						loading.setVisibility(View.INVISIBLE);
					}

				});
	}

	public App getAppItem() {
		return appItem;
	}

	/**
	 * Once initComponents has run, this changes only the link the download button opens; the views
	 * are not refreshed.
	 */
	public void setAppItem(App appItem) {
		this.appItem = appItem;
	}

	/**
	 * Adapter for the ViewFlow that inflates one image view per screenshot and loads its picture
	 * remotely.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ArrayList<Image> images;

		public ImageAdapter(Context context, ArrayList<Image> images) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.images = images;
		}

		@Override
		public int getCount() {
			// images must not be null; an empty list gives an empty flow.
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Image at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as is; the displayImage call below then targets its
			// ImageView with the new position's URL.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.image_itemapp, null);
			}
			ImageView img = ((ImageView) convertView
					.findViewById(R.id.itemAppImage));
			String urlImage = images.get(position).getImage();
			ImageLoader.getInstance().displayImage("http://" + urlImage,
					img, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							try {
								Bitmap bitmap = CacheManager
										.loadBitmapFromInternalStorage(
												OtrasAppItemDetail.this,
												CacheManager.getFileName(new URL(
														imageUri)));
								if (bitmap == null) {
									((ImageView) view)
											.setImageResource(R.drawable.image_load_720);
								} else {
									((ImageView) view).setImageBitmap(bitmap);
								}
							} catch (MalformedURLException e) {
								e.printStackTrace();
								((ImageView) view)
										.setImageResource(R.drawable.image_load_720);
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							try {
								// The failure branch above reads this saved copy when the same URI
								// later fails to load.
								CacheManager.saveBitmapToInternalStorage(
										OtrasAppItemDetail.this, loadedImage,
										CacheManager.getFileName(new URL(
												imageUri)));
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
			return convertView;
		}
	}
}
