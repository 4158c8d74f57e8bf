/*
 * Activity with one form that adds or edits a library entry, depending on whether an "id" extra is
 * present. Save hands the typed name and address to AddNetWorkThread or EditNetWorkThread.
 * vHandlerAddNetWork is created first and is public so code holding this activity can reach it;
 * onSuccess closes the form and onShownMessage shows a toast. onCreateDialog supplies a loading
 * dialog for id 0.
 */
package com.prilano.settings2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quaranix.v3.patch1.nongsua01.R;
import com.prilano.handler.HandlerAddNetWork;
import com.prilano.thread.AddNetWorkThread;
import com.prilano.thread.EditNetWorkThread;

/**
 * Form for a library's name and address. Started with extras id, name and url it edits that
 * library, else it adds one; the address is verified with the service before it is stored.
 */
public class AddNetWork extends AppCompatActivity {

	public HandlerAddNetWork vHandlerAddNetWork;
	private EditText vEdtName, vEdtURL;
	/**
	 * Null when adding; its presence alone selects editing, even if the name or url extras are
	 * missing.
	 */
	private String vID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_network);
		vHandlerAddNetWork = new HandlerAddNetWork(this);
		vEdtName = (EditText) findViewById(R.id.vEdtLibraryName);
		vEdtURL = (EditText) findViewById(R.id.vEdtLibraryURL);
		vID = getIntent().getStringExtra("id");
		// Fields are prefilled only when editing; a new library starts blank.
		if (vID != null) {
			vEdtName.setText(getIntent().getStringExtra("name"));
			vEdtURL.setText(getIntent().getStringExtra("url"));
		}
		findViewById(R.id.vBtnSaveLibrary).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at tap time and not checked here; an empty field is passed on as an empty
				// string.
				String pName = vEdtName.getText().toString();
				String pURL = vEdtURL.getText().toString();
				if (vID == null) {
					// Every tap starts a new thread, so repeated taps start several saves.
					new AddNetWorkThread(AddNetWork.this, pName, pURL).start();
				} else {
					new EditNetWorkThread(AddNetWork.this, vID, pName, pURL).start();
				}
			}
		});
	}

	/**
	 * Returns to the screen that started this one, such as the library list, which reloads on
	 * resume.
	 */
	public void onSuccess() {
		finish();
	}

	public void onShownMessage(String pMessage) {
		Toast.makeText(this, pMessage, Toast.LENGTH_LONG).show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 is built here: a titled loading dialog for showDialog(0).
		if (id == 0) {
			ProgressDialog progDialog = new ProgressDialog(this);
			progDialog.setTitle(R.string.dialog_loading_title);
			progDialog.setMessage(getString(R.string.dialog_loading_message));
			return progDialog;
		}
		return super.onCreateDialog(id);
	}
}
