/*
 * Registers for the game rotation vector sensor as soon as it is constructed, turns each reading
 * into a quaternion in a different frame, and passes both Euler angles and that quaternion to a
 * single listener. Until setListener replaces the default no-op listener, readings are computed
 * and dropped. unregister stops the sensor callbacks.
 */
package com.alnovel.android.smoothcam.services;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.alnovel.android.smoothcam.protocol.math.Quaternion;

/**
 * 身体姿态的获取与更新
 */
public class BodyAttitude implements SensorEventListener {
    private SensorManager mSensorManager;
    private Sensor mSensor;

    public interface BodyAttitudeListener {
        void onBodyAttitudeChanged(Quaternion attitude);
        void onBodyAttitudeChanged(float heading, float pitch, float roll);
    }
    /**
     * No-op default, so onSensorChanged can call the listener without a null check even for events
     * that arrive before setListener.
     */
    private BodyAttitudeListener listener = new BodyAttitudeListener(){

        @Override
        public void onBodyAttitudeChanged(Quaternion attitude) {

        }

        @Override
        public void onBodyAttitudeChanged(float heading, float pitch, float roll) {

        }
    };

    public BodyAttitude(Context context) {
        Log.d("BodyAttitude","BodyAttitude");
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        // Registration happens in the constructor, so callbacks can start before the owner has set
        // its listener.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) {

            float quat[] = new float[4];
            // Android fills quat as w,x,y,z, so the constructor below receives them reordered with
            // w moved to the last argument.
            SensorManager.getQuaternionFromVector(quat, event.values);
            Quaternion sensorRawAttitude = new Quaternion(quat[1], quat[2], quat[3], quat[0]);
            // Post-multiplies by two fixed quarter-turn rotations built with fromAngles and then
            // flips the signs of x and z. The result is the orientation that both listener methods
            // receive.
            Quaternion stdOri = sensorRawAttitude.mult(Quaternion.fromAngles((float) (-Math.PI / 2),0,0));
            Quaternion glOri = stdOri.mult(Quaternion.fromAngles(0,0,(float)(-Math.PI / 2)));
            glOri.x = -glOri.x;
            glOri.z = -glOri.z;
            float[] rpy = glOri.toAngles(null);
            // Angles are delivered before the quaternion, with toAngles indices 0, 1 and 2 passed
            // as heading, pitch and roll.
            listener.onBodyAttitudeChanged(rpy[0],rpy[1],rpy[2]);
            listener.onBodyAttitudeChanged(glOri);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setListener(BodyAttitudeListener listener) {
        this.listener = listener;
    }

    /**
     * Stops sensor updates; call when the owning component is destroyed.
     */
    public void unregister() {
        mSensorManager.unregisterListener(this);
    }
}
