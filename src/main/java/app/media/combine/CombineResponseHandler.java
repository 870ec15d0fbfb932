/*
 * Runs a list of FFmpeg command segments one after another, acting as the callback for each
 * command. Each success adds the finished segment's weight to progressOffset and starts the next
 * segment, passing over null or empty ones; success of the last segment reports onFinish. Progress
 * within a segment is its elapsed time over duration, scaled by that segment's weight and added to
 * progressOffset.
 */
package app.media.combine;

import android.text.TextUtils;

import com.dalmeren.anime.combine.CombineListener;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

/**
 * \u5408\u6210\u56de\u8c03\u5904\u7406
 *
 */
public final class CombineResponseHandler extends ExecuteBinaryResponseHandler {

	public final CombineListener listener;
	
	/**
	 * Index of the segment running now; weights needs an entry for every segment index reached.
	 */
	public int segmentIndex;
	public float progressOffset;
	
	public final FFmpeg ffmpeg;
	public final Float[] weights;
	public final String[][] segments;
	
	public final float duration;
	public final int startIndex;
	
	public CombineResponseHandler(final CombineListener listener, final String[][] segments,final Float[] weights,final FFmpeg ffmpeg,float duration,int startIndex){
		this.segmentIndex = 0;
		this.progressOffset = 0f;
		
		this.listener = listener;
		this.weights = weights;
		this.segments = segments;
		this.ffmpeg = ffmpeg;
		this.duration = duration;
		this.startIndex = startIndex;
	}

	@Override 
	public void onFailure(String message) {
		if(listener != null){
			listener.onError(-1);
		}
	}
	
	@Override 
	public void onFinish() {
	}
	
 	@Override 
 	public void onProgress(String message) {
 	 	if(listener == null || TextUtils.isEmpty(message) || message.indexOf("time=") == -1){
 			return;
 		}
 		int index = message.indexOf("time=");
 		// Takes the 11 characters after "time=", e.g. "00:01:30.50" gives 0*3600 + 60 + 30.5 =
 		// 90.5 s; with duration 181 and weight 0.5 that reports 0.25 plus progressOffset.
 		message = message.substring(index+5,index+16);
 		
 		int hour;
 		int mint;
 		float second;
 		
 		String[] strs = message.split(":");
 		if(strs == null || strs.length != 3){
 	 		return;
 		}
 		
 		hour = Integer.parseInt(strs[0]);
 		mint = Integer.parseInt(strs[1]);
 		second = Float.parseFloat(strs[2]);
 		
 		float totalSeconds = hour * 3600 + mint * 60 + second;
 		float progress = (totalSeconds / duration);
 		listener.onProgress(progress * weights[segmentIndex] + progressOffset);
	} 
	
	@Override 
	public void onStart() {
		if(segmentIndex != startIndex){
			return;
		}
		if(listener != null){
			listener.onStart();
		}
	}
	
	@Override 
	public void onSuccess(String message) {		
		// Success at the last index ends the chain instead of advancing.
		if(segmentIndex < segments.length - 1){		
			progressOffset += weights[segmentIndex];
			if(listener != null){
				listener.onProgress(progressOffset);
			}
			segmentIndex += 1;
			if(segments[segmentIndex] == null || segments[segmentIndex].length == 0){
				onSuccess("");
			}else{
				ffmpeg.execute(segments[segmentIndex], this);
			}
		}else{
			if(listener != null){
				listener.onFinish();
			}
		}
	}  

}
