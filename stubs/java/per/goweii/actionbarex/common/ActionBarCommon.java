/* Stand-in for ActionBarEx 3.x (not served by this registry): a title bar with a left icon, a centred title and a right text, built in code. */
package per.goweii.actionbarex.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import per.goweii.actionbarex.ActionBarEx;

public class ActionBarCommon extends ActionBarEx {
    private final ImageView leftIconView;
    private final TextView titleTextView;
    private final TextView rightTextView;

    public ActionBarCommon(Context context) {
        this(context, null);
    }

    public ActionBarCommon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarCommon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dp = getResources().getDisplayMetrics().density;
        int barHeight = (int) (48 * dp);
        int pad = (int) (12 * dp);
        setMinimumHeight(barHeight);

        leftIconView = new ImageView(context);
        leftIconView.setPadding(pad, pad, pad, pad);
        int leftIcon = attrResource(attrs, "abc_leftIconRes");
        if (leftIcon != 0) {
            leftIconView.setImageResource(leftIcon);
        }
        addView(leftIconView, new FrameLayout.LayoutParams(barHeight, barHeight, Gravity.START | Gravity.CENTER_VERTICAL));

        titleTextView = new TextView(context);
        // Title size and colour are fixed in this stub, while the library's ActionBarCommon reads
        // them from its abc_titleTextSize and abc_titleTextColor attributes.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTextView.setTextColor(0xff222222);
        titleTextView.setSingleLine();
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setText(attrText(context, attrs, "abc_titleText"));
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        titleLp.leftMargin = barHeight;
        titleLp.rightMargin = barHeight;
        addView(titleTextView, titleLp);

        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setTextColor(0xff222222);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setPadding(pad, 0, pad, 0);
        rightTextView.setText(attrText(context, attrs, "abc_rightText"));
        addView(rightTextView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public ImageView getLeftIconView() {
        return leftIconView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setOnLeftIconClickListener(OnActionBarChildClickListener listener) {
        leftIconView.setOnClickListener(listener == null ? null : listener::onClick);
    }

    public void setOnRightTextClickListener(OnActionBarChildClickListener listener) {
        rightTextView.setOnClickListener(listener == null ? null : listener::onClick);
    }
}
