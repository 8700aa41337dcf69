package android.databinding;

import android.view.View;

import com.norsalio.BR;
import com.norsalio.R;
import com.norsalio.databinding.ActivityTopCouponsBinding;

/**
 * The app's layout-to-binding table, which the data-binding runtime's DataBindingUtil asks for
 * (the data-binding compiler writes this class for each app). Only activity_top_coupons is bound.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_top_coupons) {
            return new ActivityTopCouponsBinding(bindingComponent, view);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        return "layout/activity_top_coupons_0".equals(tag) ? R.layout.activity_top_coupons : 0;
    }

    String convertBrIdToString(int id) {
        switch (id) {
            case BR._all:
                return "_all";
            case BR.loading:
                return "loading";
            case BR.model:
                return "model";
        }
        return null;
    }
}
