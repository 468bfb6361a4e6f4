package com.just.epractice.contacts;

import java.util.Comparator;

class ContactComparator implements Comparator {

    final ContactsFragment fragment;

    ContactComparator(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    // user_type 为 "2" 的排最前，其次为 "1"，其余在后；"2"、"1" 及其余各组内按 py 比较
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
        } else if (!"1".equals(obj2.t("user_type"))) {
            // Two of "0" or other types (listed by letter alike): a py starting with "#" sorts after
            // every letter; two such, or two letters, compare by py.
            String p1 = obj1.t("py"), p2 = obj2.t("py");
            boolean h1 = p1.startsWith("#"), h2 = p2.startsWith("#");
            return_val = (h1 == h2) ? p1.compareTo(p2) : (h1 ? 1 : -1);
        } else {
            // What is left is obj1 "0" or another type with obj2 "1", which sorts after the teacher.
            return_val = 1;
        }

        return return_val;
    }
}
