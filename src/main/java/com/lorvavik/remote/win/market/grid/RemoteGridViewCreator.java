/*
 * Builds and recycles grid cells for Remote items. The constructor prepares two solid rectangle
 * backgrounds: a translucent one with a background-coloured stroke for normal cells and a
 * base-coloured one for selected cells. createView picks between them using the adapter's
 * selection state. Cells are inflated once and their child views cached in a ViewHolder kept as
 * the view tag. Each bind shows either the fetched image or a default icon, and it shows or hides
 * the title-and-author label according to the label setting for the prefix.
 */
package com.lorvavik.remote.win.market.grid;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.image.ImageFetcherUtil;
import com.lorvavik.medialib.fragment.AbstractMediaViewCreator;
import com.lorvavik.medialib.fragment.listing.AbstractMediaGridFragment;
import com.lorvavik.medialib.view.DefaultView;
import com.lorvavik.remote.win.market.MarketSettings;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.remote.win.market.data.Remote;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;

public class RemoteGridViewCreator extends AbstractMediaViewCreator<Remote> {

    private RemoteGridAdapter remoteGridAdapter;
    private GradientDrawable rect;
    private GradientDrawable rectHighlight;
    private String prefix = "";

    public RemoteGridViewCreator(Context context, RemoteGridAdapter remoteGridAdapter, String prefix)
    {
        this.prefix = prefix;
        this.remoteGridAdapter = remoteGridAdapter;
        // Both gradient stops use the same colour, so the drawable is a solid fill.
        int color = BaseColor.getBackgroundFakeColor(context, 0.25f);
        rect = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {color,color});
        rect.setShape(GradientDrawable.RECTANGLE);
        // The divider dimension is truncated to int. A value that truncates to 0 or below, e.g.
        // 0.5 px, is raised to 1 so a stroke is always drawn.
        int stroke = (int)context.getResources().getDimension(R.dimen.list_divider_size);
        if (stroke <= 0)
            stroke = 1;
        rect.setStroke(stroke, BaseColor.getBackgroundFakeColor(context));

        color = BaseColor.getBaseColor(context);
        rectHighlight = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {color,color});
        rectHighlight.setShape(GradientDrawable.RECTANGLE);
        // The highlight stroke matches its fill, so selected cells show no separate border colour.
        rectHighlight.setStroke(stroke, BaseColor.getBaseColor(context));
    }

    @SuppressWarnings("deprecation")
    @Override
    public View createView(View v, ViewGroup vg, Remote item, int pos) {

        ViewHolder holder;

        // Inflates and looks up children only for a fresh cell, and stores the holder in the tag
        // so recycled cells skip findViewById.
        if(v==null) {
            v = this.getLayoutInflater(vg.getContext()).inflate(R.layout.medialib_grid_remote_item, vg, false);

            holder = new ViewHolder();

            holder.bg = v.findViewById(R.id.background);
            holder.label = v.findViewById(R.id.label);
            holder.icon = (ImageView)v.findViewById(R.id.icon);
            holder.defaultIcon = (DefaultView)v.findViewById(R.id.default_icon);
            holder.title = (TextView)v.findViewById(R.id.title);
            holder.author = (TextView)v.findViewById(R.id.author);
            holder.defaultIcon.setMode(4);
            holder.bg.setBackgroundColor(BaseColor.getBackgroundFakeColor(vg.getContext()));

            FontUtil.set(v.getContext(), "Roboto-Light.ttf", holder.title, holder.author);

                // The initial unselected look, which each bind of a non-null item sets again
                // below.
                setBackgroundDrawable(holder.bg, rect);

            // ARGB colour: black at alpha 0xAA, i.e. 170 of 255.
            holder.label.setBackgroundColor(Color.parseColor("#AA000000"));


            v.setTag(holder);

        } else {
            // A recycled view must carry the ViewHolder tag set at inflation, or this cast fails.
            holder = (ViewHolder) v.getTag();
        }

        Remote Remote = item;

        // With a null item the recycled cell keeps whatever content it showed before.
        if (Remote != null) {

            String url = MarketSettings.getImageUrl(vg.getContext(), Remote);

            // With no image URL the cell shows the default icon instead; otherwise the image is
            // loaded into the icon view.
            if (url != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.defaultIcon.setVisibility(View.GONE);
                ImageFetcherUtil.loadImage(url, holder.icon);
            } else {
                holder.icon.setVisibility(View.GONE);
                holder.defaultIcon.setVisibility(View.VISIBLE);
            }

            boolean isLabel = AbstractMediaGridFragment.isLabel(vg.getContext(), prefix);

            // Title and author are written only when the label is visible, so a hidden label keeps
            // its old text.
            if(isLabel) {
                holder.label.setVisibility(View.VISIBLE);
                holder.title.setText(Remote.getName());
                // Concatenating with an empty string converts the author to a String, so a null
                // author displays as the text "null".
                holder.author.setText(Remote.getAuthor()+"");

            } else {
                holder.label.setVisibility(View.GONE);
            }

            // Both branches set the background and the label colour, so a recycled cell never
            // keeps a stale highlight.
            if(remoteGridAdapter.isSelected(pos)) {
                setBackgroundDrawable(holder.bg, rectHighlight);
                holder.label.setBackgroundColor(BaseColor.getBackgroundFakeColor(vg.getContext(), 0.64f));
            } else {
                setBackgroundDrawable(holder.bg, rect);
                holder.label.setBackgroundColor(Color.parseColor("#AA000000"));
            }
        }

        return v;
    }

    /**
     * View.setBackground exists only from API 16, so older devices use the deprecated
     * setBackgroundDrawable.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)    @SuppressWarnings("deprecation") public void setBackgroundDrawable(View v, Drawable d) {
        if (Build.VERSION.SDK_INT < 16)
            v.setBackgroundDrawable(d);
        else
            v.setBackground(d);
    }



    /**
     * Caches a cell's child views so binding avoids repeated lookups.
     */
    public class ViewHolder {

        public View bg;
        public View label;
        public ImageView icon;
        public TextView title;
        public TextView author;
        public DefaultView defaultIcon;
    }
}
