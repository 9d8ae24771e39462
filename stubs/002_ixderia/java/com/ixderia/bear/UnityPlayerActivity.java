package com.ixderia.bear;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Unity engine's host activity (the engine cannot be had here). Where the engine
 * would render the game, it shows a plain placeholder view.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView player = new TextView(this);
        player.setText("Unity player");
        player.setGravity(Gravity.CENTER);
        player.setTextColor(Color.WHITE);
        player.setBackgroundColor(Color.rgb(0x20, 0x40, 0x60));
        setContentView(player);
    }
}
