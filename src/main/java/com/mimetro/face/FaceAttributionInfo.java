/*
 * Plain public fields for one face's attributes; nothing here computes or checks them.
 */
package com.mimetro.face;

/**
 * 人脸属性：年龄、性别、微笑程度、是否戴眼镜、颜值
 */
public class FaceAttributionInfo {
    public int age;
    public boolean isMan;
    public int smile;
    public boolean glasses;
    public int beatyOfManLook;
    public int beautyOfWomanLook;
}
