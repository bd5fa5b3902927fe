/*
 * Callback for a view told when it gains or loses focus; Tile implements it to start its zoom
 * animation.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang;

public interface Focus {

	public void focusChanged(boolean focused);

}
