/*
 * Shows the logged-in user's list of downloadable ebooks. The constructor creates handlers bound
 * to this activity. onCreate builds the RecyclerView with an empty adapter, shows a spinner, reads
 * the user from Database, and starts DownloadEbookThread with that user's _uid. onUpdateData then
 * receives the list as a JSON array string, passes it to the adapter, caches it in default
 * SharedPreferences under "TabDownloadEbook" and hides the spinner. The app-bar back finishes with
 * a RESULT_OK result, while the hardware back key and onBack finish and open ShelfListView.
 */
package com.prilano.download;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaranix.v3.patch1.nongsua01.R;
import com.prilano.database.Database;
import com.prilano.download.xthread.IndexXMLHandler;
import com.prilano.download.xthread.notifyDataSetChangedHandler;
import com.prilano.handler.DownloadEbookHandler;
import com.prilano.handler.xHandlerParserPagesXML3;
import com.prilano.shelf.ShelfListView;
import com.prilano.thread.DownloadEbookThread;

import org.json.JSONArray;

public class EbookDownloadActivity extends AppCompatActivity {

    private String TAG = EbookDownloadActivity.class.getName();

    /**
     * Dialog id handled by onCreateDialog.
     */
    public final int DIALOG_LOADING = 0;
    public ProgressDialog mProgressDialog;

    /**
     * Set true in onCreate and onResume and false in onPause, so it reflects whether the activity
     * is in the foreground.
     */
    private boolean isInFront;

    private ProgressDialog progDialog;
    public DownloadEbookHandler DEHandler;

    public IndexXMLHandler vHandlerParserPagesXML;
    public xHandlerParserPagesXML3 vHandlerParserPagesXML3;

    public notifyDataSetChangedHandler vNotifyDataSetChangedHandler;

    public Context context;


    private LinearLayoutManager manager;
    public RecyclerView recyclerView;
    public EbookDownloadAdapter adapter;

    private TextView btnBack;
    private ProgressBar progressBarWait;

    /**
     * Handlers are created during construction, before onCreate, so they exist before the download
     * thread is started.
     */
    public EbookDownloadActivity() {
        super();
        DEHandler = new DownloadEbookHandler(this);
        vHandlerParserPagesXML = new IndexXMLHandler(this);
        vHandlerParserPagesXML3 = new xHandlerParserPagesXML3(this);
        vNotifyDataSetChangedHandler = new notifyDataSetChangedHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e(TAG, isInFront + "");

        isInFront = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        isInFront = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        context = getApplicationContext();
        setContentView(R.layout.activity_download);


        TextView title = (TextView) findViewById(R.id.title_appbar);
        title.setText("ดาวน์โหลดหนังสือ");
        title.setTextColor(getResources().getColor(R.color.colorWhite));

        RelativeLayout btnLayoutBack = (RelativeLayout) findViewById(R.id.layout_appbar_back);
        // Returns RESULT_OK with the extra "activity" = "mystore" to whichever activity started
        // this one for result.
        btnLayoutBack.setOnClickListener(view->{
            Intent returnIntent = new Intent();
            returnIntent.putExtra("activity","mystore");
            setResult(RESULT_OK,returnIntent);
            finish();
        });

        //Connect
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Replaces the main thread's StrictMode policy with one that permits everything, so disk
        // and network access on this thread is neither reported nor blocked.
        StrictMode.setThreadPolicy(policy);

        progressBarWait = findViewById(R.id.progressBar);
        // The spinner stays visible until onUpdateData succeeds.
        progressBarWait.setVisibility(View.VISIBLE);
        isInFront = true;

        manager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with an empty array; rows appear only after onUpdateData hands the adapter a
        // parsed list.
        adapter = new EbookDownloadAdapter(this,new JSONArray());
        recyclerView.setAdapter(adapter);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.getString("TabDownloadEbook","0");

        Database vDatabase = new Database(this);
        vDatabase.open();

        // onFetchUser returns a pair: index 0 is a Boolean saying whether a user row exists, and
        // index 1 is the Cursor for it. Without a user, no thread is started and the spinner keeps
        // showing.
        Object[] objUser = vDatabase.onFetchUser();
        if ((Boolean) objUser[0]) {
            Cursor clsCurUser = (Cursor) objUser[1];
            try {
                // Only the _uid string is passed to the thread, so the cursor and database can be
                // closed right after the start.
                new DownloadEbookThread(EbookDownloadActivity.this, clsCurUser.getString(clsCurUser.getColumnIndex("_uid"))).start();
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }
            // Closed whether or not starting the thread threw, because exceptions are caught
            // inside the try.
            clsCurUser.close();
        }
        vDatabase.close();



    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back reopens the shelf after finishing; other keys keep their usual handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            startActivity(new Intent(this, ShelfListView.class));
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Re-binds the current rows without changing the data, for example to refresh delete buttons
     * after files change on disk.
     */
    public void onReload() {
        adapter.notifyDataSetChanged();
    }

    public void onUpdateData(String value){
        try{
            // An unparsable value is only logged: the adapter keeps its old data, nothing is
            // cached and the spinner stays visible.
            JSONArray jsonArray = new JSONArray(value);
            adapter.update(jsonArray);

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // Caches the raw list so it can be read back from preferences under the same key.
            editor.putString("TabDownloadEbook",jsonArray.toString());
            // commit writes synchronously on the calling thread, unlike apply.
            editor.commit();

            progressBarWait.setVisibility(View.GONE);

        }catch (Exception ex){
            Log.e(TAG,ex.toString());
        }
    }


    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {

        String vMessage = getResources().getString(R.string.dialog_loading_message);
        switch (id) {
            case DIALOG_LOADING:
                progDialog = new ProgressDialog(this);
                progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progDialog.setTitle(R.string.dialog_loading_title);
                progDialog.setMessage(vMessage);
                progDialog.setCancelable(false);
                return progDialog;
            default:
                // Ids other than DIALOG_LOADING produce no dialog.
                return null;
        }

    }

    public void onShowMessage(String pMessage){
        try{
            // Any failure while showing the toast is ignored.
            Toast.makeText(this, pMessage,Toast.LENGTH_LONG).show();
        }catch(Exception ex){}
    }

    /**
     * Same effect as the hardware back key in onKeyDown: finish, then open ShelfListView.
     */
    public void onBack(View v) {
        finish();
        startActivity(new Intent(this, ShelfListView.class));

    }


}
