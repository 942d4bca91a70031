/*
 * Base activity that fixes the startup order for subclasses: onCreate calls restoreFromBundle,
 * sets the layout from getId when it is positive, then runs initUI and initData. It also keeps one
 * progress dialog and one toast per activity for the helper methods to reuse. The action bar home
 * button is routed to tapActionBarHome, which finishes the activity unless a subclass overrides
 * it.
 */
package cn.eltevia.common.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public abstract class CommonBaseActivity extends AppCompatActivity {
    private ProgressDialog mProgressDialog;
    protected Toast toast = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, and savedInstanceState is null on a fresh launch, so
        // implementations may only read state here.
        restoreFromBundle(savedInstanceState);
        // A zero or negative id means the subclass supplies its content itself, for example
        // through a fragment.
        if (getId() > 0) {
            setContentView(getId());
        }
        initUI();
        initData();
    }

    public void setActionBarShowHome() {
        setActionBarShowHome(false);
    }

    public void setActionBarShowHome(boolean isHome) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isHome);
            // The up arrow follows isHome, while the app icon stays hidden and the title stays
            // shown either way.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.show();
        }
    }

    public abstract void moveToMainActivity();

    public abstract int getId();

    public abstract void initUI();

    public abstract void initData();

    public abstract void restoreFromBundle(Bundle savedInstance);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                tapActionBarHome();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the dialog from staying attached to a destroyed activity window.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void tapActionBarHome() {
        finish();
    }

    public void initProgressBar(String message) {
        // The dialog is built once; later calls only change its message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.setMessage(message);
    }

    public void progressBarShow() {
        // Both show methods do nothing until initProgressBar has been called.
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    public void progressBarShow(String message) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    public void progressBarHide() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void handleKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for whichever view has focus; it does nothing when no view is focused
        // or the focused view is not attached to a window.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showKeyBoard(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as an indirect request rather than a forced one.
        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyBoard(View view) {
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showMsg(String msg) {
        showMsg(msg, Toast.LENGTH_SHORT);
    }

    public void showMsg(String msg, int duration) {
        // A single toast is reused, so a new message replaces the text of the current one instead
        // of queueing another toast.
        if (toast == null) {
            toast = Toast.makeText(this, msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }

        toast.show();
    }
}
