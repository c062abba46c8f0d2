/*
 * Shows the page named by the urlToWeb extra in a WebView, titled by the title extra or a default
 * string, with back, refresh and forward buttons. The chrome client's progress callback keeps the
 * buttons and the loading overlay in step with the page. Back and forward follow the history, and
 * refresh stays disabled until loading reaches 100. If the device is offline when the screen
 * opens, a non-cancelable dialog closes it.
 */
package com.e180.fordmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.e180.fordmobile.utils.Utilities;

public class WebBroserActivity extends Activity {

	private ImageView ivWebback;
	private ImageView ivwebrefresh;
	private ImageView ivwebforward;
	private WebView webView;
	private RelativeLayout progressBarLay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.webbrowseractivity);
		Intent intent = getIntent();
		String url = intent.getStringExtra("urlToWeb");
		String title = intent.getStringExtra("title");
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_actionbar_title);
		// A null or empty title, compared ignoring case, falls back to the default string
		// resource.
		if (title != null && !title.equalsIgnoreCase("")) {
			tvTitle.setText(title);	
		}
		else {
			tvTitle.setText(getString(R.string.youtube_chanel));
		}
		
		this.ivWebback = (ImageView) findViewById(R.id.webizq);
		this.ivwebrefresh = (ImageView) findViewById(R.id.webrefresh);
		this.ivwebforward = (ImageView) findViewById(R.id.webder);

		Utilities.buttonEffect(ivWebback);
		Utilities.buttonEffect(ivwebrefresh);
		Utilities.buttonEffect(ivwebforward);

		
		this.progressBarLay = (RelativeLayout) findViewById(R.id.progressbarlay);
		this.webView = (WebView) findViewById(R.id.webview);

		// A wide viewport with overview mode fits the page to the screen width on load, and
		// built-in zoom lets the user scale it.
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.getSettings().setUseWideViewPort(true);

		this.webView.setWebViewClient(new WebViewClient());

		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setPluginsEnabled(true);
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.webView.loadUrl(url);

		final ProgressBar pb = (ProgressBar) findViewById(R.id.progressbar);

		// A WebView holds one client at a time, so this one replaces the plain WebViewClient set
		// above.
		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Pages with invalid certificates are not loaded
				handler.cancel();
			}
		});
		this.webView.setWebChromeClient(new WebChromeClient() {

			// Called repeatedly with progress from 0 to 100; the back and forward states are
			// recomputed on each call so they match the history after every navigation.
			public void onProgressChanged(WebView view, int progress) {

				if (webView.canGoBack()) {
					ivWebback.setEnabled(true);

				} else {
					ivWebback.setEnabled(false);

				}
				if (webView.canGoForward()) {
					ivwebforward.setEnabled(true);

				} else {
					ivwebforward.setEnabled(false);

				}					

				// Progress is scaled by 1000, so 45 becomes 45000 for both the window and the bar.
				WebBroserActivity.this.setProgress(progress * 1000);
				pb.setProgress(progress * 1000);

				// The overlay is shown and refresh disabled on every update, so a reload reporting
				// 10 and then 100 hides the overlay again only on the final call.
				progressBarLay.setVisibility(View.VISIBLE);
				ivwebrefresh.setEnabled(false);

				if (progress >= 100) {
					progressBarLay.setVisibility(View.GONE);
					ivwebrefresh.setEnabled(true);

				}
			}
		});

		ivWebback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// goBack runs only when the history allows it, so a click on the first page does
				// nothing.
				if (webView.canGoBack()) {
					
					webView.goBack();
				}   

			}
		});

		ivwebrefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				webView.reload();

			}
		});

		ivwebforward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (webView.canGoForward()) {

					webView.goForward(); 
				}


			}
		});
		
		prepareActionBar();
		
		// When the device is offline at start, the dialog appears over the already configured
		// page, and its Ok finishes the activity.
		if (!Utilities.isOnline(this)) {
			onInternetError();
		}
	}
	
	public void onInternetError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		// Because the dialog cannot be cancelled, Back cannot dismiss it, which leaves Ok as the
		// only way out.
		builder.setMessage(getString(R.string.nointernetdialog))
		       .setCancelable(false)
		       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   WebBroserActivity.this.finish();
		           }
		       }).setTitle(getString(R.string.app_name));
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@SuppressWarnings("unused")
	private void prepareActionBar() {
		
		ImageView ivBtnMenuSliding = (ImageView) findViewById(R.id.iv_menu_icon_actionbar);
		// Turns the action bar menu icon into a back arrow that acts like the system Back key.
		ivBtnMenuSliding.setImageResource(R.drawable.arrowback);
		ivBtnMenuSliding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}
}
