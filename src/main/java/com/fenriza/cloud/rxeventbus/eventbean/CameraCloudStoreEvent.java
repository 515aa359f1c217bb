/*
 * Plain event object that carries a CloudStore and an int TAG; the no-argument constructor leaves
 * cloudStore null and TAG zero.
 */
package com.fenriza.cloud.rxeventbus.eventbean;

import com.fenriza.cloud.domain.CloudStore;

/**
 * Describe:摄像机云存
 */

public class CameraCloudStoreEvent {
    public int TAG;
    public CloudStore cloudStore;

    public CameraCloudStoreEvent() {
    }

    public CameraCloudStoreEvent(CloudStore cloudStore) {
        this.cloudStore = cloudStore;
    }
}
