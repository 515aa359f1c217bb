package com.fenriza.jingchang.avdemo;

/**
 * Play state reported by the library: position in percent (0 to 100), duration and play time in
 * seconds.
 */
public class VideoPlayBin {

	private int position;
	private int duration;
	private int playTime;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}
}
