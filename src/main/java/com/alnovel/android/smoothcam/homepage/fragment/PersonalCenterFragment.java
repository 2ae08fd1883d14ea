/*
 * Settings page that shows the size of the app's cache directory and whether files are saved to
 * the system camera path or a custom one. Its rows open the about/permission screen or the
 * language screen, ask to clear the cache, or open a save-path dialog. The path label and the
 * dialog both use the default shared preferences entry under WelcomeActivity.DEFAULT_FILE_PATH.
 * The cache label is measured when the view is created and again after a clear.
 */
package com.alnovel.android.smoothcam.homepage.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.LanguageActivity;
import com.alnovel.android.smoothcam.activity.UserPermissionActivity;
import com.alnovel.android.smoothcam.activity.WelcomeActivity;
import com.alnovel.android.smoothcam.view.dialog.DoubleBtnDialog;

import utils.io.DataCleanManager;
import utils.sys.DensityUtil;
import utils.sys.ToastUtil;

public class PersonalCenterFragment extends Fragment implements View.OnClickListener {

    /**
     * Each *_click_stub view is the click target for a whole settings row. onClick tells them
     * apart by id.
     */
    private View about, language, path, cache;
    private TextView tvCache, tvPath;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_center, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        about = view.findViewById(R.id.about_click_stub);
        language = view.findViewById(R.id.language_click_stub);
        path = view.findViewById(R.id.path_click_stub);
        cache = view.findViewById(R.id.cache_click_stub);
        about.setOnClickListener(this);
        language.setOnClickListener(this);
        path.setOnClickListener(this);
        cache.setOnClickListener(this);
        tvCache = view.findViewById(R.id.tv_storage);
        tvPath = view.findViewById(R.id.tv_default_path);
        // If measuring the cache throws, the failure is only logged and the label keeps its layout
        // text.
        try {
            tvCache.setText(DataCleanManager.getCacheSize(getActivity().getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing entry defaults to system_path and so reads as the system camera. Any stored
        // value other than system_path is labelled as a custom path.
        if (preferences.getString(WelcomeActivity.DEFAULT_FILE_PATH, WelcomeActivity.system_path)
                .equals(WelcomeActivity.system_path)) {
            tvPath.setText(getString(R.string.system_camera));
        } else {
            tvPath.setText(getString(R.string.custom_path));
        }

    }

    @Override
    public void onClick(View v) {
        // Without a context the fragment is detached, so clicks are ignored instead of starting
        // activities or dialogs.
        if (getContext() == null) return;
        switch (v.getId()) {
            case R.id.about_click_stub:
                startActivity(new Intent(getContext(), UserPermissionActivity.class));

                break;
            case R.id.language_click_stub:
                startActivity(new Intent(getContext(), LanguageActivity.class));
                break;
            case R.id.path_click_stub:
                showPathDialog();
                break;
            case R.id.cache_click_stub:
                // The confirmation dialog's left button and checkbox callbacks do nothing. Only
                // the right button clears the cache.
                DoubleBtnDialog dialog = new DoubleBtnDialog(getActivity());
                dialog.setDialogTitleTv(R.string.clear_cache);
                dialog.setDialogContentTv(R.string.dialog_clear_cache);
                dialog.setDialogListener(new DoubleBtnDialog.DialogListener() {
                    @Override
                    public void onClickLeftBtn() {

                    }

                    @Override
                    public void onClickRightBtn() {
                        // The success toast is shown before the size is measured again. If that
                        // measurement throws, the user therefore sees the success toast followed
                        // by the failure toast.
                        DataCleanManager.cleanInternalCache(getActivity());
                        ToastUtil.show(getActivity(), getActivity().getString(R.string.cache_clear));

                        try {
                            tvCache.setText(DataCleanManager.getCacheSize(getActivity().getCacheDir()));
                        } catch (Exception e) {
                            ToastUtil.show(getActivity(), getActivity().getString(R.string.cache_fail));
                            e.printStackTrace();
                        }

                        // The dialog closes whether or not the new size could be read.
                        dialog.dismiss();
                    }

                    @Override
                    public void checked(boolean checked) {

                    }
                });
                dialog.setTitleVisible(true);
                dialog.show();
                break;
        }
    }

    private void showPathDialog() {
        if (getContext() == null) return;
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // It is inflated with a null parent because the Dialog supplies the window that holds it.
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.dialog_store_path, null);
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(view);
        CheckBox cb0 = view.findViewById(R.id.cb_0);
        preferences.getString(WelcomeActivity.DEFAULT_FILE_PATH, WelcomeActivity.system_path);
        // cb_0 starts checked whatever the stored preference holds.
        cb0.setChecked(true);
        // Tapping the tv item stores system_path, updates the page label to match, and closes the
        // dialog. apply() writes the preference in the background.
        view.findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.edit().putString(WelcomeActivity.DEFAULT_FILE_PATH, WelcomeActivity.system_path).apply();
                tvPath.setText(R.string.system_camera);
                dialog.dismiss();
            }
        });
        dialog.show();
        // The size is set after show() so the layout params apply to the displayed window. 325 by
        // 200 dp is converted to pixels for the current screen density.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.dp2px(getContext(), 325);
        lp.height = DensityUtil.dp2px(getContext(), 200);
        window.setAttributes(lp);
    }
}
