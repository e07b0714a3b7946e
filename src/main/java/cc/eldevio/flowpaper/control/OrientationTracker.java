/*
 * Turns accelerometer readings into one of four screen edges and reports each change to a
 * TransitionListener as an old edge and a new edge. Readings are first rotated into a common frame
 * using the sensorRotation given at construction, then compared with fixed limits. A user-chosen
 * edge in AppConfig overrides the sensor completely. register starts the events and unregister
 * stops them.
 */
package cc.eldevio.flowpaper.control;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationTracker implements SensorEventListener {
    /**
     * Starts at BOTTOM, so the first reported change always has BOTTOM as its old edge.
     */
    private ActionEdge currentDirection = ActionEdge.BOTTOM;
    private Sensor accelerometer;
    private int sensorRotation = 0; // Default

    private TransitionListener transitionListener;
    private double threshold;
    private SensorManager sensorManager;

    public OrientationTracker(SensorManager sm, double threshold, int sensorRotation) {

        sensorManager = sm;
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.threshold = threshold;
        this.sensorRotation = sensorRotation;
    }

    /**
     * Регистрвция слушателя на акселерометр
     */
    public void register() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    /**
     * Установка слушателя смены положения телефона
     */

    public void setTransitionListener(TransitionListener l) {
        transitionListener = l;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float vertical = 0.0f;
        float horizontal = 0.0f;
        // Если ориентацией управляет пользователь, то смотрим установленную координату
        if (AppConfig.useStoredDirection) {
            // если текущая ориентация не соответствует сохраненной - переустанавливаем
            if (currentDirection != ActionEdge.values()[AppConfig.storedDirectionIndex]) {
                updateDirection(ActionEdge.values()[AppConfig.storedDirectionIndex]);
            }
            // Returns before reading the event, so sensor values have no effect while the user
            // controls orientation.
            return;
        }
        // For example, with rotation 1 and values 9.5 and 0.2, horizontal is -0.2 and vertical is
        // 9.5, which selects BOTTOM. Any other rotation leaves both at 0, so no edge changes.
        switch (sensorRotation) {

            case 0:
                horizontal = event.values[0];
                vertical = event.values[1];
                break;
            case 1:
                horizontal = -event.values[1];
                vertical = event.values[0];
                break;
            case 2:
                horizontal = -event.values[0];
                vertical = -event.values[1];
                break;
            case 3:
                horizontal = event.values[1];
                vertical = -event.values[0];
                break;
            default:
                break;
        }

        // Accelerometer values are in m/s², with gravity near 9.8. Readings between -7 and 7 on
        // both axes keep the current edge, and a reading that matches the current edge falls
        // through to the later tests.
        if (vertical >= 7.0f && currentDirection != ActionEdge.BOTTOM) {
            updateDirection(ActionEdge.BOTTOM);
        } else if (vertical <= -7.0f && currentDirection != ActionEdge.TOP) {
            updateDirection(ActionEdge.TOP);
        } else if (horizontal >= 7.0f && currentDirection != ActionEdge.LEFT) {
            updateDirection(ActionEdge.LEFT);
        } else if (horizontal <= -7.0f && currentDirection != ActionEdge.RIGHT) {
            updateDirection(ActionEdge.RIGHT);
        }

    }

    private void updateDirection(ActionEdge direction) {
        // The listener is called before currentDirection changes, so during the callback
        // getCurrentDirection still returns the old edge.
        if (transitionListener != null) {
            transitionListener.onTransition(currentDirection, direction);
        }

        currentDirection = direction;
    }

    public ActionEdge getCurrentDirection() {
        return currentDirection;
    }
}
