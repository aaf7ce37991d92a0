/*
 * Fills one comment row from a Comment. The row's views are looked up once when it is inflated,
 * cached in a CommentViewHolder stored as the view's tag, and reused when the list passes back a
 * recycled view.
 */
package com.lorvavik.remote.win.market.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.remote.win.market.R;
import com.lorvavik.remote.win.market.data.Comment;
import com.lorvavik.util.typeface.FontUtil;
import com.lorvavik.util.view.RatingViewGroup;

public class CommentUtil {

	/**
	 * A non-null convertView must have been created by this method, because its tag is cast to
	 * CommentViewHolder. A null comment returns the row without changing its text or rating.
	 */
	public static View getView(Comment comment, View v, ViewGroup vg, LayoutInflater inflater) {
		CommentViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.medialib_list_item_comment, vg, false);
			holder = new CommentViewHolder();
			holder.name = (TextView) v.findViewById(R.id.text);
			holder.date = (TextView) v.findViewById(R.id.date);
			holder.background = v.findViewById(R.id.main);
			holder.icon = (ImageView) v.findViewById(R.id.pl_icon);
			holder.rvg = (RatingViewGroup) v.findViewById(R.id.rating_view_group);
			FontUtil.set(v.getContext(), "Roboto-Light.ttf", holder.name, holder.date);
			v.setTag(holder);
		} else
			holder = (CommentViewHolder) v.getTag();
		
		if (comment != null) {
			holder.name.setText(comment.getComment());
			holder.date.setText(comment.getDate());
			holder.rvg.setRating(comment.getRelativeRating());
		}
		return v;
	}
}
