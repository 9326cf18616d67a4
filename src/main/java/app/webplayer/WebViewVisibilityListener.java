/*
 * Callback reporting whether the player web view became visible or hidden.
 */
package app.webplayer;

public interface WebViewVisibilityListener {

	void onVisibilityChanged(boolean visible);

}
