/*
 * Filters ContactsAdapter's full contact set by a case-insensitive substring match on "name" or
 * "py", then shows the matches through setData. adapter.contacts is not changed here, so each new
 * filter starts again from every contact.
 */
package com.just.epractice.adapter;

import android.widget.Filter;

import org.b.a.f;
import org.b.a.i;

/**
 * 按姓名或拼音过滤联系人，空关键字时显示全部
 */
class ContactFilter extends Filter {
    final ContactsAdapter adapter;

    ContactFilter(ContactsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Null becomes "", and every string contains "", so all contacts match.
        String key = constraint == null ? "" : constraint.toString().toLowerCase();
        f contacts = adapter.contacts;
        f result = new f();
        for (int n = 0; n < contacts.a(); n++) {
            i contact = contacts.o(n);
            // For example, the key "zh" keeps a contact whose py is "Zhang" once both are
            // lowercased; matches keep their original order.
            if (contact.t("name").toLowerCase().contains(key) || contact.t("py").toLowerCase().contains(key)) {
                result.a(contact);
            }
        }
        FilterResults results = new FilterResults();
        results.values = result;
        results.count = result.a();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Replaces only the displayed rows, leaving the full set intact for the next filter.
        adapter.setData((f) results.values);
    }
}
