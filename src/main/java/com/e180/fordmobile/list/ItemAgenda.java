/*
 * Supplies one agenda list row. ItemAgenda holds an AgendaData record and, through the Item
 * interface, builds or refills a row view from it. getView reuses a passed-in view when its tag is
 * a ViewHolder and otherwise inflates agendarow and caches its child views in a new holder. It
 * then writes the title, date and description, picks one of four box images from imageType, and
 * fills two small date labels from the from and to strings. AgendaData's copy constructor copies
 * its fields one by one, while ItemAgenda's copy constructor shares the source's AgendaData
 * instance.
 */
package com.e180.fordmobile.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.e180.fordmobile.R;
import com.e180.fordmobile.TextViewPlus;
import com.e180.fordmobile.utils.Item;
import com.dalvinor.fragments.MenuFragment;

public class ItemAgenda implements Item {

	public static class AgendaData {

		private String title;
		private String date;
		private String description;
		private MenuFragment.Options option;
		private boolean last;
		private String from;
		private String to;
		private int imageType;

		/**
		 * Starts every text field as an empty string rather than null, so getView can call
		 * lastIndexOf and substring on from and to unless a setter later stores null; option
		 * defaults to HOME.
		 */
		public AgendaData() {
			title = new String();
			date = new String();
			description = new String();
			from = new String();
			to = new String();
			option = MenuFragment.Options.HOME;
			last = false;
			imageType = 0;
		}

		/**
		 * Copies each field by reference; since the setters replace references rather than mutate,
		 * later changes to one copy do not reach the other.
		 */
		public AgendaData (AgendaData optionData) {
			title = optionData.title;
			date = optionData.date;
			option = optionData.option;
			description= optionData.description;
			last= optionData.last;
			from = optionData.from;
			to = optionData.to;
			imageType = optionData.imageType;
		}

		public AgendaData copy () {
			return new AgendaData(this);
		}
		public MenuFragment.Options getOption() {
			return option;
		}

		public void setOption(MenuFragment.Options option) {
			this.option = option;
		}

		public boolean isLast() {
			return last;
		}

		public void setLast(boolean last) {
			this.last = last;
		}

		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}

		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public String getTo() {
			return to;
		}

		public void setTo(String to) {
			this.to = to;
		}

		public int getImageType() {
			return imageType;
		}

		public void setImageType(int imageType) {
			this.imageType = imageType;
		}

	}
	private LayoutInflater mInflater = null;
	private AgendaData agendaData;

	/**
	 * Until setData supplies an AgendaData, getData returns null and getView leaves a row's text
	 * as it was.
	 */
	public ItemAgenda () {
		agendaData = null;
	}

	/**
	 * Shares itemOption's AgendaData instead of copying it, so setter calls on either item's data
	 * show up in both.
	 */
	public ItemAgenda(ItemAgenda itemOption) {
		agendaData = itemOption.agendaData;
	}

	public ItemAgenda copy () {
		return new ItemAgenda(this);
	}

	@Override
	public Object getData() {
		return agendaData;
	}

	@Override
	public void setData(Object data) {
		// Any other type is ignored, and the previous data stays in place.
		if (data instanceof AgendaData) {
			agendaData = (AgendaData) data;
		}
	}

	@Override
	public View getView(View view, Context context) {
		ViewHolder viewHolder;
		// A recycled view is reused only when it carries this class's ViewHolder tag; any other
		// view, or null, leads to a fresh inflate.
		if (view != null && view.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			// The inflater comes from the first context that reaches this point and is reused for
			// this item's later rows.
			if (mInflater == null) {
				mInflater = LayoutInflater.from(context);
			}
			view = mInflater.inflate(R.layout.agendarow, null);
			viewHolder = new ViewHolder();
			viewHolder.textTitle = (TextViewPlus) view.findViewById(R.id.tv_agenda_titulo);
			viewHolder.textDate = (TextViewPlus) view.findViewById(R.id.tv_agenda_date);
			viewHolder.textDescription = (TextViewPlus) view.findViewById(R.id.tv_agenda_detail);
			viewHolder.textDateTop = (TextViewPlus) view.findViewById(R.id.tv_agenda_dateboxtop);
			viewHolder.textDateBtm = (TextViewPlus) view.findViewById(R.id.tv_agenda_dateboxbtm);
			viewHolder.ivBox = (ImageView) view.findViewById(R.id.iv_agenda_datebox);
			view.setTag(viewHolder);
		}
		if (agendaData != null) {
			loadImage(agendaData, viewHolder.ivBox);
			viewHolder.textTitle.setText(agendaData.title);
			viewHolder.textDate.setText(agendaData.date);
			viewHolder.textDescription.setText(agendaData.description);

			// Everything from the last "-" onward is dropped and the remaining dashes become "/",
			// e.g. "12-05-2014" shows as "12/05". A date without a "-" shows as empty.
			viewHolder.textDateBtm.setText(agendaData.to.substring(0, Math.max(0, agendaData.to.lastIndexOf("-"))).replace("-", "/"));
			viewHolder.textDateTop.setText(agendaData.from.substring(0, Math.max(0, agendaData.from.lastIndexOf("-"))).replace("-", "/"));

		}
		return view;
	}

	private void loadImage(AgendaData data, ImageView imageBox) {
		int option =data.getImageType();

		// imageType 0 to 3 selects box images 1 to 4; any other value leaves whatever image the
		// recycled row already showed.
		switch (option) {
		case 0:
			imageBox.setImageResource(R.drawable.agenda_list_box1);
			break;
		case 1:
			imageBox.setImageResource(R.drawable.agenda_list_box2);
			break;
		case 2:
			imageBox.setImageResource(R.drawable.agenda_list_box3);
			break;
		case 3:
			imageBox.setImageResource(R.drawable.agenda_list_box4);
			break;
		}
	}
	/**
	 * Caches the row's child views in the view tag so refills skip findViewById.
	 */
	private static class ViewHolder {
		private TextViewPlus textTitle;
		private TextViewPlus textDate;
		private TextViewPlus textDescription;
		private TextViewPlus textDateTop;
		private TextViewPlus textDateBtm;
		private ImageView ivBox;
	}
}
