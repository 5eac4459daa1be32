/*
 * Declares a background step returning a String, a callback receiving a String, and a failure
 * callback with no data.
 */
package mp3.com.behruz.kazplayer;

public interface IAsyncTask {
    public String doBackground();

    public void onResponse(String string);

    public void onFailed();
}
