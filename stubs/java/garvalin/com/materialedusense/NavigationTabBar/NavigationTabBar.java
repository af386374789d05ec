package garvalin.com.materialedusense.NavigationTabBar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for garvalin.com.materialedusense.NavigationTabBar.NavigationTabBar from the maker's
 * widget library (not served): a row of tabs built from Models (icon, title, colour, badge).
 * With a ViewPager set, tapping a tab turns the pager, the selected tab follows the pager, and the
 * pager's page events are handed on to the listener given with setOnPageChangeListener. The
 * selected tab is drawn on its model's colour at full strength, the others dimmed. Badges show
 * only when the bar is badged and the model's badge is shown.
 */
public class NavigationTabBar extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final float DIMMED = 0.55f;

    private final ArrayList<Model> models = new ArrayList<>();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private int modelIndex = -1;
    private boolean isBadged;
    private int badgeTitleColor = Color.WHITE;
    // Hiding the bar on scroll inside a CoordinatorLayout; this stand-in only keeps the flag.
    private boolean behaviorEnabled;

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setModels(List<Model> newModels) {
        for (Model model : models) {
            model.bar = null;
        }
        models.clear();
        removeAllViews();
        for (int i = 0; i < newModels.size(); i++) {
            Model model = newModels.get(i);
            models.add(model);
            model.bar = this;
            addView(createTab(model, i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (modelIndex >= models.size()) {
            modelIndex = -1;
        }
        if (viewPager != null && viewPager.getCurrentItem() < models.size()) {
            modelIndex = viewPager.getCurrentItem();
        }
        refresh();
    }

    public List<Model> getModels() {
        return models;
    }

    public void setBehaviorEnabled(boolean enabled) {
        behaviorEnabled = enabled;
    }

    public void setIsBadged(boolean badged) {
        isBadged = badged;
        refresh();
    }

    public void setBadgeTitleColor(int color) {
        badgeTitleColor = color;
        refresh();
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            if (pager.getCurrentItem() < models.size()) {
                modelIndex = pager.getCurrentItem();
            }
        }
        refresh();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    /** No tab selected (all dimmed) until a tab is chosen again. */
    public void deselect() {
        modelIndex = -1;
        refresh();
    }

    /** Selects the tab; with a ViewPager, the pager turns to that page too. */
    public void setModelIndex(int index) {
        if (index < 0 || index >= models.size()) {
            return;
        }
        modelIndex = index;
        refresh();
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position < models.size()) {
            modelIndex = position;
            refresh();
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private View createTab(Model model, final int index) {
        FrameLayout cell = new FrameLayout(getContext());
        cell.setClickable(true);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    if (viewPager.getCurrentItem() != index) {
                        viewPager.setCurrentItem(index, true);
                    } else {
                        setModelIndex(index);
                    }
                } else {
                    setModelIndex(index);
                }
            }
        });

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        cell.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(model.icon);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        content.addView(icon, new LayoutParams(dp(24), dp(24)));

        TextView title = new TextView(getContext());
        title.setText(model.title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setGravity(Gravity.CENTER);
        title.setVisibility(TextUtils.isEmpty(model.title) ? GONE : VISIBLE);
        content.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView badge = new TextView(getContext());
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setTypeface(Typeface.DEFAULT_BOLD);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable badgeShape = new GradientDrawable();
        badgeShape.setColor(Color.parseColor("#F44336"));
        badgeShape.setCornerRadius(dp(8));
        badge.setBackground(badgeShape);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = dp(24);
        badgeParams.topMargin = dp(2);
        cell.addView(badge, badgeParams);

        model.cell = cell;
        model.content = content;
        model.badgeView = badge;
        return cell;
    }

    void refresh() {
        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            if (model.cell == null) {
                continue;
            }
            boolean selected = i == modelIndex;
            model.cell.setBackgroundColor(selected ? model.color : Color.TRANSPARENT);
            model.cell.setSelected(selected);
            model.content.setAlpha(selected ? 1f : DIMMED);
            model.badgeView.setTextColor(badgeTitleColor);
            model.badgeView.setText(model.badgeTitle == null ? "" : model.badgeTitle);
            model.badgeView.setVisibility(isBadged && model.badgeShowing ? VISIBLE : GONE);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * One tab: icon, colour (the selected tab's background), title and badge.
     */
    public static class Model {
        private final Drawable icon;
        private final int color;
        private final String title;
        private String badgeTitle;
        private boolean badgeShowing;
        NavigationTabBar bar;
        FrameLayout cell;
        LinearLayout content;
        TextView badgeView;

        Model(Builder builder) {
            icon = builder.icon;
            color = builder.color;
            title = builder.title;
        }

        public void showBadge() {
            badgeShowing = true;
            update();
        }

        public void hideBadge() {
            badgeShowing = false;
            update();
        }

        public void setBadgeTitle(String badgeTitle) {
            this.badgeTitle = badgeTitle;
            update();
        }

        /** Changes the title of the badge, shown or not; it does not show the badge. */
        public void updateBadgeTitle(String badgeTitle) {
            setBadgeTitle(badgeTitle);
        }

        private void update() {
            if (bar != null) {
                bar.refresh();
            }
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private String title;

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }
}
