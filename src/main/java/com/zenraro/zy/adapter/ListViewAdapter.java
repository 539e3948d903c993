/*
 * Binds TagListItemEntity rows to the layout given at construction. It reuses a recycled row view
 * when the list offers one and inflates a new one otherwise. Each call looks up views by id, so
 * the layout must contain tagIcon, tagName and tagSubtitle.
 */
package com.zenraro.zy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.zy.R;
import com.zenraro.zy.entity.TagListItemEntity;

import java.util.List;

/**
 * Rows of the tag picker: the type icon, the name and the second line.
 */
public class ListViewAdapter extends ArrayAdapter<TagListItemEntity> {
    /**
     * Kept so getView inflates the same layout that was passed to the ArrayAdapter constructor.
     */
    private final int layoutResId;

    public ListViewAdapter(Context context, int layoutResId, List<TagListItemEntity> data) {
        super(context, layoutResId, data);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it; the list view adds the row itself.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        // getItem reads from the list handed to the constructor, so position must be below that
        // list's size.
        TagListItemEntity item = getItem(position);
        ((ImageView) view.findViewById(R.id.tagIcon)).setImageResource(item.getIconRes());
        ((TextView) view.findViewById(R.id.tagName)).setText(item.getName());
        ((TextView) view.findViewById(R.id.tagSubtitle)).setText(item.getSubtitle());
        return view;
    }
}
