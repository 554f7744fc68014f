/*
 * Acts as the splash screen: it stores the device's API level in preferences for the kalma pages
 * to read, then after two seconds opens the kalma screen and finishes itself.
 */
package org.velrolia.sixkalmaapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import org.velrolia.sixkalma.R;

public class MainActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the kalma screen opens.
     */
    private static final int SPLASH_DURATION = 2000;
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        int apiLevel = Build.VERSION.SDK_INT;
        String androidOS = Build.VERSION.RELEASE;

        Log.d("info"," :"+apiLevel +" and "+ androidOS);

        // Written on every launch, so the stored value follows the device if its OS is upgraded.
        PrefsHelper.writeInt(MainActivity.this, Constants.apiLevelKey, apiLevel);


        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this,Kalma_MainActivity.class);
                startActivity(intent);
                // Finishing takes the splash off the back stack, so back from the kalma screen
                // does not return to it.
                finish();

            }
        }, SPLASH_DURATION);


    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early cancels the pending open of the kalma screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
