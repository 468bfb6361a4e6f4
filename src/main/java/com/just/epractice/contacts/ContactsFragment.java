/*
 * Shows contacts in a pull-to-refresh list with a search box and a letter side bar. initViews
 * wires the helper listeners and starts a refresh, whose delegate callback sends the
 * app_contactor_list request. onResponse passes that API's reply to applyContactList, which stops
 * the refresh, sorts the entries, hands them to the adapter and reapplies any typed search.
 * Tapping a row opens the detail screen with that entry.
 */
package com.just.epractice.contacts;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.fragment.BaseFragment;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.epractice.R;
import com.just.epractice.act.ContactDetailActivity;
import com.just.epractice.adapter.ContactsAdapter;
import com.just.epractice.app.UserSession;
import com.just.epractice.widget.LinearLayoutManagerWithSmoothScroller;
import com.just.epractice.widget.SideBar;
import com.yqritc.recyclerview.flexibledivider.HorizontalDividerItemDecoration;

import java.util.Collections;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fm_contacts)
public class ContactsFragment extends BaseFragment implements cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.rv_contacts)
    RecyclerView contactList;
    @ViewInject(R.id.sidebar)
    SideBar sideBar;
    @ViewInject(R.id.empty_view)
    TextView emptyView;
    @ViewInject(R.id.dialog)
    private TextView sectionDialog;
    @ViewInject(R.id.bga_refresh_layout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.et_key)
    private EditText searchEdit;

    ContactsAdapter contactAdapter;

    @Override
    protected void initViews() {
        super.initViews();

        // The hint is HTML so ContactImageGetter can swap the img tag, whose src is the search
        // icon's resource id, for the icon ahead of the text.
        searchEdit.setHint(Html.fromHtml("<img src=\"" + R.drawable.ic_search + "\" /> 搜索", new ContactImageGetter(this), null));

        searchEdit.addTextChangedListener(new ContactsTextWatcher(this));

        sideBar.setTextView(sectionDialog);
        sideBar.setOnTouchingLetterChangedListener(new SectionScrollListener(this));

        contactAdapter = new ContactsAdapter(contactList);
        contactAdapter.setOnRVItemClickListener(this);
        // On each full change with no items, the observer shows the empty view and hides the list
        // and side bar.
        contactAdapter.registerAdapterDataObserver(new EmptyStateObserver(this));

        LinearLayoutManagerWithSmoothScroller lm = new LinearLayoutManagerWithSmoothScroller(getActivity());
        contactList.setLayoutManager(lm);
        contactList.setAdapter(contactAdapter);
        contactList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.gray_divider))
                .build());

        // The delegate must be set before beginRefreshing, or the refresh would never reach
        // requestContacts.
        refreshLayout.setDelegate(this);
        cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder(getActivity(), false);
        refreshViewHolder.setOriginalImage(R.drawable.ic_bga_refresh_moooc);
        refreshViewHolder.setUltimateColor(R.color.forgot_pwd);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        // The first load goes through the same refresh path as a pull.
        refreshLayout.beginRefreshing();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View childView, int position) {
        org.b.a.i entity = contactAdapter.getItem(position);

        Bundle bundle = new Bundle();
        // The detail screen receives the entry as its string form under this key.
        bundle.putString("bk_contact_detail_json_object", entity.toString());
        ((BaseActivity) getActivity()).openActivity(ContactDetailActivity.class, bundle);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestContacts();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return true;
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        // The base class handles every response first; only the contact list API is handled here.
        super.onResponse(request, response);

        if ("app_contactor_list".equals(response.header.getApi())) {
            applyContactList(response);
        }
    }

    private void requestContacts() {
        ApiRequest req = new ApiRequest("app_contactor_list", this);

        final UserSession us = UserSession.getInstance();

        // Parameters are read from UserSession at each refresh, so the list follows the ids stored
        // there.
        req.addParams("spid", us.getSpId(), "classid", us.getClassId(), "courseid", us.getCourseId());

        req.setShowLoading(false);

        RequestManager.getInstance().execute(req);
    }

    private void applyContactList(ApiResponse response) {
        // The refresh ends before the status check, so a failed reply still stops the spinner
        // while the adapter keeps its old list.
        refreshLayout.endRefreshing();

        ResponseHeader header = response.header;
        if ("200".equals(header.getCode()) && header.getStatus() == 1) {
            org.b.a.f list = response.body.getData().q("list");

            timber.log.Timber.d(list.toString());

            //按 user_type 分组排序
            Collections.sort(list.b(), new ContactComparator(this));
            // The sort puts user_type "2" first, then "1", then the rest, each group ordered by
            // py, with py starting "#" after letters in the last group.
            contactAdapter.setContacts(list);

            //对当前用户输入的搜索框内容，进行搜索
            String search = searchEdit.getText().toString().trim();
            // Blank or whitespace-only text skips filtering, so only real search text typed before
            // the reply arrived is applied to the new list.
            if (!TextUtils.isEmpty(search)) {
                contactAdapter.getFilter().filter(search);
            }
        }
    }
}
