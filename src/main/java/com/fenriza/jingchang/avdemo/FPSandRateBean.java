package com.fenriza.jingchang.avdemo;

/**
 * Measured video bit rate and frame rate, as the library reports them.
 */
public class FPSandRateBean {

	private float realVideoBitRate;
	private float realFPS;

	public void setRealVideoBitRate(float realVideoBitRate) {
		this.realVideoBitRate = realVideoBitRate;
	}

	public void setRealFPS(float realFPS) {
		this.realFPS = realFPS;
	}
}
