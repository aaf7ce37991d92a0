package at.lorvavik.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adapter for the parent-folder list. It marks favourite folders with a star and highlights the
 * folder whose path equals AbstractFilemanager.PATH.
 */
public class ParentAdapter extends Adapter {

    public ParentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final File f = getItem(position);
        final Adapter.ViewHolder holder;
        // Rows are recycled, so the holder is built once per inflated view and kept as its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.file_row, parent, false);

            holder = new Adapter.ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.star = (ImageView) convertView.findViewById(R.id.star);
            holder.cb = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.select = convertView.findViewById(R.id.selected);
            convertView.setTag(holder);
        } else {
            holder = (Adapter.ViewHolder) convertView.getTag();
        }

        holder.name.setText(f.getName());

        if (f != null) {
            holder.name.setText(f.getName());
            // Reset first, because a recycled row may still show a star from an earlier item.
            holder.star.setVisibility(View.GONE);
            if (f.isFolder()) {
                for (File fav : favList) {
                    if (f.getPath().equals(fav.getPath())) {
                        holder.star.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
        holder.image.setImageResource(f.getImageResource());
        holder.cb.setVisibility(View.GONE);
        // This is null when the inflated layout has no view with the selected id.
        if (holder.select != null) {
            if (f.isFolder()) {
                if (AbstractFilemanager.PATH != null && AbstractFilemanager.PATH.equals(f.getPath())) {
                    holder.select.setVisibility(View.VISIBLE);
                } else {
                    holder.select.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.select.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Returns the index just before the row whose path equals PATH; for example, a match at 5
     * gives 4. A match at 0, or no match, gives 0.
     */
    @Override
    public int getSelectedItem() {
        for (int i = 0; i < list.size(); ++i) {
            File f = list.get(i);
            if (f.getPath().equals(AbstractFilemanager.PATH)) {
                if (i == 0) {
                    return 0;
                } else {
                    return i - 1;
                }
            }
        }
        return 0;
    }
}
