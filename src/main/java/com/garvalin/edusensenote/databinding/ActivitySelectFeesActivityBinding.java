/*
 * Binds the select fees layout's views by id and keeps a dirty flag that tells the data binding
 * framework whether a rebind is pending. The constructor maps the inflated view tree into an
 * array, takes the container, toolbar and root from it, then marks everything dirty.
 * executeBindings only clears that flag, since the layout has no variables or expressions. The
 * static inflate and bind methods reach a binding through bind or through DataBindingUtil, using
 * the default component when none is given.
 */
package com.garvalin.edusensenote.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garvalin.edusensenote.R;

/**
 * Binds the select fees layout: a toolbar over the container that holds the pending fees page. It
 * has no variables, so it only looks up views by id.
 */
public class ActivitySelectFeesActivityBinding extends ViewDataBinding {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each number is the slot in the bindings array that mapBindings fills for that id; slot 0
        // holds the root, as the constructor reads it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.container, 2);
    }

    // views
    @NonNull
    public final FrameLayout container;
    @Nullable
    public final View toolbar;
    @NonNull
    private final RelativeLayout mboundView0;
    // flag mapping
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivitySelectFeesActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 3 is the slot count: the root plus the two views with ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[2];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clearing the root's tag removes the layout marker tag that bind checks before setRootTag
        // ties this binding to the root.
        this.mboundView0.setTag(null);
        this.toolbar = (View) bindings[1];
        setRootTag(root);
        // Setting the flag here makes hasPendingBindings report true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag and stands for the whole layout.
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
        // Reports success for any id but stores nothing, as the layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // No observable fields are bound, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Resetting the flags under the lock is the whole binding step, and it makes
            // hasPendingBindings return false.
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivitySelectFeesActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySelectFeesActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivitySelectFeesActivityBinding>inflate(inflater, R.layout.activity_select_fees_activity, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivitySelectFeesActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySelectFeesActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_select_fees_activity, null, false), bindingComponent);
    }

    @NonNull
    public static ActivitySelectFeesActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySelectFeesActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view lacking this marker tag, including one with a null tag, is rejected with a
        // RuntimeException.
        if (!"layout/activity_select_fees_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySelectFeesActivityBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
