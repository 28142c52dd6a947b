/*
 * Runs a capture thread that reads PCM bytes from an AudioRecord, silences or amplifies them,
 * passes them in chunks through an optional echo-cancellation callback, and either upsamples them
 * threefold or sends them as they are, with a microsecond timestamp, to an AudioEncoder. The
 * constructor prepares the encoder, and start() runs the loop in run(). stopEncode() joins the
 * thread before stopping the encoder. Other threads toggle the volatile pause, mute and stop
 * flags, and the loop updates statistics counters that getters read.
 */
package com.youku.laifeng.capture.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.youku.laifeng.capture.configuration.AudioConfiguration;

import java.util.Arrays;

public class AudioProcessor extends Thread{

	
	private AudioRecord mAudioRecord;
	
	private volatile boolean mStopFlag;
	
	private volatile boolean mMute;
	private volatile boolean mPauseFlag;
	
	private byte[] mRecordBuffer;
	private int mRecordShortSize;
	
	private volatile AudioEncoder mAudioEncoder;
	
	private int mAudioRecordSamplesPerSecond = 0;
	private int mAudioRecordSamplesPerSecondAnchor = 0;
	
	private int mAudioRecordOutputCount = 0;
	private int mAudioRecordSamplesPerFrame = 0;
	private int mAudioRecordFps = 0;
	private long mLastCalcSysTime = -1;
	
	private float mAmplifyFactor = 1.0f;
	
	private boolean mNeedResample;
	private AudioResample mResample;
	private byte[] mResampleBuffer;
	
	private OnAECListener mAECListener = null;
	private int mAECCallbackSize;
	private int mAECProcessTimeCostMs = -1;
	private long mSampleProcessDurationMs = 0;
	
	
	public AudioProcessor(AudioRecord audioRecord,AudioConfiguration audioConfiguration){
		
		// The name says short, but this is a byte count: it sizes the byte buffer and is the
		// length passed to each read.
		mRecordShortSize = AudioUtils.getRecordBufferSize(audioConfiguration);
		mRecordBuffer = new byte[mRecordShortSize];
		// The callback gets at most 320 bytes at a time, so a 1000-byte read is processed as 320,
		// 320, 320 and 40.
		mAECCallbackSize = 320;
		mAudioRecord = audioRecord;
		
		mNeedResample = checkNeedResample(audioConfiguration);
		if(mNeedResample){
			// Six times the record buffer, which leaves room for the resampler's threefold growth
			// in output.
			mResampleBuffer = new byte[mRecordShortSize*2*3];
			mResample = new AudioResample();
			mResample.init(16000,48000,1,2);
		}
		
		mAudioEncoder = new AudioEncoder(audioConfiguration);
		mAudioEncoder.prepareEncoder();
	}

	private boolean checkNeedResample(AudioConfiguration audioConfiguration) {
		if(audioConfiguration.frequency == 48000){
			return true;
		}
		return false;
	}
	
	public void setAudioEncodeListener(OnAudioEncodeListener onAudioEncodeListener){
		if(mAudioEncoder != null){
			mAudioEncoder.setOnAudioEncodeListener(onAudioEncodeListener);
		}
	}
	
	/**
	 * Joining before stopping the encoder means no frame is offered after stop. The join also
	 * returns while pause is set, because the pause loop checks the stop flag.
	 */
	public void stopEncode() {
		mStopFlag = true;
		try {
			this.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(mAudioEncoder != null){
			mAudioEncoder.stop();
			mAudioEncoder = null;
		}
	}
	
	public void pauseEncode(boolean flag){
		mPauseFlag = flag;
	}
	
	public void setMute(boolean mute){
		this.mMute = mute;
	}
	
	public int getAudioRecordSamplesPerSecond(){
		return mAudioRecordSamplesPerSecondAnchor;
	}
	
	public int getAudioRecordSamplesPerFrame(){
		return mAudioRecordSamplesPerFrame;
	}
	
	public int getAudioRecordFps(){
		return mAudioRecordFps;
	}
	
	

	public void setAmplifyFactor(float amplifyFactor) {
		if(amplifyFactor >= 0){
			this.mAmplifyFactor = amplifyFactor;
		}
	}

	@Override
	public void run() {
		while(!mStopFlag){
			// Pause is polled once a second, so a resume can take up to a second. Checking the
			// stop flag lets stopEncode end the wait.
			while(mPauseFlag && !mStopFlag){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// A result of zero or less skips all processing, the encoder and the statistics for
			// this pass.
			int nRet = mAudioRecord.read(mRecordBuffer,0,mRecordShortSize);
			if(nRet > 0){
				// 如果原始音频处于静音状态，直接将buffer填充为静音数据
				if (mMute == true || mAmplifyFactor == 0) {
					Arrays.fill(mRecordBuffer, (byte) 0);
				} else {
					// 将16位的数据通过放大因子简单的叠加
					if (mAmplifyFactor != 1.0f) {
						if (mAudioRecord.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) {
							// Samples are 16-bit little-endian pairs, and only this format is
							// amplified. For example, 20000 times a factor of 2.0 gives 40000,
							// which is clamped to 32767.
							for (int nCur = 0; nCur < nRet; nCur += 2) {
								int volume = getShortData(mRecordBuffer, nCur);
								volume *= mAmplifyFactor;

								if (volume > 32767) {
									volume = 32767;
								} else if (volume < -32768) {
									volume = -32768;
								}
								mRecordBuffer[nCur] = (byte) (volume & 255);
								mRecordBuffer[nCur + 1] = (byte) ((volume >> 8) & 255);
							}
						}
					}
				}
				//send to encoder after getting duration ms
				long ptsUs = System.nanoTime() / 1000;
				
				
				// setAECListener takes the same class-wide lock, so the listener cannot change
				// partway through a frame. The lock is shared by every instance.
				synchronized(AudioProcessor.class){
					if(mAECListener != null){
						int orig_size = nRet;
						int total_size = 0;
						while(orig_size > 0){
							int buffsize = 0;
							if(orig_size > mAECCallbackSize){
								buffsize = mAECCallbackSize;
							}else{
								buffsize = orig_size;
							}
							byte[] cb_buffer = new byte[buffsize];
							System.arraycopy(mRecordBuffer, total_size, cb_buffer, 0, buffsize);
							long anchor = System.currentTimeMillis();
							byte[] aec_buffer = mAECListener.onAECProcess(cb_buffer, buffsize);
							mAECProcessTimeCostMs = (int)(System.currentTimeMillis() - anchor);
							// The callback must return at least buffsize bytes, or this copy
							// throws.
							System.arraycopy(aec_buffer, 0, mRecordBuffer, total_size, buffsize);
							orig_size -= buffsize;
							total_size += buffsize;
						}
					}
				}
				
				

				if(mNeedResample){
					if(mResample != null){
						int length = mResample.resample(mRecordBuffer, mResampleBuffer,nRet);
						// The duration covers amplification, echo cancellation and resampling,
						// measured from the timestamp taken earlier.
						mSampleProcessDurationMs = (System.nanoTime() / 1000 - ptsUs)/1000;
						sendDataToEncoder(mResampleBuffer,length,ptsUs);
					}
				}else{
					mSampleProcessDurationMs = (System.nanoTime() / 1000 - ptsUs)/1000;
					sendDataToEncoder(mRecordBuffer,nRet,ptsUs);	
				}
				
				
				int samplecount = mRecordShortSize / (mAudioRecord.getChannelCount() * mAudioRecord.getAudioFormat());
				
				// With resampling, each frame carries three times as many samples as were
				// recorded.
				mAudioRecordSamplesPerFrame = (mNeedResample?3:1) * samplecount;
				mAudioRecordSamplesPerSecond += mAudioRecordSamplesPerFrame;
				// mLastCalcSysTime starts at -1, so the first frame publishes at once. After that,
				// fps and samples per second are published about once a second.
				if (System.currentTimeMillis() - mLastCalcSysTime >= 1000) {
					mLastCalcSysTime = System.currentTimeMillis();
					mAudioRecordFps = mAudioRecordOutputCount;
					mAudioRecordOutputCount = 0;
					// 注意当AudioRecord取缓冲数据出错时，不应该给frequency清零，导致编出来的视频音频不同步
					mAudioRecordSamplesPerSecondAnchor = mAudioRecordSamplesPerSecond;
					mAudioRecordSamplesPerSecond = 0;
				}

				mAudioRecordOutputCount++;
				
			}
		}
	}

	/**
	 * The low byte is masked to stay unsigned, while the high byte keeps its sign, which rebuilds
	 * a signed 16-bit sample.
	 */
	private short getShortData(byte[] mRecordBuffer, int cur) {
		final int highBits = mRecordBuffer[cur+1] << 8;
		final int lowBits = mRecordBuffer[cur] & 255;
		return (short) (highBits | lowBits);
	}

	private void sendDataToEncoder(byte[] mRecordBuffer, int nRet, long ptsUs) {
		if(mAudioEncoder != null){
			mAudioEncoder.offerEncoder(mRecordBuffer, 0, nRet, ptsUs);
		}
	}
	
	public int getAudioEncodeInputFps(){
		// The volatile field is copied to a local first, so stopEncode clearing it between the
		// null check and the call cannot cause a NullPointerException.
		AudioEncoder encoder = mAudioEncoder;
		return encoder!=null?encoder.getAudioEncodeInputFps():0;
	}
	
	public int getAudioEncodeOutputFps(){
		AudioEncoder encoder = mAudioEncoder;
		return encoder!=null?encoder.getAudioEncodeOutputFps():0;
	}
	
	public int getAudioEncodeInputBps(){
		AudioEncoder encoder = mAudioEncoder;
		return encoder!=null?encoder.getAudioEncodeInputBps():0;
	}
	
	public int getAudioEncodeOutputBps(){
		AudioEncoder encoder = mAudioEncoder;
		return encoder!=null?encoder.getAudioEncodeOutputBps():0;
	}
	
	
	public int getAudioEncoderState(){
		AudioEncoder encoder = mAudioEncoder;
		return encoder != null? encoder.getAudioEncoderState():-1;
	}
	
	public long getEncoderLoopCount(){
		AudioEncoder encoder = mAudioEncoder;
		return encoder != null? encoder.getEncoderLoopCount():-1;
	}
	
	public int getLastAudioEncodeDequeueIndex(){
		AudioEncoder encoder = mAudioEncoder;
		// -1000 marks that no encoder exists.
		return encoder != null? encoder.getLastAudioEncodeDequeueIndex():-1000;
	}
	
	public String getEncoderErrorMsg(){
		AudioEncoder encoder = mAudioEncoder;
		return encoder != null? encoder.getEncoderErrorMsg():"audio encoder is invalid";
	}
	
	public void setAECListener(OnAECListener aec_listener){
		synchronized(AudioProcessor.class){
			mAECListener = aec_listener;
		}
	}
	
	public int getAECProcessTimeCostMs(){
		return mAECProcessTimeCostMs;
	}
	
	public long getSampleProcessDurationMs(){
		return mSampleProcessDurationMs;
	}
	
}
