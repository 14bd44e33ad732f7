/**
 * Stand-in for the smapps ad SDK, which is not rebuilt here: the listener
 * that a full-screen ad tells when it is closed.
 */
package smapps;

public interface AdListener {

    void onAdFinished(int action);
}
