/*
 * Scrolls the contact list smoothly to the adapter's position for the letter touched on the side
 * bar.
 */
package com.just.epractice.contacts;

import com.just.epractice.widget.SideBar;

class SectionScrollListener implements SideBar.OnTouchingLetterChangedListener {

    final ContactsFragment fragment;

    SectionScrollListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLetterChanged(String letter) {
        char section = letter.charAt(0);

        int position = fragment.contactAdapter.getPositionForSection(section);
        // Only the first character is looked up; a -1 result skips the scroll.
        if(position != -1) {
            fragment.contactList.smoothScrollToPosition(position);
        }
    }
}
