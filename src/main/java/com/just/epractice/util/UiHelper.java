/*
 * Sets up shared list and menu UI and blocks screens until the profile is complete. The refresh
 * setup methods add a divider to a RecyclerView, make the context the BGARefreshLayout delegate
 * and attach a BGAMoocStyleRefreshViewHolder; setupRefreshWithColors funnels into
 * setupRefreshWithDivider. checkPersonalInfo shows a dialog whose buttons are handled by
 * DismissClickListener and UserInfoClickListener, and Broadcasts calls it before its own practice
 * checks.
 */
package com.just.epractice.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.just.core.basic.activity.BaseActivity;
import com.just.epractice.R;
import com.just.epractice.app.UserSession;
import com.yqritc.recyclerview.flexibledivider.HorizontalDividerItemDecoration;

public class UiHelper {

    /**
     * 刷新栏、刷新器和分隔条 (上拉加载，下拉刷新)
     * @param context
     * @param swipeLayout
     * @param drawerListView
     * @param isLoadingMoreEnabled 是否支持加载更多
     */
    public static void setupRefresh(final Context context, final BGARefreshLayout swipeLayout, final RecyclerView drawerListView, boolean isLoadingMoreEnabled) {
        // Every call adds another decoration, so running a setup method twice on the same
        // RecyclerView stacks a second divider.
        drawerListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).color(ContextCompat.getColor(context, R.color.gray_divider)).build());
        // The context must implement BGARefreshLayout.BGARefreshLayoutDelegate, because it is cast and set as the
        // refresh delegate. Any other context throws ClassCastException.
        swipeLayout.setDelegate((BGARefreshLayout.BGARefreshLayoutDelegate) context);
        // isLoadingMoreEnabled goes straight to the view holder constructor; the refresh image and
        // colour are fixed resources, the same as in setupRefreshWithDivider.
        cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder(context, isLoadingMoreEnabled);
        refreshViewHolder.setOriginalImage(R.drawable.ic_bga_refresh_moooc);
        refreshViewHolder.setUltimateColor(R.color.forgot_pwd);
        swipeLayout.setRefreshViewHolder(refreshViewHolder);
    }

    /**
     * 设置刷新栏
     *
     * @param context
     * @param swipeLayout
     * @param drawerListView
     * @param isLoadingMoreEnabled
     * @param color
     */
    public static void setupRefreshWithColors(final Context context, final BGARefreshLayout swipeLayout, final RecyclerView drawerListView, boolean isLoadingMoreEnabled, int color, int dividerHeight) {
        // Same as setupRefreshWithDivider, with showLastDivider fixed to false.
        setupRefreshWithDivider(context, swipeLayout, drawerListView, isLoadingMoreEnabled, color, dividerHeight, false);
    }

    /**
     * @param context
     * @param swipeLayout
     * @param drawerListView
     * @param isLoadingMoreEnabled
     * @param color
     * @param dividerHeight
     * @param showLastDivider
     */
    public static void setupRefreshWithDivider(final Context context, final BGARefreshLayout swipeLayout, final RecyclerView drawerListView, boolean isLoadingMoreEnabled, int color, int dividerHeight, boolean showLastDivider) {
        // color must be a colour resource id, resolved through ContextCompat.getColor, and
        // dividerHeight a dimension resource id for sizeResId, not raw values.
        HorizontalDividerItemDecoration.Builder divider = new HorizontalDividerItemDecoration.Builder(context).color(ContextCompat.getColor(context, color))
                .sizeResId(dividerHeight);
        if (showLastDivider) {
            divider.showLastDivider();
        }
        drawerListView.addItemDecoration(divider.build());
        // Same requirement as in setupRefresh: the context must implement BGARefreshLayout.BGARefreshLayoutDelegate.
        swipeLayout.setDelegate((BGARefreshLayout.BGARefreshLayoutDelegate) context);
        cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder(context, isLoadingMoreEnabled);
        refreshViewHolder.setOriginalImage(R.drawable.ic_bga_refresh_moooc);
        refreshViewHolder.setUltimateColor(R.color.forgot_pwd);
        swipeLayout.setRefreshViewHolder(refreshViewHolder);
    }

    public static void expandAllGroups(final ExpandableListView elv) {
        // Assumes the adapter is a BaseExpandableListAdapter; a null adapter gives a count of 0,
        // so nothing is expanded.
        BaseExpandableListAdapter listAdapter = (BaseExpandableListAdapter) elv.getExpandableListAdapter();
        int count = listAdapter != null ? listAdapter.getGroupCount() : 0;
        for (int position = 0; position < count; position++) {
            elv.expandGroup(position);
        }
    }

    //校验
    public static boolean checkPersonalInfo(final BaseActivity activity) {
       // Returns at once when the profile is complete; otherwise the dialog is shown and false
       // comes back immediately, before the user answers.
       if (UserSession.getInstance().isProfileComplete()) {
            return true;
        }
        // The positive button is "否" (no) and only dismisses; the negative button "是" (yes) opens
        // the profile screen through UserInfoClickListener.
        new AlertDialog.Builder(activity).setTitle("系统提示")
                .setMessage("您的个人资料还没完善，现在填写?")
                .setPositiveButton("否", new DismissClickListener())
                .setNegativeButton("是", new UserInfoClickListener(activity))
                .show();
        return false;
    }

    /**
     * 每次只显示一个菜单项
     * @param menu
     * @param itemId
     */
    public static void setMenuItemVisible(Menu menu, int itemId) {
        // A null menu is a no-op. Only items whose id equals itemId are shown and enabled, and all
        // others are hidden and disabled, so an id matching no item hides them all.
        if (menu != null) {
            for (int i = 0, count = menu.size(); i < count; i++) {
                MenuItem menuItem = menu.getItem(i);
                if (itemId == menuItem.getItemId()) {
                    menuItem.setVisible(true);
                    menuItem.setEnabled(true);
                } else {
                    menuItem.setVisible(false);
                    menuItem.setEnabled(false);
                }
            }
        }
    }
}
