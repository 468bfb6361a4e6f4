/*
 * Shows contacts in item_contact rows, grouped into sections that sectionOf computes per row. The
 * unfiltered set is kept in contacts for ContactFilter, and getPositionForSection finds a
 * section's first row so the list can jump to it. Headers assume the data is already ordered by
 * section, because a header appears wherever a row's section differs from the row above; unordered
 * data would repeat headers.
 */
package com.just.epractice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.epractice.R;

import org.b.a.f;
import org.b.a.i;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 通讯录：企业、老师在前，学生按拼音分组；每组第一行显示分组标题。可按姓名或拼音过滤。
 */
public class ContactsAdapter extends RecyclerAdapter implements Filterable {
    /**
     * 全部联系人，过滤在它上面进行
     */
    f contacts = new f();
    /**
     * Round avatars that use the default avatar image both while loading and when loading fails.
     */
    private final ImageOptions avatarOptions = new ImageOptions.Builder()
            .setCircular(true)
            .setLoadingDrawableId(R.drawable.avatar)
            .setFailureDrawableId(R.drawable.avatar)
            .build();

    public ContactsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_contact);
    }

    /**
     * Sets both the full set used by filtering and the rows shown now.
     */
    public void setContacts(f contacts) {
        this.contacts = contacts;
        setData(contacts);
    }

    @Override
    public Filter getFilter() {
        return new ContactFilter(this);
    }

    /**
     * 分组的第一行位置，没有该分组时为-1。'企'为企业，'老'为老师，A-Z与'#'为学生拼音首字母
     */
    public int getPositionForSection(char section) {
        // Scans the displayed rows in order, so after filtering only the matches are searched.
        for (int n = 0; n < getItemCount(); n++) {
            if (sectionOf(getItem(n)) == section) {
                return n;
            }
        }
        return -1;
    }

    static char sectionOf(i contact) {
        // A user_type of "2" or "1" takes priority over the pinyin initial.
        if ("2".equals(contact.t("user_type"))) {
            return '企';
        }
        if ("1".equals(contact.t("user_type"))) {
            return '老';
        }
        String py = contact.t("py");
        // An empty py gives '#', and a first character outside A-Z, such as a digit, also gives
        // '#'; "li" gives 'L'.
        char letter = py.length() > 0 ? Character.toUpperCase(py.charAt(0)) : '#';
        return letter >= 'A' && letter <= 'Z' ? letter : '#';
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        char section = sectionOf(model);
        // For example, sections L, L, W show headers on rows 0 and 2 only.
        boolean first = position == 0 || sectionOf(getItem(position - 1)) != section;
        String title = section == '企' ? mContext.getString(R.string.contacts_section_ent)
                : section == '老' ? mContext.getString(R.string.contacts_section_teacher) : String.valueOf(section);
        helper.setText(R.id.tv_section, title)
                .setVisibility(R.id.tv_section, first ? View.VISIBLE : View.GONE)
                .setText(R.id.tv_name, model.t("name"))
                .setText(R.id.tv_partname, "0".equals(model.t("user_type")) ? model.t("partname") : model.t("spname"));
        x.image().bind(helper.getImageView(R.id.iv_avatar), model.t("img_logo"), avatarOptions);
    }
}
