/*
 * Supplies CheckedTextView rows over a level list, hiding topOffset items at the head and
 * bottomOffset items at the tail by shifting positions. Each setter stores its value and calls
 * notifyDataSetChanged, so the list redraws at once.
 */
package com.just.epractice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.just.epractice.R;

import java.util.List;
import java.util.Map;

/**
 * 级别选择列表，每项是含"text"(显示)和"value"(取值)的Map；与filter相同取值的项被标记为选中。
 * topOffset/bottomOffset条目从列表头/尾略去不显示。
 */
public class LevelListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Map<String, String>> levels;
    private String filter;
    private int topOffset;
    private int bottomOffset;

    public LevelListAdapter(Context context, List<Map<String, String>> levels) {
        this.inflater = LayoutInflater.from(context);
        // The list reference is kept as passed in, so changes made to it later appear after the
        // next notifyDataSetChanged.
        this.levels = levels;
    }

    public void setFilter(String filter) {
        this.filter = filter;
        notifyDataSetChanged();
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        notifyDataSetChanged();
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, 6 levels with topOffset 1 and bottomOffset 2 give 3 rows; offsets that add
        // up to more than the size give 0 rather than a negative count.
        return Math.max(0, levels.size() - topOffset - bottomOffset);
    }

    @Override
    public Map<String, String> getItem(int position) {
        // Position 0 maps to levels[topOffset], so in the example above rows 0 to 2 show levels 1
        // to 3.
        return levels.get(position + topOffset);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates a new one only otherwise.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_level, parent, false);
        }
        Map<String, String> item = getItem(position);
        CheckedTextView textView = (CheckedTextView) convertView.findViewById(R.id.tv_level);
        textView.setText(item.get("text"));
        // A null "value" is never checked, and a null filter checks nothing, because equals(null)
        // is false.
        textView.setChecked(item.get("value") != null && item.get("value").equals(filter));
        return convertView;
    }
}
