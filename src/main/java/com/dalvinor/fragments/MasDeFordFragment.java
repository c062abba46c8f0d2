/*
 * Shows three tagged buttons: one opens OtrasAppsActivity, one opens WebBroserActivity with a
 * fixed site address and this screen's title as extras, and one shows ShareDialog. onCreateView
 * inflates the layout once and keeps it across view recreation; on each call initButtons rebinds
 * the buttons and sets MainActivity's action bar title. onDestroyView detaches the kept view so it
 * can be returned again.
 */
package com.dalvinor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.e180.fordmobile.MainActivity;
import com.e180.fordmobile.OtrasAppsActivity;
import com.e180.fordmobile.R;
import com.e180.fordmobile.WebBroserActivity;
import com.e180.fordmobile.utils.Utilities;
import com.dalvinor.fragments.dialogs.ShareDialog;

public class MasDeFordFragment  extends FragmentBase implements View.OnClickListener {
    private static final String OTRASBTN = "otras";
    private static final String WEBBTN = "web";
    private static final String SHAREBTN = "share";

    private View view;
    private static final String TAG = "MasDeFordFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hideLoading();

        if (container != null){
            container.removeAllViews();
        }

        // Inflated only on the first call; later calls reuse the same view and rebind its buttons.
        if (view == null)
            view = inflater.inflate(R.layout.masdeford_fragment, container, false);

        initButtons();

        return view;
    }

    private void initButtons(){
        Button btnOtras = (Button)view.findViewById(R.id.masdeford_btn_otras);
        btnOtras.setTag(OTRASBTN);
        btnOtras.setOnClickListener(this);

        Button btnWeb = (Button)view.findViewById(R.id.masdeford_btn_web);
        btnWeb.setTag(WEBBTN);
        btnWeb.setOnClickListener(this);

        Button btnShare = (Button)view.findViewById(R.id.masdeford_btn_share);
        btnShare.setTag(SHAREBTN);
        btnShare.setOnClickListener(this);

        // The action bar title is set after the buttons are wired, so the host must be a
        // MainActivity or that cast throws ClassCastException.
        Utilities.buttonEffect(btnOtras);
        Utilities.buttonEffect(btnWeb);
        Utilities.buttonEffect(btnShare);

        ((MainActivity)getActivity()).setActionBarTitle(getString(R.string.title_masdeford));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "DestroyView");
        // Detach the retained view from its old parent
        if (view != null) {
            // Without detaching, returning the same view from the next onCreateView would fail
            // because it still has a parent. removeAllViews clears every child of that parent, not
            // just this view.
            ViewGroup mViewGroup = (ViewGroup) view.getParent();
            if (mViewGroup != null) {
                mViewGroup.removeAllViews();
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
        catch (Exception ex){
            Log.i(TAG, "Button logged with null tag");
        }
        // Tags are compared by reference with the constants set in initButtons. The checks are
        // separate ifs, but the three tags differ, so one tap matches at most one of them.
        if (view.getTag() == OTRASBTN) {
            Intent intent = new Intent(getActivity(), OtrasAppsActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        if (view.getTag() == WEBBTN) {
            Intent intent = new Intent(getActivity(), WebBroserActivity.class);
            // The page address and the screen title are passed as intent extras under the keys
            // urlToWeb and title.
            intent.putExtra("urlToWeb", "http://www.carmaker.example/");
            intent.putExtra("title", getString(R.string.title_masdeford));
            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        if (view.getTag() == SHAREBTN)
        {
            // A new ShareDialog is created on each tap and shown through this fragment's manager
            // under the given tag.
            FragmentManager fm = getFragmentManager();
            ShareDialog shareDialog = new ShareDialog();
            shareDialog.show(fm, "fragment_edit_name");
        }
    }
}
