/*
 * Binder interface for controlling and querying a remote video player: playback commands, mute
 * state, timing, aspect ratio and content checks. Every method except the two that get and set the
 * VideoLifecycleProxy callback declares RemoteException.
 */
package ads.client;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteVideoController extends IInterface {
    float getAspectRatio() throws RemoteException;

    float getCurrentTime() throws RemoteException;

    float getDuration() throws RemoteException;

    VideoLifecycleProxy getLifecycleCallback();

    int getPlaybackState() throws RemoteException;

    boolean hasVideoContent() throws RemoteException;

    boolean isCustomControlsEnabled() throws RemoteException;

    boolean isMuted() throws RemoteException;

    void pause() throws RemoteException;

    void play() throws RemoteException;

    void setMuted(boolean muted) throws RemoteException;

    void setVideoCallback(VideoLifecycleProxy videoLifecycleProxy);

    void stop() throws RemoteException;
}
