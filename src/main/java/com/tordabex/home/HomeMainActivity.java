/*
 * Hosts one fragment: onCreate inflates a layout with a content container and puts
 * HomeMainFragment.getInstance() into it.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.tordabex.home.fragments.HomeMainFragment;
import com.wl.tkmanager.R;

public class HomeMainActivity extends AppCompatActivity {
    public static void start(Activity activity) {
        Intent i = new Intent(activity, HomeMainActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);
        showMainFragment();
    }

    private void showMainFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in R.id.content, so a recreated activity still ends
        // with a single fragment there.
        transaction.replace(R.id.content, HomeMainFragment.getInstance());
        transaction.commit();
    }
}
