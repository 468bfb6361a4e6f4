/*
 * Connects a BGARefreshLayout, a RecyclerView and an empty-view TextView, found by id in
 * builder.view, to a caller's LoadListener for paged loading. Pull-down resets pageNo to 1 and
 * calls onLoad(true); load-more calls onLoad(false) while pageNo <= pageCount. The caller answers
 * with onResponse or onPageLoaded, which builds the adapter on first use, replaces or appends rows
 * and advances pageNo, and calls stopRefreshing. Rows and counters can be saved to a Bundle and
 * restored.
 */
package com.just.epractice.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.core.basic.util.AppUtils;
import com.just.epractice.R;
import com.yqritc.recyclerview.flexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description: 处理与列表相关的常见任务
 *      主要有以下功能：
 *      1，显示或隐藏空视图
 *      2，查询数据
 */

public class ListHelper implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Each suffix is appended to builder.stateKey, so two helpers saving into one Bundle need
     * different stateKeys or one overwrites the other.
     */
    private static final String KEY_PAGE_NO = "@pageNo";
    private static final String KEY_PAGE_COUNT = "@pageCount";
    private static final String KEY_DATA = "@data";
    private static final String KEY_BUILDER = "@builder";
    @ViewInject(R.id.bga_refresh_layout)
    private BGARefreshLayout refreshLayout;
    /**
     * recyclerView, emptyView and adapter are package-private because EmptyViewObserver reads
     * them.
     */
    @ViewInject(R.id.rv_data)
    RecyclerView recyclerView;
    @ViewInject(R.id.empty_view)
    TextView emptyView;
    private org.b.a.f data;
    RecyclerAdapter adapter;
    /**
     * pageNo is the next page to request; it advances after each paged response. Both counters
     * start at 1, so load-more is allowed before the first pageinfo arrives.
     */
    private int pageNo = 1;
    private int pageCount = 1;
    private ListBuilder builder;

    public ListHelper(ListBuilder builder) {
        this.builder = builder;
        x.view().inject(this, builder.view);
    }

    public void setup() {
        setupWithLayoutManager(new LinearLayoutManager(builder.context));
    }

    public void saveState(Bundle outState) {
        outState.putInt(builder.stateKey + KEY_PAGE_NO, pageNo);
        outState.putInt(builder.stateKey + KEY_PAGE_COUNT, pageCount);
        // A null data is stored as "[]". The builder is written too, but stateKey is its only
        // non-transient field.
        outState.putString(builder.stateKey + KEY_DATA, data == null ? "[]" : data.toString());
        outState.putSerializable(builder.stateKey + KEY_BUILDER, builder);
    }

    public void restoreState(Bundle savedInstanceState) {
        // Passes 0 as the fallback for both counters, not the field defaults of 1. Only stateKey
        // is copied from the saved builder; context, view, adapter class and listeners stay those
        // of the live builder.
        pageNo = AppUtils.getInt(savedInstanceState, null, builder.stateKey + KEY_PAGE_NO, 0);
        pageCount = AppUtils.getInt(savedInstanceState, null, builder.stateKey + KEY_PAGE_COUNT, 0);
        String json = AppUtils.getString(savedInstanceState, null, builder.stateKey + KEY_DATA, "[]");
        data = new org.b.a.f(json);
        ListBuilder builder = (ListBuilder) AppUtils.getSerializable(savedInstanceState, null, this.builder.stateKey + KEY_BUILDER);
        if (builder != null) {
            this.builder.setStateKey(builder.getStateKey());
        }
    }

    public void setupWithLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        setupRefreshLayout();
        // Restored data is shown without calling the load listener. Otherwise refreshLayout.beginRefreshing() is
        // called when pull-down is enabled. restoreState must run before setup for restored data
        // to be used.
        if (data != null && data.a() > 0) {
            createAdapter();
            adapter.setData(data);
            recyclerView.setAdapter(adapter);
        } else if (builder.pullDownEnabled) {
            refreshLayout.beginRefreshing();
        }
    }

    public void startRefreshing() {
        refreshLayout.beginRefreshing();
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public RecyclerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (builder.loadListener != null) {
            // The reset comes before onLoad(true), so page 1 is requested and onPageLoaded
            // replaces rows instead of appending.
            pageNo = 1;
            builder.loadListener.onLoad(true);
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true lets the layout show its loading-more state. Example: a first response
        // with pagecount 3 leaves pageNo 2; pages 2 and 3 then load and pageNo reaches 4. Since 4
        // <= 3 fails, no further onLoad(false) is sent.
        if (pageNo <= pageCount) {
            if (builder.loadListener != null) {
                builder.loadListener.onLoad(false);
                return true;
            }
        }
        return false;
    }

    public void stopRefreshing() {
        // The indicator is chosen by pageNo, so order matters. After a pull-down, call this before
        // onPageLoaded: a paged response moves pageNo from 1 to 2, and this would then end
        // load-more instead of the refresh.
        if (pageNo == 1) {
            refreshLayout.endRefreshing();
        } else {
            refreshLayout.endLoadingMore();
        }
    }

    public void onResponse(org.b.a.i response) {
        if (response == null) {
            onPageLoaded(null, null);
        } else {
            onPageLoaded(response.p("list"), response.r("pageinfo"));
        }
    }

    public void onPageLoaded(org.b.a.f list, org.b.a.i pageinfo) {
        if (pageinfo != null) {
            // A missing "pagecount" gives 0. pageNo is then at least 2, so
            // onBGARefreshLayoutBeginLoadingMore refuses any further page.
            pageCount = pageinfo.a("pagecount", 0);
            // Page 1 replaces the rows and sets the adapter on the view; later pages are appended.
            if (pageNo == 1) {
                createAdapter();
                adapter.setData(list);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.addMoreData(list);
            }
            ++pageNo;
            // Also fires EmptyViewObserver.onChanged, which shows the list or the empty view by
            // item count.
            adapter.notifyDataSetChanged();
        } else {
            // Without pageinfo the rows are always replaced, and neither pageNo nor pageCount
            // changes.
            createAdapter();
            adapter.setData(list);
            recyclerView.setAdapter(adapter);
        }
        data = adapter.getData();
    }

    public void addItem(org.b.a.i jsonObject) {
        // Works only once an adapter exists, that is after a first response.
        adapter.getData().b().add(jsonObject);
        adapter.notifyDataSetChanged();
    }


    private void registerEmptyObserver() {
        adapter.registerAdapterDataObserver(new EmptyViewObserver(this));
    }

    private void createAdapter() {
        // The adapter is built once, with its one empty-view observer, and reused by later
        // refreshes. adapterClass needs a public constructor taking a RecyclerView. A failure is
        // only printed and leaves adapter null.
        if (adapter == null) {
            try {
                adapter = (RecyclerAdapter) builder.adapterClass.getConstructor(RecyclerView.class).newInstance(recyclerView);
                registerEmptyObserver();
                if (builder.clickListener != null) {
                    adapter.setOnItemChildClickListener(builder.clickListener);
                }
                if (builder.itemClickListener != null) {
                    adapter.setOnRVItemClickListener(builder.itemClickListener);
                }
                if (builder.longClickListener != null) {
                    adapter.setOnRVItemLongClickListener(builder.longClickListener);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void setupRefreshLayout() {
        Context context = builder.context;
        HorizontalDividerItemDecoration.Builder itemDecorationBuilder = new HorizontalDividerItemDecoration.Builder(context);
        // A dividerHeight above 0 is used as a dimension resource for the size, and the default
        // takes this path. -1 applies only dividerColor. 0 and other negatives add no divider.
        // Each call adds another decoration.
        if (builder.dividerHeight > 0) {
            itemDecorationBuilder.color(android.support.v4.content.ContextCompat.getColor(context, builder.dividerColor))
                    .sizeResId(builder.dividerHeight);
            if (builder.showLastDivider) {
                itemDecorationBuilder.showLastDivider();
            }
            recyclerView.addItemDecoration(itemDecorationBuilder.build());
        } else if (builder.dividerHeight == -1) {
            itemDecorationBuilder.color(android.support.v4.content.ContextCompat.getColor(context, builder.dividerColor));
            if (builder.showLastDivider) {
                itemDecorationBuilder.showLastDivider();
            }
            recyclerView.addItemDecoration(itemDecorationBuilder.build());
        }
        refreshLayout.setDelegate(this);
        refreshLayout.setPullDownRefreshEnable(builder.pullDownEnabled);
        // builder.loadMore is passed here as the layout's load-more switch.
        cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder viewHolder = new cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder(context, builder.loadMore);
        viewHolder.setOriginalImage(R.drawable.ic_bga_refresh_moooc);
        viewHolder.setUltimateColor(R.color.forgot_pwd);
        refreshLayout.setRefreshViewHolder(viewHolder);
    }


    /**
     * Every option except stateKey is transient, so a serialized ListBuilder carries only
     * stateKey. Defaults: pull-down on, load-more off, no last divider, and a gray divider sized
     * from a dimen resource.
     */
    public static class ListBuilder implements Serializable {
        private transient Context context;
        private transient Class adapterClass;
        private transient View view;
        private transient LoadListener loadListener;
        private transient cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener clickListener;
        private transient cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener itemClickListener;
        private transient cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener longClickListener;
        private transient int dividerColor = R.color.gray_divider;
        private transient int dividerHeight = R.dimen.transparent_divider_height;
        private transient boolean showLastDivider = false;
        private transient boolean loadMore = false;
        private transient boolean pullDownEnabled = true;
        private String stateKey = "";

        /**
         * createAdapter calls adapterClass reflectively through a public constructor taking a
         * RecyclerView. view must hold the refresh layout, list and empty view ids, because build
         * injects them at once.
         */
        public ListBuilder(Context context, View view, Class adapterClass) {
            this.context = context;
            this.view = view;
            this.adapterClass = adapterClass;
        }

        public ListHelper build() {
            return new ListHelper(this);
        }

        public LoadListener getLoadListener() {
            return loadListener;
        }

        public ListBuilder setLoadListener(LoadListener loadListener) {
            this.loadListener = loadListener;
            return this;
        }

        public Context getContext() {
            return context;
        }

        public ListBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public android.view.View getView() {
            return view;
        }

        public ListBuilder setView(android.view.View view) {
            this.view = view;
            return this;
        }

        public Class getAdapterClass() {
            return adapterClass;
        }

        public ListBuilder setAdapterClass(Class adapterClass) {
            this.adapterClass = adapterClass;
            return this;
        }

        public String getStateKey() {
            return stateKey;
        }

        public ListBuilder setStateKey(String stateKey) {
            this.stateKey = stateKey;
            return this;
        }

        public int getDividerColor() {
            return dividerColor;
        }

        public ListBuilder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public int getDividerHeight() {
            return dividerHeight;
        }

        public ListBuilder setDividerHeight(int dividerHeight) {
            this.dividerHeight = dividerHeight;
            return this;
        }

        public boolean isShowLastDivider() {
            return showLastDivider;
        }

        public ListBuilder setShowLastDivider(boolean showLastDivider) {
            this.showLastDivider = showLastDivider;
            return this;
        }

        public boolean isLoadMore() {
            return loadMore;
        }

        public ListBuilder setLoadMore(boolean loadMore) {
            this.loadMore = loadMore;
            return this;
        }

        public ListBuilder setClickListener(cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public ListBuilder setItemClickListener(cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener getLongClickListener() {
            return longClickListener;
        }

        public ListBuilder setLongClickListener(cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
            return this;
        }

        public boolean isPullDownEnabled() {
            return pullDownEnabled;
        }

        public ListBuilder setPullDownEnabled(boolean pullDownEnabled) {
            this.pullDownEnabled = pullDownEnabled;
            return this;
        }
    }

    /**
     * onLoad(true) arrives after pageNo is reset to 1. onLoad(false) arrives with getPageNo
     * already naming the next page.
     */
    public interface LoadListener {
        void onLoad(boolean isRefresh);
    }

}
