/*
 * Callbacks a host activity implements to receive direction presses and capture requests.
 */
package com.fenriza.cloud.ui.fragment;

public interface CameraControlListener {
    void changeCamera(int direction);

    void shots();
}
