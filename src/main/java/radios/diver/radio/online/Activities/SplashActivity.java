package radios.diver.radio.online.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import radios.diver.radio.online.R;
import radios.diver.radio.online.VALUES;

/**
 * The launcher activity: shows the splash while VALUES.init starts the app
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        VALUES.init(this);
    }

    /**
     * Ends the splash's loading after that many seconds and counts this opening for the rate dialog
     */
    public void finishLoading(int seconds) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            findViewById(R.id.progress).setVisibility(View.GONE);
            VALUES.checkRateDialog(this);
        }, seconds * 1000L);
    }
}
