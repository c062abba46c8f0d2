package com.e180.fordmobile.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.e180.fordmobile.R;
import com.e180.fordmobile.utils.Item;
import com.dalvinor.fragments.MenuFragment;

/**
 * Side menu row: an option's name; the option says which section it opens.
 */
public class ItemOption implements Item {

	public static class OptionData {
		private String name;
		private MenuFragment.Options option;

		public OptionData copy() {
			OptionData data = new OptionData();
			data.name = name;
			data.option = option;
			return data;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public MenuFragment.Options getOption() {
			return option;
		}

		public void setOption(MenuFragment.Options option) {
			this.option = option;
		}
	}

	private OptionData optionData;

	/**
	 * Shares the same OptionData, as ItemAgenda.copy does.
	 */
	public ItemOption copy() {
		ItemOption item = new ItemOption();
		item.optionData = optionData;
		return item;
	}

	@Override
	public Object getData() {
		return optionData;
	}

	@Override
	public void setData(Object data) {
		optionData = (OptionData) data;
	}

	@Override
	public View getView(View view, Context context) {
		// The row keeps its TextView in the tag, like a one-field ViewHolder.
		if (view == null || !(view.getTag() instanceof TextView)) {
			view = LayoutInflater.from(context).inflate(R.layout.menu_row, null);
			view.setTag(view.findViewById(R.id.tv_menu_option));
		}
		((TextView) view.getTag()).setText(optionData.getName());
		return view;
	}
}
