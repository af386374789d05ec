package garvalin.com.materialedusense.roboto;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for garvalin.com.materialedusense.roboto.RobotoTextView from the maker's widget
 * library (not served): a TextView in the platform's Roboto family ("sans-serif"), keeping the
 * style (bold, italic) that the layout gives it.
 */
public class RobotoTextView extends TextView {

    public RobotoTextView(Context context) {
        this(context, null);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface current = getTypeface();
        int style = current != null ? current.getStyle() : Typeface.NORMAL;
        setTypeface(Typeface.create("sans-serif", style));
    }
}
