/*
 * Connects MainActivity's annotated fields and click handlers to the views of its inflated layout,
 * and undoes that on unbind. The constructor looks up each view by id and casts it to the field's
 * type, failing with an exception that names the field when a view is missing or of the wrong
 * type. It also wires the skip, next and go buttons to clickSkip, clickNext and clickGo. unbind
 * clears every field, detaches the three click listeners and may run only once.
 */
package com.norsalio.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalio.R;
import com.norsalio.ui.views.WrapContentHeightViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Kept so unbind can clear the target's fields; null once unbound.
   */
  protected T target;

  /**
   * Button views held only so unbind can remove their click listeners.
   */
  private View skipView;
  private View nextView;
  private View goView;

  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mBottomTutorialLayout = Utils.findRequiredViewAsType(source, R.id.rl, "field 'mBottomTutorialLayout'", RelativeLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLay, "field 'loadingLayout'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", WrapContentHeightViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.mTutorialTitle = Utils.findRequiredViewAsType(source, R.id.tutorial_text, "field 'mTutorialTitle'", TextView.class);
    target.mTutorialSubtitle = Utils.findRequiredViewAsType(source, R.id.tutorial_text_subtitle, "field 'mTutorialSubtitle'", TextView.class);
    // The description names both the field and the method, so a missing view reports both in its
    // error.
    view = Utils.findRequiredView(source, R.id.skip_button, "field 'mSkipButton' and method 'clickSkip'");
    target.mSkipButton = Utils.castView(view, R.id.skip_button, "field 'mSkipButton'", Button.class);
    skipView = view;
    // The debouncing listener ignores a repeated click that arrives before the previous one has
    // been dispatched, so a fast double tap does not run clickSkip twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSkip();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'clickNext'");
    target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", ImageButton.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.go_button, "field 'mGoButton' and method 'clickGo'");
    target.mGoButton = Utils.castView(view, R.id.go_button, "field 'mGoButton'", Button.class);
    goView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGo();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.refreshLay = Utils.findRequiredViewAsType(source, R.id.refresh_lay, "field 'refreshLay'", LinearLayout.class);
    target.refreshText = Utils.findRequiredViewAsType(source, R.id.refresh_text, "field 'refreshText'", TextView.class);
    target.refreshSettingsButton = Utils.findRequiredViewAsType(source, R.id.refresh_settings_button, "field 'refreshSettingsButton'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of failing on the views already set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBottomTutorialLayout = null;
    target.loadingLayout = null;
    target.viewPager = null;
    target.mIndicator = null;
    target.mTutorialTitle = null;
    target.mTutorialSubtitle = null;
    target.mSkipButton = null;
    target.mNextButton = null;
    target.mGoButton = null;
    target.progressBar = null;
    target.refreshLay = null;
    target.refreshText = null;
    target.refreshSettingsButton = null;

    skipView.setOnClickListener(null);
    skipView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    goView.setOnClickListener(null);
    goView = null;
    this.target = null;
  }
}
