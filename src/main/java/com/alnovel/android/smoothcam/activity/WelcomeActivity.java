/*
 * Runs the launch screen: it settles the default save path, shows a style-dependent intro, then
 * either shows guide pictures on first launch or goes straight to MainActivity. The intro is a
 * logo fade, a GIF or a timed static image. Control converges on handler. Message 0 starts
 * MainActivity and finishes this screen. Message 1 records that the guide was shown, fills list
 * through addData and shows it in a PuctureRoll, where a tap sends message 0 once. First launch is
 * detected by the SHARE_FIRST_ENTRE preference still holding defaultv.
 */
package com.alnovel.android.smoothcam.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.anim.SimpleAnim;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.function.welcome.GifView;
import com.alnovel.android.smoothcam.function.welcome.PuctureRoll;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.tool.CTAG;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WelcomeActivity extends BaseActivity {

    private GifView gifView;
    private static final String TAG = "WelcomeActivity";
    /**
     * Guards the guide-picture tap so message 0 is sent only once, however many taps arrive.
     */
    boolean clicked=false;
    /**
     * Preference key for the first-launch flag. When the key is absent, reading it yields
     * defaultv, which means the guide has not been shown yet.
     */
    private String SHARE_FIRST_ENTRE ="first_entre";
    /**
     * Preference key under which the chosen storage directory is kept; read in onCreate.
     */
    public static String DEFAULT_FILE_PATH ="default_file_path";
    private String defaultv="first";
    /**
     * Set in onCreate. It equals defaultv only until message 1 writes "notfirst".
     */
    private String first;
    private SharedPreferences preference;
    private ImageView iview;
    private List<Integer>list;
    private ViewPager vp;
    /**
     * Locale prefix that selects the guide images. Because it is matched with startsWith against
     * Locale.toString(), a value such as "zh_CN_#Hans" also matches.
     */
    private String langutue="zh_CN";
    private String nowlang="";
    private ViewGroup logoLayout;
    /**
     * Both paths are computed once at class load from the external storage root. They are also the
     * two stored values that onCreate accepts without further checks.
     */
    public static String customPath = Environment.getExternalStorageDirectory().getPath()+ File.separator+"Stabilizer";
    public static String system_path=Environment.getExternalStorageDirectory().getPath()+ File.separator+"DCIM/Camera";
    private static String sdpath;

    /**
     * Decides the step after the logo fade. UA8 always goes on to MainActivity; other styles show
     * the guide on first launch and otherwise go to MainActivity.
     */
    private Animation.AnimationListener listener = new Animation.AnimationListener() {
        @Override public void onAnimationStart(Animation animation) {}

        @Override public void onAnimationRepeat(Animation animation) {}

        @Override public void onAnimationEnd(Animation animation)
        {
            if (Style.style == Style.styles.UA8) {
                handler.sendEmptyMessage(0);
                return;
            }

            if (first.equals(defaultv))
            {
                //加载引导页
                handler.sendEmptyMessage(1);
            }
            else
            {
                handler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Replaces list with three drawable ids. Style is checked first. UA1 and the fallback styles
     * choose by Bangjudge.isbang, UA3 by a French locale, and the fallback also by the langutue
     * prefix. Example: locale "en_US" with isbang false on a fallback style yields guidance1_,
     * guidance2_ and guidance3_.
     */
    private void addData()
    {
        List<Integer> introList=new ArrayList<>();
        list=introList;

        if (Style.style == Style.styles.UA1)
        {
            if (Bangjudge.isbang(this))
            {
                list.add(R.drawable.ua1_long_1);
                list.add(R.drawable.ua1_long_2);
                list.add(R.drawable.ua1_long_3);
            }
            else
            {
                list.add(R.drawable.ua1_namol_1);
                list.add(R.drawable.ua1_namol_2);
                list.add(R.drawable.ua1_nomal_3);
            }

            return;
        }

        if (Style.style == Style.styles.UA2)
        {
            list.add(R.drawable.ua2_wel_01);
            list.add(R.drawable.ua2_wel_02);
            list.add(R.drawable.ua2_wel_03);
            return;
        }

        if (Style.style == Style.styles.UA4)
        {
            list.add(R.drawable.ua4_wel_ha_01);
            list.add(R.drawable.ua4_wel_ha_02);
            list.add(R.drawable.ua4_wel_ha_03);
            return;
        }

        if (Style.style == Style.styles.UA3)
        {
            if (nowlang.startsWith("fr_FR"))
            {
                list.add(R.drawable.ua3_wel_fa_01);
                list.add(R.drawable.ua3_wel_fa_02);
                list.add(R.drawable.ua3_wel_fa_03);
            }
            else
            {
                list.add(R.drawable.ua3_wel_en_01);
                list.add(R.drawable.ua3_wel_en_02);
                list.add(R.drawable.ua3_wel_en_03);
            }
            return;
        }

        // Fallback for any style not handled above. Locales starting with zh_CN with isbang true
        // get guidance4_ to guidance6_, and without it guidance1 to guidance3; other locales get
        // the opposite suffix pattern.
        if (nowlang.startsWith(langutue))
        {
            if (Bangjudge.isbang(this))
            {
                list.add(R.drawable.guidance4_);
                list.add(R.drawable.guidance5_);
                list.add(R.drawable.guidance6_);
            }
            else
            {
                list.add(R.drawable.guidance1);
                list.add(R.drawable.guidance2);
                list.add(R.drawable.guidance3);
            }
        }
        else
        {
            if (Bangjudge.isbang(this))
            {
                list.add(R.drawable.guidance4);
                list.add(R.drawable.guidance5);
                list.add(R.drawable.guidance6);
            }
            else
            {
                list.add(R.drawable.guidance1_);
                list.add(R.drawable.guidance2_);
                list.add(R.drawable.guidance3_);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 0:
                    String[] permision = {
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                    };
                    if(Build.VERSION.SDK_INT>=29){
                        permision[3]=Manifest.permission.ACCESS_FINE_LOCATION;
                    }

                    // finish() after starting MainActivity keeps Back from returning to this
                    // screen.
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 1:

                    // gifView is set only by the GIF-based styles, hence the null check before
                    // hiding it.
                    if (gifView!=null)
                    {
                        gifView.setVisibility(View.GONE);
                    }
                    // The flag is written before the guide is shown, so leaving midway still
                    // counts as having seen it.
                    preference.edit().putString(SHARE_FIRST_ENTRE, "notfirst").apply();

                    addData();
                    PuctureRoll firstCar=findViewById(R.id.welcome_picture_roll);
                    firstCar.addPicture(list);
                    firstCar.setVisibility(View.VISIBLE);

                    // UA3 shows the pictures without indicator dots.
                    if (Style.style== Style.styles.UA3)firstCar.setHasPoint(false);

                    firstCar.onclickback(new PuctureRoll.Rollback()
                    {
                        @Override
                        public void click(int index)
                        {
                            if (!clicked)
                            {
                                clicked=true;
                                handler.sendEmptyMessage(0);
                            }
                        }
                    });
                    // Called after the pictures, dot setting and tap callback are all in place.
                    firstCar.prepare();
                    if (logoLayout != null)
                    {
                        // The logo area turns white behind the guide pictures.
                        logoLayout.setBackgroundColor(0xffffffff);
                    }
                    break;


            }
        }
    };

    /**
     * Calls StorageManager's getVolumePaths by reflection. Any exception is printed and null
     * returned, so callers must handle null as well as short arrays.
     */
    public static String[] getAllSdPaths( Context context) {
        StorageManager storageManager = (StorageManager) context
                .getSystemService(context.STORAGE_SERVICE);
        try {  // 反射调用方法
            return (String[]) storageManager.getClass().getMethod("getVolumePaths")
                    .invoke(storageManager);//拿到所有挂载的存储卡地址
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Only builds the string "<sdcard>/Android/data/<package>/cache/" and creates nothing. Both
     * branches produce the same text whether or not the cache directory exists.
     */
    public static String getExternalFileDir( String sdcard, Context context) {
        StringBuilder path = new StringBuilder();
        if (context.getExternalCacheDir().exists()) {
            path.append(sdcard).append("/Android/data/").append(context.getPackageName()).append("/cache")
                    .append(File.separator);
        } else {
            path.append(sdcard).append("/Android/data/").append(context.getPackageName()).append("/cache")
                    .append(File.separator);
        }

        return path.toString();
    }


    public static String getSystemModel() {

        return android.os.Build.MODEL;

    }
    /**
     * Binds logoLayout and the welcome image for the current style, then fades the logo in; the
     * fade's end listener picks the next message. UA8 skips the fade and sends message 0 after
     * 2000 ms.
     */
    public void init(){

        if (Style.style == Style.styles.KB) {
            logoLayout = (ViewGroup) findViewById(R.id.logo);
            logoLayout.setBackgroundResource(Style.welcome_icon);
        } else if (Style.style == Style.styles.UA1) {
            logoLayout = (ViewGroup) findViewById(R.id.start_bark_pic);

            ImageView welcome_icon = (ImageView) findViewById(R.id.start_back_icon);

            welcome_icon.setImageResource(Style.welcome_icon);

            welcome_icon.setVisibility(View.VISIBLE);

        } else if (Style.style == Style.styles.UA2) {
            logoLayout = (ViewGroup) findViewById(R.id.start_bark_pic);
            logoLayout.setBackgroundResource(Style.welcome_icon);
        } else if (Style.style == Style.styles.UA4)
        {
            logoLayout = (ViewGroup) findViewById(R.id.start_bark_pic);

            ImageView welcome_icon = (ImageView) findViewById(R.id.welcome_image);

            welcome_icon.setImageResource(Style.welcome_icon);

            welcome_icon.setVisibility(View.VISIBLE);
        }
        else if (Style.style == Style.styles.UA6)
        {
            logoLayout = (ViewGroup) findViewById(R.id.start_bark_pic);

            ImageView welcome_icon = (ImageView) findViewById(R.id.welcome_image);

            welcome_icon.setImageResource(Style.welcome_icon);

            welcome_icon.setVisibility(View.VISIBLE);
        }
        else if (Style.style == Style.styles.UA8)
        {
            logoLayout = (ViewGroup) findViewById(R.id.start_bark_pic);
            logoLayout.setBackgroundResource(Style.welcome_icon);
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    handler.sendEmptyMessage(0);
                }
            }, 2000);
            return;
        }
        else
        {
            logoLayout = (ViewGroup) findViewById(R.id.start_bark_pic);
            logoLayout.setBackgroundResource(Style.welcome_icon);
        }

        // Reached by every style except UA8. Without starting the animation, the listener never
        // fires and the screen would not advance.
        logoLayout.setVisibility(View.VISIBLE);
        Animation alphaAnim = SimpleAnim.getAlphaAnim(this);
        alphaAnim.setAnimationListener(this.listener);
        logoLayout.startAnimation(alphaAnim);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, which is why this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        nowlang= Locale.getDefault().toString();

        preference= PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this);

        // On first launch the key is absent and defaultv is returned.
        first=preference.getString(SHARE_FIRST_ENTRE,defaultv);
        iview=findViewById(R.id.welcome_image);
        // A stored path equal to customPath or system_path is kept. Otherwise the app cache
        // directory on the second reported volume is used if it exists, else customPath. Example:
        // an unrecognised stored path with getVolumePaths returning one entry falls back to
        // customPath.
        String default_path=preference.getString(DEFAULT_FILE_PATH,system_path);

        if (default_path.equals(customPath)||default_path.equals(system_path)) {

        }
        else {
            String[] sdPaths = getAllSdPaths(this);
            if (sdPaths == null || sdPaths.length <= 1) {
                default_path = customPath;
            } else {
                // Index 1 is the second volume reported; the length check above guarantees it
                // exists.
                String     path = WelcomeActivity.getExternalFileDir(WelcomeActivity.getAllSdPaths(this)[1], this);
                File file =  new File(path);
                if (!file.exists()){
                    default_path = customPath;
                }
            }

        }
        // Published through a static field on the encoder, so the path is settled before any
        // recording screen opens.
        TextureMovieEncoder.default_path = default_path;

        CTAG.showLog("i","mess");
        Log.i("手机型号","activity.WelcomeActivity "+getSystemModel()+
                "系统语言："+nowlang+"刘海屏："+Bangjudge.isbang(this));

        // KB, UA1, UA2, UA4 and UA8 go through init. NORMAL and UA3 play a GIF, and UA6 and UA7
        // show a static icon for 2000 ms.
        switch (Style.style)
        {
            case UA1:
            case UA2:
            case UA8:
            case KB:
            case UA4:
                init();
                break;

            case NORMAL:
                gifView=findViewById(R.id.gifview);
                gifView.setVisibility(View.VISIBLE);
                gifView.addGIF(R.drawable.startpage);
                gifView.addframeAnimation(new GifView.frameAnimation() {
                    @Override
                    public void onframefinish() {
                        // The GIF's last frame makes the same first-launch decision as the
                        // logo-fade listener.
                        if (first.equals(defaultv))
                        {
                            //加载引导页
                            handler.sendEmptyMessage(1);
                        }
                        else
                        {
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
                gifView.prepare();
                break;

            case UA3:
                gifView=findViewById(R.id.gifview);
                gifView.setVisibility(View.VISIBLE);
                gifView.addGIF(R.drawable.ua3_startpage);
                gifView.addframeAnimation(new GifView.frameAnimation() {
                    @Override
                    public void onframefinish() {
                        if (first.equals(defaultv))
                        {
                            //加载引导页
                            handler.sendEmptyMessage(1);
                        }
                        else
                        {
                            handler.sendEmptyMessage(0);
                        }

                    }
                });
                gifView.prepare();
                break;
            case UA6:

                iview.setImageResource(Style.welcome_icon);

                iview.setVisibility(View.VISIBLE);
                // UA6 skips the guide entirely and goes to MainActivity after two seconds.
                handler.sendEmptyMessageDelayed(0,2000);
                break;
            case UA7:

                iview.setImageResource(Style.welcome_icon);

                iview.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(0,2000);
                break;
            // Any style not listed schedules no message here.
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Drops the pending delayed message 0 or postDelayed runnable, so MainActivity is not
        // started after the user has backed out. Clearing the GIF callback stops its finish from
        // sending a message.
        handler.removeCallbacksAndMessages(null);
        if (gifView != null) {
            gifView.addframeAnimation(null);
        }
        super.onBackPressed();
    }
}
