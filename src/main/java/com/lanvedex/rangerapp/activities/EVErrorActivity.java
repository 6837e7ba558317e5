/*
 * Shows the bike's error history in a RecyclerView filled from EVErrorHelper.collectEVErrors, and
 * can open one item taken from the CLICKED_ERROR extra. The toolbar's delete item opens a
 * RangerDeleteErrorDialog. Its answer returns through a fragment result listener keyed by
 * DELETE_ERROR_DIALOG_REQUEST, which deletes history entries for the current e-bike serial,
 * reloads that history and refreshes the adapter.
 */
package com.lanvedex.rangerapp.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.utils.AndroidBaseUtilKt;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.adapter.EVErrorAdapter;
import com.lanvedex.rangerapp.dialog.RangerDeleteErrorDialog;
import com.lanvedex.rangerapp.helper.EVErrorHelper;
import com.lanvedex.rangerapp.view.decorator.RecyclerDividerDecoratorBase;

/**
 * Activity of the Error messages.
 * <p>
 * Holds the list to display the error messages coming from the bike.
 */
public class EVErrorActivity extends RangerBaseActivity {

    /**
     * Intent extra whose int value is passed to the adapter's setOpened; it is only read when
     * present, with -1 as the getIntExtra default.
     */
    public static final String CLICKED_ERROR = "clicked_error";

    /**
     * Request key shared by openDeleteDialog and the result listener registered in onCreate.
     */
    public static final String DELETE_ERROR_DIALOG_REQUEST = "DELETE_ERROR_DIALOG_REQUEST";

    private RecyclerView mErrorList;
    private EVErrorAdapter mAdapter;
    private EVErrorHelper mErrorHelper = new EVErrorHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everror);

        Toolbar mActionBar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(mActionBar);
        getSupportActionBar().setTitle(GTMapViewer.getInstance().getLocalization("status_title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mErrorList = (RecyclerView) findViewById(R.id.error_list);
        mErrorList.setLayoutManager(new LinearLayoutManager(this));

        RecyclerDividerDecoratorBase decorator = new RecyclerDividerDecoratorBase(this);
        decorator.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.background_list_divider, null));
        mErrorList.addItemDecoration(decorator);

        mAdapter = new EVErrorAdapter(this, mErrorHelper.collectEVErrors());
        if(getIntent().hasExtra(CLICKED_ERROR)) {
            mAdapter.setOpened(getIntent().getIntExtra(CLICKED_ERROR, -1));
        }
        mErrorList.setAdapter(mAdapter);

        getSupportFragmentManager().setFragmentResultListener(DELETE_ERROR_DIALOG_REQUEST, this, (requestKey, result) -> {
            // Results without the DELETE_ERROR_DIALOG_RESULT key are ignored entirely.
            if (result.containsKey("DELETE_ERROR_DIALOG_RESULT")) {
                RangerDeleteErrorDialog.Result dialogResult = AndroidBaseUtilKt.extensionGetSerializable(result,
                        "DELETE_ERROR_DIALOG_RESULT",
                        RangerDeleteErrorDialog.Result.class);

                switch (dialogResult) {
                    case more_than_10:
                        // The day counts are passed to getDateForDelete as 10+1 and 30+1, and the
                        // returned value becomes the third argument of deleteFromHistoryErrorList.
                        GTMapViewer.getInstance().deleteFromHistoryErrorList(GTMapViewer.getInstance().getEbikeSerial(), 0, mErrorHelper.getDateForDelete(10+1));
                        break;

                    case more_than_30:
                        GTMapViewer.getInstance().deleteFromHistoryErrorList(GTMapViewer.getInstance().getEbikeSerial(), 0, mErrorHelper.getDateForDelete(30+1));
                        break;

                    case all:
                        // The all option passes -1 in place of a date and then requests finish().
                        GTMapViewer.getInstance().deleteFromHistoryErrorList(GTMapViewer.getInstance().getEbikeSerial(), 0, -1);
                        finish();
                        break;

                    default:
                        break;
                }

                // Any choice except cancel reloads the history for the serial before collecting
                // again, so the adapter receives the remaining errors. For the all option this
                // still runs, because finish() does not stop the listener.
                if(dialogResult != RangerDeleteErrorDialog.Result.cancel) {
                    GTMapViewer.getInstance().loadHistoryErrorList(GTMapViewer.getInstance().getEbikeSerial());
                    mAdapter.deleteItems(mErrorHelper.collectEVErrors());
                }
            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just closes this activity.
        finish();
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.everror_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_delete) {
            openDeleteDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openDeleteDialog() {
        RangerDeleteErrorDialog dialog = RangerDeleteErrorDialog.newInstance().setTitle("#delete_delete");
        dialog.setRequestKey(DELETE_ERROR_DIALOG_REQUEST);
        RangerApplication.getInstance().showDialog(dialog);
    }
}
