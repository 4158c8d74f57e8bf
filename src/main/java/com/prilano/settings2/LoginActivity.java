/*
 * Sign-in screen that reads the email and password fields and, on each button, starts a new worker
 * thread with them and this activity. Two separate HandlerLogin instances exist from construction,
 * one per sign-in path, both bound to this activity. onShownMessage shows text as a toast and
 * onCreateDialog builds a non-cancelable spinner for dialog id 0.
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
import com.prilano.handler.HandlerLogin;
import com.prilano.thread.LoginFacebookThread;
import com.prilano.thread.LoginThread;

/**
 * Sign-in form: Sign in starts LoginThread, the Facebook button LoginFacebookThread; HandlerLogin
 * receives the result.
 */
public class LoginActivity extends AppCompatActivity {

	/**
	 * Created as fields, before onCreate, so they exist before any thread starts; public so code
	 * holding the activity can reach them.
	 */
	public HandlerLogin vHandlerLogin = new HandlerLogin(LoginActivity.this);
	public HandlerLogin vHandlerLoginFacebook = new HandlerLogin(LoginActivity.this);

	private EditText vEdtEmail, vEdtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		vEdtEmail = (EditText)findViewById(R.id.edtLoginEmail);
		vEdtPassword = (EditText)findViewById(R.id.edtLoginPassword);
		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are read at tap time and not validated, so empty strings are passed on as
				// typed.
				new LoginThread(LoginActivity.this, vEdtEmail.getText().toString(), vEdtPassword.getText().toString()).start();
			}
		});
		findViewById(R.id.btnLoginFacebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same fields and the same order as the Sign in button.
				String email = vEdtEmail.getText().toString();
				String password = vEdtPassword.getText().toString();
				new LoginFacebookThread(LoginActivity.this, email, password).start();
			}
		});
	}

	public void onShownMessage(String message){
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if(id==0){
			ProgressDialog vProgressDialog = new ProgressDialog(this);
			vProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			vProgressDialog.setMessage(getString(R.string.login_progress));
			// Back cannot dismiss the spinner; it stays until dismissed in code.
			vProgressDialog.setCancelable(false);
			return vProgressDialog;
		}
		return super.onCreateDialog(id);
	}
}
