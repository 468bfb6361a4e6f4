package com.just.core.basic.adapter;

import android.support.v7.widget.RecyclerView;

import org.b.a.f;
import org.b.a.i;

import java.util.List;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;

/**
 * A list adapter over a JSON array whose items are JSON objects. Subclasses give the item layout
 * and bind each item in {@code fillData}; they need a public constructor taking the RecyclerView
 * (ListHelper creates them by reflection), e.g. {@code super(recyclerView, R.layout.item_x)}.
 * The adapter shows the array object it was given: changes made to it show after refresh().
 */
public abstract class RecyclerAdapter extends BGARecyclerViewAdapter<i> {
    private f data;

    public RecyclerAdapter(RecyclerView recyclerView, int itemLayoutId) {
        super(recyclerView, itemLayoutId);
        setData(new f());
    }

    /** Shows data (the same array object; null shows an empty list). */
    @SuppressWarnings("unchecked")
    public void setData(f data) {
        this.data = data == null ? new f() : data;
        mDatas = (List<i>) (List<?>) this.data.b();
        notifyDataSetChanged();
    }

    /** The array shown; adding to it and calling refresh() shows the new items. */
    public f getData() {
        return data;
    }

    /** Appends more items at the end. */
    public void addMoreData(f more) {
        if (more != null) {
            data.b().addAll(more.b());
        }
        notifyDataSetChanged();
    }

    /** Inserts new items at the front. */
    public void addNewData(f news) {
        if (news != null) {
            data.b().addAll(0, news.b());
        }
        notifyDataSetChanged();
    }

    /** Redraws every item. */
    public void refresh() {
        notifyDataSetChanged();
    }
}
