/*
 * Plain holder for one listed app: its icon, label, package name and open count.
 */
package com.dalsaria.tvlauncher.bean;

import android.graphics.drawable.Drawable;

/**
 * 应用列表中的一个应用
 */
public class myPackage {
	private Drawable icon;
	private String label;
	private String pkg;
	/**
	 * A boxed Integer, so it is null until set, and unboxing it before then throws.
	 */
	private Integer openNum;

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public Integer getOpenNum() {
		return openNum;
	}

	public void setOpenNum(Integer openNum) {
		this.openNum = openNum;
	}
}
