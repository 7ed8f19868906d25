/*
 * Entity subclass holding four encoding descriptors: audio format, bitrate, resolution and video
 * format. Each has a plain getter and setter. Bitrate and resolution are strings too, so no
 * numeric parsing or unit check happens here.
 */
package com.mosprotocol.webservices;

import cxdb.common.db.Entity;

public class Codec extends Entity {
	private String audio_format;
	private String bitrate;
	private String resolution;
	private String video_format;

	public String getAudio_format() {
		return audio_format;
	}

	public void setAudio_format(String audio_format) {
		this.audio_format = audio_format;
	}

	public String getBitrate() {
		return bitrate;
	}

	public void setBitrate(String bitrate) {
		this.bitrate = bitrate;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getVideo_format() {
		return video_format;
	}

	public void setVideo_format(String video_format) {
		this.video_format = video_format;
	}
}
