package com.teldevia.Technician;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common parent of the app's screens; they use only what AppCompatActivity offers.
 */
public class BaseActivity extends AppCompatActivity {
}
