/*
 * Receives Baidu TTS synthesis and playback callbacks and routes them all through one log method.
 * Start and finish events go in as info and failures as errors, and only error entries are written
 * to Logcat.
 */
package app.speech;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

public class SpeechLogListener implements SpeechSynthesizerListener {

	public static final String TAG = "";

	@Override
	public void onSynthesizeStart(String utteranceId) {
		logInfo("" + utteranceId);
	}

	@Override
	public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
	}

	@Override
	public void onSynthesizeFinish(String utteranceId) {
		logInfo("" + utteranceId);
	}

	@Override
	public void onSpeechStart(String utteranceId) {
		logInfo("" + utteranceId);
	}

	@Override
	public void onSpeechProgressChanged(String utteranceId, int progress) {
		// 合成+播放 的音频流 进度回调
	}

	@Override
	public void onSpeechFinish(String utteranceId) {
		logInfo("" + utteranceId);
	}

	@Override
	public void onError(String utteranceId, SpeechError error) {
		// Joins the error description, numeric code and utterance id back to back, with no
		// separators between them.
		logError("" + error.description + "" + error.code + ""  + utteranceId);
	}

	private void logError(String errorDescription) {
		log(errorDescription, true);
	}

	private void logInfo(String message) {
		log(message, false);
	}

	/**
	 * Info-flagged messages are dropped here; only calls with isError true reach Log.e.
	 */
	public void log(String result, boolean isError) {
		if (isError) {
			Log.e(TAG, result);
		}
	}
}
