/*
 * Maps layout resource ids to binding classes. getDataBinder first translates a resource id
 * through INTERNAL_LAYOUT_ID_LOOKUP into a local constant from 1 to 15. It then checks the root
 * view's tag against the expected "layout/<name>_0" string and constructs the matching binding
 * implementation. getLayoutId goes the other way, from tag string to resource id, via
 * InnerLayoutIdLookup, and convertBrIdToString turns BR ids into property names via InnerBrLookup.
 * The LAYOUT_ constants, both layout tables and the switch must stay in step: a new layout needs
 * an entry in each.
 */
package com.alnovel.android.smoothcam;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.databinding.ActivityCameraBindingImpl;
import com.alnovel.android.smoothcam.databinding.ActivityCameraLandBindingImpl;
import com.alnovel.android.smoothcam.databinding.ActivityCameraPortraitBindingImpl;
import com.alnovel.android.smoothcam.databinding.ActivityMain2BindingImpl;
import com.alnovel.android.smoothcam.databinding.ActivityMainBindingImpl;
import com.alnovel.android.smoothcam.databinding.ActivityMediaBindingImpl;
import com.alnovel.android.smoothcam.databinding.ActivityVersionBindingImpl;
import com.alnovel.android.smoothcam.databinding.CameraModeBindingImpl;
import com.alnovel.android.smoothcam.databinding.FlashModeBindingImpl;
import com.alnovel.android.smoothcam.databinding.ItemMediaInfoBindingImpl;
import com.alnovel.android.smoothcam.databinding.ItemModeBindingImpl;
import com.alnovel.android.smoothcam.databinding.ItemMyTypeBindingImpl;
import com.alnovel.android.smoothcam.databinding.ItemSettingBindingImpl;
import com.alnovel.android.smoothcam.databinding.LayoutMovetimelapseTipBindingImpl;
import com.alnovel.android.smoothcam.databinding.MoveTimePlasePageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is reserved
   * to mean "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYCAMERA = 1;

  private static final int LAYOUT_ACTIVITYCAMERALAND = 2;

  private static final int LAYOUT_ACTIVITYCAMERAPORTRAIT = 3;

  private static final int LAYOUT_ACTIVITYMAIN = 4;

  private static final int LAYOUT_ACTIVITYMAIN2 = 5;

  private static final int LAYOUT_ACTIVITYMEDIA = 6;

  private static final int LAYOUT_ACTIVITYVERSION = 7;

  private static final int LAYOUT_CAMERAMODE = 8;

  private static final int LAYOUT_FLASHMODE = 9;

  private static final int LAYOUT_ITEMMEDIAINFO = 10;

  private static final int LAYOUT_ITEMMODE = 11;

  private static final int LAYOUT_ITEMMYTYPE = 12;

  private static final int LAYOUT_ITEMSETTING = 13;

  private static final int LAYOUT_LAYOUTMOVETIMELAPSETIP = 14;

  private static final int LAYOUT_MOVETIMEPLASEPAGE = 15;

  /**
   * Keyed by R.layout id, valued by the LAYOUT_ constants; the capacity of 15 matches the fifteen
   * entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_camera, LAYOUT_ACTIVITYCAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_camera_land, LAYOUT_ACTIVITYCAMERALAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_camera_portrait, LAYOUT_ACTIVITYCAMERAPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main2, LAYOUT_ACTIVITYMAIN2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_media, LAYOUT_ACTIVITYMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_version, LAYOUT_ACTIVITYVERSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.camera_mode, LAYOUT_CAMERAMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.flash_mode, LAYOUT_FLASHMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_media_info, LAYOUT_ITEMMEDIAINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mode, LAYOUT_ITEMMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_type, LAYOUT_ITEMMYTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_setting, LAYOUT_ITEMSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_movetimelapse_tip, LAYOUT_LAYOUTMOVETIMELAPSETIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.move_time_plase_page, LAYOUT_MOVETIMEPLASEPAGE);
  }

  /**
   * Builds a fresh one-element list on each call, naming the base-adapters mapper as this mapper's
   * only dependency.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * SparseArray.get returns null for an id with no entry: 7 gives "mode", while 20 gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Resolves a binding for a single root view, returning null when the layout is not in this table
   * and throwing when the tag is missing or does not match.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For an unknown layoutId the lookup yields 0, the if is skipped and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose view carries no tag is treated as an error rather than as "no
      // binding", so it throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag string for its layout. For example, activity_main
      // with tag "layout/activity_main_0" yields an ActivityMainBindingImpl, while any other tag
      // throws IllegalArgumentException naming activity_main and the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCAMERA: {
          if ("layout/activity_camera_0".equals(tag)) {
            return new ActivityCameraBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_camera is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCAMERALAND: {
          if ("layout/activity_camera_land_0".equals(tag)) {
            return new ActivityCameraLandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_camera_land is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCAMERAPORTRAIT: {
          if ("layout/activity_camera_portrait_0".equals(tag)) {
            return new ActivityCameraPortraitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_camera_portrait is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN2: {
          if ("layout/activity_main2_0".equals(tag)) {
            return new ActivityMain2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMEDIA: {
          if ("layout/activity_media_0".equals(tag)) {
            return new ActivityMediaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_media is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVERSION: {
          if ("layout/activity_version_0".equals(tag)) {
            return new ActivityVersionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_version is invalid. Received: " + tag);
        }
        case  LAYOUT_CAMERAMODE: {
          if ("layout/camera_mode_0".equals(tag)) {
            return new CameraModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for camera_mode is invalid. Received: " + tag);
        }
        case  LAYOUT_FLASHMODE: {
          if ("layout/flash_mode_0".equals(tag)) {
            return new FlashModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for flash_mode is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMEDIAINFO: {
          if ("layout/item_media_info_0".equals(tag)) {
            return new ItemMediaInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_media_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMODE: {
          if ("layout/item_mode_0".equals(tag)) {
            return new ItemModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_mode is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYTYPE: {
          if ("layout/item_my_type_0".equals(tag)) {
            return new ItemMyTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSETTING: {
          if ("layout/item_setting_0".equals(tag)) {
            return new ItemSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMOVETIMELAPSETIP: {
          if ("layout/layout_movetimelapse_tip_0".equals(tag)) {
            return new LayoutMovetimelapseTipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_movetimelapse_tip is invalid. Received: " + tag);
        }
        case  LAYOUT_MOVETIMEPLASEPAGE: {
          if ("layout/move_time_plase_page_0".equals(tag)) {
            return new MoveTimePlasePageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for move_time_plase_page is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP; every matched case either
    // returns or throws.
    return null;
  }

  /**
   * Null tag and unknown tag both give 0. The null check on tmpVal guards the unboxing. For
   * example, "layout/flash_mode_0" gives R.layout.flash_mode.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Variant for a layout whose root is several views; only the first view's tag is examined.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The empty check comes before views[0] is read, so an empty array returns null instead of
    // throwing ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout this only enforces that views[0] has a tag, throwing if it is null; no
    // binding is built here.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No layout in this mapper is bound from a view array, so every path that does not throw ends
    // here with null.
    return null;
  }

  /**
   * Nested holder, so the map is filled on the first call to getLayoutId. Its keys must equal,
   * character for character, the tags compared in getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      sKeys.put("layout/activity_camera_0", R.layout.activity_camera);
      sKeys.put("layout/activity_camera_land_0", R.layout.activity_camera_land);
      sKeys.put("layout/activity_camera_portrait_0", R.layout.activity_camera_portrait);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_main2_0", R.layout.activity_main2);
      sKeys.put("layout/activity_media_0", R.layout.activity_media);
      sKeys.put("layout/activity_version_0", R.layout.activity_version);
      sKeys.put("layout/camera_mode_0", R.layout.camera_mode);
      sKeys.put("layout/flash_mode_0", R.layout.flash_mode);
      sKeys.put("layout/item_media_info_0", R.layout.item_media_info);
      sKeys.put("layout/item_mode_0", R.layout.item_mode);
      sKeys.put("layout/item_my_type_0", R.layout.item_my_type);
      sKeys.put("layout/item_setting_0", R.layout.item_setting);
      sKeys.put("layout/layout_movetimelapse_tip_0", R.layout.layout_movetimelapse_tip);
      sKeys.put("layout/move_time_plase_page_0", R.layout.move_time_plase_page);
    }
  }

  /**
   * Mirrors the BR constants 0 to 19; the capacity of 20 matches the number of entries, and each
   * number must match its BR field.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(20);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "cameraActivity");
      sKeys.put(2, "drawable");
      sKeys.put(3, "firstname");
      sKeys.put(4, "item");
      sKeys.put(5, "main");
      sKeys.put(6, "media");
      sKeys.put(7, "mode");
      sKeys.put(8, "name");
      sKeys.put(9, "photoinfo");
      sKeys.put(10, "picker");
      sKeys.put(11, "selectPosition");
      sKeys.put(12, "selectType");
      sKeys.put(13, "selected");
      sKeys.put(14, "selectedDrawable");
      sKeys.put(15, "switchOn");
      sKeys.put(16, "title");
      sKeys.put(17, "type");
      sKeys.put(18, "value");
      sKeys.put(19, "view");
    }
  }
}
