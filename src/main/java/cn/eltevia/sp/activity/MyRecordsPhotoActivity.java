/*
 * Photo list screen for the user's own records, extending RecordsPhotoActivity with an options
 * menu that has an add action. Choosing R.id.action_add opens SubmitRecordPhotoActivity with
 * SUBMIT_PHOTO_NEED_BACK set to true, and any other item is passed to the parent's handler.
 */
package cn.eltevia.sp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import cn.eltevia.common.activity.RecordsPhotoActivity;
import cn.eltevia.sp.R;

public class MyRecordsPhotoActivity extends RecordsPhotoActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_records_photo_add, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the add action, marking that item as handled here.
        boolean result = true;
        if (item.getItemId() == R.id.action_add) {
            Intent intent = new Intent();
            intent.setClass(this, SubmitRecordPhotoActivity.class);
            intent.putExtra(SubmitRecordPhotoActivity.SUBMIT_PHOTO_NEED_BACK, true);
            startActivity(intent);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
