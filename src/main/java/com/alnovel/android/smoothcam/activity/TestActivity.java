/*
 * Test screen that inflates test_layout and looks up its SearchViewAinam view by id, with no other
 * behaviour.
 */
package com.alnovel.android.smoothcam.activity;

import android.os.Bundle;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.view.SearchViewAinam;

public class TestActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout);
        SearchViewAinam searchViewAinam = (SearchViewAinam)findViewById(R.id.seart_ciew_animation);
    }




}
