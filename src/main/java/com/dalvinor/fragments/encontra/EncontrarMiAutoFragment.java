/*
 * Menu screen with three buttons: register, locate and tutorial. onCreateView inflates the layout
 * only once and keeps it in view. initButtons tags each button with a string constant and sets the
 * action bar title. onClick dispatches on the tag: register starts RegistrarMapaActivity only when
 * GPS is enabled, locate starts LocalizarAutoActivity directly, and tutorial swaps in an
 * EncontraHelperFragment. onDestroyView detaches the kept view so it can be reused when the view
 * is created again.
 */
package com.dalvinor.fragments.encontra;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.e180.fordmobile.MainActivity;
import com.e180.fordmobile.R;
import com.e180.fordmobile.encontrar.LocalizarAutoActivity;
import com.e180.fordmobile.encontrar.RegistrarMapaActivity;
import com.e180.fordmobile.utils.Utilities;
import com.dalvinor.fragments.FragmentBase;
import com.dalvinor.fragments.dialogs.GPSDialog;

public class EncontrarMiAutoFragment extends FragmentBase implements View.OnClickListener {

	private static final String TAG = "EncontrarMiAutoFragment";
	/**
	 * Inflated on the first onCreateView and reused for the life of the fragment instance.
	 */
	private View view;
	private static final String REGISTRARBTN = "registrar";
	private static final String LOCALIZARBTN = "localizar";
	private static final String TUTORIALBTN = "tutorial";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
    	hideLoading();
		// Emptying the container first, together with onDestroyView detaching the view, keeps the
		// cached View from still having a parent, which would make adding it again throw.
		if(container!=null){
			container.removeAllViews();
		}

		// Only the first call inflates. Later calls run initButtons on the same buttons again, and
		// each new tag or listener simply replaces the old one.
		if (view == null) {
			view = inflater.inflate(R.layout.encontrarmiauto_fragment, container, false);
		}
		initButtons();

        return view;
    }
    
    private void initButtons() {
    	// Each tag is the constant object itself, which the == tests in onClick depend on.
    	Button btnRegistrar = (Button) view.findViewById(R.id.map_btn_registrar);
    	btnRegistrar.setTag(REGISTRARBTN);
    	btnRegistrar.setOnClickListener(this);
    	Button btnLocalizar = (Button) view.findViewById(R.id.map_btn_localizar);
    	btnLocalizar.setTag(LOCALIZARBTN);
    	btnLocalizar.setOnClickListener(this);
    	Button btnTutorial = (Button) view.findViewById(R.id.map_btn_tutorial);
    	btnTutorial.setTag(TUTORIALBTN);
    	btnTutorial.setOnClickListener(this);
    	// The title is set through a cast to MainActivity, so this fragment must be hosted by that
    	// activity.
    	Utilities.buttonEffect(btnRegistrar);
    	Utilities.buttonEffect(btnLocalizar);
    	Utilities.buttonEffect(btnTutorial);
    	((MainActivity)getActivity()).setActionBarTitle(getString(R.string.title_encontra));
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "DestroyView");
        // Removing all of the old parent's children frees the cached view to be attached to a new
        // container next time.
        if(view!=null) {
            ViewGroup parentViewGroup = (ViewGroup) view.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeAllViews();
            }
        }
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
    }
    
    @Override
	public void onClick(View view) {
    	try {
    		Log.i(TAG, "Button logged " + view.getTag());
    	}
    	catch(Exception e) {
    		Log.i(TAG, "Button logged with null tag");
    	}
		//ADD REGISTRAR MAPA
		if (view.getTag() == REGISTRARBTN && checkGPSState())
		{
			// Reached only when the tag matches and GPS is on; because && short-circuits,
			// checkGPSState and its dialog run only for the register button.
			Intent intent = new Intent(getActivity(), RegistrarMapaActivity.class);	
			startActivity(intent);
		}
		//SHOW MAPA        
		if (view.getTag() == LOCALIZARBTN)
		{
			// Locating starts with no GPS check.
			Intent intent = new Intent(getActivity(), LocalizarAutoActivity.class);	
			startActivity(intent);
		}
		//SHOW TUTORIAL
		if (view.getTag() == TUTORIALBTN)
		{
			// The MAPLOCALIZAR type makes the helper's button open the tutorial activity. The
			// replace is not added to the back stack.
			Fragment newFragment = EncontraHelperFragment.newInstance(EncontraHelperFragment.MAPLOCALIZAR);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.framelayout, newFragment );
			transaction.commit();
		}
	}
    
    /**
     * Asks LocationManager whether the GPS provider is enabled. If it is not, it shows GPSDialog
     * and returns false so the caller skips starting the activity.
     */
    private boolean checkGPSState() {
    	LocationManager lm = (LocationManager)getActivity().getSystemService( Context.LOCATION_SERVICE );
    	boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

    	if(!gps_enabled) {
    		FragmentManager fm = getFragmentManager();
    	    GPSDialog dialogFragment = new GPSDialog ();
    	    dialogFragment.show(fm, "fragment_edit_name");
    	    return false;
    	}
    	else
    		return true;
    }

}
