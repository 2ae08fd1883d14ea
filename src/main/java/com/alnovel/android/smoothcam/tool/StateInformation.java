/*
 * Assembles a device report with the model, country, geocoded place name, coordinates, serial,
 * firmware and bootloader versions, product code, time and app label, and hands it to
 * FileOpration.creatTXTFile as CRLF text or as JSON. sendMessigeToFtp drives the work: it fills
 * the country table on first use, then checks VersionManager values, the static coordinates and an
 * existing file before building anything. Callers must set Longitude and Latitude beforehand,
 * because while both are 0.0 no report is built. getBootLoader renders version integers as dotted
 * bytes.
 */
package com.alnovel.android.smoothcam.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.util.Log;

import com.alnovel.android.smoothcam.config.VersionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StateInformation {

    /**
     * Shared by both report formats to stamp the local time of writing.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static String TAG = "StateInformation";
    /**
     * Device brand and model joined by a space, fixed once when the class loads.
     */
    private static String photoname=Build.BRAND + " " + Build.MODEL;
    /**
     * Chooses the output format in sendMessigeToFtp: true writes the labelled text of getFTPText
     * and false writes the JSON of getJSONString. It is also passed on to creatTXTFile.
     */
    private static boolean transmissionmode=false;
    /**
     * Set by callers before sendMessigeToFtp. A pair of zeros is read as no fix and stops the
     * report.
     */
    public static double Longitude = 0.0;//经度
    public static double Latitude = 0.0;//纬度

    /**
     * Country code to Chinese name table. It stays null until sendMessigeToFtp first calls
     * addCountry, and getCountry relies on it being filled.
     */
    private static HashMap<String,String> map=null;

    /**
     * Builds a fresh map on each call. A code put twice keeps the value of its last put, because
     * HashMap.put replaces the earlier entry.
     */
    private static void addCountry(){
        map=new HashMap<String, String>();
        map.put("CN" , "中国");
        map.put("AD" , "安道尔共和国");
        map.put("SA" , "阿拉伯");
        map.put("AI" , "安圭拉岛");
        map.put("RU" , "俄罗斯");
        map.put("AG" , "安提瓜和巴布达");
        map.put("FR" , "法国");
        map.put("AR" , "阿根廷");
        map.put("DE" , "德国");
        map.put("AM" , "亚美尼亚");
        map.put("TH" , "泰国");
        map.put("TJ" , "塔吉克斯坦");
        map.put("TM" , "土库曼");
        map.put("TN" , "突尼斯");
        map.put("AU" , "澳大利亚");
        map.put("TR" , "土耳其");
        map.put("AT" , "奥地利");
        map.put("RO" , "罗马尼亚");
        map.put("BS" , "巴哈马");
        map.put("SE" , "瑞典");
        map.put("BH" , "巴林");
        map.put("NO" , "挪威");
        map.put("BD" , "孟加拉");
        map.put("BB" , "巴巴多斯");
        map.put("HU" , "匈牙利");
        map.put("BY" , "白俄罗斯");
        map.put("SK" , "斯洛伐克");
        map.put("SM" , "圣马力诺");
        map.put("SN" , "塞内加尔");
        map.put("SO" , "索马里");
        map.put("SY" , "叙利亚");
        map.put("SZ" , "斯威士兰");
        map.put("BE" , "比利时");
        map.put("PL" , "波兰");
        map.put("BZ" , "伯利兹");
        map.put("GR" , "希腊");
        map.put("BJ" , "贝宁");
        map.put("SR" , "塞尔维亚");
        map.put("BM" , "百慕大群岛");
        map.put("BO" , "玻利维亚");
        map.put("EE" , "爱沙尼亚");
        map.put("BW" , "博茨瓦纳");
        map.put("LV" , "拉脱维亚");
        map.put("BR" , "巴西");
        map.put("LT" , "立陶宛");
        map.put("BN" , "文莱");
        map.put("SI" , "斯洛文尼亚");
        map.put("BF" , "布基纳法索");
        map.put("HR" , "克罗地亚");
        map.put("MM" , "缅甸");
        map.put("NL" , "荷兰");
        map.put("BG" , "保加利亚");
        map.put("DK" , "丹麦");
        map.put("BI" , "布隆迪");
        map.put("FI" , "芬兰");
        map.put("CM" , "喀麦隆");
        map.put("IT" , "意大利");
        map.put("CA" , "加拿大");
        map.put("CF" , "中非共和国");
        map.put("MK" , "马其顿");
        map.put("CL" , "智利");
        map.put("HK" , "香港");
        map.put("CO" , "哥伦比亚");
        map.put("TW" , "台湾");
        map.put("TZ" , "坦桑尼亚");
        map.put("CG" , "刚果");
        map.put("VN" , "越南");
        map.put("YE" , "也门");
        map.put("YU" , "南斯拉夫联盟");
        map.put("CK" , "库克群岛");
        map.put("ID" , "印尼");
        map.put("CR" , "哥斯达黎加");
        map.put("MY" , "马来西亚");
        map.put("CU" , "古巴");
        map.put("DJ" , "吉布提");
        map.put("DO" , "多米尼加共和国");
        map.put("UA" , "乌克兰");
        map.put("UG" , "乌干达");
        map.put("UY" , "乌拉圭");
        map.put("UZ" , "乌兹别克");
        map.put("EC" , "厄瓜多尔");
        map.put("KR" , "韩国");
        map.put("EG" , "埃及");
        map.put("SV" , "萨尔瓦多");
        map.put("JP" , "日本");
        map.put("EE" , "爱沙尼亚");
        map.put("UK" , "英国");
        map.put("GB" , "英国");
        map.put("EN" , "英国");
        map.put("ET" , "埃塞俄比亚");
        map.put("BD" , "孟加拉");
        map.put("FJ" , "斐济");
        map.put("US" , "美国");
        map.put("GF" , "法属圭亚那");
        map.put("GL" , "加利西亚");
        map.put("GA" , "加蓬");
        map.put("KA" , "格鲁吉亚");
        map.put("GM" , "冈比亚");
        map.put("IN" , "印度");
        map.put("GE" , "格鲁吉亚");
        map.put("HE" , "希伯来");
        map.put("GH" , "加纳");
        map.put("HI" , "北印度");
        map.put("GI" , "直布罗陀");
        map.put("IS" , "冰岛");
        map.put("GD" , "格林纳达");
        map.put("GU" , "关岛");
        map.put("AO" , "安哥拉");
        map.put("GT" , "危地马拉");
        map.put("AF" , "阿富汗");
        map.put("GN" , "几内亚");
        map.put("AL" , "阿尔巴尼亚");
        map.put("GY" , "圭亚那");
        map.put("DZ" , "阿尔及利亚");
        map.put("HT" , "海地");
        map.put("HN" , "洪都拉斯");
        map.put("ID" , "印度尼西亚");
        map.put("IR" , "伊朗");
        map.put("IQ" , "伊拉克");
        map.put("IE" , "爱尔兰");
        map.put("IL" , "以色列");
        map.put("JM" , "牙买加");
        map.put("JO" , "约旦");
        map.put("KH" , "柬埔寨");
        map.put("KZ" , "哈萨克斯坦");
        map.put("KE" , "肯尼亚");
        map.put("KW" , "科威特");
        map.put("KG" , "吉尔吉斯坦");
        map.put("LA" , "老挝");
        map.put("LB" , "黎巴嫩");
        map.put("LS" , "莱索托");
        map.put("LR" , "利比里亚");
        map.put("LY" , "利比亚");
        map.put("LI" , "列支敦士登");
        map.put("PH" , "菲律宾");
        map.put("AE" , "阿联酋");
        map.put("AZ" , "阿塞拜疆");
        map.put("BL" , "巴勒斯坦");
        map.put("CH" , "瑞士");
        map.put("CS" , "捷克");
        map.put("CY" , "塞浦路斯");
        map.put("ES" , "西班牙");
        map.put("KP" , "北朝鲜");
        map.put("KT" , "科特迪瓦共和国");
        map.put("LC" , "圣卢西亚");
        map.put("LK" , "斯里兰卡");
        map.put("LU" , "卢森堡");
        map.put("MA" , "摩洛哥");
        map.put("MC" , "摩纳哥");
        map.put("MD" , "摩尔多瓦");
        map.put("MG" , "马达加斯加");
        map.put("ML" , "马里");
        map.put("MN" , "蒙古");
        map.put("MO" , "澳门");
        map.put("MT" , "马耳他");
        map.put("MW" , "马拉维");
        map.put("MX" , "墨西哥");
        map.put("MY" , "马来西亚");
        map.put("MZ" , "莫桑比克");
        map.put("NA" , "纳米比亚");
        map.put("NE" , "尼日尔");
        map.put("NG" , "尼日利亚");
        map.put("NI" , "尼加拉瓜");
        map.put("NP" , "尼泊尔");
        map.put("NZ" , "新西兰");
        map.put("OM" , "阿曼");
        map.put("PA" , "巴拿马");
        map.put("PG" , "巴布亚新几内亚");
        map.put("PE" , "秘鲁");
        map.put("PT" , "葡萄牙");
        map.put("PK" , "巴基斯坦");
        map.put("PY" , "巴拉圭");
        map.put("QA" , "卡塔尔");
        map.put("SC" , "塞舌尔");
        map.put("SD" , "苏丹");
        map.put("SG" , "新加坡");
        map.put("SI" , "斯诺文尼亚");
        map.put("TD" , "乍得");
        map.put("TG" , "多哥");
        map.put("VC" , "圣文森特岛");
        map.put("VE" , "委内瑞拉");
        map.put("ZA" , "南非");
        map.put("ZM" , "赞比亚");
        map.put("ZR" , "扎伊尔");
        map.put("ZW" , "津巴布韦");
    }

    /**
     * 获取应用名称
     */
    public static synchronized String getAppName(Context context) {
        // Looks up the label resource of the running package. Any exception is printed and yields
        // null, for example when the label is literal text so that labelRes is 0 and getString
        // throws.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getBootLoader(String str){
        String result="";
        if(str.length()==7){
            str="0"+str;
        }
        if (str.length()!=8){
            return "";
        }
        // Each pass reads two hex characters, parses them as one byte, and joins it with a dot
        // except before the first.
        for (int i = 0; i <4 ; i++) {
            String tem=str.substring(2*i,2*i+2);
            int num=Integer.parseInt(tem,16);
            if(i==0){
                result+=num;
            }else {
                result=result+"."+num;
            }
        }
        return  result;
    }

    public static void sendMessigeToFtp(Context context) {
        // The country table is filled here on first use, before getFTPText can call getCountry.
        if(map==null){
            addCountry();
        }
        // A report needs a serial of at least 1000 and a non-null product code; otherwise the call
        // does nothing.
        if(VersionManager.getInstance().getSerial_number() != 0&&VersionManager.getInstance().getSerial_number() >= 1000&&VersionManager.getInstance().getProductCode()!=null){
            // An existing text file keyed by the bare serial number ends the call before any other
            // work.
            if(FileOpration.TXTFileExist(VersionManager.getInstance().getSerial_number()+"")){
                return ;
            }
            // Both coordinates still at their 0.0 default means no location has been set, so the
            // report waits for a later call.
            if (Longitude==0.0&Latitude==0.0){
                return ;
            }
            // The country code comes from the app's current configuration locale, not from the
            // coordinates.
            Locale locale = context.getResources().getConfiguration().locale;
            String country = locale.getCountry();

            // The file name is the serial followed by a random number from 1000 to 10000, for
            // example "1234-5500".
            String filename = VersionManager.getInstance().getSerial_number()+"-"+getRandomNumber();
            String address = "";
            int vapp = VersionManager.getInstance().getFirmwareapp();
            // A firmware app version of 0 stops the report before geocoding.
            if(vapp==0){
                return ;
            }

            String appname=getAppName(context);

            Log.i(TAG, "sendMessigeToFtpvapp: "+vapp);
            // get address
            address = getAddressForLocation(context, Latitude, Longitude);
            if(transmissionmode){
                // build plain-text report
                String content = getFTPText(country, vapp, address,appname);
                FileOpration.creatTXTFile(filename,content,transmissionmode);
                Log.i(TAG, "sendMessigeToFtp: "+"\n"+content);
            }else {
                String jsonstring=getJSONString(country, vapp, address,appname);
                Log.i(TAG, "sendMessigeToFtp: "+"\n"+jsonstring);
                FileOpration.creatTXTFile(filename,jsonstring,transmissionmode);
            }

        }
    }

    private static String getAddressForLocation(Context context, double latitude2, double longitude2) {
        String address = "";
        // Asks for at most one match in the default locale and keeps only its feature name. An
        // empty result list makes get(0) throw, and the catch turns that into the "" default.
        Geocoder gc = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addressList = gc.getFromLocation(latitude2, longitude2, 1);
            Address a = addressList.get(0);
            if (a.getFeatureName() != null) {
                address = a.getFeatureName();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return address;
    }

    /**
     * 随机数
     */
    private static int getRandomNumber() {
        // Math.random lies in [0, 1), so d*9001+1000 lies in [1000, 10001) and the cast gives 1000
        // to 10000 inclusive. For example, d = 0.5 gives 5500.
        double d = Math.random();
        int id = (int) (d * 9001 + 1000);
        return id;
    }

    private static String getCountry(String str){
        // Falls back to the code itself when the table has no entry, so "XX" stays "XX". map must
        // already be filled.
        return map.get(str)!=null?map.get(str):str;
    }

    private static String getFTPText(String country, int vapp, String address,String appname) {
        // Writes one "key : value" pair per CRLF-terminated line, and the last line has no
        // terminator. Coordinates here use the default locale's number format, so the decimal mark
        // can differ from the JSON form.
        StringBuffer text = new StringBuffer();
        text.append("machineModelName : ");
        text.append(photoname);
        text.append("\r\n");
        text.append("country : ");
        String ccountry=getCountry(country);
        text.append(ccountry==null?country:ccountry);
        text.append("\r\n");
        text.append("address : ");
        text.append(address);
        text.append("\r\n");
        text.append("location : ");
        text.append(String.format("%.6f",Longitude) + " " + String.format("%.6f",Latitude));
        text.append("\r\n");
        text.append("deviceID : ");
        text.append(VersionManager.getInstance().getSerial_number());
        text.append("\r\n");
        text.append("version_app  : ");
        // version_app and bootloader pass through getBootLoader in hex form, so a value that does
        // not fill seven or eight hex digits prints as empty.
        text.append(getBootLoader(Integer.toString(vapp,16)));
        text.append("\r\n");
        text.append("bootloader : ");
        text.append(getBootLoader(Integer.toString(VersionManager.getInstance().getBootloader(),16)));
        text.append("\r\n");
        text.append("deviceCode : ");
        // deviceCode is the product code and the version code joined with no separator.
        text.append(VersionManager.getInstance().getProductCode()+VersionManager.getInstance().getVersionCode());
        text.append("\r\n");
        text.append("time : ");
        text.append(format.format(new Date()));
        text.append("\r\n");
        text.append("appName : ");
        text.append(appname);
        return text.toString();
    }

    private static String getJSONString(String country, int vapp, String address,String appname){
        // Holds the same fields as getFTPText with two differences. country stays the raw locale
        // code, and the location is split into locationX (longitude) and locationY (latitude),
        // formatted with Locale.US so the decimal mark is a dot.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("machineModelName",photoname);
            jsonObject.put("country",country);
            jsonObject.put("address",address);
            jsonObject.put("locationX",String.format(Locale.US,"%.6f",Longitude));
            jsonObject.put("locationY",String.format(Locale.US,"%.6f",Latitude));
            jsonObject.put("deviceID",""+VersionManager.getInstance().getSerial_number());
            jsonObject.put("version_app",getBootLoader(Integer.toString(vapp,16)));
            jsonObject.put("bootloader",getBootLoader(Integer.toString(VersionManager.getInstance().getBootloader(),16)));
            jsonObject.put("deviceCode",VersionManager.getInstance().getProductCode()+VersionManager.getInstance().getVersionCode());
            jsonObject.put("time",format.format(new Date()));
            jsonObject.put("appName",appname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private static int getVersionCode(Context context) {
        // Reads versionCode from getPackageInfo, which returns null when the lookup throws.
        PackageInfo pi = getPackageInfo(context);
        return pi.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getVision(int vapp){
        String vision =""+vapp;
        if(vision.length()==6){
            vision=vision.substring(0,1)+"."+deleteZero(vision.substring(1,3)+"."+vision.substring(3,4)+"."+deleteZero(vision.substring(4,6)));
        }else if(vision.length()==7){
            vision=vision.substring(0,2)+"."+deleteZero(vision.substring(2,4)+"."+vision.substring(4,5)+"."+deleteZero(vision.substring(5,7)));
        }
        return vision;

    }

    /**
     * Drops one leading zero from strings longer than one character: "05" becomes "5", "007"
     * becomes "07", and "0" stays "0".
     */
    private static String deleteZero(String str){
        if(str.length()>1&&str.startsWith("0")){

            str=str.substring(1,str.length());
        }
        return str;
    }

}
