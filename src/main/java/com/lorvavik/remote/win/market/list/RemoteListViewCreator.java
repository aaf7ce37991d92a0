/*
 * Builds and recycles list rows for Remote items from the comment-item layout. Rows are inflated
 * once with their children cached in a ViewHolder tag. Each bind fills the icon or a default icon,
 * the rating, name and author, and sets the row background from the owning adapter's selection
 * state.
 */
package com.lorvavik.remote.win.market.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.image.ImageFetcherUtil;
import com.lorvavik.medialib.fragment.AbstractMediaViewCreator;
import com.lorvavik.medialib.view.DefaultView;
import com.lorvavik.remote.win.market.MarketSettings;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.remote.win.market.data.Remote;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;
import com.lorvavik.util.view.RatingViewGroup;

public class RemoteListViewCreator extends AbstractMediaViewCreator<Remote> {

    private RemoteListAdapter remoteListAdapter;
    
    public RemoteListViewCreator(RemoteListAdapter remoteListAdapter)
    {
        this.remoteListAdapter = remoteListAdapter;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View createView(View v, ViewGroup vg, Remote item, int pos) {

        ViewHolder holder;

        // Inflates only when no recycled row is given; later binds read the cached holder from the
        // tag.
        if(v==null) {
            v = this.getLayoutInflater(vg.getContext()).inflate(R.layout.medialib_list_comment_item, vg, false);

            holder = new ViewHolder();

            holder.iconBg = v.findViewById(R.id.iconBackground);
            holder.icon = (ImageView)v.findViewById(R.id.icon);
            holder.defaultIcon = (DefaultView)v.findViewById(R.id.default_icon);
            holder.title = (TextView)v.findViewById(R.id.title);
            holder.author = (TextView)v.findViewById(R.id.author);
            holder.background = v.findViewById(R.id.main);
            holder.rvg = (RatingViewGroup)v.findViewById(R.id.rating_view_group);
            holder.defaultIcon.setMode(4);
            // The icon backdrop colour is set once at inflation and is not changed on later binds.
            holder.iconBg.setBackgroundColor(BaseColor.getBackgroundFakeColor(vg.getContext(), 0.25f));

            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }

        Remote Remote = item;

        // A null item leaves the recycled row showing its previous content.
        if (Remote != null) {

            String url = MarketSettings.getImageUrl(vg.getContext(), Remote);

            // With no image URL the row shows the default icon; otherwise the image is fetched
            // into the icon view.
            if (url != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.defaultIcon.setVisibility(View.GONE);
                ImageFetcherUtil.loadImage(url, holder.icon);
            } else {
                holder.icon.setVisibility(View.GONE);
                holder.defaultIcon.setVisibility(View.VISIBLE);
            }
            holder.rvg.setRating(Remote.getRelativeRating());
            holder.title.setText(Remote.getName());
            holder.author.setText(Remote.getAuthor());
            
            // Unlike the grid cells, the font is applied on every bind, not only at inflation.
            FontUtil.set(v.getContext(), "Roboto-Light.ttf", holder.title, holder.author);
            
            // Selected rows get the background colour with argument 64, and other rows are reset
            // to fully transparent so recycled rows lose old highlights.
            if(remoteListAdapter.isSelected(pos))
                    holder.background.setBackgroundColor(BaseColor.getBackgroundColor(v.getContext(),64));
            else
                holder.background.setBackgroundColor(0x00000000);
        }

        return v;
    }


    public class ViewHolder {

        public View iconBg;
        public ImageView icon;
        public TextView title;
        public TextView author;
        public DefaultView defaultIcon;
        public View background;
        /**
         * Private, yet still reachable from createView because the holder is nested in this class.
         */
        private RatingViewGroup rvg;
    }
}
