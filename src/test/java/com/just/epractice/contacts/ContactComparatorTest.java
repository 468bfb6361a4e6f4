/*
 * Checks ContactComparator on contacts built from a user_type and a py. A full sort of eight
 * contacts must give one exact order. Pairwise compare calls then test each rule in both
 * directions, so each result must flip sign when the arguments are swapped.
 */
package com.just.epractice.contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 13: the contacts' order (ContactComparator): companies, teachers, then students by pinyin, "#" last. */
@RunWith(RobolectricTestRunner.class)
public class ContactComparatorTest {
    /**
     * Made with a null argument, which every comparison below is expected to work with.
     */
    private final ContactComparator order = new ContactComparator(null);

    private static org.b.a.i contact(int type, String py) {
        return new org.b.a.i("{\"user_type\":" + type + ",\"py\":\"" + py + "\"}");
    }

    @Test
    public void orderRules() {
        List<Object> contacts = new ArrayList<>(Arrays.asList(contact(0, "#yi"), contact(0, "zhangsan"), contact(1, "wang"),
                contact(2, "li"), contact(0, "lisi"), contact(0, "#er"), contact(1, "chen"), contact(2, "ao")));
        Collections.sort(contacts, order);
        StringBuilder sorted = new StringBuilder();
        for (Object c : contacts) {
            sorted.append(((org.b.a.i) c).t("user_type")).append(((org.b.a.i) c).t("py")).append(' ');
        }
        // Companies (2) come first, then teachers (1), then students (0), each group in py order.
        // The two students whose py starts with "#" come after the other students, in py order
        // among themselves.
        assertEquals("2ao 2li 1chen 1wang 0lisi 0zhangsan 0#er 0#yi ", sorted.toString());

        org.b.a.i company = contact(2, "zz"), teacher = contact(1, "aa"), student = contact(0, "aa"), hash = contact(0, "#aa");
        assertTrue(order.compare(company, teacher) < 0 && order.compare(teacher, company) > 0);
        assertTrue(order.compare(teacher, student) < 0 && order.compare(student, teacher) > 0);
        assertTrue(order.compare(company, student) < 0 && order.compare(student, company) > 0);
        assertTrue(order.compare(hash, student) > 0 && order.compare(student, hash) < 0);
        // Two "#" names still follow py order, so "#aa" comes before "#ab".
        assertTrue(order.compare(contact(0, "#ab"), hash) > 0 && order.compare(hash, contact(0, "#ab")) < 0);
        org.b.a.i other = contact(3, "b"), another = contact(4, "c");
        // Types 3 and 4 come after students and teachers. Between "other" and "another", type and
        // py agree on the order, so this line cannot tell which of the two decides it.
        assertTrue(order.compare(other, student) > 0 && order.compare(student, other) < 0);
        assertTrue(order.compare(other, another) < 0 && order.compare(another, other) > 0);
        assertTrue(order.compare(other, teacher) > 0 && order.compare(teacher, other) < 0);
    }
}
