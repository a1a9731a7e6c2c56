/*
 * Stand-in for SuperAdapter (org.byteam.superadapter): the row holder shared by ListView and
 * RecyclerView use; it caches the row's child views by id and sets their text, images and state.
 */
package org.byteam.superadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SuperViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> childViews = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns the holder kept as the tag of a ListView row, or a new one for a fresh row.
     */
    public static SuperViewHolder get(View convertView, View itemView) {
        SuperViewHolder holder;
        if (convertView == null) {
            holder = new SuperViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (SuperViewHolder) convertView.getTag();
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View view = childViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            childViews.put(id, view);
        }
        return (T) view;
    }

    public <T extends View> T getView(int id) {
        return findViewById(id);
    }

    public SuperViewHolder setText(int viewId, CharSequence text) {
        TextView view = findViewById(viewId);
        view.setText(text);
        return this;
    }

    public SuperViewHolder setVisibility(int viewId, int visibility) {
        findViewById(viewId).setVisibility(visibility);
        return this;
    }

    public SuperViewHolder setBackgroundColor(int viewId, int bgColor) {
        findViewById(viewId).setBackgroundColor(bgColor);
        return this;
    }

    public SuperViewHolder setImageResource(int viewId, int imgResId) {
        ImageView view = findViewById(viewId);
        view.setImageResource(imgResId);
        return this;
    }
}
