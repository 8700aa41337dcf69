// Stands in for the ProGuard name of FastAdapter 2.1.0's IdDistributor (com.mikepenz.fastadapter.utils.IdDistributor).
package com.mikepenz.fastadapter.d;

import com.mikepenz.fastadapter.IIdentifyable;
import com.mikepenz.fastadapter.utils.IdDistributor;

import java.util.List;

public class b_2 {

    public static <T extends IIdentifyable> List<T> a(List<T> items) {
        return IdDistributor.checkIds(items);
    }

    public static <T extends IIdentifyable> T a(T item) {
        return IdDistributor.checkId(item);
    }
}
