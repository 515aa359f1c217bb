package com.fenriza.record.bean;

import java.io.Serializable;

/**
 * 视频发布位置（经纬度）。PublishActivity only declares a field of this type and never reads or
 * writes it, so it carries no members.
 */
public class Locationbin implements Serializable {
}
