/*
 * Wraps a Baidu SpeechSynthesizer for one Activity. Construction first asks for the runtime
 * permissions the engine uses, then configures and initialises the engine; speak() can then be
 * called until release() tears it down. The credentials and the TTS mode are read from the fields
 * during the constructor, so assigning them later does not reconfigure the engine.
 */
package app.speech;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.util.ArrayList;

public class SpeechManager {

	public static final String logTag = "Speek";

	public static boolean permissionRequested = false;
	public Activity activity;

	public SpeechSynthesizer synthesizer;

	public String appId = "";
	public String apiKey = "";
	public String secretKey = "";
	public TtsMode ttsMode = TtsMode.ONLINE;

	public SpeechManager(Activity activity){
		this.activity = activity;
		// Permission requests are asynchronous, so initSynthesizer runs at once without waiting
		// for the user's answer.
		requestPermissions();
		initSynthesizer();
	}

	private void requestPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionRequested) {
			// 6.0才用动态权限
			String[] permissions = {
					Manifest.permission.INTERNET,
					Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.MODIFY_AUDIO_SETTINGS,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_SETTINGS,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.ACCESS_WIFI_STATE,
					Manifest.permission.CHANGE_WIFI_STATE,
			};

			ArrayList<String> toApplyList = new ArrayList<String>();

			for (String perm : permissions) {
				if (PackageManager.PERMISSION_GRANTED != activity.checkSelfPermission(perm)) {
					toApplyList.add(perm);
					// 进入到这里代表没有权限.

				}
			}
			String[] tmpList = new String[toApplyList.size()];
			// Returns when every permission is already granted; otherwise the answer comes back to
			// the activity's onRequestPermissionsResult under request code 0.
			if (tmpList.length == 0) return;
			activity.requestPermissions(toApplyList.toArray(tmpList), 0);
		}

	}

	private void initSynthesizer() {
		SpeechLogListener listener = new SpeechLogListener();
		synthesizer = com.baidu.tts.client.SpeechSynthesizer.getInstance();
		synthesizer.setContext(activity);
		synthesizer.setSpeechSynthesizerListener(listener);
		synthesizer.auth(TtsMode.ONLINE);
		int ret;

		// 合成相关参数统一在此集中设置
		ret = synthesizer.setAppId(appId);
		checkResult(ret, "setAppId");
		ret = synthesizer.setApiKey(apiKey, secretKey);
		checkResult(ret, "setApiKey");

		synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
		synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
		synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
		synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

		ret = synthesizer.initTts(ttsMode);
		checkResult(ret, "");
		synthesizer.setAudioStreamType(AudioManager.STREAM_RING);
	}

	public void speak(String speakText){
		int ret = synthesizer.speak(speakText);
		checkResult(ret, "speak");
	}

	/**
	 * Zero is success. Any other code goes to logMessage, whose body is empty, so failed calls
	 * carry on without output.
	 */
	private void checkResult(int result, String method) {
		if (result != 0) {
			logMessage("error code :" + result + " method:" + method + "");
		}
	}

	private void logMessage(String message) {
		// 日志输出已关闭
	}

	/**
	 * A second call does nothing because synthesizer has been nulled; speak() dereferences
	 * synthesizer, so it must not be called after this.
	 */
	public void release(){
		if (synthesizer != null) {
			synthesizer.stop();
			synthesizer.release();
			synthesizer = null;
			logMessage("释放资源成功");
		}
	}
}
