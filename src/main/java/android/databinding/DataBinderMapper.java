/*
 * Maps the five layouts that use data binding to their generated binding classes. getLayoutId
 * turns a root view tag such as "layout/activity_update_fees_0" into the matching layout id.
 * getDataBinder(DataBindingComponent, View, int) then calls that layout's generated bind method,
 * and convertBrIdToString turns a binding variable id back into its name. An unknown id or tag
 * gives null or 0 rather than an exception.
 */
package android.databinding;

import android.view.View;

import com.garvalin.edusensenote.databinding.ActivityPaymentModeSelectionBinding;
import com.garvalin.edusensenote.databinding.ActivitySelectFeesActivityBinding;
import com.garvalin.edusensenote.databinding.ActivityUpdateFeesBinding;
import com.garvalin.edusensenote.databinding.LayoutAudioPlayPausewithProgressbarBinding;
import com.garvalin.edusensenote.databinding.TransactionDetailFeesBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 15;
  public DataBinderMapper() {
  }
  /**
   * Each case hands the view and component to the generated bind method for that layout; any other
   * layout id falls through to null, which callers must handle.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
      case garvalin.edusense.note.R.layout.activity_payment_mode_selection:
        return ActivityPaymentModeSelectionBinding.bind(view, bindingComponent);
      case garvalin.edusense.note.R.layout.activity_select_fees_activity:
        return ActivitySelectFeesActivityBinding.bind(view, bindingComponent);
      case garvalin.edusense.note.R.layout.activity_update_fees:
        return ActivityUpdateFeesBinding.bind(view, bindingComponent);
      case garvalin.edusense.note.R.layout.layout_audio_play_pausewith_progressbar:
        return LayoutAudioPlayPausewithProgressbarBinding.bind(view, bindingComponent);
      case garvalin.edusense.note.R.layout.transaction_detail_fees:
        return TransactionDetailFeesBinding.bind(view, bindingComponent);
    }
    return null;
  }
  /**
   * No layout here is bound from several root views, so this overload returns null for every id.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }
  /**
   * Switching on String.hashCode first picks at most one candidate cheaply; equals then confirms
   * it, because different strings can share a hash. A null tag, an unmatched hash or a hash match
   * that fails equals all return 0. For example, "layout/transaction_detail_fees_0" reaches its
   * case, passes equals and returns R.layout.transaction_detail_fees.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    final int code = tag.hashCode();
    switch(code) {
      case -2058824635: {
        if(tag.equals("layout/activity_payment_mode_selection_0")) {
          return garvalin.edusense.note.R.layout.activity_payment_mode_selection;
        }
        break;
      }
      case -1856055418: {
        if(tag.equals("layout/transaction_detail_fees_0")) {
          return garvalin.edusense.note.R.layout.transaction_detail_fees;
        }
        break;
      }
      case -1119800919: {
        if(tag.equals("layout/activity_update_fees_0")) {
          return garvalin.edusense.note.R.layout.activity_update_fees;
        }
        break;
      }
      case 599135194: {
        if(tag.equals("layout/activity_select_fees_activity_0")) {
          return garvalin.edusense.note.R.layout.activity_select_fees_activity;
        }
        break;
      }
      case 671503874: {
        if(tag.equals("layout/layout_audio_play_pausewith_progressbar_0")) {
          return garvalin.edusense.note.R.layout.layout_audio_play_pausewith_progressbar;
        }
        break;
      }
    }
    return 0;
  }
  /**
   * sKeys has one entry, so only localId 0 yields "_all"; negative ids and ids of 1 or more give
   * null.
   */
  String convertBrIdToString(int localId) {
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      return InnerBrLookup.sKeys[localId];
    }
    return null;
  }
  /**
   * Binding variable names indexed by their id.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all"};
  }
}
