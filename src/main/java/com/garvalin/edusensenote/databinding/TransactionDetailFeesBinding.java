/*
 * Gives callers typed access to the views of a fee transaction receipt: status containers, school
 * and student text, rows for cheque, bank and account details, totals and a download container.
 * bind and the inflate overloads produce or accept the root, require it to carry this layout's
 * tag, and pass it to the constructor. The constructor walks the tree once with mapBindings into a
 * 44-slot array, using sViewsWithIds for every view with an id, while slots 0 and 1, absent from
 * that table, hold the root and an inner LinearLayout located by their tags. Each slot is then
 * cast into its final field. No variables or observable fields exist, so the remaining methods
 * only record and clear a pending-rebind flag.
 */
package com.garvalin.edusensenote.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garvalin.edusensenote.R;

public class TransactionDetailFeesBinding extends android.databinding.ViewDataBinding  {

    /**
     * Null because no included layout brings its own binding; every slot is filled from tags or
     * the id table below.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each view id maps to its index in the binding array; entries run from 2 to 43 because 0
        // is the root and 1 is an inner container without an id. For example tv_school_name maps
        // to 9 and the constructor casts bindings[9] into tvSchoolName, so changing a number here
        // means changing the matching read below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main_layout, 2);
        sViewsWithIds.put(R.id.layout_transaction_status, 3);
        sViewsWithIds.put(R.id.ic_failuer, 4);
        sViewsWithIds.put(R.id.ic_success, 5);
        sViewsWithIds.put(R.id.tv_fees_status, 6);
        sViewsWithIds.put(R.id.img_school_logo, 7);
        sViewsWithIds.put(R.id.amount_payable, 8);
        sViewsWithIds.put(R.id.tv_school_name, 9);
        sViewsWithIds.put(R.id.tv_school_address, 10);
        sViewsWithIds.put(R.id.tv_student_name, 11);
        sViewsWithIds.put(R.id.tv_class, 12);
        sViewsWithIds.put(R.id.tv_roll_no, 13);
        sViewsWithIds.put(R.id.layout_recipt_no, 14);
        sViewsWithIds.put(R.id.tv_recipt_no, 15);
        sViewsWithIds.put(R.id.transaction_date, 16);
        sViewsWithIds.put(R.id.tv_payment_mode, 17);
        sViewsWithIds.put(R.id.transaction_id, 18);
        sViewsWithIds.put(R.id.layout_collected_by, 19);
        sViewsWithIds.put(R.id.tv_collected_by, 20);
        sViewsWithIds.put(R.id.layout_payee_name, 21);
        sViewsWithIds.put(R.id.tv_payee_name, 22);
        sViewsWithIds.put(R.id.layout_dd_no, 23);
        sViewsWithIds.put(R.id.tv_dd_no, 24);
        sViewsWithIds.put(R.id.layout_micr_no, 25);
        sViewsWithIds.put(R.id.tv_micr_no, 26);
        sViewsWithIds.put(R.id.layout_dd_date, 27);
        sViewsWithIds.put(R.id.tv_dd_date, 28);
        sViewsWithIds.put(R.id.layout_cheque_no, 29);
        sViewsWithIds.put(R.id.tv_cheque_no, 30);
        sViewsWithIds.put(R.id.layout_cheque_issue_date, 31);
        sViewsWithIds.put(R.id.tv_cheque_issue_date, 32);
        sViewsWithIds.put(R.id.layout_bank, 33);
        sViewsWithIds.put(R.id.tv_bank_name, 34);
        sViewsWithIds.put(R.id.layout_account_number, 35);
        sViewsWithIds.put(R.id.account_number, 36);
        sViewsWithIds.put(R.id.tv_sr_no, 37);
        sViewsWithIds.put(R.id.tv_edu_mislanious_charges, 38);
        sViewsWithIds.put(R.id.tv_total_amount_in_text, 39);
        sViewsWithIds.put(R.id.tv_total_payment, 40);
        sViewsWithIds.put(R.id.tv_total_amount_in_number, 41);
        sViewsWithIds.put(R.id.viewGone, 42);
        sViewsWithIds.put(R.id.download, 43);
    }
    // views
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView accountNumber;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView amountPayable;
    /**
     * A LinearLayout rather than a button; any listener set on it acts on the whole container.
     */
    @NonNull
    public final android.widget.LinearLayout download;
    /**
     * A RelativeLayout container, like icSuccess; the constructor's cast fails if the layout's
     * ic_failuer view becomes another type.
     */
    @NonNull
    public final android.widget.RelativeLayout icFailuer;
    @NonNull
    public final android.widget.RelativeLayout icSuccess;
    @NonNull
    public final android.widget.ImageView imgSchoolLogo;
    @NonNull
    public final android.widget.LinearLayout layoutAccountNumber;
    @NonNull
    public final android.widget.LinearLayout layoutBank;
    @NonNull
    public final android.widget.LinearLayout layoutChequeIssueDate;
    @NonNull
    public final android.widget.LinearLayout layoutChequeNo;
    @NonNull
    public final android.widget.LinearLayout layoutCollectedBy;
    @NonNull
    public final android.widget.LinearLayout layoutDdDate;
    @NonNull
    public final android.widget.LinearLayout layoutDdNo;
    @NonNull
    public final android.widget.LinearLayout layoutMicrNo;
    @NonNull
    public final android.widget.LinearLayout layoutPayeeName;
    @NonNull
    public final android.widget.LinearLayout layoutReciptNo;
    @NonNull
    public final android.widget.LinearLayout layoutTransactionStatus;
    @NonNull
    public final android.widget.LinearLayout mainLayout;
    /**
     * The RelativeLayout root from slot 0; private, so callers reach it through getRoot.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Inner LinearLayout at slot 1; it has no entry in the id table, so mapBindings finds it by
     * its tag, and being private it is not reachable from callers.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView transactionDate;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView transactionId;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvBankName;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvChequeIssueDate;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvChequeNo;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvClass;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvCollectedBy;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvDdDate;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvDdNo;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvEduMislaniousCharges;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvFeesStatus;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvMicrNo;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvPayeeName;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvPaymentMode;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvReciptNo;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvRollNo;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvSchoolAddress;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvSchoolName;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvSrNo;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvStudentName;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvTotalAmountInNumber;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvTotalAmountInText;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvTotalPayment;
    @NonNull
    public final android.support.v7.widget.CardView viewGone;

    /**
     * Takes a root already checked by bind; the 0 passed up registers no observable fields,
     * matching the constant false from onFieldChange.
     */
    public TransactionDetailFeesBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 44 slots cover indices 0 to 43, the highest being download; giving a view a slot above
        // 43 requires raising this count, or the array is too small for it.
        final Object[] bindings = mapBindings(bindingComponent, root, 44, sIncludes, sViewsWithIds);
        this.accountNumber = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[36];
        this.amountPayable = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[8];
        this.download = (android.widget.LinearLayout) bindings[43];
        this.icFailuer = (android.widget.RelativeLayout) bindings[4];
        this.icSuccess = (android.widget.RelativeLayout) bindings[5];
        this.imgSchoolLogo = (android.widget.ImageView) bindings[7];
        this.layoutAccountNumber = (android.widget.LinearLayout) bindings[35];
        this.layoutBank = (android.widget.LinearLayout) bindings[33];
        this.layoutChequeIssueDate = (android.widget.LinearLayout) bindings[31];
        this.layoutChequeNo = (android.widget.LinearLayout) bindings[29];
        this.layoutCollectedBy = (android.widget.LinearLayout) bindings[19];
        this.layoutDdDate = (android.widget.LinearLayout) bindings[27];
        this.layoutDdNo = (android.widget.LinearLayout) bindings[23];
        this.layoutMicrNo = (android.widget.LinearLayout) bindings[25];
        this.layoutPayeeName = (android.widget.LinearLayout) bindings[21];
        this.layoutReciptNo = (android.widget.LinearLayout) bindings[14];
        this.layoutTransactionStatus = (android.widget.LinearLayout) bindings[3];
        this.mainLayout = (android.widget.LinearLayout) bindings[2];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's layout tag after capture, so a second bind on this root finds a null
        // tag and throws.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        // The inner container's tag is cleared once it has been captured in its field.
        this.mboundView1.setTag(null);
        this.transactionDate = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[16];
        this.transactionId = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[18];
        this.tvBankName = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[34];
        this.tvChequeIssueDate = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[32];
        this.tvChequeNo = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[30];
        this.tvClass = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[12];
        this.tvCollectedBy = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[20];
        this.tvDdDate = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[28];
        this.tvDdNo = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[24];
        this.tvEduMislaniousCharges = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[38];
        this.tvFeesStatus = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[6];
        this.tvMicrNo = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[26];
        this.tvPayeeName = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[22];
        this.tvPaymentMode = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[17];
        this.tvReciptNo = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[15];
        this.tvRollNo = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[13];
        this.tvSchoolAddress = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[10];
        this.tvSchoolName = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[9];
        this.tvSrNo = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[37];
        this.tvStudentName = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[11];
        this.tvTotalAmountInNumber = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[41];
        this.tvTotalAmountInText = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[39];
        this.tvTotalPayment = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[40];
        this.viewGone = (android.support.v7.widget.CardView) bindings[42];
        // Stores this binding on the root so the data-binding library can return it for this view.
        setRootTag(root);
        // Sets the dirty flag and schedules the first pass; with no expressions, that pass only
        // clears the flag.
        invalidateAll();
    }

    /**
     * Replaces all flags with bit 0, the one flag in the mapping below, holding the same lock
     * executeBindings uses to clear them; requestRebind then schedules the pass rather than
     * running it now.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction until executeBindings runs, and true again after each invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts any id and value without storing them, since the layout declares no variables; the
     * caller gets true in every case.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * The constructor registered zero observable fields, so no field change leads to a rebind
     * here; the result is false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Swaps the flags to 0 under the lock; nothing is applied to views, so their content comes
     * only from code that sets them through the public fields.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    /**
     * Inflates the view and obtains the binding.
     */
    @NonNull
    public static TransactionDetailFeesBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Delegates with DataBindingUtil's default component to the overload that inflates without
        // a parent.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the view and obtains the binding.
     */
    @NonNull
    public static TransactionDetailFeesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent  bindingComponent) {
        // Inflating without a parent leaves the root unattached and without parent layout params;
        // the result then goes through bind, so the same tag check applies as for an existing
        // view.
        return bind(inflater.inflate(R.layout.transaction_detail_fees, null, false), bindingComponent);
    }
    /**
     * Inflates the view and obtains the binding with a parent.
     */
    @NonNull
    public static TransactionDetailFeesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Fills in DataBindingUtil's default component and keeps the caller's parent and attach
        // choice.
        return inflate(inflater, parent, attachToParent, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the view and obtains the binding with a parent.
     */
    @NonNull
    public static TransactionDetailFeesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent, @Nullable android.databinding.DataBindingComponent  bindingComponent) {
        // DataBindingUtil performs the inflation with the given parent and attach choice and
        // returns the typed binding for this layout.
        return android.databinding.DataBindingUtil.<TransactionDetailFeesBinding>inflate(inflater, R.layout.transaction_detail_fees, parent, attachToParent, bindingComponent);
    }
    /**
     * Binds the layout views and obtains the binding.
     */
    @NonNull
    public static TransactionDetailFeesBinding bind(@NonNull android.view.View view) {
        // Uses DataBindingUtil's default component; the two-argument overload accepts null for it.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds the layout views and obtains the binding.
     */
    @NonNull
    public static TransactionDetailFeesBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent  bindingComponent) {
        // Rejects a root whose tag is not this layout's, such as a view from another layout or one
        // already bound here, whose tag the constructor cleared; the exception message includes
        // the tag actually found.
        if (!"layout/transaction_detail_fees_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TransactionDetailFeesBinding(bindingComponent, view);
    }
}
