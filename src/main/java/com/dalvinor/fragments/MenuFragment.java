/*
 * Acts as the side menu. It lists seven sections, Home first, and turns a tapped row, or a
 * changeItemFromButton call from another screen, into a content switch in MainActivity. The
 * fragment for each Options value is created on first request and kept in a SparseArray keyed by
 * the enum ordinal, so later requests reuse that instance. In this class AGENDA has no menu row
 * and is reached only through changeItemFromButton, while appendFixtureFragment can supply the
 * HOME fragment before it is first requested.
 */
package com.dalvinor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.e180.fordmobile.MainActivity;
import com.e180.fordmobile.R;
import com.e180.fordmobile.list.ItemOption;
import com.e180.fordmobile.utils.AdapterGeneric;
import com.e180.fordmobile.utils.Item;
import com.dalvinor.fragments.encontra.EncontrarMiAutoFragment;
import com.dalvinor.fragments.qr.QRFragment;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends ListFragment {

  public enum Options {AGENDA, NOVEDADES, FORDLIVE, QR, ENCONTRA, REDES, MASDEFORD, HOME}

  private List<Item> items = null;

  /**
   * Keyed by Options.ordinal(), for example AGENDA at 0 and HOME at 7. Filled lazily and never
   * cleared, so each section keeps a single instance.
   */
  private SparseArray<Fragment> fragmentsStore = null;

  public MenuFragment() {
    super();
    fragmentsStore = new SparseArray<Fragment>();
  }

  public void appendFixtureFragment(Fragment fragment) {
    // SparseArray.append replaces any existing value for the key, so a supplied HOME fragment
    // overrides one created earlier and prevents a new MainFragment from being made later.
    fragmentsStore.append(Options.HOME.ordinal(), fragment);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.list, null);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // items must exist before the adapter is built; until then onListItemClick finds items null
    // and does nothing.
    generateMenuListItems();

    AdapterGeneric adapGeneric = new AdapterGeneric(getActivity(), items);
    setListAdapter(adapGeneric);
    getListView().setDividerHeight(0);
  }

  @Override
  public void onListItemClick(ListView lv, View v, int position, long id) {

    Fragment newContent = null;

    // Rows that are out of range or are not ItemOption are ignored. An ItemOption's data must be
    // an ItemOption.OptionData for the cast below.
    if (items != null && items.size() > position && items.get(position) instanceof ItemOption) {

      Options option = ((ItemOption.OptionData) items.get(position).getData()).getOption();

      newContent = getNewFragmentToChange(option);
    }

    if (newContent != null)
      switchFragment(newContent);
  }

  /**
   * Lets other screens, such as MainFragment's buttons, open a section through the same cached
   * instances as the menu.
   */
  public void changeItemFromButton(Options option){
    Fragment newContent = getNewFragmentToChange(option);
    if (newContent != null)
      switchFragment(newContent);
  }

  // Fragments are created lazily and reused per option
  private Fragment getNewFragmentToChange(Options option) {

    // Each case creates its fragment only when the ordinal slot is empty. The first QR request
    // makes a QRFragment, and every later request returns that same one.
    switch (option) {

      case AGENDA:
        if (fragmentsStore.get(option.ordinal()) == null)
          fragmentsStore.append(option.ordinal(), new AgendaFragment());
        break;

      case NOVEDADES:
        if (fragmentsStore.get(option.ordinal()) == null)
          fragmentsStore.append(option.ordinal(), new NovedadesFragment());
        break;

      case FORDLIVE:
        if(fragmentsStore.get(option.ordinal()) == null)
          fragmentsStore.append(option.ordinal(), new FordLiveFragment());
        break;

      case QR:
        if(fragmentsStore.get(option.ordinal()) == null)
          fragmentsStore.append(option.ordinal(), new QRFragment());
        break;

      case ENCONTRA:
        if(fragmentsStore.get(option.ordinal()) == null)
          fragmentsStore.append(option.ordinal(), new EncontrarMiAutoFragment());
        break;

      case REDES:
        if(fragmentsStore.get(option.ordinal()) == null)
          fragmentsStore.append(option.ordinal(), new RedesSocialesFragment());
        break;

      case MASDEFORD:
        if(fragmentsStore.get(option.ordinal()) == null)
          fragmentsStore.append(option.ordinal(), new MasDeFordFragment());
        break;

      case HOME:
        if(fragmentsStore.get(option.ordinal()) == null)
          fragmentsStore.append(option.ordinal(), new MainFragment());
        break;

      default:
        break;
    }

    return fragmentsStore.get(option.ordinal());
  }

  private void switchFragment(Fragment fragment) {

    // When the menu is detached or hosted by another activity, the switch is silently dropped.
    // switchContentNow is called immediately after switchContent receives the fragment.
    if (getActivity() != null && getActivity() instanceof MainActivity) {

      MainActivity ac = ((MainActivity) getActivity());
      ac.switchContent(fragment);

      ac.switchContentNow();
    }
  }

  private void generateMenuListItems() {

    items = new ArrayList<Item>();

    // One option object and one data object are refilled for each row, and each row is added
    // through copy() rather than the objects themselves, which change again for the next row. Rows
    // appear in the order added, and the Home label is a literal while the rest come from string
    // resources.
    ItemOption option = new ItemOption();

    ItemOption.OptionData data = new ItemOption.OptionData();

    data.setName("Home");
    data.setOption(Options.HOME);
    option.setData(data.copy());
    items.add(option.copy());

    data.setName(getString(R.string.novedades_menulist));
    data.setOption(Options.NOVEDADES);
    option.setData(data.copy());
    items.add(option.copy());

    data.setName(getString(R.string.ford_live_menulist));
    data.setOption(Options.FORDLIVE);
    option.setData(data.copy());
    items.add(option.copy());

    data.setName(getString(R.string.lectorqr_menulist));
    data.setOption(Options.QR);
    option.setData(data.copy());
    items.add(option.copy());

    data.setName(getString(R.string.encontre_mi_auto_menulist));
    data.setOption(Options.ENCONTRA);
    option.setData(data.copy());
    items.add(option.copy());

    data.setName(getString(R.string.redes_sociales_menulist));
    data.setOption(Options.REDES);
    option.setData(data.copy());
    items.add(option.copy());

    data.setName(getString(R.string.mas_de_ford_menulist));
    data.setOption(Options.MASDEFORD);
    option.setData(data.copy());
    items.add(option.copy());
  }
}
