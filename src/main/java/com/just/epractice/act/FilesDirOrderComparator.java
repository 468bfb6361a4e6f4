/*
 * Sorts items on the files manager screen by their "dir_order" value, lowest first.
 */
package com.just.epractice.act;

import java.util.Comparator;

import org.b.a.i;

class FilesDirOrderComparator implements Comparator {
    final FilesManagerActivity activity;

    FilesDirOrderComparator(FilesManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareDirOrder((i) a, (i) b);
    }

    public int compareDirOrder(i a, i b) {
        // Integer.MAX_VALUE is passed as the second argument of a(...) for both items. With values
        // 3 and 5 the result is -2, so the first item sorts ahead.
        int aDirOrder = a.a("dir_order", Integer.MAX_VALUE);
        int bDirOrder = b.a("dir_order", Integer.MAX_VALUE);
        return aDirOrder - bDirOrder;
    }
}
