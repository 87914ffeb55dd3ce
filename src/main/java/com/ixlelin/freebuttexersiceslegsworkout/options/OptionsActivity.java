package com.ixlelin.freebuttexersiceslegsworkout.options;

import com.ixlelin.freebuttexersiceslegsworkout.level.LevelActivity;

/**
 * The options screen. The level is the only setting that the app reads, so it offers the level
 * screen's choice under its own title.
 */
public class OptionsActivity extends LevelActivity {
}
