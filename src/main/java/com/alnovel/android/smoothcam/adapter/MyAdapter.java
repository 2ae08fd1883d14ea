/*
 * Builds the "more" settings list and handles what each row does when tapped. The constructor
 * fills myItems with up to four rows (about, language, clear cache, default path), and the
 * language and path rows depend on Style.style. MyHolder.bind maps a tapped row to an action by
 * its position. The actions are opening an activity, clearing the cache, or showing a storage-path
 * dialog. The class also has a folder-browser dialog and a storage-choice dialog. The folder
 * browser keeps the shared pathSegments and view_list lists, which FloderAdapter reads directly.
 * Both the browser and the choice dialog save the chosen folder in the default SharedPreferences
 * under WelcomeActivity.DEFAULT_FILE_PATH, and the choice dialog then restarts the app through the
 * handler.
 */
package com.alnovel.android.smoothcam.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.LanguageActivity;
import com.alnovel.android.smoothcam.activity.UserPermissionActivity;
import com.alnovel.android.smoothcam.activity.VersionActivity;
import com.alnovel.android.smoothcam.activity.WelcomeActivity;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.databinding.ItemMyTypeBinding;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.language.LocalManageUtil;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import utils.io.DataCleanManager;
import utils.sys.DensityUtil;
import utils.sys.ToastUtil;

/**
 * 更多模块中
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
    /**
     * The dialogs and the handler cast this to Activity, so the adapter must be created with an
     * Activity context.
     */
    private Context mContext;
    /**
     * Row order here is the order MyHolder's click switch relies on: about, language, clear cache,
     * default path, with skipped rows shifting later ones.
     */
    private List<MyItem> myItems;
    //系统分隔符
    private static String separator = File.separator;
    //系统根目录
    private static String root_directory = Environment.getExternalStorageDirectory().getPath();
    /////选择路径///////
    private static String path = separator + "Stabilizer";
    /**
     * This is external storage root plus "/Stabilizer". It is compared with
     * TextureMovieEncoder.default_path and with the stored preference to tell which storage option
     * is in effect.
     */
    public static String path_default = Environment.getExternalStorageDirectory().getPath() + path;
    public static String path_system_camera = Environment.getExternalStorageDirectory().getPath() + separator + "DCIM/Camera";
    /**
     * Holds the root directory followed by one folder name per level; getCurrentPath joins them
     * into the browsed path, and the browser dialog pushes and pops entries.
     */
    List<String> pathSegments;
    /**
     * Names of the subdirectories of the folder being browsed; FloderAdapter reads this same list,
     * so it is refilled in place before each notifyDataSetChanged.
     */
    private List<String> view_list;
    private String file_path = "";
    private FloderAdapter floderAdapter;
    private SharedPreferences preference;
    //文件夹选择
    RadioButton defaultRadio, systemRadio, sdRadio;
    LinearLayout defaultLayout, systemLayout, sdLayout;
    /**
     * The first three are display labels for the storage options; avi_path holds the label of the
     * currently chosen one and is written into the list when a new option is saved.
     */
    private String path_default_value, path_system_camera_value, path_sd_card_value, avi_path;
    AlertDialog dialog = null;
    String sdCardPath = "";


    public MyAdapter(Context context) {
        this.mContext = context;
        path_default_value = context.getString(R.string.default_path);
        path_system_camera_value = context.getString(R.string.system_camera);
        path_sd_card_value = context.getString(R.string.sd_card);

        // Any encoder path that matches neither fixed path is labelled as SD card; for example, a
        // default_path equal to root plus "/Stabilizer" gives the default label.
        if (TextureMovieEncoder.default_path.equals(path_default)) {
            avi_path = path_default_value;
        } else if (TextureMovieEncoder.default_path.equals(path_system_camera)) {
            avi_path = path_system_camera_value;
        } else {
            avi_path = path_sd_card_value;
        }


        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        floderAdapter = new FloderAdapter(mContext);
        myItems = new ArrayList<>();
        MyItem myItem = new MyItem();
        myItem.setName(context.getString(R.string.about));
        myItem.setDrawable(context.getResources().getDrawable(R.drawable.icon_guanyu));
        myItems.add(myItem);
        Locale locale;
        // API 24 and later read the first entry of the locale list; older versions use the single
        // locale field of the configuration.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = mContext.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = mContext.getResources().getConfiguration().locale;
        }
        final String language = locale.getLanguage() + "-" + locale.getCountry();
        // The UA8 style has no language row, which is why the click handler shifts positions for
        // UA8.
        if (Style.style != Style.styles.UA8) {
            myItem = new MyItem();
            myItem.setName(context.getString(R.string.language));
            myItem.setDrawable(context.getResources().getDrawable(R.drawable.icon_yuyan));
            myItem.setValue(LocalManageUtil.getSelectLanguage(mContext));
            myItems.add(myItem);
        }

        myItem = new MyItem();
        myItem.setName(context.getString(R.string.clear_cache));
        myItem.setDrawable(context.getResources().getDrawable(R.drawable.icon_qingchu));
        // If the cache size can't be read, the row is still added with no value.
        try {
            myItem.setValue(DataCleanManager.getCacheSize(mContext.getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        myItems.add(myItem);

        // The KB style drops the path row; because it is last, no position shift is needed for it.
        if (Style.style != Style.styles.KB) {
            myItem = new MyItem();
            myItem.setName(context.getString(R.string.default_path));
            myItem.setDrawable(context.getResources().getDrawable(R.drawable.icon_morenlujing));
            myItem.setSelectedDrawable(context.getResources().getDrawable(R.drawable.icon_back));
            myItems.add(myItem);
        }
    }


    @Override
    public int getItemCount() {
        return myItems.size();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.bind(myItems.get(position), position);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_my_type, parent, false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }


    /**
     * Holds the data binding for one row. bind sets the item and a click listener that captures
     * the position passed in at bind time.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private ItemMyTypeBinding binding;

        public MyHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(MyItem myItem, final int position) {
            binding.setItem(myItem);
            binding.llMyItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On UA8 the rows are about (0), clear cache (1) and default path (2). Tapping
                    // row 1 becomes pos 2, so it clears the cache, and row 0 stays 0.
                    int pos = position;
                    // UA8 has no language item, so later positions shift by one
                    if (Style.style == Style.styles.UA8) {
                        if (pos > 0) {
                            pos = pos + 1;
                        }
                    }
                    switch (pos) {
                        case 0:
                            // The about row opens UserPermissionActivity only in the NORMAL style;
                            // every other style opens VersionActivity.
                            if (Style.style.equals(Style.styles.NORMAL))
                                mContext.startActivity(new Intent(mContext, UserPermissionActivity.class));
                            else
                                mContext.startActivity(new Intent(mContext, VersionActivity.class));
                            break;
                        case 1:
                            mContext.startActivity(new Intent(mContext, LanguageActivity.class));
                            break;
                        case 2:
                            DataCleanManager.cleanInternalCache(mContext);
                            ToastUtil.show(mContext, mContext.getString(R.string.cache_clear));
                            try {
                                // Uses the unshifted position because it indexes myItems directly,
                                // while pos names the action.
                                myItems.get(position).setValue(DataCleanManager.getCacheSize(mContext.getCacheDir()));
                            } catch (Exception e) {
                                ToastUtil.show(mContext, mContext.getString(R.string.cache_fail));
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            showPathDialog();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Inflates the store-path layout with its first checkbox pre-checked. Tapping the tv view
     * saves WelcomeActivity.system_path as the file path preference and closes the dialog.
     */
    private void showPathDialog() {
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_store_path, null);
        final Dialog dialogPath = new Dialog(mContext);
        dialogPath.setContentView(view);
        CheckBox cb = (CheckBox) view.findViewById(R.id.cb_0);
        cb.setChecked(true);
        view.findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preference.edit().putString(WelcomeActivity.DEFAULT_FILE_PATH, WelcomeActivity.system_path).apply();
                dialogPath.dismiss();
            }
        });
        dialogPath.show();

        // Sets the window to 325 by 200 dp after show(), with DensityUtil converting the dp values
        // to pixels.
        Window dialogWindow = dialogPath.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtil.dp2px(mContext, 325);
        lp.height = DensityUtil.dp2px(mContext, 200);
        dialogWindow.setAttributes(lp);
    }

    /**
     * 给segments添加元素
     */
    private void addPathToList() {
        //先添加根目录
        pathSegments.add(root_directory);
        // For example, with root "/storage/emulated/0" and file_path
        // "/storage/emulated/0/DCIM/Camera", the second piece is "/DCIM/Camera". Splitting that on
        // "/" and dropping empty parts gives the segments [root, DCIM, Camera]. If file_path is
        // the root itself or doesn't contain it, only the root segment remains.
        String[] file = file_path.split(root_directory);
        if (file.length > 1) {
            String[] list = file[1].split("/");
            if (list.length > 0) {
                for (String str : list) {
                    if (str != null && !str.equals("")) {
                        pathSegments.add(str);
                    }
                }
            }
        }
    }

    /**
     * Folder-browser dialog. It resets both lists, seeds the segments from the stored path
     * (falling back to WelcomeActivity.customPath), lists the current folder's subdirectories and
     * shows them. Back pops a level and a list tap pushes one, and each move relists through
     * getChildFileList and notifies floderAdapter.
     */
    @SuppressLint("ResourceType")
    private void showDialog() {
        if (pathSegments != null) {
            pathSegments.clear();
        }
        if (view_list != null) {
            view_list.clear();
        }
        file_path = preference.getString(WelcomeActivity.DEFAULT_FILE_PATH, WelcomeActivity.customPath);
        pathSegments = new ArrayList<>();
        view_list = new ArrayList<>();
        addPathToList();
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.floder_choose, null);
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.setView(view);
        dialog.show();
        Window window = dialog.getWindow();
        // An alpha-0 background leaves only the inflated layout visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 255, 255, 255)));
        final TextView totalPathText = view.findViewById(R.id.total_path);
        totalPathText.setText("" + file_path);

        final TextView lastSegmentText = view.findViewById(R.id.s_points_and_path);
        // pathSegments is never empty here because addPathToList always adds the root first; the
        // last entry is the current folder's name.
        lastSegmentText.setText(pathSegments.get(pathSegments.size() - 1));
        LinearLayout backLayout = view.findViewById(R.id.floder_back);
        final ListView listView = view.findViewById(R.id.dialog_floder_list);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root segment is never popped; at the root, a toast is shown instead.
                if (pathSegments.size() == 1) {
                    Toast.makeText(mContext, mContext.getString(R.string.root_directory), Toast.LENGTH_SHORT).show();
                } else {
                    pathSegments.remove(pathSegments.size() - 1);
                    lastSegmentText.setText(pathSegments.get(pathSegments.size() - 1));
                    totalPathText.setText(getCurrentPath());
                    getChildFileList(getCurrentPath());
                    if (floderAdapter != null) {
                        floderAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Fills view_list for the starting folder before the list is attached to floderAdapter.
        getChildFileList(getCurrentPath());
        if (view_list != null && view_list.size() > 0) {
            for (String s : view_list) {
                Log.i("path_list", "onClick: " + s);
            }
        }
        listView.setAdapter(floderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes view_list as displayed, so the tapped folder's name becomes the
                // new last segment.
                pathSegments.add(view_list.get(position));
                lastSegmentText.setText(pathSegments.get(pathSegments.size() - 1));
                totalPathText.setText(getCurrentPath());
                getChildFileList(getCurrentPath());
                if (floderAdapter != null) {
                    floderAdapter.notifyDataSetChanged();
                }
            }
        });
        TextView cancleTextView = view.findViewById(R.id.floder_choice_cancle);
        cancleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView chooseTextView = view.findViewById(R.id.floder_choice_choose);
        chooseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = getCurrentPath();
                // Drops the trailing separator that getCurrentPath adds; for example,
                // "/storage/emulated/0/DCIM/" is saved as "/storage/emulated/0/DCIM".
                String newpath = path.substring(0, path.length() - 1);
                preference.edit().putString(WelcomeActivity.DEFAULT_FILE_PATH, newpath).apply();
                myItems.get(2).setValue(newpath);
                notifyDataSetChanged();
                Log.i("path", "pathonClick: " + newpath);
                Toast.makeText(mContext, mContext.getString(R.string.restart_efficacious), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取手机的多个存储位置
     */
    public static String[] getAllSdPaths(Context context) {
        // Calls StorageManager's getVolumePaths by reflection. Any exception makes the method
        // return null, which showChooseDialog treats as having no extra volume.
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String[] paths;
        try {
            paths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
        } catch (Exception e) {
            e.printStackTrace();
            paths = null;
        }
        return paths;
    }

    /**
     * 获取当前路径,目录
     */
    private String getCurrentPath() {
        // Each segment is followed by a separator, so a non-empty result always ends with one. For
        // example, [root, "DCIM"] gives root + "/DCIM/"; a null or empty list gives "".
        String path = "";
        if (pathSegments != null && pathSegments.size() > 0) {
            for (int i = 0; i < pathSegments.size(); i++) {
                path = path + pathSegments.get(i) + separator;

            }
        }
        return path;
    }

    /**
     * 获取当前文件夹的下一级文件夹名字
     */
    private void getChildFileList(String path) {
        // The list is cleared and refilled in place because FloderAdapter holds no copy of its
        // own. Only directories are kept.
        view_list.clear();
        File file = new File(path);
        File[] files = file.listFiles();
        if (files.length > 0) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // The last piece of the path, split on the separator, is the folder's own
                    // name.
                    String[] value = f.getPath().split(separator);
                    view_list.add(value[value.length - 1]);
                }
            }
        }
    }

    /**
     * ListView adapter over the outer view_list. getView inflates a fresh row on every call and
     * shows the folder name at that position.
     */
    public class FloderAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public FloderAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return view_list.size();
        }

        @Override
        public Object getItem(int position) {
            return view_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.layout_floder_choice, null);
            TextView listView = view.findViewById(R.id.floder_listview_text);
            listView.setText(view_list.get(position));
            return view;
        }
    }

    /**
     * Storage-choice dialog with default, system camera and SD card options. The SD row is hidden
     * when the volume lookup fails or finds at most one volume. The preset radio follows the
     * stored path.
     */
    private void showChooseDialog() {
        String[] paths = getAllSdPaths(mContext);
        final View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.floder_choose2, null);
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.setView(view);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 255, 255, 255)));

        defaultRadio = view.findViewById(R.id.radio_default);
        systemRadio = view.findViewById(R.id.radio_system);
        sdRadio = view.findViewById(R.id.radio_sd);
        defaultLayout = view.findViewById(R.id.dialog_default_layout);
        systemLayout = view.findViewById(R.id.dialog_system_layout);
        sdLayout = view.findViewById(R.id.sd_linearlayout);
        if (paths == null || paths.length <= 1) {
            sdLayout.setVisibility(View.GONE);
        } else {
            sdLayout.setVisibility(View.VISIBLE);
            for (String path : paths) {
                // Every volume other than the root overwrites sdCardPath, so with several extra
                // volumes the last one in the array wins.
                if (!path.equals(root_directory)) {
                    sdCardPath = getExternalFileDir(path, mContext);
                }
            }
        }
        // A stored path that matches neither fixed path preselects the SD option.
        String currentPath = preference.getString(WelcomeActivity.DEFAULT_FILE_PATH, WelcomeActivity.customPath);
        if (currentPath.equals(path_default)) {
            defaultRadio.setChecked(true);
        } else if (currentPath.equals(path_system_camera)) {
            systemRadio.setChecked(true);
        } else {
            sdRadio.setChecked(true);
        }
        // The three radios and their three row layouts all share optionClickListener, which leaves
        // exactly one radio checked.
        sdRadio.setOnClickListener(optionClickListener);
        defaultRadio.setOnClickListener(optionClickListener);
        systemRadio.setOnClickListener(optionClickListener);
        defaultLayout.setOnClickListener(optionClickListener);
        systemLayout.setOnClickListener(optionClickListener);
        sdLayout.setOnClickListener(optionClickListener);
        TextView cancleTextView = view.findViewById(R.id.floder_choice_cancle);
        cancleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView chooseTextView = view.findViewById(R.id.floder_choice_choose);
        chooseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = null;
                if (defaultRadio.isChecked()) {
                    path = path_default;
                    avi_path = path_default_value;
                } else if (systemRadio.isChecked()) {
                    path = path_system_camera;
                    avi_path = path_system_camera_value;
                } else if (sdRadio.isChecked()) {
                    // If the SD option is chosen but no SD path was found, the dialog stays open
                    // and nothing is saved.
                    if (sdCardPath != null && !sdCardPath.equals("")) {
                        // sdCardPath already ends with a separator, so this gives something like
                        // volume + "/Android/data/<package>/cache/Stabilizer".
                        path = sdCardPath + "Stabilizer";
                        avi_path = path_sd_card_value;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                // Only a path different from the encoder's current default_path is saved. In that
                // case the path and its label are stored and a restart is queued after 500 ms;
                // otherwise the dialog just closes.
                if (!path.equals(TextureMovieEncoder.default_path)) {
                    Log.i("", "WelcomeActivity.onCreate: " + path);
                    preference.edit().putString(WelcomeActivity.DEFAULT_FILE_PATH, path).apply();
                    myItems.get(2).setValue(avi_path);
                    handler.sendEmptyMessageDelayed(0, 500);
                }
                dialog.dismiss();
            }
        });

    }

    //选择按钮的点击事件
    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping a radio or its row layout checks that radio and unchecks the other two.
            switch (v.getId()) {
                case R.id.radio_default:
                case R.id.dialog_default_layout:
                    defaultRadio.setChecked(true);
                    systemRadio.setChecked(false);
                    sdRadio.setChecked(false);
                    break;
                case R.id.radio_system:
                case R.id.dialog_system_layout:
                    systemRadio.setChecked(true);
                    defaultRadio.setChecked(false);
                    sdRadio.setChecked(false);
                    break;
                case R.id.radio_sd:
                case R.id.sd_linearlayout:
                    defaultRadio.setChecked(false);
                    systemRadio.setChecked(false);
                    sdRadio.setChecked(true);
                    break;
            }
        }
    };
    /**
     * Any message relaunches the app's launch intent with CLEAR_TOP and then ends the process with
     * System.exit(0). It needs mContext to be an Activity for getApplication.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //该句代码即可重启应用
            Intent mStartActivity = mContext.getPackageManager()
                    .getLaunchIntentForPackage(((Activity) mContext).getApplication().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(mStartActivity);
            System.exit(0);
        }
    };

    /**
     * 获取SD卡对应安卓的路径
     */
    public static String getExternalFileDir(String path, Context context) {
        // Both branches build the same string, so the output does not depend on whether the cache
        // directory exists. For example, volume "/X" and package p give
        // "/X/Android/data/p/cache/".
        StringBuilder stringBuilder = new StringBuilder();
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir.exists()) {
            stringBuilder.append(path)
                    .append("/Android/data/")
                    .append(context.getPackageName())
                    .append("/cache")
                    .append(File.separator);
        } else {
            stringBuilder.append(path)
                    .append("/Android/data/")
                    .append(context.getPackageName())
                    .append("/cache")
                    .append(File.separator);

        }
        return stringBuilder.toString();
    }
}
