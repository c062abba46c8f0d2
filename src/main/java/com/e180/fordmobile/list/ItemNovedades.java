/*
 * Renders one news row from a NovedadesData record. getView inflates or reuses the novedadesrow
 * layout and picks two decorative images by the record's image type. It then sets the title and
 * description and rewrites the day-month-year date as an upper-cased weekday, month and day text.
 * Last, it registers one-shot layout listeners that trim the description to three lines and the
 * title to two, ending each with an ellipsis. The copy constructor and copy share one
 * NovedadesData instance, while NovedadesData.copy makes an independent record.
 */
package com.e180.fordmobile.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.e180.fordmobile.R;
import com.e180.fordmobile.TextViewPlus;
import com.e180.fordmobile.utils.Item;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Class ItemNovedades.
 */
@SuppressLint("SimpleDateFormat")
public class ItemNovedades implements Item {

    private NovedadesData novedadesData = null;
    /**
     * Created from the first context passed in and reused for this item's later rows.
     */
    private LayoutInflater mInflater = null;
    /**
     * A field rather than a local so the anonymous layout listeners can reach it; they use
     * whatever holder it refers to when they fire.
     */
    ViewHolder viewHolder;

    /**
     * Instantiates a new item novedades.
     */
    public ItemNovedades() {

    }

    /**
     * Instantiates a new item novedades.
     *
     * @param itemOption the item option
     */
    public ItemNovedades(ItemNovedades itemOption) {
        // Copies the reference, so both items point to the same NovedadesData; changing one
        // record's fields shows in both.
        this.novedadesData = itemOption.novedadesData;
    }

    /**
     * Copy.
     *
     * @return the item novedades
     */
    public ItemNovedades copy() {
        return new ItemNovedades(this);
    }

    @Override
    public Object getData() {
        return novedadesData;
    }

    @Override
    public void setData(Object data) {
        // A null or other-typed argument is ignored and the current data stays.
        if (data instanceof NovedadesData) {
            this.novedadesData = ((NovedadesData) data);
        }
    }

    @Override
    public View getView(View view, final Context context) {

        if (view != null && view.getTag() instanceof ViewHolder) {
        	viewHolder = (ViewHolder) view.getTag();
        } else {
            if (mInflater == null)
                mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(R.layout.novedadesrow, null);
            viewHolder = new ViewHolder();
            viewHolder.textTitle = (TextViewPlus)view.findViewById(R.id.tv_novedades_titulo);
            viewHolder.textDescription = (TextViewPlus)view.findViewById(R.id.tv_novedades_detail);
            viewHolder.ivDetail = (ImageView) view.findViewById(R.id.iv_novedades_detail);
            viewHolder.ivBox = (ImageView) view.findViewById(R.id.iv_novedades_box);
            viewHolder.tvDate = (TextView)view.findViewById(R.id.tv_date);
            view.setTag(viewHolder);

        }
        
        // With no data nothing is set, so a recycled row keeps the texts and images it showed
        // before.
        if (novedadesData != null) {
        	
        	loadImage(this.novedadesData, viewHolder.ivDetail, viewHolder.ivBox);
        	viewHolder.textTitle.setText(this.novedadesData.title);
        	viewHolder.textDescription.setText(this.novedadesData.description);
        	
        	// Date comes as day-month-year; a row whose date doesn't shows none
        	try {
        	// Day, month and year are read from the first three dash-separated parts; the Date
        	// constructor takes years counted from 1900 and months from zero, hence the two
        	// subtractions.
        	String[] aux= novedadesData.date.split("-");
        	
        	Log.i("facha",novedadesData.date);
        	
        	int dia=Integer.parseInt(aux[0]);
        	int mes=Integer.parseInt(aux[1]);
        	int anio=Integer.parseInt(aux[2]);
	    	
	    	Date datePrimero= new Date(anio-1900,mes-1,dia);
	    	Log.i("datePrimero", datePrimero.toString());

	    	// No locale is given, so weekday and month names follow the device's default locale.
	    	DateFormat df = new SimpleDateFormat("EEE, MMM dd, yyyy");
	    		String newDateString = df.format(datePrimero);
	    		viewHolder.tvDate.setText(newDateString.toUpperCase());
	    		Log.i("fechaFinal", newDateString.toUpperCase());
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		viewHolder.tvDate.setText("");
	    	}        	
        	
        	// Shorten long texts with an ellipsis once they are laid out
        	ViewTreeObserver vto = viewHolder.textDescription.getViewTreeObserver(); 
        	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
        	    @Override 
        	    public void onGlobalLayout() 
        	    {
        	    	ViewTreeObserver obs = viewHolder.textDescription.getViewTreeObserver();
        	    	// Removed first so the trim runs once; otherwise the setText below would
        	    	// trigger another layout and run it again.
        	    	obs.removeGlobalOnLayoutListener(this);
        	        int lineCount = viewHolder.textDescription.getLineCount(); 
        	        if (lineCount > 3)
        	        {
        	        	// Offset just past the third line; cutting three characters before it
        	        	// leaves room for "...". If that line ends at offset 120, characters 0 to
        	        	// 116 are kept and "..." is added.
        	        	int lineEndIndex = viewHolder.textDescription.getLayout().getLineEnd(2);
        	        	String text = viewHolder.textDescription.getText().subSequence(0, lineEndIndex-3) + "...";
        	        	viewHolder.textDescription.setText(text);
        	        }
        	   } 
        	});
        	
        	// The same one-shot trim for the title, limited to two lines.
        	vto = viewHolder.textTitle.getViewTreeObserver(); 
        	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
        	    @Override 
        	    public void onGlobalLayout() 
        	    {
        	    	ViewTreeObserver obs = viewHolder.textTitle.getViewTreeObserver();
        	    	obs.removeGlobalOnLayoutListener(this);
        	        int lineCount = viewHolder.textTitle.getLineCount(); 
        	        if (lineCount > 2)
        	        {
        	        	// Keeps the first two lines (the end of line index 1).
        	        	int lineEndIndex = viewHolder.textTitle.getLayout().getLineEnd(1);
        	        	String text = viewHolder.textTitle.getText().subSequence(0, lineEndIndex-3) + "...";
        	        	viewHolder.textTitle.setText(text);
        	        }
        	   } 
        	});
        }
        return view;
    }

    private void loadImage(ItemNovedades.NovedadesData novedadesData,
			ImageView imageDetail, ImageView imageBox) {
    	// Types 0 to 3 select the matching image pair; any other value sets nothing, so the views
    	// keep their current images.
    	int option = novedadesData.getImageType();
    	switch(option){
    	case 0:
    		imageDetail.setImageResource(R.drawable.novedades_list_detail1);
    		imageBox.setImageResource(R.drawable.novedades_list_box1);
    		break;
    	case 1:
    		imageDetail.setImageResource(R.drawable.novedades_list_detail2);
    		imageBox.setImageResource(R.drawable.novedades_list_box2);
    		break;
    	case 2:
    		imageDetail.setImageResource(R.drawable.novedades_list_detail3);
    		imageBox.setImageResource(R.drawable.novedades_list_box3);
    		break;
    	case 3:
    		imageDetail.setImageResource(R.drawable.novedades_list_detail4);
    		imageBox.setImageResource(R.drawable.novedades_list_box4);
    		break;
    	}
		
	}

	/**
	 * Plain record for one news entry; fields default to empty strings and image type 0.
	 */
	public static class NovedadesData {
        private String title = new String();
        private String description = new String();
        private int imageType =0;
        private String date = new String();

        public NovedadesData(){

        }

        /**
         * Copies each field; the strings are immutable, so the new record is independent of the
         * source.
         */
        public NovedadesData(NovedadesData optionData){
            this.title = optionData.title;
            this.description = optionData.description;
            this.imageType = optionData.imageType;
            this.date = optionData.date;

        }

        public NovedadesData copy() {
        	return new NovedadesData(this);
        }
        
		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public int getImageType() {
			return imageType;
		}

		public void setImageType(int imageType) {
			this.imageType = imageType;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}
    }

    /**
     * Caches the row's views, looked up once per inflated row and reused through the view's tag.
     */
    private static class ViewHolder {
        private TextViewPlus textDescription;
        private TextViewPlus textTitle;
        private TextView tvDate;
        private ImageView ivDetail; 
        private ImageView ivBox; 
    }

}
