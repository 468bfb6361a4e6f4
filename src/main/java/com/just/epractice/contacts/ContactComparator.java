package com.just.epractice.contacts;

import java.util.Comparator;

class ContactComparator implements Comparator {

    final ContactsFragment fragment;

    ContactComparator(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    // user_type 为 "2" 的排最前，其次为 "1"，其余在后；"2"、"1"、"0" 组内按 py 比较
    @Override
    public int compare(Object o1, Object o2) {
        org.b.a.i obj1 = (org.b.a.i) o1;
        org.b.a.i obj2 = (org.b.a.i) o2;

        int return_val = -1;

        if ("2".equals(obj1.t("user_type")) && "2".equals(obj2.t("user_type"))) {
            return_val = obj1.t("py").compareTo(obj2.t("py"));
        } else if ("2".equals(obj1.t("user_type")) && !"2".equals(obj2.t("user_type"))) {
            return_val = -1;
        } else if (!"2".equals(obj1.t("user_type")) && "2".equals(obj2.t("user_type"))) {
            return_val = 1;
        } else if ("1".equals(obj1.t("user_type")) && "1".equals(obj2.t("user_type"))) {
            return_val = obj1.t("py").compareTo(obj2.t("py"));
        } else if ("1".equals(obj1.t("user_type")) && !"1".equals(obj2.t("user_type")) && !"2".equals(obj2.t("user_type"))) {
            return_val = -1;
        } else if ("0".equals(obj1.t("user_type")) && "0".equals(obj2.t("user_type"))) {
            // A py starting with "#" sorts after every letter; two such, or two letters, compare by py.
            String p1 = obj1.t("py"), p2 = obj2.t("py");
            boolean h1 = p1.startsWith("#"), h2 = p2.startsWith("#");
            return_val = (h1 == h2) ? p1.compareTo(p2) : (h1 ? 1 : -1);
        } else {
            // This covers every other pair, for example obj1 "0" with obj2 "1", or two types other
            // than "0", "1" or "2". All of these return 1.
            return_val = 1;
        }

        return return_val;
    }
}
