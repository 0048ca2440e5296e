/*
 * Declares an activity with no members of its own, inheriting AppCompatActivity behavior.
 */
package com.tordabex.home;

public class NewPayModeSelectActivity extends androidx.appcompat.app.AppCompatActivity {
}
