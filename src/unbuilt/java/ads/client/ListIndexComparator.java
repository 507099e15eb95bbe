/*
 * Orders strings by their position in AdConfig.VALUE_ORDER. For example, with "a" at index 0 and
 * "b" at 2, compare("a", "b") is 0 - 2 = -2. A value missing from the list gets -1 and sorts
 * first, and anything that is not a String fails the cast.
 */
package ads.client;

import java.util.Comparator;
import java.util.List;

import config.AdConfig;

public final class ListIndexComparator implements Comparator {
    public static final ListIndexComparator INSTANCE = new ListIndexComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        final String str = (String) obj2;
        final String str2 = (String) obj;
        final List list = AdConfig.VALUE_ORDER;
        return list.indexOf(str2) - list.indexOf(str);
    }
}
