/*
 * Observable item model for data-bound list and option screens. It holds two drawables, name,
 * value and title text, selected and switch state, a type, a mode, a default option position, a
 * data kind and a resolution display type. Each setter for a @Bindable getter stores the value and
 * then calls notifyPropertyChanged with its own fixed id, so bound views refresh as soon as that
 * setter runs. clickable and resolutionType have plain setters with no notification, so changing
 * them after binding does not refresh bound views by itself.
 */
package com.alnovel.android.smoothcam.bean;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class MyItem extends BaseObservable {
    /**
     * BaseObservable在 DataBinding 中是被用到的，DataBinding 的特点是可以通过修改属性值的方式，进行UI的更新操作
     * 使用方式：
     * 其一：做一个 Java Bean 对象继承 BaseObservable
     * 其二：通过 @Bindable 这个注解来标记实体类里面的某个成员的 getter 方法
     * notifyPropertyChanged() 要注意两点：
     * 其一：成员需要有 @Bindable 才可以 notifyPropertyChanged()
     * 其二：在成员的 setter 方法中关联 notifyPropertyChanged()
     */
    public static final int IMAGE = 0;
    public static final int VIDEO = 1;
    private Drawable drawable, selectedDrawable;
    private String name, value, title;
    private boolean selected, switchOn;
    private boolean clickable = true;
    /**
     * type starts at -1, which equals neither IMAGE (0) nor VIDEO (1), until setType is called.
     * mode starts at 0.
     */
    private int type = -1, mode;
    // 选项界面的默认位置
    private int selectPosition;
    // 数据类型
    private int selectType;
    // 分辨率列表的展示类型
    private int resolutionType = 0;

    @Bindable
    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * The value is stored before the notification, so observers that read getDrawable inside the
     * change callback see the new drawable.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        notifyPropertyChanged(2);
    }

    @Bindable
    public Drawable getSelectedDrawable() {
        return selectedDrawable;
    }

    public void setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
        notifyPropertyChanged(14);
    }

    @Bindable
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(8);
    }

    @Bindable
    public String getValue() {
        return value;
    }

    /**
     * A null value is stored as is and still triggers a notification.
     */
    public void setValue(@Nullable String value) {
        this.value = value;
        notifyPropertyChanged(18);
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(16);
    }

    @Bindable
    public boolean isSelected() {
        return selected;
    }

    /**
     * There is no equality check, so every call notifies, even when the value is unchanged.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyPropertyChanged(13);
    }

    @Bindable
    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
        notifyPropertyChanged(15);
    }

    public boolean isClickable() {
        return clickable;
    }

    /**
     * Because there is no notification, a view that already read isClickable keeps its old state
     * until it is bound again.
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Bindable
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        notifyPropertyChanged(17);
    }

    @Bindable
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyPropertyChanged(7);
    }


    @Bindable
    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyPropertyChanged(11);
    }

    @Bindable
    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
        notifyPropertyChanged(12);
    }

    public int getResolutionType() {
        return resolutionType;
    }

    /**
     * Like setClickable, this setter only stores the value, so bound views are not told about the
     * change.
     */
    public void setResolutionType(int resolutionType) {
        this.resolutionType = resolutionType;
    }

    /**
     * This is a separate nested annotation type with no elements. It only shares its name with the
     * resolutionType field.
     */
    public @interface resolutionType {
    }

    /**
     * Lists every instance field, 13 in all, for logging.
     */
    @Override
    public String toString() {
        return "MyItem{" +
                "drawable=" + drawable +
                ", selectedDrawable=" + selectedDrawable +
                ", name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", title='" + title + '\'' +
                ", selected=" + selected +
                ", switchOn=" + switchOn +
                ", clickable=" + clickable +
                ", type=" + type +
                ", mode=" + mode +
                ", selectPosition=" + selectPosition +
                ", selectType=" + selectType +
                ", resolutionType=" + resolutionType +
                '}';
    }
}
