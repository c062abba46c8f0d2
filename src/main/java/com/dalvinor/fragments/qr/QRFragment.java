/*
 * Entry screen for the QR feature, with scan, create and tutorial buttons. onCreateView inflates
 * the layout only once and keeps it in view. initUI tags each button with a string constant and
 * sets the action bar title through MainActivity. onClick dispatches on the tag: scan starts
 * QRCameraActivity, while create and tutorial put a QRHelperFragment of the matching type into
 * R.id.framelayout. onDestroyView detaches the kept view so it can be added again.
 */
package com.dalvinor.fragments.qr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.e180.fordmobile.MainActivity;
import com.e180.fordmobile.R;
import com.e180.fordmobile.utils.ResourcesFord;
import com.e180.fordmobile.utils.Utilities;
import com.dalvinor.fragments.FragmentBase;

public class QRFragment extends FragmentBase implements View.OnClickListener {

	private static final String TAG = "FordLiveFragment";
	private static final String SCANBTN = "SCANBTN";
	private static final String CREATEBTN = "CREATEBTN";
	private static final String TUTORIALBTN = "TUTORIALBTN";
	private ResourcesFord resourcesFord;
	private Button btnScan;
	private Button btnCreate;
	private Button btnTutorial;
	private View view;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
    	hideLoading();
    	// Emptying the container before returning the cached view keeps it from being added while
    	// it still has a parent.
    	if(container!=null){
			container.removeAllViews();
		}
		// Only the first call inflates; after that the same View and buttons are wired again.
		if (view == null) {
			view = inflater.inflate(R.layout.qr_fragment, container, false);
		}
		resourcesFord = ResourcesFord.getInstance(getActivity());
		initUI();
        return view;
    }

    @Override
    public void onDetach() {
    	super.onDetach();
    }
    
    private void initUI() {
    	btnScan = (Button) view.findViewById(R.id.qr_btn_scan);
    	btnCreate = (Button) view.findViewById(R.id.qr_btn_create);
    	btnTutorial = (Button) view.findViewById(R.id.qr_btn_tutorial);
    	Utilities.buttonEffect(btnScan);
    	Utilities.buttonEffect(btnCreate);
    	Utilities.buttonEffect(btnTutorial);
    	// Each tag is the constant object itself, which the == tests in onClick depend on.
    	btnScan.setTag(SCANBTN);
    	btnCreate.setTag(CREATEBTN);
    	btnTutorial.setTag(TUTORIALBTN);
    	
    	btnScan.setOnClickListener(this);
    	btnCreate.setOnClickListener(this);
    	btnTutorial.setOnClickListener(this);
    	((MainActivity)getActivity()).setActionBarTitle(getString(R.string.title_qr));
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "DestroyView");
        // Clears every child of the old parent so the cached view has no parent when it is next
        // returned.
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
		Log.i(TAG, "Button logged " + view.getTag());
		// Compares by reference, so only the exact constant stored in initUI matches; an equal but
		// separate String would not.
		if (view.getTag() == CREATEBTN)
		{
			// Shows the create helper, whose start control opens QRCreateActivity. The replace is
			// not added to the back stack.
			Fragment newFragment = QRHelperFragment.newInstance(QRHelperFragment.QRGENERATE);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.framelayout, newFragment );
			transaction.commit();
		}
		if (view.getTag() == SCANBTN)
		{
			// Scanning skips the helper screen and opens the camera activity directly with a fade.
			Intent intent = new Intent(getActivity(), QRCameraActivity.class);	
			startActivity(intent);
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		if (view.getTag() == TUTORIALBTN)
		{
			// Shows the tutorial helper, whose button opens TutorialActivity with the QR selector.
			Fragment newFragment = QRHelperFragment.newInstance(QRHelperFragment.QRTUTORIAL);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.framelayout, newFragment );
			transaction.commit();
		}
	}

}
