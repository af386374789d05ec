package garvalin.com.materialedusense.autolable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for garvalin.com.materialedusense.autolable.Label from the maker's widget library
 * (not served): one chip of an AutoLabelUI, its text followed by a remove ("×") button.
 */
public class Label extends LinearLayout {
    private final TextView textView;
    private final TextView removeView;
    private final int key;

    Label(Context context, String text, int key) {
        super(context);
        this.key = key;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        setPadding(pad + dp(2), dp(4), pad, dp(4));

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E0E0E0"));
        background.setCornerRadius(dp(16));
        setBackground(background);

        textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#424242"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setSingleLine(true);
        addView(textView);

        removeView = new TextView(context);
        removeView.setText("\u00D7");
        removeView.setTextColor(Color.parseColor("#757575"));
        removeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        removeView.setPadding(dp(8), 0, dp(2), 0);
        removeView.setContentDescription("remove " + text);
        addView(removeView);
    }

    public String getText() {
        return textView.getText().toString();
    }

    int getKey() {
        return key;
    }

    TextView getRemoveView() {
        return removeView;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
