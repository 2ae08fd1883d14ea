/*
 * Picks one visual theme and exposes its colours, drawable ids and one plain size value as public
 * static ints that other code can read. The theme is chosen by the static `style` enum value. A
 * static initializer runs once, when the class is first used. It switches on that value and fills
 * the fields from the matching branch. Because that switch runs only at class initialization,
 * later assignments to `style` do not refresh these fields, while getView reads `style` on each
 * call and so does follow such assignments.
 */
package com.alnovel.android.smoothcam.function.publictool;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.tool.CTAG;

public class Style {
    /**
     * Theme keys. The static initializer gives NORMAL, UA1, UA2, UA3, UA4, UA6, UA7 and KB their
     * own branches, while UA8 has no case of its own and falls to the default branch. getView
     * distinguishes only NORMAL, UA1 and KB. A constant added without a case goes to the default
     * branch in both switches.
     */
    public static enum styles{
        NORMAL,UA1,UA2,KB,UA3,UA4,UA6,UA7,UA8
    }
    /**
     * Declared as UA6, but Java runs static initializers in textual order, so the static block
     * below reassigns this to NORMAL before its switch reads it. The field is public and not
     * final, so it can be changed after loading, and that change reaches getView but not the
     * fields already filled.
     */
    public static styles style = styles.UA6;
    /**
     * Drawable resource ids for three icon pairs, each with a selected and an unselected state
     * (press/unpress, album/unalbum, info/uninfo). Every branch sets all six; only UA2 points them
     * at its own ua2 on/off drawables, and the other branches share the same home_icon set.
     */
    public static int device_icon_press,device_icon_unpress,device_icon_album,device_icon_unalbum,device_icon_info,device_icon_uninfo;//底部图标
    /**
     * -1 as an ARGB int is 0xFFFFFFFF, opaque white, the same value as Color.WHITE. Branches use
     * it for the neutral background slots, mostly slots 02 and 03 and the bottom backgrounds.
     */
    private static int defaultcolor = -1;
    /**
     * A six-digit hex string gets full alpha from Color.parseColor, so this equals 0xff02b9ff, the
     * same value spelled #ff02b9ff in several branches. It must stay declared above the static
     * block: the block reads it by simple name, which Java allows only after the declaration.
     */
    private static int defaultcolor1 = Color.parseColor("#02b9ff");
    /**
     * Theme slots that hold Java's default 0 until the static block assigns them. Every branch
     * sets every field here except welcome_icon, which NORMAL and UA3 leave at 0. Names containing
     * drawable, and welcome_icon, hold resource ids; prompt_height is a plain int set to either
     * -100 or 200; the rest are ARGB colours.
     */
    public static int main_state_background_01,main_state_background_02,main_state_background_03,//状态栏背景1-3
                        main_mid_background_drawable_01,main_mid_background_drawable_02,main_mid_background_drawable_03,//主页面中背景1-3
                        main_mid_background_01,main_mid_background_02,main_mid_background_03,//主页面中背景1-3
                        main_bottom_background_drawable_01,main_bottom_background_drawable_02,main_bottom_background_drawable_03,//主页面底部背景1-3
                        main_bottom_background_01,main_bottom_background_02,main_bottom_background_03,//主页面底部背景1-3
                        title_text_color_01,title_text_color_02,title_text_color_03,//标题字体颜色
                        hint_text_color,//提示字体颜色
                        search_hint_text_color,      //搜索框字体颜色
                        prompt_height,               //提示控件高度
                        btn_search_back_drawable,btn_enter_back_drawable,//搜索框与链接图标
                        btn_search_text_color,btn_enter_text_color,//按钮字体颜色
                        main_activity_line_color1,
                        main_activity_line_color2,
                        main_activity_line_color3,
                        adv_circle_color,//小点
                        textColor_Manger,//设备被管理字体颜色
                        main_bottom_text_background_on,//主页底部图标选中
                        main_bottom_text_background_off,//主页底部图标未选中
                        fragment_background_color_01,//fragment背景
                        fragment_background_color_02,
                        fragment_background_color_03,
                        welcome_icon;//欢迎界面图标
    static {
        // Replaces the UA6 initializer, so the switch below takes the NORMAL branch and getView
        // sees NORMAL unless `style` is assigned later. This assignment is the one that decides
        // which branch fills the fields.
        style = styles.NORMAL;
        // The concatenation is the constant text BuildConfignom, passed to CTAG.showLog once,
        // while the class initializes.
        CTAG.showLog("BuildConfig" + "nom");
          // Runs once per class load. Each branch assigns its full set of fields and ends in
          // break; without the break, the next branch would run on and overwrite the values. No
          // assignment reads a field set earlier in the same branch, so the order of lines inside
          // a branch does not change the result.
          switch(style) {
              // NORMAL: the first status and middle slots use defaultcolor1 (0xff02b9ff) and the
              // other slots are white. Title colour 01 is white and titles 02 and 03 are
              // near-black 0xff111111. No welcome_icon is assigned, so that field stays 0 under
              // this selection.
              case NORMAL:
                  device_icon_press = R.drawable.home_icon_select_shebei;
                  device_icon_unpress = R.drawable.home_icon_shebei;
                  device_icon_album = R.drawable.home_icon_select_bjq;
                  device_icon_unalbum = R.drawable.home_icon_bjq;
                  device_icon_info = R.drawable.home_icon_select_me;
                  device_icon_uninfo = R.drawable.home_icon_me;
                  main_state_background_01 = defaultcolor1;
                  main_state_background_02 = defaultcolor;
                  main_state_background_03 = defaultcolor;
                  // Android never issues resource id 0, so 0 here means no drawable. Every branch
                  // sets all six middle and bottom drawable ids to 0, so no theme in this class
                  // supplies one.
                  main_mid_background_drawable_01 = 0;
                  main_mid_background_drawable_02 = 0;
                  main_mid_background_drawable_03 = 0;
                  main_mid_background_01 = defaultcolor1;
                  main_mid_background_02 = defaultcolor;
                  main_mid_background_03 = defaultcolor;
                  main_bottom_background_01 = defaultcolor;
                  main_bottom_background_02 = defaultcolor;
                  main_bottom_background_03 = defaultcolor;
                  main_bottom_background_drawable_01 = 0;
                  main_bottom_background_drawable_02 = 0;
                  main_bottom_background_drawable_03 = 0;
                  title_text_color_01 = 0xffffffff;
                  title_text_color_02 = 0xff111111;
                  title_text_color_03 = 0xff111111;
                  hint_text_color = 0xffC3C3C3;
                  search_hint_text_color = 0xffffffff;
                  // -100 here, as in UA3, UA4, UA6, UA7 and default; only UA1, UA2 and KB use 200.
                  prompt_height = -100;
                  // NORMAL is the only branch that uses button_single_blue for the search button;
                  // the default branch uses button_single_ok for both buttons.
                  btn_search_back_drawable = R.drawable.button_single_blue;
                  btn_enter_back_drawable = R.drawable.button_single_ok;
                  btn_search_text_color = 0xff000000;
                  btn_enter_text_color = 0xffcc0000;
                  main_activity_line_color1 = Color.parseColor("#ff02b9ff");
                  main_activity_line_color2 = Color.parseColor("#ff727272");
                  main_activity_line_color3 = Color.parseColor("#ff727272");
                  adv_circle_color = 0xffffffff;
                  textColor_Manger = Color.parseColor("#ff02b9ff");
                  main_bottom_text_background_on = Color.parseColor("#ff000000");
                  main_bottom_text_background_off = Color.parseColor("#ff6c6c6c");
                  fragment_background_color_01 = Color.parseColor("#ffffffff");
                  fragment_background_color_02 = Color.parseColor("#ffffffff");
                  fragment_background_color_03 = Color.parseColor("#ffffffff");
                  break;
              // UA1: every background slot is white (defaultcolor) and the titles are dark
              // (0xff333333 for 01, black for 02 and 03), with Color.GRAY search hint text and
              // prompt_height 200. It uses the ua1 search and enter button drawables, which UA2
              // also uses, and getView maps it to the kb layout, as it does KB.
              case UA1:
                  device_icon_press = R.drawable.home_icon_select_shebei;
                  device_icon_unpress = R.drawable.home_icon_shebei;
                  device_icon_album = R.drawable.home_icon_select_bjq;
                  device_icon_unalbum = R.drawable.home_icon_bjq;
                  device_icon_info = R.drawable.home_icon_select_me;
                  device_icon_uninfo = R.drawable.home_icon_me;
                  main_state_background_01 = defaultcolor;
                  main_state_background_02 = defaultcolor;
                  main_state_background_03 = defaultcolor;
                  main_mid_background_drawable_01 = 0;
                  main_mid_background_drawable_02 = 0;
                  main_mid_background_drawable_03 = 0;
                  main_mid_background_01 = defaultcolor;
                  main_mid_background_02 = defaultcolor;
                  main_mid_background_03 = defaultcolor;
                  main_bottom_background_01 = defaultcolor;
                  main_bottom_background_02 = defaultcolor;
                  main_bottom_background_03 = defaultcolor;
                  main_bottom_background_drawable_01 = 0;
                  main_bottom_background_drawable_02 = 0;
                  main_bottom_background_drawable_03 = 0;
                  title_text_color_01 = 0xff333333;
                  title_text_color_02 = 0xff000000;
                  title_text_color_03 = 0xff000000;
                  hint_text_color = 0xff969696;
                  // Color.GRAY is the platform constant 0xff888888; UA2 and KB use the same value.
                  search_hint_text_color = android.graphics.Color.GRAY;
                  prompt_height = 200;
                  btn_search_back_drawable = R.drawable.button_single_ua1_search;
                  btn_enter_back_drawable = R.drawable.button_single_ua1_enter;
                  btn_search_text_color = 0xff000000;
                  btn_enter_text_color = 0xffffffff;
                  welcome_icon = R.drawable.ua1_startpage;

                  main_activity_line_color1 = 0xff000000;
                  main_activity_line_color2 = 0xff000000;
                  main_activity_line_color3 = 0xff000000;
                  adv_circle_color = Color.parseColor("#ff279989");
                  textColor_Manger = Color.parseColor("#ff02b9ff");
                  main_bottom_text_background_on = Color.parseColor("#ff000000");
                  main_bottom_text_background_off = Color.parseColor("#ff6c6c6c");
                  fragment_background_color_01 = Color.parseColor("#ffffffff");
                  fragment_background_color_02 = Color.parseColor("#ffffffff");
                  fragment_background_color_03 = Color.parseColor("#ffffffff");
                  break;
              // UA3: the same arrangement as NORMAL with its blue replaced by #D9212A. parseColor
              // adds full alpha, giving 0xffD9212A, the value also written out for
              // main_activity_line_color1. Hint text is white rather than 0xffC3C3C3, the search
              // button uses its own ua3 drawable with white text, and welcome_icon is not
              // assigned.
              case UA3:
                  device_icon_press = R.drawable.home_icon_select_shebei;
                  device_icon_unpress = R.drawable.home_icon_shebei;
                  device_icon_album = R.drawable.home_icon_select_bjq;
                  device_icon_unalbum = R.drawable.home_icon_bjq;
                  device_icon_info = R.drawable.home_icon_select_me;
                  device_icon_uninfo = R.drawable.home_icon_me;
                  main_state_background_01 = Color.parseColor("#D9212A");
                  main_state_background_02 = defaultcolor;
                  main_state_background_03 = defaultcolor;
                  main_mid_background_drawable_01 = 0;
                  main_mid_background_drawable_02 = 0;
                  main_mid_background_drawable_03 = 0;
                  main_mid_background_01 = Color.parseColor("#D9212A");
                  main_mid_background_02 = defaultcolor;
                  main_mid_background_03 = defaultcolor;
                  main_bottom_background_01 = defaultcolor;
                  main_bottom_background_02 = defaultcolor;
                  main_bottom_background_03 = defaultcolor;
                  main_bottom_background_drawable_01 = 0;
                  main_bottom_background_drawable_02 = 0;
                  main_bottom_background_drawable_03 = 0;
                  title_text_color_01 = 0xffffffff;
                  title_text_color_02 = 0xff111111;
                  title_text_color_03 = 0xff111111;
                  hint_text_color = 0xffffffff;
                  search_hint_text_color = 0xffffffff;
                  prompt_height = -100;
                  btn_search_back_drawable = R.drawable.button_single_ok_ua3;
                  btn_enter_back_drawable = R.drawable.button_single_ok;
                  btn_search_text_color = 0xffffffff;
                  btn_enter_text_color = 0xff000000;
                  main_activity_line_color1 = Color.parseColor("#ffD9212A");
                  main_activity_line_color2 = Color.parseColor("#ff727272");
                  main_activity_line_color3 = Color.parseColor("#ff727272");
                  adv_circle_color = 0xffffffff;
                  textColor_Manger = Color.parseColor("#ff02b9ff");
                  main_bottom_text_background_on = Color.parseColor("#ff000000");
                  main_bottom_text_background_off = Color.parseColor("#ff6c6c6c");
                  fragment_background_color_01 = Color.parseColor("#ffffffff");
                  fragment_background_color_02 = Color.parseColor("#ffffffff");
                  fragment_background_color_03 = Color.parseColor("#ffffffff");
                  break;
              // UA6: the first status slot, the first middle slot and the first line colour are
              // near-black #ff1B1B1B, with white title 01 (#FFFFFF parses to 0xffffffff). Both
              // buttons share button_single_ok, and the start image is ua6_start.
              case UA6:
                  device_icon_press = R.drawable.home_icon_select_shebei;
                  device_icon_unpress = R.drawable.home_icon_shebei;
                  device_icon_album = R.drawable.home_icon_select_bjq;
                  device_icon_unalbum = R.drawable.home_icon_bjq;
                  device_icon_info = R.drawable.home_icon_select_me;
                  device_icon_uninfo = R.drawable.home_icon_me;
                  main_state_background_01 = Color.parseColor("#ff1B1B1B");
                  main_state_background_02 = defaultcolor;
                  main_state_background_03 = defaultcolor;
                  main_mid_background_drawable_01 = 0;
                  main_mid_background_drawable_02 = 0;
                  main_mid_background_drawable_03 = 0;
                  main_mid_background_01 = Color.parseColor("#ff1B1B1B");
                  main_mid_background_02 = defaultcolor;
                  main_mid_background_03 = defaultcolor;
                  main_bottom_background_01 = defaultcolor;
                  main_bottom_background_02 = defaultcolor;
                  main_bottom_background_03 = defaultcolor;
                  main_bottom_background_drawable_01 = 0;
                  main_bottom_background_drawable_02 = 0;
                  main_bottom_background_drawable_03 = 0;
                  title_text_color_01 = Color.parseColor("#FFFFFF");
                  title_text_color_02 = 0xff111111;
                  title_text_color_03 = 0xff111111;
                  hint_text_color = 0xffC3C3C3;
                  search_hint_text_color = 0xffffffff;
                  prompt_height = -100;
                  btn_search_back_drawable = R.drawable.button_single_ok;
                  btn_enter_back_drawable = R.drawable.button_single_ok;
                  btn_search_text_color = 0xff000000;
                  btn_enter_text_color = 0xffcc0000;
                  main_activity_line_color1 = Color.parseColor("#ff1B1B1B");
                  main_activity_line_color2 = Color.parseColor("#ff727272");
                  main_activity_line_color3 = Color.parseColor("#ff727272");
                  adv_circle_color = 0xffffffff;
                  textColor_Manger = Color.parseColor("#ff02b9ff");
                  main_bottom_text_background_on = Color.parseColor("#ff000000");
                  main_bottom_text_background_off = Color.parseColor("#ff6c6c6c");
                  fragment_background_color_01 = Color.parseColor("#ffffffff");
                  fragment_background_color_02 = Color.parseColor("#ffffffff");
                  fragment_background_color_03 = Color.parseColor("#ffffffff");
                  welcome_icon = R.drawable.ua6_start;
                  break;
              // UA7: #ffFF6600 takes the place of the blue in the first status and middle slots,
              // the first line colour and textColor_Manger. textColor_Manger is #ff02b9ff in every
              // other branch except UA2. All three title colours are 0xff111111, so title 01 is
              // not white here as it is in NORMAL.
              case UA7:
                  device_icon_press = R.drawable.home_icon_select_shebei;
                  device_icon_unpress = R.drawable.home_icon_shebei;
                  device_icon_album = R.drawable.home_icon_select_bjq;
                  device_icon_unalbum = R.drawable.home_icon_bjq;
                  device_icon_info = R.drawable.home_icon_select_me;
                  device_icon_uninfo = R.drawable.home_icon_me;
                  main_state_background_01 = Color.parseColor("#ffFF6600");
                  main_state_background_02 = defaultcolor;
                  main_state_background_03 = defaultcolor;
                  main_mid_background_drawable_01 = 0;
                  main_mid_background_drawable_02 = 0;
                  main_mid_background_drawable_03 = 0;
                  main_mid_background_01 = Color.parseColor("#ffFF6600");
                  main_mid_background_02 = defaultcolor;
                  main_mid_background_03 = defaultcolor;
                  main_bottom_background_01 = defaultcolor;
                  main_bottom_background_02 = defaultcolor;
                  main_bottom_background_03 = defaultcolor;
                  main_bottom_background_drawable_01 = 0;
                  main_bottom_background_drawable_02 = 0;
                  main_bottom_background_drawable_03 = 0;
                  title_text_color_01 = 0xff111111;
                  title_text_color_02 = 0xff111111;
                  title_text_color_03 = 0xff111111;
                  hint_text_color = 0xffC3C3C3;
                  search_hint_text_color = 0xffffffff;
                  prompt_height = -100;
                  btn_search_back_drawable = R.drawable.button_single_ok;
                  btn_enter_back_drawable = R.drawable.button_single_ok;
                  btn_search_text_color = 0xff000000;
                  btn_enter_text_color = 0xffcc0000;
                  main_activity_line_color1 = Color.parseColor("#ffFF6600");
                  main_activity_line_color2 = Color.parseColor("#ff727272");
                  main_activity_line_color3 = Color.parseColor("#ff727272");
                  adv_circle_color = 0xffffffff;
                  textColor_Manger = Color.parseColor("#ffFF6600");
                  main_bottom_text_background_on = Color.parseColor("#ff000000");
                  main_bottom_text_background_off = Color.parseColor("#ff6c6c6c");
                  fragment_background_color_01 = Color.parseColor("#ffffffff");
                  fragment_background_color_02 = Color.parseColor("#ffffffff");
                  fragment_background_color_03 = Color.parseColor("#ffffffff");
                  welcome_icon = R.drawable.ua7_start;
                  break;
              // UA2: Color.argb(0xff,0xff,0xb7,0x00) packs alpha, red, green and blue into
              // 0xffffb700. That value fills the first status and middle slots, title 01, hint
              // text, the first line colour and all three fragment backgrounds. Slots 02 and 03
              // and every bottom background are opaque black 0xff000000. Bottom text is white when
              // selected and 0xff7d7d7d when not, the reverse of the dark-on-white pair the other
              // branches use.
              case UA2:
                  device_icon_press = R.drawable.home_icon_select_shebei_ua2_on;
                  device_icon_unpress = R.drawable.home_icon_select_shebei_ua2_off;
                  device_icon_album = R.drawable.home_icon_select_bjq_ua2_on;
                  device_icon_unalbum = R.drawable.home_icon_select_bjq_ua2_off;
                  device_icon_info = R.drawable.home_icon_select_info_ua2_on;
                  device_icon_uninfo = R.drawable.home_icon_select_info_ua2_off;
                  main_state_background_01 = Color.argb(0xff,0xff,0xb7,0x00);

                  // Black literals instead of defaultcolor: this is the only branch in which the
                  // 02 and 03 slots are not white.
                  main_state_background_02 = 0xff000000;
                  main_state_background_03 = 0xff000000;
                  main_mid_background_drawable_01 = 0;
                  main_mid_background_drawable_02 = 0;
                  main_mid_background_drawable_03 = 0;
                  main_mid_background_01 = Color.argb(0xff,0xff,0xb7,0x00);
                  main_mid_background_02 = 0xff000000;
                  main_mid_background_03 = 0xff000000;
                  main_bottom_background_01 = 0xff000000;
                  main_bottom_background_02 = 0xff000000;
                  main_bottom_background_03 = 0xff000000;
                  main_bottom_background_drawable_01 = 0;
                  main_bottom_background_drawable_02 = 0;
                  main_bottom_background_drawable_03 = 0;
                  title_text_color_01 = Color.argb(0xff,0xff,0xb7,0x00);
                  title_text_color_02 = Color.argb(0xff,0xff,0xff,0xff);
                  title_text_color_03 = Color.argb(0xff,0xff,0xff,0xff);
                  main_bottom_text_background_on = Color.parseColor("#ffffffff");
                  main_bottom_text_background_off = Color.parseColor("#ff7d7d7d");
                  hint_text_color = Color.argb(0xff,0xff,0xb7,0x00);
                  search_hint_text_color = android.graphics.Color.GRAY;
                  prompt_height = 200;
                  btn_search_back_drawable = R.drawable.button_single_ua1_search;
                  btn_enter_back_drawable = R.drawable.button_single_ua1_enter;
                  btn_search_text_color = 0xff000000;
                  btn_enter_text_color = 0xffffffff;
                  welcome_icon = R.drawable.ua2_startpage;

                  main_activity_line_color1 = Color.argb(0xff,0xff,0xb7,0x00);
                  // argb(0xff,0,0,0) gives 0xff000000, the same value UA1 writes as a literal for
                  // these line colours.
                  main_activity_line_color2 = Color.argb(0xff,0x00,0x00,0x00);
                  main_activity_line_color3 = Color.argb(0xff,0x00,0x00,0x00);
                  adv_circle_color = Color.argb(0xff,0xff,0xff,0xff);
                  // #ffed0000 is used only in this branch; every other branch uses #ff02b9ff or,
                  // in UA7, #ffFF6600.
                  textColor_Manger = Color.parseColor("#ffed0000");
                  fragment_background_color_01 = Color.argb(0xff,0xff,0xb7,0x00);
                  fragment_background_color_02 = Color.argb(0xff,0xff,0xb7,0x00);
                  fragment_background_color_03 = Color.argb(0xff,0xff,0xb7,0x00);
                  break;
              // KB: all backgrounds are white, all titles are 0xff111111, and all three line
              // colours are light grey #ffdddddd. It uses prompt_height 200 and the kb ok/en
              // button drawables, with white search text and black enter text. getView gives it
              // the kb layout, and its start image is splash_kb.
              case KB:
                  device_icon_press = R.drawable.home_icon_select_shebei;
                  device_icon_unpress = R.drawable.home_icon_shebei;
                  device_icon_album = R.drawable.home_icon_select_bjq;
                  device_icon_unalbum = R.drawable.home_icon_bjq;
                  device_icon_info = R.drawable.home_icon_select_me;
                  device_icon_uninfo = R.drawable.home_icon_me;
                  main_state_background_01 = defaultcolor;
                  main_state_background_02 = defaultcolor;
                  main_state_background_03 = defaultcolor;
                  main_mid_background_drawable_01 = 0;
                  main_mid_background_drawable_02 = 0;
                  main_mid_background_drawable_03 = 0;
                  main_mid_background_01 = defaultcolor;
                  main_mid_background_02 = defaultcolor;
                  main_mid_background_03 = defaultcolor;
                  main_bottom_background_01 = defaultcolor;
                  main_bottom_background_02 = defaultcolor;
                  main_bottom_background_03 = defaultcolor;
                  main_bottom_background_drawable_01 = 0;
                  main_bottom_background_drawable_02 = 0;
                  main_bottom_background_drawable_03 = 0;
                  title_text_color_01 = 0xff111111;
                  title_text_color_02 = 0xff111111;
                  title_text_color_03 = 0xff111111;
                  hint_text_color = 0xffC3C3C3;
                  search_hint_text_color = android.graphics.Color.GRAY;
                  prompt_height = 200;
                  btn_search_back_drawable = R.drawable.button_single_ok_kb;
                  btn_enter_back_drawable = R.drawable.button_single_en_kb;
                  btn_search_text_color = 0xffffffff;
                  btn_enter_text_color = 0xff000000;
                  welcome_icon = R.drawable.splash_kb;

                  main_activity_line_color1 = Color.parseColor("#ffdddddd");
                  main_activity_line_color2 = Color.parseColor("#ffdddddd");
                  main_activity_line_color3 = Color.parseColor("#ffdddddd");
                  adv_circle_color = 0xffffffff;
                  textColor_Manger = Color.parseColor("#ff02b9ff");
                  main_bottom_text_background_on = Color.parseColor("#ff000000");
                  main_bottom_text_background_off = Color.parseColor("#ff6c6c6c");
                  fragment_background_color_01 = Color.parseColor("#ffffffff");
                  fragment_background_color_02 = Color.parseColor("#ffffffff");
                  fragment_background_color_03 = Color.parseColor("#ffffffff");
                  break;
              // UA4: field for field the same values as the default branch, since #ff02b9ff parses
              // to the same int as defaultcolor1. The only difference is welcome_icon, which is
              // icon_app_start here and ic_ua8_launch in the default branch.
              case UA4:
                  device_icon_press = R.drawable.home_icon_select_shebei;
                  device_icon_unpress = R.drawable.home_icon_shebei;
                  device_icon_album = R.drawable.home_icon_select_bjq;
                  device_icon_unalbum = R.drawable.home_icon_bjq;
                  device_icon_info = R.drawable.home_icon_select_me;
                  device_icon_uninfo = R.drawable.home_icon_me;
                  main_state_background_01 = Color.parseColor("#ff02b9ff");
                  main_state_background_02 = defaultcolor;
                  main_state_background_03 = defaultcolor;
                  main_mid_background_drawable_01 = 0;
                  main_mid_background_drawable_02 = 0;
                  main_mid_background_drawable_03 = 0;
                  main_mid_background_01 = Color.parseColor("#ff02b9ff");
                  main_mid_background_02 = defaultcolor;
                  main_mid_background_03 = defaultcolor;
                  main_bottom_background_01 = defaultcolor;
                  main_bottom_background_02 = defaultcolor;
                  main_bottom_background_03 = defaultcolor;
                  main_bottom_background_drawable_01 = 0;
                  main_bottom_background_drawable_02 = 0;
                  main_bottom_background_drawable_03 = 0;
                  welcome_icon = R.drawable.icon_app_start;
                  title_text_color_01 = 0xff111111;
                  title_text_color_02 = 0xff111111;
                  title_text_color_03 = 0xff111111;
                  hint_text_color = 0xffC3C3C3;
                  search_hint_text_color = 0xffffffff;
                  prompt_height = -100;
                  btn_search_back_drawable = R.drawable.button_single_ok;
                  btn_enter_back_drawable = R.drawable.button_single_ok;
                  btn_search_text_color = 0xff000000;
                  btn_enter_text_color = 0xffcc0000;
                  main_activity_line_color1 = Color.parseColor("#ff02b9ff");
                  main_activity_line_color2 = Color.parseColor("#ff727272");
                  main_activity_line_color3 = Color.parseColor("#ff727272");
                  adv_circle_color = 0xffffffff;
                  textColor_Manger = Color.parseColor("#ff02b9ff");
                  main_bottom_text_background_on = Color.parseColor("#ff000000");
                  main_bottom_text_background_off = Color.parseColor("#ff6c6c6c");
                  fragment_background_color_01 = Color.parseColor("#ffffffff");
                  fragment_background_color_02 = Color.parseColor("#ffffffff");
                  fragment_background_color_03 = Color.parseColor("#ffffffff");
                  break;
              // default: reached by UA8, the only enum constant without its own case, and by any
              // constant added later without one. It keeps NORMAL's defaultcolor1 first slots but
              // uses dark 0xff111111 titles and button_single_ok for both buttons, and it sets
              // welcome_icon to ic_ua8_launch.
              default:
                  device_icon_press = R.drawable.home_icon_select_shebei;
                  device_icon_unpress = R.drawable.home_icon_shebei;
                  device_icon_album = R.drawable.home_icon_select_bjq;
                  device_icon_unalbum = R.drawable.home_icon_bjq;
                  device_icon_info = R.drawable.home_icon_select_me;
                  device_icon_uninfo = R.drawable.home_icon_me;
                  main_state_background_01 = defaultcolor1;
                  main_state_background_02 = defaultcolor;
                  main_state_background_03 = defaultcolor;
                  main_mid_background_drawable_01 = 0;
                  main_mid_background_drawable_02 = 0;
                  main_mid_background_drawable_03 = 0;
                  main_mid_background_01 = defaultcolor1;
                  main_mid_background_02 = defaultcolor;
                  main_mid_background_03 = defaultcolor;
                  main_bottom_background_01 = defaultcolor;
                  main_bottom_background_02 = defaultcolor;
                  main_bottom_background_03 = defaultcolor;
                  main_bottom_background_drawable_01 = 0;
                  main_bottom_background_drawable_02 = 0;
                  main_bottom_background_drawable_03 = 0;
                  title_text_color_01 = 0xff111111;
                  title_text_color_02 = 0xff111111;
                  title_text_color_03 = 0xff111111;
                  hint_text_color = 0xffC3C3C3;
                  search_hint_text_color = 0xffffffff;
                  prompt_height = -100;
                  btn_search_back_drawable = R.drawable.button_single_ok;
                  btn_enter_back_drawable = R.drawable.button_single_ok;
                  btn_search_text_color = 0xff000000;
                  btn_enter_text_color = 0xffcc0000;
                  main_activity_line_color1 = Color.parseColor("#ff02b9ff");
                  main_activity_line_color2 = Color.parseColor("#ff727272");
                  main_activity_line_color3 = Color.parseColor("#ff727272");
                  adv_circle_color = 0xffffffff;
                  textColor_Manger = Color.parseColor("#ff02b9ff");
                  main_bottom_text_background_on = Color.parseColor("#ff000000");
                  main_bottom_text_background_off = Color.parseColor("#ff6c6c6c");
                  fragment_background_color_01 = Color.parseColor("#ffffffff");
                  fragment_background_color_02 = Color.parseColor("#ffffffff");
                  fragment_background_color_03 = Color.parseColor("#ffffffff");
                  welcome_icon = R.drawable.ic_ua8_launch;
                  break;
        }
    }

    /**
     * Inflates a new View on each call from one of two layouts: layout_deviceconnect_kb for UA1
     * and KB, and layout_deviceconnect_namol for NORMAL and, through default, every other
     * constant. Passing null as the root returns a view with no parent, so the layout_ attributes
     * on its root element are not applied until the caller adds it to a container. It reads
     * `style` on each call, so it follows assignments made after class loading that the colour
     * fields ignore. The activity is dereferenced at once, so a null activity throws
     * NullPointerException.
     */
    public static View getView(Activity activity){
        switch (style){
            case NORMAL:
                return  activity.getLayoutInflater().inflate(R.layout.layout_deviceconnect_namol,null);
            case UA1:
                return activity.getLayoutInflater().inflate(R.layout.layout_deviceconnect_kb,null);
            case KB:
                return activity.getLayoutInflater().inflate(R.layout.layout_deviceconnect_kb,null);
            default:
                return activity.getLayoutInflater().inflate(R.layout.layout_deviceconnect_namol,null);
        }
    }

}
