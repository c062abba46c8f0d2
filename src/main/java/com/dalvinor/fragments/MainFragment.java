/*
 * Drives the home screen. onCreateView inflates the layout once and keeps it, wires eight tagged
 * buttons to onClick, and requests the home data from ConnectionsWSFord.getHome through handler. A
 * usable response is parsed by loadFromResponse into the header image, a description cut to three
 * lines and the action bar title, and the raw text is then cached. A parse failure or network
 * error falls to tryLoadFromCache, which reloads the stored home JSON and tells MainActivity
 * whether cached content or an internet error is shown. Button taps either open EventoActivity or
 * ask the activity's menuFragment to switch section.
 */
package com.dalvinor.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.e180.fordmobile.EventoActivity;
import com.e180.fordmobile.MainActivity;
import com.e180.fordmobile.R;
import com.e180.fordmobile.utils.ResourcesFord;
import com.e180.fordmobile.utils.Utilities;
import com.dalvinor.fordentities.Home;
import com.dalvinor.fordentities.JsonParser;
import com.dalvinor.net.CacheManager;
import com.dalvinor.net.ConnectionsWSFord;
import com.dalvinor.net.ManagerConnection;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends FragmentBase implements View.OnClickListener{
  private static final String VERMAS_TAG = "vermas";
  private static final String AGENDABTN = "agenda";
  private static final String NOVEDADESBTN = "novedades";
  private static final String LIVEBTN = "live";
  private static final String QRBTN = "qr";
  private static final String ENCONTRABTN = "encontra";
  private static final String REDESBTN = "redes";
  private static final String MASDEFORDBTN = "masdeford";

  private static final String TAG = "MainFragment";

  private View view;

  private TextView tvDescripcion;

  private int eventId;

  private MainActivity activity;

  /**
   * Callback passed to getHome. The response is cached only after loadFromResponse has accepted
   * it, so text that is not valid JSON or does not parse into Home never replaces the stored copy.
   */
  ManagerConnection.ConnectionHandlerResponseBody handler = new ManagerConnection.ConnectionHandlerResponseBody() {
    @Override
    public void onSuccess(String response) {
      try {
        JSONObject jsonResp = new JSONObject(response);
        if (loadFromResponse(jsonResp)) {
          CacheManager.getInstance(getActivity()).setResponseHome(getActivity(), response);
        } else {
          // Thrown only to reach the catch below, so well-formed JSON that does not parse into
          // Home takes the same cache fallback as malformed JSON.
          throw new JSONException("");
        }
      } catch (JSONException e) {
        e.printStackTrace();
        tryLoadFromCache();
      }
      Log.i(TAG, response);
    }

    @Override
    public void onError(String response) {
      Log.i(TAG, response);
      tryLoadFromCache();
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    hideLoading();

    if (container != null) {
      container.removeAllViews();
    }

    // The inflated view is kept in a field and reused on later calls, so the buttons and text view
    // are looked up again on that same view each time.
    if (view == null) {
      view = inflater.inflate(R.layout.menu_fragment, container, false);
    }

    initButtons();
    initTexts();

    // onClick relies on this field, so it depends on onCreateView having run. The host must be a
    // MainActivity or this cast throws ClassCastException.
    activity = (MainActivity)getActivity();
    Utilities.handleLoadingView((RelativeLayout) view.findViewById(R.id.progressLayout), view.findViewById(R.id.scrollView));

    // The request is sent on every onCreateView, even when the kept view already shows earlier
    // data, so returning to this screen reloads it.
    ConnectionsWSFord connectionsWSFord = new ConnectionsWSFord(getActivity());
    connectionsWSFord.getHome(handler);
    return view;
  }

  private void initTexts() {
    tvDescripcion = (TextView)view.findViewById(R.id.tv_home_description);
  }

  /**
   * Each tag is one of the string constants, and onClick compares tags by reference, which matches
   * because these same constant objects are stored. btn_main_live is tagged MASDEFORDBTN, so it
   * opens the MASDEFORD section.
   */
  private void initButtons(){
    ArrayList<Button> buttons = new ArrayList<Button>();

    Button btnAgenda = (Button) view.findViewById(R.id.btn_main_agenda);
    btnAgenda.setTag(AGENDABTN);
    buttons.add(btnAgenda);

    Button btnNovedades = (Button) view.findViewById(R.id.btn_main_novedades);
    btnNovedades.setTag(NOVEDADESBTN);
    buttons.add(btnNovedades);

    Button btnFordLive = (Button) view.findViewById(R.id.btn_main_fordlive);
    btnFordLive.setTag(LIVEBTN);
    buttons.add(btnFordLive);

    Button btnEncontraMiAuto = (Button) view.findViewById(R.id.btn_main_encontramiauto);
    btnEncontraMiAuto.setTag(ENCONTRABTN);
    buttons.add(btnEncontraMiAuto);

    Button btnLive = (Button) view.findViewById(R.id.btn_main_live);
    btnLive.setTag(MASDEFORDBTN);
    buttons.add(btnLive);

    Button btnQr = (Button) view.findViewById(R.id.btn_main_qr);
    btnQr.setTag(QRBTN);
    buttons.add(btnQr);

    Button btnRedes = (Button) view.findViewById(R.id.btn_main_redessociales);
    btnRedes.setTag(REDESBTN);
    buttons.add(btnRedes);

    Button btnVerMas = (Button) view.findViewById(R.id.btn_home_vermas);
    btnVerMas.setTag(VERMAS_TAG);
    buttons.add(btnVerMas);

    for (Button button : buttons) {
      Utilities.buttonEffect(button);
      button.setOnClickListener(this);
    }
  }

  /**
   * Reads the home JSON stored by the success path. If nothing is cached or it no longer parses,
   * isFromCache stays false and the internet error is reported instead of the cache alert.
   */
  private void tryLoadFromCache(){
    boolean isFromCache = false;
    JSONObject cache = CacheManager.getInstance(getActivity()).getCacheJSON(CacheManager.CacheType.CACHE_HOME);
    if (cache != null) {
      isFromCache = loadFromResponse(cache);
    }
    showLoadInfoDialog(isFromCache);
  }

  /**
   * Returns false only when JsonParser.ParserHome gives null, leaving the screen untouched.
   * Otherwise it fills the header image, description and title and returns true.
   */
  private boolean loadFromResponse(JSONObject jsonResp) {
    boolean result = true;
    Home homeResponse =  JsonParser.ParserHome(jsonResp);
    if(homeResponse == null)
    {
      result = false;
    }
    else{


      eventId = homeResponse.getId();

      final ImageView ivHeader = (ImageView) view.findViewById(R.id.iv_header);
      // The picture name from the response is appended to a fixed upload URL. A loaded bitmap is
      // saved to internal storage under a name derived from its URL; when a later load fails, that
      // saved copy is shown, or the image_load_720 placeholder if there is none or the URL cannot
      // be parsed.
      ImageLoader.getInstance().displayImage("http://backends.vendor.example/app/files/uploads/" + homeResponse.getPicture(), ivHeader, new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

          try {
            Bitmap bitmap = CacheManager.loadBitmapFromInternalStorage(view.getContext(),
                    CacheManager.getFileName(new URL(imageUri)));
            if (bitmap == null)
            {
              ((ImageView)view).setImageResource(R.drawable.image_load_720);
            }
            else { ((ImageView)view).setImageBitmap(bitmap); }
          } catch (MalformedURLException e) {
            e.printStackTrace();
            ((ImageView)view).setImageResource(R.drawable.image_load_720);
          }
        }

        @Override
        public void onLoadingComplete(String stringUrl, View view, Bitmap bitmap) {
          try {
            CacheManager.saveBitmapToInternalStorage(view.getContext(), bitmap,
                    CacheManager.getFileName(new URL(stringUrl)));
          } catch (MalformedURLException e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
      });
      ResourcesFord.getInstance(getActivity()).setHomeImageUrl("http://backends.vendor.example/app/files/uploads/" + homeResponse.getPicture());
      tvDescripcion.setText(homeResponse.getDesc());

      // Truncate the description to three lines once it has been laid out
      ViewTreeObserver vto = tvDescripcion.getViewTreeObserver();
      vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          ViewTreeObserver obs = tvDescripcion.getViewTreeObserver();
          // The listener removes itself on its first call, so the truncation runs once, for the
          // first layout after the description is set.
          obs.removeGlobalOnLayoutListener(this);
          int lineCount = tvDescripcion.getLineCount();

          if (lineCount > 3) {
            // getLineEnd(2) is the end index of the third line, and three characters are dropped
            // to make room for the ellipsis. Example: five lines with the third ending at index
            // 120 keep characters 0 to 116 plus "...", 120 characters in total.
            int lineEndIndex = tvDescripcion.getLayout().getLineEnd(2);
            String text = tvDescripcion.getText().subSequence(0, lineEndIndex - 3) + "...";
            tvDescripcion.setText(text);
          }
        }
      });


      // The title is stored first because the action bar reads it back from ResourcesFord. The
      // action bar update is skipped when the fragment is detached or hosted by another activity.
      ResourcesFord.getInstance(getActivity()).setHomeTitle(homeResponse.getTitle());
      if(getActivity() != null &&  getActivity() instanceof MainActivity){

          MainActivity ac= ((MainActivity) getActivity());
          ac.setActionBarTitle(ResourcesFord.getInstance(getActivity()).getHomeTitle());
          ResourcesFord.getInstance(ac).setHomeTitle(homeResponse.getTitle());

      }
      Utilities.handleLoadingView((RelativeLayout) view.findViewById(R.id.progressLayout), view.findViewById(R.id.scrollView));
    }
    return result;
  }

  /**
   * Reports only to a MainActivity host; when detached, nothing is shown. Without cached content,
   * handleLoadingView is called on the progress layout and scroll view before onInternetError.
   */
  private void showLoadInfoDialog(boolean isFromCache) {
    if(getActivity() != null &&  getActivity() instanceof MainActivity){
      MainActivity ac= ((MainActivity) getActivity());
      if (!isFromCache){
        Utilities.handleLoadingView((RelativeLayout) view.findViewById(R.id.progressLayout), view.findViewById(R.id.scrollView));
        ac.onInternetError();
      } else {
        ac.onCacheContentAlert();
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Log.i(TAG, "DestroyView");
    // Detach the retained view from its old parent
    if (view != null) {
      // removeAllViews on the parent drops every child it holds, not only this fragment's view.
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
    try{
      Log.i(TAG, "Button logged " + view.getTag());
    }
    catch (Exception ex){
      Log.i(TAG, "Button logged with null tag");
    }

    // Tags are compared by reference, so a view whose tag is an equal but distinct String matches
    // no branch and the tap does nothing.
    if (view.getTag() == VERMAS_TAG){
      Intent intent = new Intent(getActivity(), EventoActivity.class);
      startActivity(intent);
      getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    else if (view.getTag() == AGENDABTN) {
      // Section changes go through MainActivity's menuFragment, which reuses the same fragment
      // instances as menu taps.
      activity.menuFragment.changeItemFromButton(MenuFragment.Options.AGENDA);
    }
    else if (view.getTag() == NOVEDADESBTN) {
      activity.menuFragment.changeItemFromButton(MenuFragment.Options.NOVEDADES);
    }
    else if (view.getTag() == LIVEBTN) {
      activity.menuFragment.changeItemFromButton(MenuFragment.Options.FORDLIVE);
    }
    else if (view.getTag() == QRBTN) {
      activity.menuFragment.changeItemFromButton(MenuFragment.Options.QR);
    }
    else if (view.getTag() == ENCONTRABTN) {
      activity.menuFragment.changeItemFromButton(MenuFragment.Options.ENCONTRA);
    }
    else if (view.getTag() == REDESBTN) {
      activity.menuFragment.changeItemFromButton(MenuFragment.Options.REDES);
    }
    else if (view.getTag() == MASDEFORDBTN) {
      activity.menuFragment.changeItemFromButton(MenuFragment.Options.MASDEFORD);
    }
  }

}
