/*
 * Builds a page as a full-size image, passed to bindImage, with a dark strip tagged
 * DESCRIPTION_TAG along the bottom. The strip holds a bold one-line title and a description of up
 * to two lines, each added only when non-empty.
 */
package garvalin.com.materialedusense.sliderimage.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for garvalin.com.materialedusense.sliderimage.SliderTypes.TextSliderView from the
 * maker's widget library (not served): a slider page showing the image full size with the title
 * and description in a dark strip along its bottom.
 */
public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        FrameLayout page = new FrameLayout(context);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView image = new ImageView(context);
        page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bindImage(image);

        int pad = dp(10);
        LinearLayout strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.VERTICAL);
        strip.setTag(DESCRIPTION_TAG);
        strip.setBackgroundColor(0x99000000);
        strip.setPadding(pad, pad / 2, pad, dp(22));
        page.addView(strip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        if (!TextUtils.isEmpty(getTitle())) {
            TextView title = new TextView(context);
            title.setText(getTitle());
            title.setTextColor(Color.WHITE);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            strip.addView(title);
        }
        if (!TextUtils.isEmpty(getDescription())) {
            TextView description = new TextView(context);
            description.setText(getDescription());
            description.setTextColor(Color.WHITE);
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            description.setMaxLines(2);
            description.setEllipsize(TextUtils.TruncateAt.END);
            strip.addView(description);
        }
        return page;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
