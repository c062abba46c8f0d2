/*
 * Contract for list entries that carry an arbitrary data object and build their own row View.
 */
package com.e180.fordmobile.utils;

import android.content.Context;
import android.view.View;

public interface Item
{
    public Object getData();
    public void setData(Object data);
    public View getView(View convertView, Context context);
}
