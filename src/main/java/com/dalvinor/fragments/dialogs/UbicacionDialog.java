/*
 * Asks the user a yes/no location question in a custom-themed dialog and reports a Yes to an
 * optional listener set by the caller. No, or Yes with no listener set, only dismisses the dialog.
 */
package com.dalvinor.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.e180.fordmobile.R;
import com.e180.fordmobile.utils.Utilities;

public class UbicacionDialog extends DialogFragment implements android.view.View.OnClickListener{
	
	private static final String YESBTN ="yes";
	private static final String NOBTN ="no";
	
    private static final String TAG = "UbicacionDialogFragment";
    
    /**
     * Null until setUbicationClickListener is called, so it must be set before the user taps Yes
     * for the caller to be told.
     */
    private UbicacionDialogListener mUbicacionListener; 
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){		
		
		Dialog dialog = new Dialog (getActivity(), R.style.CustomDialogTheme);
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v = inflater.inflate(R.layout.ubicaciondialog_fragment, null , false);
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
		// Tags are compared by identity against the constants stored in initUI.
		if(v.getTag() == YESBTN){
			btnYesClicked();
		}
		if(v.getTag() == NOBTN){
			dismiss();
		}
	}
	
	public interface UbicacionDialogListener {
	    public void onClickYes ();
	}
	
	public void setUbicationClickListener(UbicacionDialogListener listen){
		mUbicacionListener = listen;
	}
	
	/**
	 * Dismisses first and then notifies, so the listener runs with the dialog already closing.
	 */
	private void btnYesClicked(){
		dismiss();
		if(mUbicacionListener != null){
			mUbicacionListener.onClickYes();
		}
	}
}
