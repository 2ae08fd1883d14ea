/*
 * Lists the selectable languages and applies the user's choice by restarting the whole app.
 * onCreate runs initData first, which builds the label list and reads the stored choice. init then
 * gives both to LanguageAdapter and listens for a pick. On a pick, changeLanguage saves the
 * label's position, relaunches the welcome screen in a cleared task and ends the current process.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.LanguageAdapter;
import com.alnovel.android.smoothcam.language.LocalManageUtil;
import com.alnovel.android.smoothcam.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言设置
 */
public class LanguageActivity extends BaseActivity {
    /**
     * The order is significant: the position of a label is the value saved by
     * LocalManageUtil.saveSelectLanguage, and position 0 is the follow-system entry.
     */
    private List<String> languageList;
    private List<String> rolleiList = new ArrayList<>();
    /**
     * Starts as the stored choice from initData and is overwritten by the adapter callback just
     * before changeLanguage runs.
     */
    private String language;

    private void changeLanguage() {
        for (int i = 0; i < languageList.size(); i++) {
            // Only the first matching label is saved. If no label matches, nothing is saved, but
            // the app still restarts.
            if (language.equals(languageList.get(i))) {
                LocalManageUtil.saveSelectLanguage(this, i);
                break;
            }
        }
        Intent intent = new Intent(this, WelcomeActivity.class);
        // CLEAR_TASK combined with NEW_TASK discards the existing activity stack, so the relaunch
        // starts from the welcome screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The launch is requested before the process is killed. Ending the process drops all
        // in-memory state, so the new task starts in a fresh process that reads the saved
        // language.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void init() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleViewListener(new TitleBarView.OnTitleViewClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightImg2Click() {
            }
        });
        RecyclerView rvLanguageList = findViewById(R.id.rl_language_view);
        rvLanguageList.setLayoutManager(new LinearLayoutManager(this));
        LanguageAdapter languageAdapter = new LanguageAdapter(this);
        rvLanguageList.setAdapter(languageAdapter);
        languageAdapter.setOnChoseLanguageListener(new LanguageAdapter.ChoseLanguageListener() {
            @Override
            public void onChoseLanguage(String language) {
                LanguageActivity.this.language = language;
                changeLanguage();
            }
        });
        // The current choice is passed along so the adapter can mark it in the list.
        String chooseLanguage = LocalManageUtil.getSelectLanguage(this);
        languageAdapter.setLanguageList(languageList, chooseLanguage);
    }

    private void initData() {
        languageList = new ArrayList<>();
        languageList.add(getResources().getString(R.string.followsystem));
        languageList.add("简体中文");
        languageList.add("繁體中文");
        languageList.add("English");
        languageList.add("日本語");
        languageList.add("P\u0443\u0441\u0441\u043a\u0438\u0439");
        languageList.add("Deutsch");
        languageList.add("\u0423\u043a\u0440\u0430\u0457\u043d\u0430");
        languageList.add("Français");
        languageList.add("한국어");
        languageList.add("Español");
        languageList.add("lingua italiana");
        languageList.add("Português");
        languageList.add("Nederland");

        rolleiList.clear();
        rolleiList.add("English");
        rolleiList.add("Deutsch");
        
        language = LocalManageUtil.getSelectLanguage(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        // initData must run first, because init hands languageList to the adapter and a null list
        // there would fail.
        initData();
        init();
    }
}
