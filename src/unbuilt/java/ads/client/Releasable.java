/*
 * Anything that holds resources and frees them through one release call.
 */
package ads.client;

public interface Releasable {

    void release();
}
