/*
 * Describes one audio clip for editing: its path, its start offset and length in seconds, and a
 * volume that defaults to 100. The shorter constructors start at 0 and ask EditHelper for the
 * file's length.
 */
package com.dalmeren.edit;

public class AudioInfo {
	public String path;
	public float seekS,durationS;
	public int volume = 100;

	public AudioInfo(String path){
		this(path,100);
	}

	public float getDurationS() {
		return durationS;
	}

	public String getPath() {
		return path;
	}

	public float getSeekS() {
		return seekS;
	}

	public int getVolume() {
		return volume;
	}

	public AudioInfo(String path,int volume){
		this(path,0,EditHelper.getAudioDurationS(path),volume);
	}

	public AudioInfo(String path,float seekSecond,float durationS,int volume) {
		this.path = path;
		this.seekS = seekSecond;
		this.durationS = durationS;
		this.volume = volume;
	}
}
