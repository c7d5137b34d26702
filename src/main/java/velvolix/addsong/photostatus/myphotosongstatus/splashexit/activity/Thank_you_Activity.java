/*
 * Only sets the activity_thank_you layout; the class holds no state and handles no input in code.
 */
package velvolix.addsong.photostatus.myphotosongstatus.splashexit.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import velvolix.addsong.photostatus.myphotosongstatus.R;

/**
 * Last screen after choosing exit on the exit screen.
 */
public class Thank_you_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
    }
}
