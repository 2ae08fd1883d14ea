/*
 * Overlay panel that switches background face tracking on and off and launches other apps while
 * tracking runs. The constructor inflates the layout, routes every button to this view's onClick,
 * and sets up the embedded TwoButtonView as a close-confirmation prompt. Tapping the switch checks
 * notification permission and then only creates a BackgroundFaceDetect. onActivityResult is what
 * starts tracking and swaps the open group for the first close group. shouldChange() followed by
 * onResume moves the panel into a second close state with an opaque background, and stopTracking
 * cancels that move.
 */
package com.alnovel.android.smoothcam.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.app.NotificationManagerCompat

import com.alnovel.android.smoothcam.R
import com.alnovel.android.smoothcam.activity.CameraActivity
import com.alnovel.android.smoothcam.activity.LiveTrackingHelpActivity
import com.alnovel.android.smoothcam.util.BackgroundFaceDetect
import com.alnovel.android.smoothcam.util.SystemUtils

import utils.sys.DensityUtil

/**
 * One onClick serves every clickable child, dispatching on view id, while the prompt's buttons get
 * their own listeners in the constructor.
 */
class LiveTrackingDialog : FrameLayout  , View.OnClickListener{
    companion object {
        /**
         * The translucent backdrop is applied whenever the panel is shown; BG_COLOR_BLACK replaces
         * it only in the state that onResume sets.
         */
        val BG_COLOR_TRANSLUCENCY = Color.parseColor("#88000000")
        val BG_COLOR_BLACK = Color.parseColor("#111111")

        /**
         * openApp tries these package names in the order listed and stops at the first one that
         * launches.
         */
        val PKG_NAME_TIK_TOK = "com.ss.android.ugc.aweme"
        val PKG_NAME_TIK_TOK2 = "com.ss.android.ugc.aweme.lite"
        val PKG_NAME_TIK_TOK3= "com.ss.android.ugc.live"

        val PKG_NAME_KUAI_SHOU = "com.smile.gifmaker"
        val PKG_NAME_KUAI_SHOU2 = "com.kuaishou.nebula"
    }

    /**
     * This stays null until the switch is tapped in the open state; every use goes through a safe
     * call, so disconnect, result and stop do nothing before then.
     */
    private var backgroundFaceDetect: BackgroundFaceDetect?=null
    private val cl  : ConstraintLayout
    private val ivClose : ImageView
    private val ivHelp : ImageView
    private val tvSwitch :TextView
    /**
     * groupOpen, groupClose1 and groupClose2 act as alternative panel states, and onClick reads
     * their visibility, not a separate field, to decide what the switch does.
     */
    private val groupOpen : Group
    private val groupClose1 : Group
    private val groupClose2 : Group
    private val ivTiktok : ImageView
    private val ivKuaishou : ImageView
    private val ivOthers : ImageView
    private val ivTiktok2 : ImageView
    private val ivKuaishou2 : ImageView
    private val ivOthers2 : ImageView
    private val twoButtonView : TwoButtonView
    private val groupDialog : Group
    /**
     * This must be set through setLiveTrackingCallback before the switch is tapped in a close
     * state, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var callback : LiveTrackingCallback
    /**
     * shouldChange() arms this only while groupClose1 is showing; onResume reads it and
     * stopTracking clears it.
     */
    private var shouldChange: Boolean = false

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        inflate(context, R.layout.widget_live_tracking, this)
        setBackgroundColor(BG_COLOR_TRANSLUCENCY)
        cl =findViewById(R.id.cl)

        ivClose =findViewById(R.id.iv_close)
        ivClose.setOnClickListener(this)
        ivHelp =findViewById(R.id.iv_help)
        ivHelp.setOnClickListener(this)
        tvSwitch=findViewById(R.id.tv_switch)
        tvSwitch.setOnClickListener(this)

        groupOpen=findViewById(R.id.group_open)
        groupClose1=findViewById(R.id.group_close1)
        groupClose2=findViewById(R.id.group_close2)

        ivTiktok=findViewById(R.id.iv_tik_tok)
        ivTiktok.setOnClickListener(this)
        ivKuaishou=findViewById(R.id.iv_kuai_shou)
        ivKuaishou.setOnClickListener(this)
        ivOthers=findViewById(R.id.iv_others)
        ivOthers.setOnClickListener(this)
        ivTiktok2=findViewById(R.id.iv_tik_tok_small)
        ivKuaishou2=findViewById(R.id.iv_kuai_shou_small)
        ivOthers2=findViewById(R.id.iv_others_small)
        ivTiktok2.setOnClickListener(this)
        ivKuaishou2.setOnClickListener(this)
        ivOthers2.setOnClickListener(this)
        twoButtonView=findViewById(R.id.tbv)
        groupDialog= findViewById(R.id.group_dialog)
        // Cancel only hides the prompt and leaves tracking running.
        twoButtonView.setLeftClick(object :OnClickListener{
            override fun onClick(v: View?) {
                groupDialog.visibility= View.GONE
            }
        })
        twoButtonView.setHasTitle(false)
        twoButtonView.setContentText(R.string.ensure_close_live)
        // Confirm stops tracking and hides the whole panel; the overridden setVisibility already
        // hides groupDialog, so the next hide repeats it.
        twoButtonView.setRightClick(object :OnClickListener{
            override fun onClick(v: View?) {
                stopTracking(context)
                this@LiveTrackingDialog.visibility= View.GONE
                groupDialog.visibility= View.GONE
            }
        })
        twoButtonView.setHeight(DensityUtil.dp2px(context,114f))
    }

    //检测是否打开通知开关
    private fun checkNotificationEnable():Boolean {
        val notification = NotificationManagerCompat.from(context)
        val isOpened = notification.areNotificationsEnabled()
        if (!isOpened) {
            openNotificationSetting()
            return false
        }
        return true
    }

    /**
     * This runs on every show. It hides groupClose2, shows groupOpen, hides groupClose1 and
     * restores the translucent background after onResume may have set it to black.
     */
    private fun initView(){
        groupClose2.visibility= View.GONE
        showOpen()
        setBackgroundColor(BG_COLOR_TRANSLUCENCY)
    }

    /**
     * pkgName picks a family: PKG_NAME_TIK_TOK tries three packages and PKG_NAME_KUAI_SHOU tries
     * two, with || stopping at the first that starts. Any other value, null included, just returns
     * to the launcher, and notFoundMsg is then not used. If no package starts, the cast means the
     * context must be a CameraActivity.
     */
    private fun openApp(pkgName:String?,notFoundMsg:String?){
        if(PKG_NAME_TIK_TOK==pkgName){
            if(SystemUtils.startApplicationWithPackageName(context,PKG_NAME_TIK_TOK)
                ||SystemUtils.startApplicationWithPackageName(context,PKG_NAME_TIK_TOK2)
                ||SystemUtils.startApplicationWithPackageName(context,PKG_NAME_TIK_TOK3)){
            }else{
                (context as CameraActivity).showText(notFoundMsg)
            }
        }else if(PKG_NAME_KUAI_SHOU==pkgName){
            if(SystemUtils.startApplicationWithPackageName(context,PKG_NAME_KUAI_SHOU)
                ||SystemUtils.startApplicationWithPackageName(context,PKG_NAME_KUAI_SHOU2)){
            }else{
                (context as CameraActivity).showText(notFoundMsg)
            }
        }else {
            SystemUtils.returnLauncher(context)
        }
    }

    /*
    * 打开通知开关
    * */
    private fun openNotificationSetting() {
        val intent = Intent()
        if(null==context){
            return
        }
        try {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            // On API 26 and up the extras go under the android.provider keys; older versions get
            // the app_package and app_uid pair.
            if(Build.VERSION.SDK_INT>25){
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", context.applicationInfo.uid)
            }else{
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            }

            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.putExtra("package", context.packageName)
            intent.data = Uri.fromParts("package", context.packageName, null)

            context.startActivity(intent)
        }
    }

    private fun showOpen(){
        groupOpen.visibility= View.VISIBLE
        groupClose1.visibility= View.GONE
        tvSwitch.text=context.getString(R.string.open_live_face_tracking)
    }

    /**
     * This only constructs the detector, and the cast requires the host context to be an Activity;
     * tracking itself begins in onActivityResult.
     */
    private fun startTracking(){
        backgroundFaceDetect = BackgroundFaceDetect(context as Activity)
    }

    fun blueToothDisconnected(context: Context){
        backgroundFaceDetect?.blueToothDisconnected(context)
    }

    /**
     * RESULT_OK moves the panel to the groupClose1 state and passes the result to the detector.
     * Any other code shows a cancel message and leaves the open state in place.
     */
    fun onActivityResult(resultCode: Int, data: Intent?){
        if(resultCode == Activity.RESULT_OK){
            groupOpen.visibility= View.GONE
            groupClose1.visibility= View.VISIBLE
            tvSwitch.text=context.getString(R.string.close_live_face_tracking)
            backgroundFaceDetect?.startTracking(resultCode,data)
        }else{
            (context as CameraActivity).showText(context.getString(R.string.cancel_shooting))
        }
    }

    /**
     * The switch acts on the current state. In the open state it checks notifications and then
     * starts. In the groupClose1 state it stops and returns to open while staying visible.
     * Otherwise it stops and hides the whole panel. Both stop paths call callback.closeTrack().
     */
    override fun onClick(v: View?) {
        when (v?.id){
            R.id.iv_close ->{
                groupDialog.visibility=View.VISIBLE
            }
            R.id.iv_help ->{
                context?.startActivity(Intent(context,LiveTrackingHelpActivity::class.java))
            }
            R.id.tv_switch ->{
                if(groupOpen.visibility==View.VISIBLE){
                    if(!checkNotificationEnable()){
                        return
                    }
                    startTracking()
                }else if(groupClose1.visibility==View.VISIBLE){
                    stopTracking(context)
                    showOpen()
                    callback.closeTrack()
                } else{
                    stopTracking(context)
                    visibility= View.GONE
                    callback.closeTrack()
                }
            }
            // The large and small icons of each target share one handler.
            R.id.iv_tik_tok,R.id.iv_tik_tok_small ->{
                openApp(PKG_NAME_TIK_TOK,context.getString(R.string.app_not_installed))
            }
            R.id.iv_kuai_shou,R.id.iv_kuai_shou_small ->{
                openApp(PKG_NAME_KUAI_SHOU,context.getString(R.string.app_not_installed))
            }
            R.id.iv_others,R.id.iv_others_small ->{
                openApp(null,null)
            }
        }
    }

    /**
     * This switches to groupClose2 only when the panel is visible, groupClose1 is showing and
     * shouldChange is armed. The switch text then reads close and the background turns black.
     */
    fun onResume(){
        if(visibility==View.VISIBLE&&groupClose1.visibility==View.VISIBLE&&shouldChange){
            groupClose1.visibility= View.GONE
            groupClose2.visibility= View.VISIBLE
            tvSwitch.text=context.getString(R.string.close)
            setBackgroundColor(BG_COLOR_BLACK)
        }
    }

    fun rotate(orientation: Float) {
        cl.rotation=orientation
    }

    fun setLiveTrackingCallback(callback: LiveTrackingCallback) {
        this.callback=callback
    }

    /**
     * Every show rebuilds the open state through initView, and every hide also dismisses the
     * confirmation prompt.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if(visibility==View.VISIBLE){
            initView()
        }else{
            groupDialog.visibility=View.GONE
        }
    }

    /**
     * This takes a snapshot of the current state, so calling it outside the visible groupClose1
     * state disarms the flag.
     */
    fun shouldChange() {
        shouldChange=visibility==View.VISIBLE&&groupClose1.visibility == View.VISIBLE
    }

    interface LiveTrackingCallback{
        fun closeTrack()
    }

    /**
     * The flag is cleared first so that a later onResume cannot move a stopped panel into the
     * groupClose2 state.
     */
    fun stopTracking(context: Context) {
        shouldChange=false
        backgroundFaceDetect?.stopTracking(context)
    }
}
