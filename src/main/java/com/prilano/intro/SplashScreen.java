/*
 * Entry screen that first makes sure a per-install UUID is stored in private preferences. It then
 * starts SplashScreenThread once write-storage permission is held. If that permission is missing,
 * it requests it, and the result callback either starts the thread or exits the process.
 * vHandlerSplashScreen, bound to this activity, turns a status message into the move to the shelf
 * or login screen.
 */
package com.prilano.intro;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quaranix.v3.patch1.nongsua01.R;
import com.prilano.handler.HandlerSplashScreen;
import com.prilano.thread.SplashScreenThread;
import com.prilano.utils.Logger;

import java.util.UUID;

public class SplashScreen extends AppCompatActivity {

	private String TAG = SplashScreen.class.getName();
    /**
     * Created with the activity, so this Handler binds to the looper of the constructing thread,
     * normally the main thread.
     */
    public HandlerSplashScreen vHandlerSplashScreen = new HandlerSplashScreen(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        // The UUID is stored before the permission check, so it persists even if the user denies
        // and the process exits.
        this.getUuidFormPref();
        this.showStatePermission();
    }

    /**
     * Request code 1 matches the request in showStatePermission; grantResults[0] is the
     * write-storage result because that permission is listed first. A cancelled request has no
     * results and changes nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length == 0) return;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        new SplashScreenThread(this).start();
                    }catch(Exception e) {
                        Logger.appendLog(this.getApplicationContext(), this.TAG+" : "+e.toString());
                    }
                }else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // Denial ends the whole process rather than only finishing this activity.
                    System.exit(0);
                }

            }
            return;
        }
    }

    /**
     * Reads "uuid" from PREF_UUID with "notFound" as the missing marker. Only on that marker does
     * it store a new random UUID, so the value stays fixed across launches. commit writes
     * synchronously before onCreate continues.
     */
    private void getUuidFormPref() {
        /* uuid*/
        SharedPreferences pref = getSharedPreferences("PREF_UUID", Activity.MODE_PRIVATE);
        String uuid = pref.getString("uuid", "notFound");
        Log.d("uuid","uuid not found : "+uuid);
        if(uuid.equals("notFound")) {
            UUID uniqueKey = UUID.randomUUID();
            uuid = uniqueKey.toString();
            Log.d("uuid","uniqueId form splash screen : "+uuid);
            pref = getSharedPreferences("PREF_UUID", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("uuid",uuid);
            editor.commit();
        }
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE decides the path. When it is missing, both permissions are
     * requested under code 1 and onRequestPermissionsResult resumes from there.
     */
    private void showStatePermission() {
        int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (writeStorage == PackageManager.PERMISSION_GRANTED) {

            try {
                new SplashScreenThread(this).start();
            }catch(Exception e) {
                Logger.appendLog(this.getApplicationContext(), this.TAG + " : " + e.toString());
            }

        }else {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},1);
        }
    }
}
