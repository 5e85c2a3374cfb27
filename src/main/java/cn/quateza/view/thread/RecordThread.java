/*
 * Measures microphone loudness on a worker thread. The Handler constructor builds an AudioRecord
 * for 8 kHz mono 16-bit PCM. start() sets the running flag, rebuilding the recorder if pause()
 * released it, and then launches the loop. run() keeps reading a buffer, turns its mean square
 * into a decibel-style value and posts it to the handler as message 1 with a "volume" string.
 * pause() clears the flag, waits for the loop to exit and then releases the recorder.
 */
package cn.quateza.view.thread;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class RecordThread extends Thread{
	
	 Handler handler ;
	 
	 private static int SAMPLE_RATE_IN_HZ = 8000;

	    private AudioRecord audioRecord;
	    private int bufferSize;
	    /**
	     * Volatile so that the loop in run() sees the flag when pause() clears it from another
	     * thread.
	     */
	    private volatile boolean isRun = false;
	    
	    public RecordThread() {
		}
	           
	    public RecordThread(Handler handler){
	        this.handler = handler ;
	        // getMinBufferSize returns a size in bytes, but run() uses the same number as a count
	        // of shorts, so each read asks for that many samples.
	        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
	        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	    }

	    @Override
		public void run(){
	        super.run();
	        audioRecord.startRecording();

	        short[] buffer = new short[bufferSize];
	        while(isRun){
	            int readSize = audioRecord.read(buffer, 0, bufferSize);
	            long sum = 0;

	            // 将 buffer 内容取出，进行平方和运算
	            for (int i = 0; i < buffer.length; i++) {
	            	
	                // Each product is at most 32768² = 2^30, which fits in an int, and summing
	                // into a long keeps the total across the buffer from overflowing.
	                sum += buffer[i] * buffer[i]; 
	            }
	            // 平方和除以数据总长度，得到音量大小。
	            double mean = sum / (double) readSize;
	            System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06b4\ufffd\u0421---->>>"+(float)sum / readSize);
	            // For example, every sample at 100 gives a mean of 10000 and a volume of 40; a
	            // silent buffer gives a mean of 0, for which Math.log10 returns negative infinity.
	            double volume = 10 * Math.log10(mean);
	            System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06b7\u05b1\ufffd\ufffd\ufffd" + volume);
	            Message message = new Message();
	            message.what = 1 ;
	            Bundle bundle = new Bundle();
	            bundle.putString("volume", volume+"");
	            message.setData(bundle);

	            handler.sendMessage(message);
	        }
	    }

	    public void pause(){
	        this.isRun = false;
	        // Waits for the loop to end its last read before audioRecord is released.
	        try {
	            join();
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
	        if(null != audioRecord){
	            audioRecord.stop();
	            audioRecord.release();
	            audioRecord = null ;
	        }
	    }

	    @Override
		public void start(){
	        // A call made while the loop is running does nothing. isRun is set before
	        // super.start() so that the loop does not exit on its first check.
	        if(!this.isRun){
	            if(null == audioRecord){
	                bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
	                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	            }
	            this.isRun = true ;
	            super.start();
	        }
	    }
	
}
