package welvidex.safebag.com.welvidex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.safebag.welvidex.R;

/**
 * Stand-in for the camera scanner: there is no camera here, so the text that a scan would read is
 * typed, and returned as the "stringRead" extra with RESULT_OK.
 */
public class ScannerActivity extends SosTravelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        EditText scanText = findViewById(R.id.scanText);
        findViewById(R.id.scanDone).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("stringRead", scanText.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
