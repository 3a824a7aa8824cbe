// Stand-in for androidx.percentlayout:percentlayout (androidx.percentlayout.widget.PercentRelativeLayout):
// the app only names the class in a layout and casts to it; percent layout attributes are not
// supported, so layouts size its children with plain RelativeLayout parameters.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {
    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
