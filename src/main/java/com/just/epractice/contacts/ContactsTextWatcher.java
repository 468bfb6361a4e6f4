package com.just.epractice.contacts;

import android.text.Editable;
import android.text.TextWatcher;

class ContactsTextWatcher implements TextWatcher {

    final ContactsFragment fragment;

    ContactsTextWatcher(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 按输入内容过滤联系人，清空时显示全部
        fragment.contactAdapter.getFilter().filter(s.toString().trim());
    }
}
