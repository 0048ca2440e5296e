/* Stand-in for ActionBarEx 3.x (not served by this registry): a title-bar container; its bar comes from XML children or app:ab_titleBarLayout. */
package per.goweii.actionbarex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;

public class ActionBarEx extends FrameLayout {

    public ActionBarEx(Context context) {
        this(context, null);
    }

    public ActionBarEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only ab_titleBarLayout is read. The library also builds a status-bar spacer, a bottom
        // line, and background and foreground layers from its other ab_ attributes, and none of
        // that happens here.
        int titleBarLayout = attrResource(attrs, "ab_titleBarLayout");
        if (titleBarLayout != 0) {
            LayoutInflater.from(context).inflate(titleBarLayout, this, true);
        }
    }

    /** Resource id of the attribute with this name (any namespace), or 0. */
    protected static int attrResource(AttributeSet attrs, String name) {
        int index = attrIndex(attrs, name);
        return index < 0 ? 0 : attrs.getAttributeResourceValue(index, 0);
    }

    /** Text of the attribute with this name, resolving a string resource; null if absent. */
    protected static CharSequence attrText(Context context, AttributeSet attrs, String name) {
        int index = attrIndex(attrs, name);
        if (index < 0) {
            return null;
        }
        int res = attrs.getAttributeResourceValue(index, 0);
        return res != 0 ? context.getText(res) : attrs.getAttributeValue(index);
    }

    private static int attrIndex(AttributeSet attrs, String name) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public <V extends View> V getView(@IdRes int id) {
        return findViewById(id);
    }
}
