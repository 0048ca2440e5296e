/* Stand-in for ActionBarEx 3.x (not served by this registry): click callback of a title-bar child. */
package per.goweii.actionbarex.common;

import android.view.View;

public interface OnActionBarChildClickListener {
    void onClick(View v);
}
