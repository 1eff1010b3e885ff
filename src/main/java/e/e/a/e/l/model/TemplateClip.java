/*
 * One replaceable template slot: mid and position locate the clip in the template's sorted clip
 * list, trimTime is the converted trim length shown as duration, and the media stays null until
 * the user fills it.
 */
package e.e.a.e.l.model;

import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

public class TemplateClip {
	public int mid;
	public int position;
	public long trimTime;
	/**
	 * null marks an empty slot for ClipAdapter and selectFirstEmpty.
	 */
	public MediaResourceInfo mediaResourceInfo;

	public MediaResourceInfo getMediaResourceInfo() {
		return this.mediaResourceInfo;
	}

	public int getMid() {
		return this.mid;
	}

	public int getPosition() {
		return this.position;
	}

	public long getTrimTime() {
		return this.trimTime;
	}

	public void setMediaResourceInfo(MediaResourceInfo mediaResourceInfo) {
		this.mediaResourceInfo = mediaResourceInfo;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTrimTime(long trimTime) {
		this.trimTime = trimTime;
	}

}
