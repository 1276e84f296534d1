/*
 * One message with a name, content, start and end times, a show time, and a font size and colour,
 * all as strings. Getters exist only for content, font size and font colour. The accessors use
 * lower-case names such as getmessContent.
 */
package com.pritatia.android.data;

public class Messages {
	private String messName;
	private String messContent;
	private String startTime;
	private String endTime;
	private String fontSize;
	private String fontColor;
	private String showTime;
	public String getmessContent() {
		return messContent;
	}
	public String getfontSize() {
		return fontSize;
	}
	public String getfontColor() {
		return fontColor;
	}
	public void setmessName(String messName) {
		this.messName = messName;
	}
	public void setmessContent(String messContent) {
		this.messContent = messContent;
	}
	public void setstartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setendTime(String endTime) {
		this.endTime = endTime;
	}
	public void setfontSize(String fontSize) {
		this.fontSize = fontSize;
	}
	public void setfontColor(String fontColor) {
		this.fontColor = fontColor;
	}
	public void setshowTime(String showTime) {
		this.showTime = showTime;
	}
}
