/*
 * Builds a DialogPlus list dialog through chained setters, with a title header and a ListHolder
 * subclass as its content. setAdapter must come before setTopOffset, setBottomOffset and
 * setFilter. Those three read the adapter back from the builder and do nothing while it is null.
 * The title is only stored until show() writes it into the header view. show() is also the only
 * place the dialog is created, so it must run before dismiss().
 */
package com.just.epractice.widget;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ListHolder;
import com.just.epractice.R;
import com.just.epractice.adapter.LevelListAdapter;

import java.lang.reflect.Field;

import org.xutils.common.util.DensityUtil;

/**
 * Fluent wrapper over a list dialog with a header layout. Item clicks go to ItemClickCallback, and
 * the handler then calls dismiss() on the dialog.
 */
public class HeaderListDialog {

    private Context context;
    private DialogPlus dialog;
    private DialogPlusBuilder builder;
    private CharSequence title;
    ItemClickCallback itemClickListener;

    private HeaderListDialog(Context context) {
        // Only the application context is kept here, for string and drawable lookups. The
        // DialogPlus builder gets the caller's context as passed.
        this.context = context.getApplicationContext();
        this.builder = DialogPlus.newDialog(context).setHeader(R.layout.dialog_header).setContentHolder(new HeaderFragment()).setOnItemClickListener(new ItemClickHandler(this));
    }

    public static HeaderListDialog create(Context context) {
        return new HeaderListDialog(context);
    }

    public HeaderListDialog setAdapter(BaseAdapter adapter) {
        builder.setAdapter(adapter);
        return this;
    }

    public HeaderListDialog setOnItemClickListener(ItemClickCallback callback) {
        this.itemClickListener = callback;
        return this;
    }

    public HeaderListDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public HeaderListDialog setTitleRes(int titleResId) {
        return setTitle(context.getString(titleResId));
    }

    public HeaderListDialog setTopOffset(int offset) {
        // The cast expects the adapter set earlier to be a LevelListAdapter. Any other BaseAdapter
        // throws ClassCastException here.
        LevelListAdapter adapter = (LevelListAdapter) builder.getAdapter();
        if (adapter != null) {
            adapter.setTopOffset(offset);
        }
        return this;
    }

    public HeaderListDialog setBottomOffset(int offset) {
        LevelListAdapter adapter = (LevelListAdapter) builder.getAdapter();
        if (adapter != null) {
            adapter.setBottomOffset(offset);
        }
        return this;
    }

    public HeaderListDialog setFilter(String filterText) {
        LevelListAdapter adapter = (LevelListAdapter) builder.getAdapter();
        if (adapter != null) {
            adapter.setFilter(filterText);
        }
        return this;
    }

    public HeaderListDialog show() {
        // Each call builds a new DialogPlus from the same builder and replaces the stored
        // reference, so dismiss() acts on the most recent one.
        this.dialog = builder.create();
        TextView titleView = (TextView) this.dialog.getHeaderView().findViewById(R.id.tv_dialog_title);
        // A title set after show() is not applied to this view.
        titleView.setText(title);
        ListView listView = (ListView) this.dialog.getHolderView();
        listView.setDivider(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.separator_line));
        listView.setDividerHeight(DensityUtil.dip2px(1.0f));
        this.dialog.show();
        return this;
    }

    public void dismiss() {
        // dialog is only assigned in show(), so calling this first throws NullPointerException.
        dialog.dismiss();
    }


    public static interface ItemClickCallback {
        public void onItemClick(Object obj, View view, int position);
    }

    /**
     * Reflection here relies on ListHolder being the direct superclass. A further subclass would make
     * getSuperclass() return HeaderFragment and the field lookup would fail.
     */
    class HeaderFragment extends ListHolder {
        @Override
        public void addHeader(View v) {
            if (v != null) {
                // The header goes into the ListView itself and is added as not selectable.
                ListView listView = (ListView) getInflatedView();
                listView.addHeaderView(v, null, false);
                // the superclass keeps the header in a private field, so it is set by reflection
                try {
                    Field headerField = getClass().getSuperclass().getDeclaredField("headerView");
                    headerField.setAccessible(true);
                    headerField.set(this, v);
                } catch (Exception e) {
                    // A failed lookup is only printed. The header stays in the list from the call
                    // above, but the superclass field remains unset.
                    e.printStackTrace();
                }
            }
        }
    }
}
