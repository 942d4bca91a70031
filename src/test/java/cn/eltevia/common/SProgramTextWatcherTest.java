/*
 * Types into a real EditText under Robolectric to check that SProgramTextWatcher trims the text to
 * a maximum of 5 characters, drops a lone newline, and writes the count as length/maximum into a
 * TextView.
 */
package cn.eltevia.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SProgramTextWatcherTest {

    @Test
    public void trimsBeforeTheCursorToTheMaximumAndCounts() {
        Application app = RuntimeEnvironment.getApplication();
        EditText edit = new EditText(app);
        TextView count = new TextView(app);
        edit.addTextChangedListener(new SProgramTextWatcher(edit, count, 5));

        // typed at the cursor, as a user does
        edit.getText().insert(0, "abc");
        // This insert makes "abcdefg", 7 characters; the watcher cuts it back to 5, keeping
        // "abcde".
        edit.getText().insert(3, "defg");
        assertEquals("abcde", edit.getText().toString());
        assertEquals("5/5", count.getText().toString());

        edit.setText("");
        // A lone newline is removed, so the text stays empty and the count shows 0/5.
        edit.getText().insert(0, "\n");
        assertEquals("", edit.getText().toString());
        assertEquals("0/5", count.getText().toString());
    }
}
