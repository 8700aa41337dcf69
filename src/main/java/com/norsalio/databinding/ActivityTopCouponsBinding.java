/*
 * Binds one TopCouponsPresenter to the top-coupons screen. setModel registers the presenter in
 * observed slot 0. Its change notifications reach onFieldChange, which marks the binding dirty.
 * executeBindings then copies the title and loading state onto the toolbar and progress panel.
 * mDirtyFlags is shared under a lock: the setters set bits and request a rebind, and
 * executeBindings zeroes it.
 */
package com.norsalio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.norsalio.BR;
import com.norsalio.R;
import com.norsalio.sections.top50.presenter.TopCouponsPresenter;

/**
 * Binding of activity_top_coupons (what the data-binding compiler writes for that layout): the
 * toolbar shows the model's title and the progress panel shows while the model is loading.
 */
public class ActivityTopCouponsBinding extends ViewDataBinding {
    public final LinearLayout progress;
    public final Toolbar toolbar;
    private TopCouponsPresenter mModel;
    /**
     * Starts with every bit set, but the constructor's invalidateAll call replaces it with 0x2
     * before any binding runs.
     */
    private long mDirtyFlags = -1;

    public ActivityTopCouponsBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 gives the base class one observed field slot, which setModel fills at index 0.
        super(bindingComponent, root, 1);
        progress = (LinearLayout) root.findViewById(R.id.progress);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        setRootTag(root);
        invalidateAll();
    }

    public void setModel(TopCouponsPresenter model) {
        // Registering first means later property notifications from this presenter arrive in
        // onFieldChange with local field id 0.
        updateRegistration(0, model);
        mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false; a value of the wrong type for model throws
        // ClassCastException in the cast.
        if (variableId == BR.model) {
            setModel((TopCouponsPresenter) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 with the _all or loading id marks the binding dirty, and returning true lets
        // the base class schedule a rebind. Other property ids, such as a title change notified
        // alone, are ignored.
        if (localFieldId == 0 && (fieldId == BR._all || fieldId == BR.loading)) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are zeroed before the model is read, so a change arriving during binding sets a
        // bit again and another pass follows. A null model leaves both views as they are.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        TopCouponsPresenter model = mModel;
        if (model != null) {
            toolbar.setTitle(model.title);
            progress.setVisibility(model.getLoading() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
}
