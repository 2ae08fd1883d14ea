/*
 * Stand-in for com.huawei.hms.mlsdk.face.MLFaceFeature of the HMS ML Kit face module (not served): the
 * features estimated for a face. The plain analyzer here estimates none, so the age is 0 (unknown)
 * and the probability of a female face 0.5 (either).
 */
package com.huawei.hms.mlsdk.face;

public class MLFaceFeature {
    private final int mAge;
    private final float mSexProbability;

    MLFaceFeature(int age, float sexProbability) {
        mAge = age;
        mSexProbability = sexProbability;
    }

    public int getAge() {
        return mAge;
    }

    /** The probability that the face is a woman's. */
    public float getSexProbability() {
        return mSexProbability;
    }
}
