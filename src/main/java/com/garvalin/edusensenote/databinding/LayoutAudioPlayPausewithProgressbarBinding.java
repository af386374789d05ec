/*
 * Wraps an inflated audio playback row so callers reach its views through typed final fields
 * instead of repeated view lookups. The static inflate and bind entry points either inflate the
 * layout or take an existing root, check that the root carries this layout's tag, and hand it to
 * the constructor. The constructor walks the view tree once through mapBindings, fills a
 * sixteen-slot array indexed by the table in sViewsWithIds, and casts each slot into its field. No
 * binding variables or observed fields exist, so the dirty-flag methods only record that a rebind
 * was requested and clear that record when bindings execute.
 */
package com.garvalin.edusensenote.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garvalin.edusensenote.R;

public class LayoutAudioPlayPausewithProgressbarBinding extends android.databinding.ViewDataBinding  {

    /**
     * The layout has no included layouts with their own bindings, so mapBindings gets null here
     * and fills slots only from tags and the id table.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view resource id to its slot in the array mapBindings returns; slot 0 is kept
        // for the root, so ids start at 1. For example btn_play maps to 5, and the constructor
        // casts bindings[5] into btnPlay, so a number here must match the index read below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.card, 1);
        sViewsWithIds.put(R.id.layout_name_and_memory, 2);
        sViewsWithIds.put(R.id.tv_voice_note_name, 3);
        sViewsWithIds.put(R.id.progress_bar, 4);
        sViewsWithIds.put(R.id.btn_play, 5);
        sViewsWithIds.put(R.id.btn_pause, 6);
        sViewsWithIds.put(R.id.btn_download_audio, 7);
        sViewsWithIds.put(R.id.progress_bar_download, 8);
        sViewsWithIds.put(R.id.record_progress, 9);
        sViewsWithIds.put(R.id.layout_audio_details, 10);
        sViewsWithIds.put(R.id.tv_audio_progress_time, 11);
        sViewsWithIds.put(R.id.tv_slash, 12);
        sViewsWithIds.put(R.id.tv_audio_total_time, 13);
        sViewsWithIds.put(R.id.tab_space, 14);
        sViewsWithIds.put(R.id.tv_audio_memory, 15);
    }
    // views
    @NonNull
    public final android.widget.Button btnDownloadAudio;
    @NonNull
    public final android.widget.Button btnPause;
    @NonNull
    public final android.widget.Button btnPlay;
    @NonNull
    public final android.support.v7.widget.CardView card;
    @NonNull
    public final android.widget.RelativeLayout layoutAudioDetails;
    @NonNull
    public final android.widget.RelativeLayout layoutNameAndMemory;
    /**
     * The root LinearLayout from slot 0, kept private; callers reach it through getRoot on the
     * base class.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Declared as a LinearLayout, not a ProgressBar; the cast in the constructor fails if the
     * layout's progress_bar view is of another type.
     */
    @NonNull
    public final android.widget.LinearLayout progressBar;
    @NonNull
    public final android.widget.ProgressBar progressBarDownload;
    @NonNull
    public final android.widget.SeekBar recordProgress;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tabSpace;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvAudioMemory;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvAudioProgressTime;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvAudioTotalTime;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvSlash;
    @NonNull
    public final garvalin.com.materialedusense.roboto.RobotoTextView tvVoiceNoteName;

    /**
     * Expects a root whose tag bind has already checked; the 0 passed to the base constructor
     * registers no observable fields, which is why onFieldChange has nothing to do.
     */
    public LayoutAudioPlayPausewithProgressbarBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 16 is the slot count, one more than the highest index in sViewsWithIds (15); an id given
        // a higher slot needs this count raised or the array is too small for it.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.btnDownloadAudio = (android.widget.Button) bindings[7];
        this.btnPause = (android.widget.Button) bindings[6];
        this.btnPlay = (android.widget.Button) bindings[5];
        this.card = (android.support.v7.widget.CardView) bindings[1];
        this.layoutAudioDetails = (android.widget.RelativeLayout) bindings[10];
        this.layoutNameAndMemory = (android.widget.RelativeLayout) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag once captured, so a later bind on the same view sees a null
        // tag and throws.
        this.mboundView0.setTag(null);
        this.progressBar = (android.widget.LinearLayout) bindings[4];
        this.progressBarDownload = (android.widget.ProgressBar) bindings[8];
        this.recordProgress = (android.widget.SeekBar) bindings[9];
        this.tabSpace = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[14];
        this.tvAudioMemory = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[15];
        this.tvAudioProgressTime = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[11];
        this.tvAudioTotalTime = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[13];
        this.tvSlash = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[12];
        this.tvVoiceNoteName = (garvalin.com.materialedusense.roboto.RobotoTextView) bindings[3];
        // Stores this binding on the root so the data-binding library can find it again from the
        // view.
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    /**
     * Sets only flag 0, the single flag in the mapping below, under the lock, then asks the base
     * class to schedule a rebind; hasPendingBindings reports true until executeBindings clears it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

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
     * No variables are declared for this layout, so nothing is stored; the result is true whatever
     * id or value is passed.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With no variables or expressions to apply, the only work is taking and zeroing the flags
     * under the lock, which ends the pending state.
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
    public static LayoutAudioPlayPausewithProgressbarBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Passes DataBindingUtil's default component on to the two-argument overload, which
        // accepts it as null.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the view and obtains the binding.
     */
    @NonNull
    public static LayoutAudioPlayPausewithProgressbarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent  bindingComponent) {
        // Inflates with no parent and without attaching, so the root gets no layout params from a
        // parent; bind then checks the root's tag before building the binding.
        return bind(inflater.inflate(com.garvalin.edusensenote.R.layout.layout_audio_play_pausewith_progressbar, null, false), bindingComponent);
    }
    /**
     * Inflates the view and obtains the binding with a parent.
     */
    @NonNull
    public static LayoutAudioPlayPausewithProgressbarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the view and obtains the binding with a parent.
     */
    @NonNull
    public static LayoutAudioPlayPausewithProgressbarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent, @Nullable android.databinding.DataBindingComponent  bindingComponent) {
        // Parent and attach handling are left to DataBindingUtil, which inflates the same layout
        // and returns its binding typed to this class.
        return android.databinding.DataBindingUtil.<LayoutAudioPlayPausewithProgressbarBinding>inflate(inflater, com.garvalin.edusensenote.R.layout.layout_audio_play_pausewith_progressbar, parent, attachToParent, bindingComponent);
    }
    /**
     * Binds the layout views and obtains the binding.
     */
    @NonNull
    public static LayoutAudioPlayPausewithProgressbarBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds the layout views and obtains the binding.
     */
    @NonNull
    public static LayoutAudioPlayPausewithProgressbarBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent  bindingComponent) {
        // Rejects any view whose tag is not this layout's, including a root whose tag an earlier
        // bind already cleared, so a wrong view fails here rather than on a cast in the
        // constructor.
        if (!"layout/layout_audio_play_pausewith_progressbar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutAudioPlayPausewithProgressbarBinding(bindingComponent, view);
    }
}
