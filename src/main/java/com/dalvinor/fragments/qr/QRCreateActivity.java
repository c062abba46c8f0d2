/*
 * Lets the user type a web address, turn it into a QR bitmap, and then share it or save it as a
 * JPEG. The edit box's Enter/Done action and the generate image both call onQrCreate. It checks
 * the text with URLUtil, shows a 400-pixel code, and swaps the input layout for the results
 * layout. The send and save buttons each encode the current text again. Send inserts the image
 * into MediaStore, opens a share chooser and finishes at once. Save writes a file into a folder on
 * external storage, asks the media scanner to index it, and finishes when the scan completes.
 */
package com.dalvinor.fragments.qr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.e180.fordmobile.R;
import com.e180.fordmobile.utils.Utilities;
import com.melroto.qrutils.QRCodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class QRCreateActivity extends Activity {

	private ImageView ivQRCode;
	private RelativeLayout editTextLayout;
	private RelativeLayout resultsLayout;
	private EditText editTextContent;
	/**
	 * Set by savePhoto to the file just written, whose path is then handed to scanPhoto.
	 */
	private File imageFileName;
	private File imageFileFolder;
	/**
	 * Kept in a field so the client callbacks can reach the connection that invokes them.
	 */
	private MediaScannerConnection msConn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initButtons and prepareActionBar look up their views.
		setContentView(R.layout.qrcreate_fragment);
		initButtons();
		prepareActionBar();
	}
	
	private void prepareActionBar() {
    	ImageView ivBtnMenuSliding = (ImageView) findViewById(R.id.iv_menu_icon_actionbar);
    	// Turns the action bar's menu icon into a back arrow that behaves like the system Back
    	// key.
    	ivBtnMenuSliding.setImageResource(R.drawable.arrowback);
    	ivBtnMenuSliding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	onBackPressed();
            }
        });
		
	}

	
	private void initButtons() {
		String title = getString(R.string.title_qr);
		TextView tvTitleTop = (TextView) findViewById(R.id.tv_actionbar_title);
		tvTitleTop.setText(title);
		
		ivQRCode = (ImageView)findViewById(R.id.qr_code);
		editTextLayout = (RelativeLayout)findViewById(R.id.enterurllay);
		editTextContent = (EditText)findViewById(R.id.qr_editbox_qrcontent);
		editTextContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // Accepts either a hardware Enter key event or the soft keyboard's Done action;
		        // event can be null for editor actions, hence the null check.
		        if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) 
		             || (actionId == EditorInfo.IME_ACTION_DONE)) {
		        	Log.i("QRCreate", "Enter pressed");
		        	// Inverted on purpose: a failed create returns true to consume the action, so
		        	// the keyboard stays up for correction. A successful create returns false and
		        	// lets the default Done handling run.
		        	return !onQrCreate();
		        }
		        return false;
		    }
		});
		

        // Clearing and then appending leaves the cursor after the prefilled scheme, so the user's
        // typing continues the address.
        editTextContent.setText("");    
        editTextContent.append("http://");
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open when the screen appears.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        
		ImageView btnQrGenerate = (ImageView)findViewById(R.id.qr_button_generate);
		Utilities.buttonEffect(btnQrGenerate);
		btnQrGenerate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onQrCreate();
				// Hides the keyboard whether or not a code was produced.
				hideKeyboard();
			}
		});	
		
		resultsLayout = (RelativeLayout)findViewById(R.id.resultlay);
		Button btnQrSend = (Button)findViewById(R.id.qr_generate_button_enviar);
		Utilities.buttonEffect(btnQrSend);
		btnQrSend.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				try {
				// Encodes the edit box text again at 400 pixels instead of reading the bitmap from
				// ivQRCode. Any exception from encoding, inserting or starting the chooser is
				// caught and ignored, which leaves the activity open.
				Bitmap image = QRCodeEncoder.qrBitmapFromString(editTextContent.getText().toString(),400);
				String path = MediaStore.Images.Media.insertImage(getContentResolver(), image, "title", null);
				Uri screenshotUri = Uri.parse(path);

				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, screenshotUri);
				emailIntent.setType("image/png");
				startActivity(Intent.createChooser(emailIntent, "Send email using"));
				// Closes this screen as soon as the chooser has been started.
				finish();
				}
				catch (Exception e) {
					
				}
			}
		});
		
		Button btnQrSave = (Button)findViewById(R.id.qr_generate_button_guardar);
		Utilities.buttonEffect(btnQrSave);
		btnQrSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bitmap image = QRCodeEncoder.qrBitmapFromString(editTextContent.getText().toString(),400);
				savePhoto(image);
			}
		});
	}

	private boolean onQrCreate() {
		boolean ret = false;
		String textEditString = editTextContent.getText().toString();
		boolean match = URLUtil.isValidUrl(textEditString);
		if(!match) {
			createDialogWithTitleAndMessage("URL Invalida", "Por favor, ingresa una dirección web valida.");
		}
		else {
			Bitmap image = QRCodeEncoder.qrBitmapFromString(textEditString,400);
			// A null bitmap from the encoder leaves both layouts unchanged and returns false, with
			// no dialog shown.
			if(image!=null){
				ivQRCode.setImageBitmap(image);
				// Hides input and shows the code with the send and save buttons; this is the only
				// place the results layout is made visible.
				editTextLayout.setVisibility(View.GONE);
				resultsLayout.setVisibility(View.VISIBLE);
				ret = true;
			}
		}
		return ret;

	}
	public void hideKeyboard() {
	   InputMethodManager imm = (InputMethodManager)getSystemService(
	                                          Activity.INPUT_METHOD_SERVICE);
	   imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0);
	}
	
	public void savePhoto(Bitmap bmp) {
		imageFileFolder = new File(Environment.getExternalStorageDirectory(),
				"FordMobile");
	    // The result of mkdir is not checked; if the folder is missing, opening the stream throws
	    // and the catch below handles it.
	    imageFileFolder.mkdir();
		FileOutputStream out = null;

		Calendar c = Calendar.getInstance();
		// The fields are joined, at least two digits each, with no separator, and MONTH counts
		// from 0. For example, month index 0 with day 11 gives "0011" before the year digits.
		String date = fromInt(c.get(Calendar.MONTH))
				+ fromInt(c.get(Calendar.DAY_OF_MONTH))
				+ fromInt(c.get(Calendar.YEAR))
				+ fromInt(c.get(Calendar.HOUR_OF_DAY))
				+ fromInt(c.get(Calendar.MINUTE))
				+ fromInt(c.get(Calendar.SECOND));
		// Names are precise to the second, so two saves in the same second use the same name and
		// the second overwrites the first.
		imageFileName = new File(imageFileFolder, date + ".jpg");
		try {
			out = new FileOutputStream(imageFileName);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			// The scan starts only after the stream has been flushed and closed, so the scanner
			// sees the complete file.
			scanPhoto(imageFileName.toString());
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the stream is closed quietly and no scan runs, so the activity stays
			// open.
			try {
				if (out != null)
					out.close();
			} catch (Exception closing) {}
		}
	}
	
	/**
	 * Pads to at least two digits: 7 becomes 07, while 123 stays 123.
	 */
	public String fromInt(int val) {
		return String.format("%02d", val);
	}

	public void scanPhoto(final String imageFileName) {
		// The callbacks refer to msConn, so it has to be assigned before connect can trigger them.
		msConn = new MediaScannerConnection(QRCreateActivity.this,
				new MediaScannerConnection.MediaScannerConnectionClient() {
					public void onMediaScannerConnected() {
						// A null MIME type lets the scanner work out the type from the file
						// extension.
						msConn.scanFile(imageFileName, null);
						Log.i("msClient obj  in Photo Utility",
								"connection established");
					}

					public void onScanCompleted(String path, Uri uri) {
						// Finishing waits for the scan callback, so the saved image is indexed
						// before the screen closes.
						msConn.disconnect();
						Log.i("msClient obj in Photo Utility", "scan completed");
						finish();
					}
				});
		msConn.connect();
	}
	
	private void createDialogWithTitleAndMessage(String title, String message) {
		// The dialog is given no buttons, so it is closed with Back or by touching outside it.
		AlertDialog alertDialog = new AlertDialog.Builder(QRCreateActivity.this).create();

		alertDialog.setTitle(title);

		alertDialog.setMessage(message);
		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.icon);

		alertDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.qrcreate, menu);
		return true;
	}
}
