// Stand-in for bravobit android-ffmpeg's ExecuteBinaryResponseHandler (nl.bravobit:android-ffmpeg, not served):
// the callbacks of one ffmpeg run; subclasses override the ones they need.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    /** One line of ffmpeg's output (stats lines such as "frame=... time=00:00:01.00 ..." included). */
    public void onProgress(String message) {
    }

    /** The whole output; ffmpeg exited with status 0. */
    public void onSuccess(String message) {
    }

    /** The whole output; ffmpeg could not start or exited with another status. */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
