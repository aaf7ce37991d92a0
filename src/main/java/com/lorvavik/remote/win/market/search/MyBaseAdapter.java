/*
 * Base spinner adapter that shows each item of a list as one text row with a per-position icon.
 * Subclasses fill the list in init, which the constructor calls, and supply icons through getIcon.
 * getView draws the closed spinner and getDropDownView the open list; both recycle rows through a
 * ViewHolder kept as the view's tag. The count, items and ids all come straight from that list.
 */
package com.lorvavik.remote.win.market.search;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.medialib.data.AbstractMedia;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<MEDIA extends AbstractMedia> extends BaseAdapter {

    /**
     * Subclasses own the contents; the list already exists when init runs, because superclass
     * field initializers run before the constructor body.
     */
    protected List<MEDIA> list=new ArrayList<>();
    private LayoutInflater li;

    public MyBaseAdapter(Context context) {
        // Called from the constructor, so a subclass's init runs before that subclass's own field
        // initializers and constructor body.
        init(context);
    }

    protected abstract void init(Context context);
    protected abstract int getIcon(int position);

    public class ViewHolder {
        TextView text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MEDIA item = getItem(position);
        final ViewHolder vh;
        if (convertView == null) {
            // From API 14 the closed spinner reuses the dropdown layout so it can carry the icon;
            // older versions get the plain item layout and no icon.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                convertView = getLayoutInflater(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            } else {
                convertView = getLayoutInflater(parent.getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            vh = new ViewHolder();
            vh.text = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (item!=null) {
            vh.text.setText(item.getName());
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                vh.text.setCompoundDrawablesWithIntrinsicBounds(getIcon(position), 0, 0, 0);
                // The 6dp padding is converted to pixels by screen density and truncated: at
                // density 1.5 that is 9px.
                vh.text.setCompoundDrawablePadding((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 6, parent.getContext().getResources().getDisplayMetrics()));
            }
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final MEDIA item = getItem(position);
        final ViewHolder vh;
        if (convertView == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            vh = new ViewHolder();
            vh.text = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (item!=null) {
            vh.text.setText(item.getName());
            vh.text.setCompoundDrawablesWithIntrinsicBounds(getIcon(position), 0, 0, 0);
            // Dropdown rows get twice the closed view's padding, 12dp, which is 24px at density
            // 2.0.
            vh.text.setCompoundDrawablePadding((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 12, parent.getContext().getResources().getDisplayMetrics()));
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }
    @Override
    public MEDIA getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return list.get(position);
    }
    @Override
    public int getCount() {
        return list.size();
    }
    protected LayoutInflater getLayoutInflater(Context context){
        // The inflater from the first context seen is cached and reused for every later call.
        if (li==null) {
            li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return li;
    }
}
