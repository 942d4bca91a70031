/*
 * Callback receiving the clicked Button together with its position index.
 */
package prompt.ledongli.cn.suggestive.dialogs;

import android.widget.Button;

public interface DialogOnItemClickListener {

    void onItemClick(Button button, int position);
}
