/*
 * Records microphone audio to a raw file on a background thread and, on stop, encodes that file to
 * mp3 with jump3r at the constructor's bitrate. setRawPath and setMp3Path must be called before
 * startRecording. The paths used are copied to lastRawPath and lastMp3Path, so cleanFile deletes
 * that recording's files even after the setters change. The volatile isRecording flag is the only
 * signal between the caller's thread and the writer thread; startPlayPath plays audio
 * independently of recording.
 */
package com.ixrozo.audiomp3;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Process;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 麦克风录音(8kHz 单声道 16 位 PCM)写入 raw 文件, 停止后用 jump3r 按给定码率编码为 mp3
 */
public class AudioRecorder2Mp3Util {
	public static final int SAMPLE_RATE = 8000;
	/** cleanFile 的标志位: 1 删除 raw 文件, 2 删除 mp3 文件 */
	public static final int CLEAN_RAW = 1, CLEAN_MP3 = 2;

	private final int bitRate;
	private final Context context;
	private String rawPath, mp3Path, lastRawPath, lastMp3Path;
	private AudioRecord audioRecord;
	private Thread recordThread;
	/**
	 * volatile so the writer thread sees the false set by stopRecordingAndConvertFile and leaves
	 * its loop.
	 */
	private volatile boolean isRecording;

	public AudioRecorder2Mp3Util(int bitRate, Context context) {
		this.bitRate = bitRate;
		this.context = context;
	}

	public void setMp3Path(String mp3Path) {
		this.mp3Path = mp3Path;
	}

	public void setRawPath(String rawPath) {
		this.rawPath = rawPath;
	}

	/**
	 * 删除上一次录音的文件
	 */
	public void cleanFile(int flag) {
		// Example: flag 3 (CLEAN_RAW | CLEAN_MP3) deletes both files and 1 only the raw one;
		// nothing is deleted before the first successful start.
		if ((flag & CLEAN_RAW) != 0 && lastRawPath != null) {
			new File(lastRawPath).delete();
		}
		if ((flag & CLEAN_MP3) != 0 && lastMp3Path != null) {
			new File(lastMp3Path).delete();
		}
	}

	/**
	 * 开始录音, 麦克风不可用时抛出异常
	 */
	public void startRecording() throws Exception {
		// This check does not prompt the user; RECORD_AUDIO must already be granted.
		if (context.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("no RECORD_AUDIO permission");
		}
		// The minimum buffer size is used both for the AudioRecord and for the chunk each read
		// fills.
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		audioRecord.startRecording();
		// When the microphone cannot be opened, the record never enters the recording state;
		// releasing it lets a later start try again.
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			audioRecord.release();
			audioRecord = null;
			throw new IllegalStateException("microphone not available");
		}
		// The paths are remembered only after the microphone works, so a failed start leaves
		// cleanFile pointing at the previous recording.
		lastRawPath = rawPath;
		lastMp3Path = mp3Path;
		// The stream belongs to the writer thread, which closes it after the loop ends.
		final FileOutputStream raw = new FileOutputStream(rawPath);
		final byte[] buffer = new byte[bufferSize];
		isRecording = true;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (isRecording) {
						// read blocks until audio arrives; a zero or negative count is not
						// written, and the loop reads again while isRecording holds.
						int read = audioRecord.read(buffer, 0, buffer.length);
						if (read > 0) {
							raw.write(buffer, 0, read);
						}
					}
					raw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		recordThread.start();
	}

	/**
	 * 停止录音并转换为 mp3, 返回录音时长(毫秒), 没有录音时为 0
	 */
	public long stopRecordingAndConvertFile() throws Exception {
		if (!isRecording) {
			return 0;
		}
		isRecording = false;
		// Joining first ensures the writer has stopped reading and closed the raw file before the
		// AudioRecord is released and the file length is measured.
		recordThread.join();
		audioRecord.stop();
		audioRecord.release();
		audioRecord = null;
		File raw = new File(rawPath);
		// 8000 samples per second at 2 bytes each is 16000 bytes per second. A 48000-byte file
		// gives 48000 * 1000 / 16000 = 3000 ms, and the division truncates.
		long length = raw.length() * 1000 / (SAMPLE_RATE * 2);
		// A file under 16 bytes rounds down to 0 ms and is not converted, so no mp3 is written.
		if (length > 0) {
			convert(raw);
		}
		return length;
	}

	private void convert(File raw) throws Exception {
		// The input format must match the recording: 8000 Hz, 16-bit, mono, signed and
		// little-endian (false means not big-endian).
		LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false), bitRate,
				LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		byte[] pcm = new byte[encoder.getPCMBufferSize()];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		FileInputStream in = new FileInputStream(raw);
		FileOutputStream out = new FileOutputStream(mp3Path);
		int read;
		while ((read = in.read(pcm)) > 0) {
			// encodeBuffer returns how many mp3 bytes it produced, which can be 0 while it is
			// still collecting a frame.
			out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
		}
		// encodeFinish flushes the audio the encoder still holds; without it the end of the
		// recording would be lost.
		out.write(mp3, 0, encoder.encodeFinish(mp3));
		encoder.close();
		in.close();
		out.close();
	}

	/**
	 * 播放本地文件或网址
	 */
	public void startPlayPath(String path) throws Exception {
		final MediaPlayer player = new MediaPlayer();
		// A file path or a URL is accepted; prepare() blocks the calling thread until the source
		// is ready.
		player.setDataSource(path);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Each player releases itself when playback ends.
				mp.release();
			}
		});
		player.prepare();
		player.start();
	}
}
