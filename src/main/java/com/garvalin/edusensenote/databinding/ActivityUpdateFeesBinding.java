/*
 * Holds typed references to the views of the activity_update_fees layout, looked up once by id
 * when the binding is built. No variable fields or binding expressions exist, so the flag handling
 * only tracks whether a rebind is pending and never writes to the views. The inflate overloads
 * either inflate through DataBindingUtil or inflate detached and pass the view to bind, which
 * accepts only a view carrying this layout's marker tag.
 */
package com.garvalin.edusensenote.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.garvalin.edusensenote.R;

import garvalin.com.materialedusense.roboto.RobotoTextView;

public class ActivityUpdateFeesBinding extends ViewDataBinding {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the array slot the constructor casts from; slot 0 is the root, located
        // by its tag instead of an id.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_Time, 2);
        sViewsWithIds.put(R.id.tv_fee_catagory, 3);
        sViewsWithIds.put(R.id.tv_fee_name, 4);
        sViewsWithIds.put(R.id.tv_fee_amount, 5);
        sViewsWithIds.put(R.id.tv_fee_due_date, 6);
        sViewsWithIds.put(R.id.rv_fees_updates, 7);
        sViewsWithIds.put(R.id.btn_pay, 8);
    }

    // views
    @NonNull
    public final Button btnPay;
    @NonNull
    public final RecyclerView rvFeesUpdates;
    /**
     * Nullable and typed as a plain View, so callers must null-check it and cast it before using
     * toolbar-specific methods.
     */
    @Nullable
    public final View toolbar;
    @NonNull
    public final RobotoTextView tvFeeAmount;
    @NonNull
    public final RobotoTextView tvFeeCatagory;
    @NonNull
    public final RobotoTextView tvFeeDueDate;
    @NonNull
    public final RobotoTextView tvFeeName;
    @NonNull
    public final RobotoTextView tvTime;
    /**
     * Private, so the root is reached through the inherited getRoot rather than a named field.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    // flag mapping
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityUpdateFeesBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 9 slots are the root plus the eight mapped ids; a new view needs a new index and a
        // larger count.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.btnPay = (Button) bindings[8];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Removes the marker tag once mapping is done, so a later bind call on this same root
        // fails its tag check.
        this.mboundView0.setTag(null);
        this.rvFeesUpdates = (RecyclerView) bindings[7];
        this.toolbar = (View) bindings[1];
        this.tvFeeAmount = (RobotoTextView) bindings[5];
        this.tvFeeCatagory = (RobotoTextView) bindings[3];
        this.tvFeeDueDate = (RobotoTextView) bindings[6];
        this.tvFeeName = (RobotoTextView) bindings[4];
        this.tvTime = (RobotoTextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the single full-rebind flag; executeBindings clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Resets the pending flags under the lock and updates no view.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityUpdateFeesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUpdateFeesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityUpdateFeesBinding>inflate(inflater, R.layout.activity_update_fees, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityUpdateFeesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUpdateFeesBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The detached inflate skips the parent's layout params, and bind then checks the marker
        // tag.
        return bind(inflater.inflate(R.layout.activity_update_fees, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityUpdateFeesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUpdateFeesBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other tag, including null, throws a RuntimeException that reports the tag actually
        // found.
        if (!"layout/activity_update_fees_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityUpdateFeesBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
