package com.alnovel.android.smoothcam.protocol.math;

/**
 * Rotation quaternion, w + xi + yj + zk. The constructor takes w last, as BodyAttitude passes it.
 * Euler angles are radians about x, y and z; fromAngles builds qz * qy * qx from them.
 */
public class Quaternion {
    public float x, y, z, w;

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public static Quaternion fromAngles(float xAngle, float yAngle, float zAngle) {
        double cx = Math.cos(xAngle / 2), sx = Math.sin(xAngle / 2);
        double cy = Math.cos(yAngle / 2), sy = Math.sin(yAngle / 2);
        double cz = Math.cos(zAngle / 2), sz = Math.sin(zAngle / 2);
        return new Quaternion(
                (float) (sx * cy * cz - cx * sy * sz),
                (float) (cx * sy * cz + sx * cy * sz),
                (float) (cx * cy * sz - sx * sy * cz),
                (float) (cx * cy * cz + sx * sy * sz));
    }

    /**
     * Hamilton product this * q: the rotation q followed by this one.
     */
    public Quaternion mult(Quaternion q) {
        return new Quaternion(
                w * q.x + x * q.w + y * q.z - z * q.y,
                w * q.y - x * q.z + y * q.w + z * q.x,
                w * q.z + x * q.y - y * q.x + z * q.w,
                w * q.w - x * q.x - y * q.y - z * q.z);
    }

    /**
     * The angles fromAngles would take to build this rotation, written into angles (a new array
     * when null): [x, y, z].
     */
    public float[] toAngles(float[] angles) {
        if (angles == null)
            angles = new float[3];
        double sinY = Math.max(-1, Math.min(1, 2 * (w * y - z * x)));
        angles[0] = (float) Math.atan2(2 * (w * x + y * z), 1 - 2 * (x * x + y * y));
        angles[1] = (float) Math.asin(sinY);
        angles[2] = (float) Math.atan2(2 * (w * z + x * y), 1 - 2 * (y * y + z * z));
        return angles;
    }
}
