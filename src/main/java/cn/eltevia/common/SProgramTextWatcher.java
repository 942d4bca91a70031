/*
 * Caps an EditText's text at a maximum length after each edit by deleting characters before the
 * cursor. It shows the count as "length/max" in an optional TextView. When setMaxLines is given a
 * value above zero, it also fixes the field's height once the text wraps past that many lines.
 */
package cn.eltevia.common;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SProgramTextWatcher implements TextWatcher {
    private EditText mEditText;
    private int mMaxLength;
    private TextView mFontNum;
    private int mMaxLines;

    public SProgramTextWatcher(EditText editText, TextView fontNum, int maxLength) {
        mEditText = editText;
        mMaxLength = maxLength;
        mFontNum = fontNum;
        mMaxLines = 0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void afterTextChanged(Editable s) {
        // The field's layout params must be RelativeLayout.LayoutParams, or this cast throws.
        if (mMaxLines != 0){
            int lines = mEditText.getLineCount();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEditText.getLayoutParams();

            if (lines > mMaxLines){
                // Pinning the current height stops further growth. At or below the limit, the
                // height goes back to wrapping its content.
                params.height = mEditText.getHeight();
            } else {
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }

            mEditText.setLayoutParams(params);
        }

        int selectionStart = mEditText.getSelectionStart();
        int selectionEnd = mEditText.getSelectionEnd();
        // Deleting from the Editable would call afterTextChanged again, so the watcher detaches
        // itself while trimming and reattaches below.
        mEditText.removeTextChangedListener(this);

        // 超长或只有换行时，从光标处向前逐个删除字符
        while ((s.toString().toCharArray().length > mMaxLength || s.toString().equals("\n")) && selectionStart > 0) {
            // For example, with max 10, 12 characters and the cursor at 12, two passes delete the
            // characters at 11 and 10, leaving 10 characters and the cursor at 10. Text that is
            // only a newline is removed too. The loop stops at the start of the text even if the
            // text is still too long.
            s.delete(selectionStart - 1, selectionEnd);
            selectionStart--;
            selectionEnd--;
        }

        mEditText.setSelection(selectionStart);
        mEditText.addTextChangedListener(this);
        if (mFontNum != null){
            mFontNum.setText(s.length() + "/" + mMaxLength);
        }
    }

    private long calculateLength(CharSequence s) {
        double len = 0;
        for (int i = 0; i < s.length(); i++) {
            char temp = s.charAt(i);
            if (temp > 0 && temp < 127) {
                len += 1;
            } else {
                len += 2;
            }
        }
        return Math.round(len);
    }

    /**
     * Returns this so the call can be chained after the constructor; 0 turns the height logic off.
     */
    public SProgramTextWatcher setMaxLines(int lines) {
        mMaxLines = lines;
        return this;
    }
}
