/*
 * Static helpers for media combining: probing a file with FFmpeg and parsing its log text into a
 * FrameInfo, creating, copying and recursively deleting files, compiling GL shaders and checking
 * GL errors, scaling sizes against fixed bases, and starting a chain of FFmpeg commands.
 * runCombine hands the command segments to a CombineResponseHandler, which runs them in order and
 * reports weighted progress. probeMediaInfo blocks its calling thread until FFmpeg exits.
 */
package app.media.combine;

import android.content.Context;
import android.opengl.GLES20;

import app.resources.TextConcat;

import com.dalmeren.anime.combine.CombineListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.bravobit.ffmpeg.FFcommandExecuteRunnable;
import nl.bravobit.ffmpeg.FFmpeg;

public class AnimeUtils{
	
	/**
	 * \u83b7\u53d6\u89c6\u9891\u6253\u70b9\u4fe1\u606f
	 */
    public static FrameInfo probeMediaInfo(Context context,String mediaPath){

    	// Runs ffmpeg with only -i on the current thread and parses its text output. Video lines
    	// give width x height into width and height. An h264 stream sets h264, and the Duration
    	// line sets duration in seconds.
    	FrameInfo frameInfo = new FrameInfo();
    	String[] cmd = new String[]{"-i",mediaPath};
    	
    	FFmpeg ffmpeg = FFmpeg.getInstance(context);    	
    	FFcommandExecuteRunnable runnable = ffmpeg.executeInCurrentThread(null,cmd,null);
    	// run() executes FFmpeg on this thread, so getOutput is complete once it returns.
    	runnable.run();
    	String message = runnable.getOutput();

    	String[] lines = message.split("\n");

		for(String line : lines){
			line = line.trim();
			if(line.startsWith("Stream") && line.contains("Video:")){

                // Keeps only the text after "Video:", so the size search and the h264 test ignore
                // the stream's index part.
                String temp = line.substring(line.indexOf("Video:") + 6);
                // Matches sizes whose parts have no leading zero, e.g. 1920x1080; the loop keeps
                // the last match on the line.
                String regex = "[1-9]\\d*x[1-9]\\d*";
                Matcher matcher = Pattern.compile(regex).matcher(temp);
                while (matcher.find()) {
                    String size = matcher.group();
                    frameInfo.width = Integer.parseInt(size.split("x")[0]);
                    frameInfo.height = Integer.parseInt(size.split("x")[1]);
                }
                if(temp.startsWith("h264")){
                	frameInfo.h264 = true;
                }
			}else if(line.startsWith("Stream") && line.contains("Audio:")){
				// audio stream lines are skipped
			}else if(line.contains("Duration") || line.contains("duration")){
                // Matches an H:M:S.frac time, e.g. 00:01:30.50 gives 0*3600 + 1*60 + 30.5 = 90.5
                // seconds.
                String regex = "[0-9]\\d*:[0-9]\\d*:[0-9]\\d*.[0-9]\\d*";
                Matcher matcher = Pattern.compile(regex).matcher(line);
                if (matcher.find()) {
                    String durationString = matcher.group();
                    frameInfo.duration = Integer.parseInt(durationString.split("\\:")[0]) * 60 * 60
                            + Integer.parseInt(durationString.split("\\:")[1]) * 60
                            + Float.parseFloat(durationString.split("\\:")[2]);
                }
				if(line.contains("start") || line.contains("Start")){
                    String startRegex = "(s|S)tart: [0-9]\\d*.[0-9]\\d*";
                    Matcher matcher2 = Pattern.compile(startRegex).matcher(line);
                    if (matcher2.find()) {
                        String start = matcher2.group();
                        Float.parseFloat(start.substring(7));
                    }
				}
			}
		}
    	
		// Fields with no matching line keep whatever value FrameInfo was constructed with.
		return frameInfo;
    }

    /**
	 * \u521b\u5efa\u6587\u4ef6
	 */
	public static void createFile(String path){
		File file = new File(path);
		// Any dot in the name means a file, otherwise a directory, so a directory named "v1.0"
		// becomes an empty file; mkdir creates only the last level and returns false if the parent
		// is missing.
		if(file.getName().indexOf(".") != -1){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}		
			System.out.println("\u521b\u5efa\u4e86\u6587\u4ef6:" + path);
		}else{
			boolean flag = file.mkdir();
			System.out.println("\u521b\u5efa\u4e86\u6587\u4ef6\u5939:" + path +" "+flag);
		}
	}
    
    /**
	 * \u5220\u9664\u76ee\u5f55\u53ca\u5176\u4e0b\u6240\u6709\u6587\u4ef6
	 */
	public static boolean deleteRecursively(String path){
		//\u5224\u65ad\u76ee\u5f55\u662f\u5426\u4ee5\u2018/\u2019\u7ed3\u5c3e
        if(!path.endsWith(File.separator)){
        	path = TextConcat.concat(path).append(File.separator).toString();
        }
        File dirFile = new File(path);
        //\u5982\u679cdir\u5bf9\u5e94\u7684\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u6216\u8005\u4e0d\u662f\u4e00\u4e2a\u76ee\u5f55\uff0c\u5219\u9000\u51fa
        if(!dirFile.exists() ||!dirFile.isDirectory()){
        	System.out.println("\u5220\u9664\u76ee\u5f55\u5931\u8d25\uff1a" + path + "\u4e0d\u5b58\u5728\uff01");
            return false;
        }
        // flag holds the latest child's outcome; a failure breaks the loop, the directory itself
        // stays, and false is returned.
        boolean flag = true;
        //\u5220\u9664\u6587\u4ef6\u5939\u4e0b\u7684\u6240\u6709\u6587\u4ef6(\u5305\u62ec\u5b50\u76ee\u5f55)
        File[] files = dirFile.listFiles();
        for(int i=0; i<files.length; i++){
            //\u5220\u9664\u5b50\u6587\u4ef6
            if(files[i].isFile()){
                String filePath = files[i].getAbsolutePath();
                // Re-checks the entry since it may vanish after listing; a vanished file counts as
                // a failure.
                File file = new File(filePath);
                if(file.exists() && file.isFile()){
                    if(file.delete()){
                        System.out.println("\u5220\u9664\u5355\u4e2a\u6587\u4ef6" + filePath + "\u6210\u529f\uff01");
                        flag = true;
                    }else{
                        System.out.println("\u5220\u9664\u5355\u4e2a\u6587\u4ef6" + filePath + "\u5931\u8d25\uff01");
                        flag = false;
                    }
                }else{
                    System.out.println("\u5220\u9664\u5355\u4e2a\u6587\u4ef6\u5931\u8d25\uff1a" + filePath + "\u4e0d\u5b58\u5728\uff01");
                    flag = false;
                }
                if(!flag){
                	break;
                }
            }
            //\u5220\u9664\u5b50\u76ee\u5f55
            else if(files[i].isDirectory()){
            	// A subdirectory that cannot be emptied returns false and stops this loop too,
            	// e.g. an undeletable a/b/c.txt keeps both b and a.
            	flag = deleteRecursively(files[i].getAbsolutePath());
                if(!flag){
                	break;
                }
            }
        }
        if(!flag){
        	System.out.println("\u5220\u9664\u76ee\u5f55\u5931\u8d25\uff01");
        	return false;
        }
        //\u5220\u9664\u5f53\u524d\u76ee\u5f55
        if(dirFile.delete()){
        	System.out.println("\u5220\u9664\u76ee\u5f55" + path + "\u6210\u529f\uff01");
        	return true;
        }else{
        	return false;
        }
	}
	
	/**
	 * Needs a current GL context on the calling thread; returns the shader handle, or 0 when the
	 * compile status is 0.
	 */
	public static int compileShader(String shaderSource, int shaderType) {
		int shader = GLES20.glCreateShader(shaderType);
		GLES20.glShaderSource(shader, shaderSource);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			TextConcat.concat("Compilation\n").append(GLES20.glGetShaderInfoLog(shader)).toString();
			shader = 0;
		}
		return shader;
	}
	public static int scaleDimension(int size, int scale){
		// Integer scaling on a base of 600, truncating: size 100 at scale 1080 gives 108000 / 600
		// = 180.
		return (size * scale) / 600;
	}
	   
	/** scaleDimension under the name the text effects use. */
	public static int scale(int size, int scale){
		return scaleDimension(size, scale);
	}

	/** Scales against a base of 600 without truncating. */
	public static float scale(float size, float scale){
		return size * scale / 600f;
	}

	/** dpToPx under the name the text effects use. */
	public static int scale(Context context, float dp){
		return dpToPx(context, dp);
	}

	public static int dpToPx(Context context, float dp){
		// scaledDensity also follows the user's font size setting; adding 0.5 rounds to nearest,
		// e.g. 10 dp at 2.625 gives 26.75, cast to 26.
		return (int)(dp * context.getResources().getDisplayMetrics().scaledDensity + 0.5F);
	}
	
	public static void checkGlError(String op) {
		// glGetError returns and clears one flag per call, so only the first pending error is
		// reported.
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			@SuppressWarnings("unused")
			String msg = op + ": glError " + error;
			throw new RuntimeException(op + ": glError " + error);
		}
	}
	
	
	public static void runCombine(Context context, float duration, final String[][] segments,final Float[] weights, final CombineListener listener){
		FFmpeg ffmpeg = FFmpeg.getInstance(context);
		int segmentIndex;
		// The first non-null segment's index becomes startIndex, where the handler reports onStart
		// to the listener.
		for(segmentIndex=0; segmentIndex < segments.length; segmentIndex++){
			if(segments[segmentIndex] != null){
				break;
			}
		}
		// no command present at all: start from the first segment
		if(segmentIndex >= segments.length){
			segmentIndex = 0;
		}
		CombineResponseHandler responseHandler = new CombineResponseHandler(listener,segments,weights,ffmpeg,duration,segmentIndex);
		String[] existCommand = segments[0];
		// A null first segment is passed over by calling onSuccess directly, which adds weights[0]
		// and runs the next segment; e.g. {null, cmdA} runs cmdA with segmentIndex 1, matching
		// startIndex 1.
		if(existCommand == null){
			responseHandler.onSuccess("");
			return;
		}
		// execute returns before the command finishes; the handler then drives the remaining
		// segments.
		ffmpeg.execute(existCommand, responseHandler);
	}

	public static boolean copyFile(String source, String target){
		try{
			if(!new File(source).exists()){
				return false;
			}
			// A target name without a dot makes createFile create a directory, so opening the
			// output stream throws and false is returned.
			if(!new File(target).exists()){
				createFile(target);
			}
			// Copies in 1 KB chunks; an existing target is overwritten from the start.
			FileInputStream fis = new FileInputStream(new File(source));
            byte[] buffer = new byte[1024];
            FileOutputStream fos = new FileOutputStream(new File(target));
            int length;
            while((length = fis.read(buffer)) != -1){
                fos.write(buffer, 0, length);
            }
            fis.close();
            fos.close();
            return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
    
	public static float scaleFactor(float percent, float fontSize){
		// Percent of fontSize on a 1080 base times 0.6: 50 percent at 1080 gives 50 * 0.6 * 1080 /
		// 1080 = 30.
		return percent * 0.6f * fontSize / 1080;
	}
}
