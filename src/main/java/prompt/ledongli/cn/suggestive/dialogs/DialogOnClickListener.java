/*
 * Callback interface with one method per side button, each receiving the clicked View.
 */
package prompt.ledongli.cn.suggestive.dialogs;

import android.view.View;

public interface DialogOnClickListener {
    void clickLeftButton(View view);
    void clickRightButton(View view);
}
