// Stands in for the ProGuard name of FastAdapter 2.1.0's AbstractAdapter (com.mikepenz.fastadapter.AbstractAdapter):
// a real AbstractAdapter whose IAdapter members hand on to the single-letter ones its subclass gives.
package com.mikepenz.fastadapter;

import java.util.List;

public abstract class a_2<Item extends g> extends AbstractAdapter<Item> {

    public b a() {
        return new b(getFastAdapter());
    }

    public void a(Iterable<Item> items) {
        mapPossibleTypes(items);
    }

    public void a(Item item) {
        mapPossibleType(item);
    }

    public abstract int b();

    public abstract int c();

    public abstract List<Item> d();

    public abstract int b(int position);

    public abstract Item a(int position);

    @Override
    public int getOrder() {
        return b();
    }

    @Override
    public int getAdapterItemCount() {
        return c();
    }

    @Override
    public List<Item> getAdapterItems() {
        return d();
    }

    @Override
    public Item getAdapterItem(int position) {
        return a(position);
    }

    @Override
    public int getGlobalPosition(int position) {
        return b(position);
    }

    @Override
    public int getAdapterPosition(Item item) {
        return d().indexOf(item);
    }

    @Override
    public int getAdapterPosition(long identifier) {
        for (int i = 0; i < c(); i++) {
            if (a(i).getIdentifier() == identifier) {
                return i;
            }
        }
        return -1;
    }
}
