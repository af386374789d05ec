/*
 * Stand-in for android.support.v7.widget.ListViewCompat, a ListView of older appcompat-v7
 * releases that support library 28.0.0 no longer has: a plain ListView.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewCompat extends ListView {

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
