/*
 * Holds typed references to the views of the activity_payment_mode_selection layout, found once by
 * id when the binding is built. No variable fields or binding expressions exist, so setVariable,
 * onFieldChange and executeBindings keep only the dirty-flag bookkeeping and write nothing to the
 * views. Instances come from an inflate overload, which either lets DataBindingUtil inflate and
 * bind or inflates detached and calls bind; bind rejects any view whose tag isn't this layout's
 * marker.
 */
package com.garvalin.edusensenote.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.garvalin.edusensenote.R;

import garvalin.com.materialedusense.roboto.RobotoTextView;

public class ActivityPaymentModeSelectionBinding extends ViewDataBinding {


    /**
     * Null because the layout has no included layouts with bindings of their own.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills; slot 0 is kept for
        // the root, which is found by its tag rather than by id. Each index must match the cast
        // the constructor applies to that slot, e.g. R.id.btn_next goes to 11 and is read back as
        // a Button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.compalsory_fee_card_view, 1);
        sViewsWithIds.put(R.id.cb_debit_credit, 2);
        sViewsWithIds.put(R.id.cb_credit_Card, 3);
        sViewsWithIds.put(R.id.cb_net_banking, 4);
        sViewsWithIds.put(R.id.robotoTextView2, 5);
        sViewsWithIds.put(R.id.tv_fee_amount, 6);
        sViewsWithIds.put(R.id.tv_fee_transaction_amount, 7);
        sViewsWithIds.put(R.id.tv_fee_amount_with_tax, 8);
        sViewsWithIds.put(R.id.cb_read_term_and_condition, 9);
        sViewsWithIds.put(R.id.tv_terms_andCondition, 10);
        sViewsWithIds.put(R.id.btn_next, 11);
    }

    // views
    @NonNull
    public final Button btnNext;
    @NonNull
    public final CheckBox cbCreditCard;
    @NonNull
    public final CheckBox cbDebitCredit;
    @NonNull
    public final CheckBox cbNetBanking;
    @NonNull
    public final CheckBox cbReadTermAndCondition;
    @NonNull
    public final CardView compalsoryFeeCardView;
    @NonNull
    public final RobotoTextView robotoTextView2;
    @NonNull
    public final RobotoTextView tvFeeAmount;
    @NonNull
    public final RobotoTextView tvFeeAmountWithTax;
    @NonNull
    public final RobotoTextView tvFeeTransactionAmount;
    @NonNull
    public final RobotoTextView tvTermsAndCondition;
    @NonNull
    public final RelativeLayout activityPaymentGateway;
    // flag mapping
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityPaymentModeSelectionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 12 is the root plus the 11 ids mapped above, so the array needs one more slot than the
        // highest index; adding a view means raising both.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.activityPaymentGateway = (RelativeLayout) bindings[0];
        // Clears the root's layout marker once mapping is done, so calling the static bind again
        // on this same root fails the tag check and throws.
        this.activityPaymentGateway.setTag(null);
        this.btnNext = (Button) bindings[11];
        this.cbCreditCard = (CheckBox) bindings[3];
        this.cbDebitCredit = (CheckBox) bindings[2];
        this.cbNetBanking = (CheckBox) bindings[4];
        this.cbReadTermAndCondition = (CheckBox) bindings[9];
        this.compalsoryFeeCardView = (CardView) bindings[1];
        this.robotoTextView2 = (RobotoTextView) bindings[5];
        this.tvFeeAmount = (RobotoTextView) bindings[6];
        this.tvFeeAmountWithTax = (RobotoTextView) bindings[8];
        this.tvFeeTransactionAmount = (RobotoTextView) bindings[7];
        this.tvTermsAndCondition = (RobotoTextView) bindings[10];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Flag 0 is the only flag, standing for a full rebind; hasPendingBindings reports true
            // until executeBindings resets it.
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

    /**
     * Stores nothing and returns true for any id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
     * Only consumes the pending flags under the lock; with no expressions there are no views to
     * update.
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
    public static ActivityPaymentModeSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPaymentModeSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate into the given parent, so the parent's layout params apply
        // and attachToRoot is honoured.
        return DataBindingUtil.<ActivityPaymentModeSelectionBinding>inflate(inflater, R.layout.activity_payment_mode_selection, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityPaymentModeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPaymentModeSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout params from the XML are not applied, then
        // hands the view to bind for the tag check.
        return bind(inflater.inflate(R.layout.activity_payment_mode_selection, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityPaymentModeSelectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPaymentModeSelectionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag must equal this exact marker; a view from another layout, or one already bound,
        // throws a RuntimeException naming the tag it found.
        if (!"layout/activity_payment_mode_selection_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPaymentModeSelectionBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
