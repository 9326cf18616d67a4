/*
 * Player kinds that decide how the web player dialog builds and behaves.
 */
package app.webplayer;

public enum WebPlayerType {
    EXTERNAL_LINK, ONLINE_GAME, WEB_BROWSER, HTML_PLAYBACK, ROVIO
}
