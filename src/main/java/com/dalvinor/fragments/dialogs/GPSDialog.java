/*
 * Asks the user whether to open the device's location settings, in a custom-themed dialog with no
 * title built from its own layout. Yes launches the system location-source settings screen and
 * closes the dialog, and No only closes it.
 */
package com.dalvinor.fragments.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.e180.fordmobile.R;
import com.e180.fordmobile.utils.Utilities;

public class GPSDialog extends DialogFragment implements android.view.View.OnClickListener{
	
	private static final String YESBTN ="yes";
	private static final String NOBTN ="no";
	
    private static final String TAG = "UbicacionDialogFragment";
    
    
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){		
		
		Dialog dialog = new Dialog (getActivity(), R.style.CustomDialogTheme);
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v = inflater.inflate(R.layout.gpspopup_fragment, null , false);
		initUI(v);
		
		dialog.setTitle(null);
		dialog.setContentView(v);
		dialog.show();
		
		return dialog;
	}
	
	
	private void initUI(View dialog){
		Button btnYes = (Button) dialog.findViewById(R.id.map_dialog_btn_yes);
		btnYes.setTag(YESBTN);
		btnYes.setOnClickListener(this);
	
		Button btnNo = (Button) dialog.findViewById(R.id.map_dialog_btn_no);
		btnNo.setTag(NOBTN);
		btnNo.setOnClickListener(this);
		
		Utilities.buttonEffect(btnYes);
		Utilities.buttonEffect(btnNo);
	}


	@Override
	public void onClick(View v) {
		// The settings screen is started from the host activity with request code 0, so any result
		// goes to that activity's onActivityResult rather than to this fragment.
		if(v.getTag() == YESBTN){
			Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			getActivity().startActivityForResult(i,0);
			dismiss();
		}
		if(v.getTag() == NOBTN){
			dismiss();
		}
	}
}
