/*
 * Records the microphone to an AMR file under a directory on external storage and reports its
 * level. Start() picks the output file and then prepares and starts a MediaRecorder on a new
 * thread. Once it has started, a runnable posted to the handler samples the peak amplitude every
 * 100 ms, scales it to a small integer and sends it as message 1 with a "volume" string. stop()
 * and the error callback release the recorder and set it to null, and that is what ends the
 * polling loop. Use the Context constructor, because it sets the directory and handler that the
 * other methods rely on.
 */
package cn.quateza.view.thread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import java.io.File;

public class Recorder implements MediaRecorder.OnErrorListener{
	
		private static final String TAG = "Recorder";
		
		 public static final String SDPATH = Environment.getExternalStorageDirectory().getPath();
		 
		 private static final String FILE_EXTENSION_AMR = ".amr";
		 
		 private File dirFile;
		 
		 //是否正在录音
		 private boolean isRecording = false;
		 private MediaRecorder mRecorder;
		 private PowerManager.WakeLock mWakeLock;
		 private File mSampleFile;
		 
		 private Handler mHandler;
		 
		 public Recorder() {
		
		}
		 
		 public Recorder(Context context , Handler mHandler)
		 {
			 // Creates the output directory if it is absent, since Start() later places the sample
			 // file inside it.
			 dirFile = new File(SDPATH+"/"+"lying");
			 if(!dirFile.exists()){
				 dirFile.mkdirs();
			 }
			 
			 PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			 mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MainActivity2");
			 this.mHandler = mHandler ;
			
		 }
		 
		 public File getmSampleFile(){
			 return mSampleFile ;
		 }
		 
		 public boolean isRecording(){
			 return isRecording ;
		 }
		 
		 public void Start() {
			// The file name is fixed, so every Start() targets the same path.
			mSampleFile = new File(dirFile, "name"+FILE_EXTENSION_AMR);
			System.out.println("msampleFile---->>"+mSampleFile.getAbsolutePath());
			RecorderRunnable r = new RecorderRunnable(true);
			// The recorder is prepared and started on its own thread, which then starts the poller
			// on the handler's thread.
			new Thread(r).start();
		 }
		 
		 class RecorderRunnable implements Runnable{

			 private boolean highQuality;
			 
			 public RecorderRunnable(boolean highQuality)
			 {
				this.highQuality = highQuality;
			 }
			 
			@Override
			public void run() {
				startRecording(highQuality);
			}
			 
		 }
		 
		 public void stop()
		 {
			 stopRecording();
		 }
		 
		 @SuppressLint("NewApi")
		private void startRecording(boolean highQuality)
		 {
			 if(mRecorder == null){
				 mRecorder = new MediaRecorder();
			 }
			  // 录音的来源设为麦克风
			 mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			    // Start() always passes true, so recordings use 16 kHz with the AMR wideband
			    // encoder; false would select 8 kHz with narrowband.
			    mRecorder.setAudioSamplingRate(highQuality ? 16000 : 8000);
			    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);//设置输出格式
			    mRecorder.setAudioEncoder(highQuality ? MediaRecorder.AudioEncoder.AMR_WB : MediaRecorder.AudioEncoder.AMR_NB);
			    mRecorder.setOutputFile(mSampleFile.getAbsolutePath());

			    try {
			        // isRecording is set and the poller started only if both prepare() and start()
			        // succeed; a failure releases the recorder.
			        mRecorder.prepare();
			        mRecorder.setOnErrorListener(this);
			        mRecorder.start();  // Recording is now started
			        isRecording = true ;
			        // The first poll runs 100 ms after recording starts, on the handler's thread;
			        // updateMicUI() schedules each later poll.
			        mHandler.postDelayed(amplitudePoller, 100);
			      } catch (Exception e) {
			    	  System.out.println("startRecording error :"+e);
			    	  mRecorder.release();
			    	  mRecorder = null;
			      }
		 }
		 	 
		 //执行定时扫描操作，100毫秒
		Runnable amplitudePoller = new Runnable() {
		    
			@Override
			public void run() {
				// Once mRecorder is null this runnable neither reports nor reposts itself, so the
				// polling chain stops.
				if(mRecorder != null) 
		        {
		                int maxAmplitude =  getMaxAmplitude();
		                System.out.println("------------maxAmplitude-------------"+maxAmplitude);
		                
		                // Scales a peak of 0..32767 to 0..5 with integer division; for example,
		                // 16384*6/32768 = 3, and 32767 gives 196602/32768 = 5.
		                updateMicUI((maxAmplitude*6)/32768);
		        }
			}
		    
		}; 
		
		private void updateMicUI(int am){
			Message message = new Message();
            message.what = 1 ;
            Bundle bundle = new Bundle();
            bundle.putString("volume", am+"");
            message.setData(bundle);
            mHandler.sendMessage(message);
            System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0421---->>>"+am);
			// Reposting the poller here is what keeps it running every 100 ms for as long as a
			// recorder exists.
			mHandler.postDelayed(amplitudePoller, 100);
		}
		 
		private void stopRecording(){
			System.out.println("stop#####################");
			// Does nothing unless a recording actually started, so repeated stop() calls have no
			// effect.
			if(mRecorder != null && isRecording){
				try {
					 mRecorder.stop();
				} catch (Exception e) {
					Log.e(TAG, "stopRecording error :"+e);
					// If stop() throws, the code waits 100 ms and tries once more; whether or not
					// that succeeds, the recorder is still reset and released below.
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						mRecorder.stop();
					} catch (Exception ex) {
						Log.e(TAG, "second stop error :"+e);
					}
				}
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
				// Setting mRecorder to null here also stops the amplitude poller at its next run.
				isRecording = false ;
			}
		} 
		
		public int getMaxAmplitude() {
	        // Returns 0 when no recorder exists, so the poller and other callers get a value
	        // without checking for null.
	        return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
	    }

		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			if(mr != null)
			{
				try {
					mr.stop();
				} catch (Exception e) {
					System.out.println("stop error in onError :"+e);
				}
				mr.reset();
				mr.release();
			}
			// Nulling mRecorder ends the amplitude polling; the next start builds a new recorder.
			mRecorder = null;
			isRecording = false ;
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\u02e3\ufffd");
		}

}
