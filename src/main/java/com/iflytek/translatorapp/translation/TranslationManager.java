/*
 * Coordinates speech, text and spoken-output translation for the app through one shared singleton.
 * It records microphone audio, Speex-encodes it and streams it to a TranslateClient session, then
 * gathers the recognized text, translated text and returned speech through one SessionListener
 * callback per mode and turns finished audio into MP3 files. Each mode keeps its own StringBuilder
 * and ByteArrayOutputStream state, which its callbacks append to and its reset method clears after
 * completion or failure. Requests go out on ThreadPools executors, while decoding, MP3 encoding
 * and playback start run on one single-threaded scheduler that hands results to the main thread.
 * Target-audio playback tries a local file, then a file cached by URL, then streams and downloads
 * the URL, and otherwise requests speech synthesis of the stored text.
 */
package com.iflytek.translatorapp.translation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.drip.filetransfersdk.download.DownloadObserverInfo;
import com.iflytek.drip.filetransfersdk.download.factory.DownloadFactory;
import com.iflytek.drip.filetransfersdk.download.interfaces.DownloadManager;
import com.iflytek.drip.filetransfersdk.download.interfaces.OnDownloadTaskListener;
import com.iflytek.fanyi.throttle.TimeoutListener;
import com.iflytek.fanyi.throttle.TimeoutMonitor;
import com.iflytek.fanyi.a.protocol.LanguageRequest;
import com.iflytek.fanyi.a.protocol.RecognitionResult;
import com.iflytek.fanyi.a.protocol.SpeechRequest;
import com.iflytek.fanyi.a.protocol.SpeechTranslateRequest;
import com.iflytek.fanyi.a.protocol.StreamRequest;
import com.iflytek.fanyi.a.protocol.TextStreamRequest;
import com.iflytek.fanyi.a.protocol.TextTranslateRequest;
import com.iflytek.fanyi.a.protocol.TranslateReply;
import com.iflytek.fanyi.a.protocol.TranslateResult;
import com.iflytek.fanyi.a.protocol.TranslateResultEx;
import com.iflytek.fanyi.a.session.CallbackAdapter;
import com.iflytek.fanyi.a.session.SessionListener;
import com.iflytek.fanyi.a.session.TranslateCall;
import com.iflytek.fanyi.a.session.TranslateClient;
import com.iflytek.fanyi.a.session.TranslateSession;
import com.iflytek.fanyi.a.session.TtsSession;
import com.iflytek.fanyi.audio.player.AudioPlayer;
import com.iflytek.fanyi.audio.recorder.AudioRecordListener;
import com.iflytek.fanyi.audio.recorder.AudioRecorder;
import com.iflytek.fanyi.speex.CodecOutput;
import com.iflytek.fanyi.speex.SpeexCodec;
import com.iflytek.translatorapp.TranslatorApplication;
import com.iflytek.translatorapp.bean.VoiceTranslationInfo;
import com.iflytek.translatorapp.bean.VoiceTranslationRecord;
import com.iflytek.translatorapp.lamemp3.LameMp3Util;
import com.iflytek.translatorapp.manager.AuthSignManager;
import com.iflytek.translatorapp.manager.StatisticManager;
import com.iflytek.translatorapp.util.ChannelUtils;
import com.iflytek.translatorapp.util.DeviceParams;
import com.iflytek.translatorapp.util.FileUtil;
import com.iflytek.translatorapp.util.MediaPlayUtil;
import com.iflytek.translatorapp.util.NetworkUtils2;
import com.iflytek.translatorapp.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Executors;

/**
 * The recorder reports start, data and stop through the AudioRecordListener methods, and the
 * session monitor created in onStart reports send and receive timeouts through the TimeoutListener
 * methods.
 */
public class TranslationManager implements TimeoutListener, AudioRecordListener {

	/**
	 * Declared volatile so that the double-checked read in getInstance sees either null or a fully
	 * initialised manager.
	 */
	private static volatile TranslationManager instance;
	private static final String TAG = "TranslationManager";
	private TranslateClient engine;
	private TranslateSession audioSession;
	private TtsSession ttsSession;
	private TranslateCall textSession;
	private SessionListener<TranslateReply> audioCallback;
	private SessionListener<TranslateResultEx> textCallback;
	private SessionListener<RecognitionResult> imageCallback;
	private AudioRecorder recordController;
	private TranslationListener resultListener;
	private TranslationResultListener ttsListener;
	private ResultListener imageListener;
	private String srcLanguage;
	private String targetLanguage;
	private StringBuilder recognizedText; // 源语言内容
	private StringBuilder translatedText; // 目标语言内容
	private StringBuilder textResultBuffer; // 文本翻译的翻译文本
	private ByteArrayOutputStream ttsBuffer;// 用于文本朗读；收到的语音数据拷贝到此缓冲，以便后续保存和播放
	private ByteArrayOutputStream audioSpeechBuffer;// 翻译的语音
	private ByteArrayOutputStream textSpeechBuffer;// 文本翻译的语音
	private ByteArrayOutputStream imageSpeechBuffer;// 图片翻译的语音
	private ByteArrayOutputStream recordBuffer;// 录音数据
	/**
	 * Scratch output for SpeexCodec.encode in onData. It is allocated on first use with the length
	 * of that chunk and then reused for later chunks.
	 */
	private byte[] encodeBuffer;
	private AudioPlayer mPlayer;
	private StringBuilder imageRecognizedText;// 图片翻译源语言内容
	private StringBuilder imageTranslatedText;// 图片翻译目标语言内容
	private DownloadManager downloadManager;
	/**
	 * Used by onStop to deliver the empty-recording result on the main thread rather than on the
	 * recorder's thread.
	 */
	private Handler mainHandler;
	/**
	 * Backed by a single thread, so saveAndPlayTts, saveVoice and playMp3 jobs run strictly one
	 * after another. This keeps the static LameMp3Util init, encode and close calls of one job
	 * from overlapping with another's.
	 */
	private Scheduler workScheduler;

	private TranslationManager() {
	}

	/**
	 * The instance is assigned only after init() returns, so another thread never receives a
	 * manager whose callbacks or buffers are still null. Only the first caller pays for the lock.
	 */
	public static TranslationManager getInstance() {
		if (instance == null) {
			synchronized (TranslationManager.class) {
				if (instance == null) {
					TranslationManager manager = new TranslationManager();
					manager.init();
					instance = manager;
				}
			}
		}

		return instance;
	}

	/**
	 * Runs exactly once, from getInstance. The Speex encoder and decoder are initialised here
	 * because onData encodes and the save and playback paths decode without initialising anything
	 * themselves. The three init*Callbacks methods create the buffers their callbacks write into.
	 */
	private void init() {
		engine = ClientProvider.getClient();
		SpeexCodec.initEncoder();
		SpeexCodec.initDecoder();
		mPlayer = new AudioPlayer();
		ttsBuffer = new ByteArrayOutputStream();
		mainHandler = new Handler(Looper.getMainLooper());
		workScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
		initAudioCallbacks();
		initTextCallbacks();
		initImageCallbacks();
	}

	/**
	 * The recorder gets this manager as its listener, so startRecording leads to onStart, onData
	 * and onStop here. The audio buffers built here persist across recordings and are cleared by
	 * resetAudioBuffers.
	 */
	private void initAudioCallbacks() {
		recordController = new AudioRecorder(ThreadPools.firstPool);
		recordController.setListener(this);
		recognizedText = new StringBuilder();
		translatedText = new StringBuilder();
		audioSpeechBuffer = new ByteArrayOutputStream();
		recordBuffer = new ByteArrayOutputStream();

		audioCallback = new SessionListener<TranslateReply>() {
			@Override
			public void onRecognized(TranslateReply reply) {
				Log.d(TAG, "AudioTransResponse,onText : " + (reply == null ? "null" : reply.result));
				if (reply == null) {
					return;
				}
				// Recognition arrives in pieces, and each piece is appended. Only the reply
				// flagged last sends the accumulated text to the listener.
				recognizedText.append(reply.result);
				if (reply.last) {
					if (resultListener != null) {
						resultListener.onResult(recognizedText.toString());
					}
					// A final recognition result ends the recording even if the user has not
					// released it. stopRecord does nothing when the recorder has already stopped.
					stopRecord();
				}
			}

			@Override
			public void onTranslated(TranslateReply reply) {
				Log.d(TAG, "AudioTransResponse,onTranslate : " + (reply == null ? "null" : reply.result));
				if (reply == null) {
					return;
				}
				// The same accumulation applies to translation. The full translated sentence is
				// reported through onPartialResult once the last piece arrives.
				translatedText.append(reply.result);
				if (reply.last) {
					if (resultListener != null) {
						resultListener.onPartialResult(translatedText.toString());
					}
					stopRecord();
				}
			}

			@Override
			 public void onFail(int code, Throwable t) {
				Log.w(TAG, "onError,code:" + code + ",message:" + t.getMessage());
				handleAuthError(code, t.getMessage());
				// This calls the recorder directly rather than stopRecord, so on failure the
				// listener gets onError but no onSpeakingChanged.
				recordController.stopRecording();
				if (resultListener != null) {
					resultListener.onError(code, t);
				}
				// Clearing on failure keeps partial text and audio from leaking into the next
				// recording's results.
				resetAudioBuffers();
			}

			@Override
			public void onComplete() {
				Log.d(TAG, "AudioTransResponse,onComplete, speech size = " + audioSpeechBuffer.size());
				StatisticManager.reportEvent("FT01003");
				if (resultListener != null) {
					resultListener.onFinish();
				}
				// toByteArray returns copies, so the resetAudioBuffers call below cannot disturb
				// the asynchronous saves.
				byte[] recordByteArray = recordBuffer.toByteArray();
				byte[] ttsByteArray = audioSpeechBuffer.toByteArray();
				// 保存语音
				if (recognizedText != null && !TextUtils.isEmpty(recognizedText.toString())) {
					// The raw microphone PCM becomes the source-side MP3 (transType 0, voiceType
					// 0), and the Speex speech returned by the server becomes the target-side MP3
					// (voiceType 1). Each is saved only when its text is non-empty.
					saveVoice(0, 0, VoiceFormat.PCM, recordByteArray, recognizedText.toString());
				}
				if (translatedText != null && !TextUtils.isEmpty(translatedText.toString())) {
					saveVoice(0, 1, VoiceFormat.SPEEX, ttsByteArray, translatedText.toString());
				}
				resetAudioBuffers();
			}

			@Override
		    public void onSpeech(TranslateReply reply) {
				// Returned speech is a stream of Speex payloads concatenated in arrival order.
				// They are decoded later, in saveVoice.
				if (reply == null || reply.payload == null) {
					return;
				}
				Log.d(TAG, "AudioTransResponse,onSpeech,data length : " + reply.payload.length);
				if (reply.payload != null) {
					audioSpeechBuffer.write(reply.payload, 0, reply.payload.length);
				}
			}
		};
	}

	private void initTextCallbacks() {
		// Text translation keeps one result buffer and one speech buffer. startTextTranslation
		// clears both before each request.
		textResultBuffer = new StringBuilder();
		textSpeechBuffer = new ByteArrayOutputStream();
		textCallback = new SessionListener<TranslateResultEx>() {

			@Override
			public void onRecognized(TranslateResultEx reply) {
				// The recognition echo of the submitted text is only logged. The caller already
				// has the source text.
				if (reply == null) return;
				Log.d(TAG, "TxtTransResponse,onText:" + reply.result);
			}

			@Override
			public void onTranslated(TranslateResultEx reply) {
				if (reply == null) return;
				Log.d(TAG, "TxtTransResponse,onTranslate:" + reply.result);
				// Empty pieces are skipped, but a last reply still triggers onResult with whatever
				// has accumulated, possibly an empty string.
				if (!TextUtils.isEmpty(reply.result)) {
					textResultBuffer.append(reply.result);
				}

				if (reply.last && ttsListener != null) {
					ttsListener.onResult(textResultBuffer.toString());
				}
			}

			@Override
		    public void onSpeech(TranslateResultEx reply) {
				if (reply == null) return;
				Log.d(TAG, "TxtTransResponse,onSpeech");
				byte[] data = reply.payload;
				if (data != null) {
					textSpeechBuffer.write(data, 0, data.length);
				}
			}

			@Override
			public void onFail(int code, Throwable t) {
				Log.w(TAG, "TxtTransResponse,onError,code:" + code + ",msg:" + t.getMessage());
				handleAuthError(code, t.getMessage());
				if (ttsListener != null) {
					ttsListener.onError(code, t);
				}
				resetTextBuffers();
			}

			@Override
			public void onComplete() {
				Log.d(TAG, "TxtTransResponse,onComplete");
				if (ttsListener != null) {
					ttsListener.onDone();
				}
				byte[] buffer = textSpeechBuffer.toByteArray();
				Log.d(TAG, "TxtTransResponse,onComplete,buffer size=" + buffer.length);
				// The synthesized speech is saved under transType 1, voiceType 1, and the
				// resulting path reaches ttsListener.onPartialResult.
				if (textResultBuffer != null && !TextUtils.isEmpty(textResultBuffer.toString())) {
					saveVoice(1, 1, VoiceFormat.SPEEX, buffer, textResultBuffer.toString());
				}
				resetTextBuffers();
			}
		};
	}

	private void initImageCallbacks() {

		// Image results follow the same pattern as audio. Recognized and translated text
		// accumulate until a last reply, and returned speech accumulates until completion.
		imageRecognizedText = new StringBuilder();
		imageTranslatedText = new StringBuilder();
		imageSpeechBuffer = new ByteArrayOutputStream();
		imageCallback = new SessionListener<RecognitionResult>() {

			@Override
			public void onRecognized(RecognitionResult imageResponse) {
				Log.d(TAG, "ImageTransResponse,onText : " + (imageResponse == null ? "null" : imageResponse.result));
				if (imageResponse == null) {
					return;
				}
				imageRecognizedText.append(imageResponse.result);
				if (imageResponse.last) {
					if (imageListener != null) {
						// The full recognized source text goes to onTranslated and the full
						// translation to onPartial below. These listener method names are used as
						// they stand.
						imageListener.onTranslated(imageRecognizedText.toString());
					}
				}
			}

			@Override
			public void onTranslated(RecognitionResult imageResponse) {
				Log.d(TAG, "ImageTransResponse,onTranslate : " + (imageResponse == null ? "null" : imageResponse.result));
				if (imageResponse == null) {
					return;
				}
				imageTranslatedText.append(imageResponse.result);
				if (imageResponse.last) {
					if (imageListener != null) {
						imageListener.onPartial(imageTranslatedText.toString());
					}
				}
			}

			@Override
			 public void onFail(int code, Throwable t) {
				Log.w(TAG, "onError,code:" + code + ",message:" + t.getMessage());
				handleAuthError(code, t.getMessage());
				if (imageListener != null) {
					imageListener.onFailure(code, t);
				}
				resetImageBuffers();
			}

			@Override
			public void onComplete() {
				Log.d(TAG, "ImageTransResponse,onComplete, speech size = " + imageSpeechBuffer.size());
				if (imageListener != null) {
					imageListener.onComplete();
				}
				byte[] ttsByteArray = imageSpeechBuffer.toByteArray();
				// 保存语音
				if (imageTranslatedText != null && !TextUtils.isEmpty(imageTranslatedText.toString())) {
					// Only the translation's speech is saved for images, under transType 2, so the
					// path reaches imageListener.onSentenceDone.
					saveVoice(2, 1, VoiceFormat.SPEEX, ttsByteArray, imageTranslatedText.toString());
				}
				resetImageBuffers();
			}

			@Override
		    public void onSpeech(RecognitionResult imageResponse) {
				if (imageResponse == null || imageResponse.payload == null) {
					return;
				}
				Log.d(TAG, "ImageTransResponse,onSpeech,data length : " + imageResponse.payload.length);
				if (imageResponse.payload != null) {
					imageSpeechBuffer.write(imageResponse.payload, 0, imageResponse.payload.length);
				}
			}
		};
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStartRecord");
		if (audioSession != null) {
			audioSession.cancel();
			audioSession = null;
		}
		TimeoutMonitor monitor = ClientProvider.createClient(this);
		ExecutorCallback<TranslateReply> callback = new ExecutorCallback<>(audioCallback, ThreadPools.callbackExecutor);
		audioSession = engine.startTextCall(callback, monitor);
		// The channel and OS name are read on the calling thread. The request itself is built on
		// fifthPool, the same pool that later sends the audio chunks.
		final String channel = ChannelUtils.getChannel(TranslatorApplication.getInstance()).second;
		final String osName = DeviceParams.getOsName();
		ThreadPools.fifthPool.execute(new Runnable() {
			@Override
			public void run() {
				TextTranslateRequest request = new TextTranslateRequest();
				request.base.appId = "YOUR_APP_ID";
				request.base.userId = "00000";
				request.base.deviceId = DeviceParams.getDeviceId2();
				request.base.channel = channel;
				// srcLanguage and targetLanguage are the values startRecord stored just before
				// starting the recorder.
				request.param.source = new String[] {srcLanguage};
				request.param.target = targetLanguage;

				// The upload codec and the reply codec are configured identically as mono 16-bit
				// speex-wb at 16000 Hz. This is why onData Speex-encodes and saveVoice decodes
				// with the same SpeexCodec.
				request.param.reqCodec.channels = 1;
				request.param.reqCodec.bitDepth = 16;
				request.param.reqCodec.format = "speex-wb";
				request.param.reqCodec.frameSize = 106;
				request.param.reqCodec.sampleRate = 16000;
				request.param.resCodec.channels = 1;
				request.param.resCodec.bitDepth = 16;
				request.param.resCodec.format = "speex-wb";
				request.param.resCodec.frameSize = 106;
				request.param.resCodec.sampleRate = 16000;
				// The session may have been cancelled and nulled by onStop or a newer onStart
				// before this task runs, so it is checked again here.
				if (audioSession != null) {
					audioSession.setConfig(request, "", osName);
				}
			}
		});
	}

	@Override
	public void onSendTimeout(int limit, int actual) {
		Log.w(TAG, "onUploadTimeout, limit = " + limit + ", actual = " + actual);
	}

	@Override
	public void onData(final byte[] data, final int length, int flags) {
		Log.d(TAG, "onRecordData,length:" + length);

		if (audioSession == null) {
			return;
		}
		// The recorder's array is cloned because encoding happens later on another thread, by
		// which time the recorder may have refilled its buffer.
		final byte[] copy = data.clone();
		recordBuffer.write(copy, 0, length);
		// The last flag is captured now, on the recorder's callback thread. If recording has
		// already stopped, this chunk ends the stream.
		final boolean last = !recordController.isRecording();
		ThreadPools.fifthPool.execute(new Runnable() {
			@Override
			public void run() {
				StreamRequest request = new StreamRequest();
				if (encodeBuffer == null) {
					encodeBuffer = new byte[copy.length];
				}

				CodecOutput out = new CodecOutput();
				SpeexCodec.encode(copy, length, encodeBuffer, out);
				// Only out.length bytes of the shared encode buffer are valid, so exactly that
				// many are copied into the request payload.
				request.payload = new byte[out.length];
				System.arraycopy(encodeBuffer, 0, request.payload, 0, out.length);
				request.last = last;
				Log.d(TAG, "onAudioData |  source : " + length + ", encode : " + request.payload.length);
				if (audioSession != null) {
					audioSession.sendChunk(request);
				}
			}
		});
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStopRecord");
		// No data means nothing was recorded. The session is cancelled and the listener receives
		// an empty result, so the UI can leave its listening state without waiting for a server
		// reply.
		if (recordBuffer != null && recordBuffer.size() == 0) {
			Log.w(TAG, "mRecord is empty,cancel session");
			if (audioSession != null) {
				audioSession.cancel();
				audioSession = null;
			}
			mainHandler.post(() -> {
				if (resultListener != null) {
					resultListener.onResult("");
				}
			});
			
			return;
		}
		ThreadPools.fifthPool.execute(new Runnable() {
			@Override
			public void run() {
				// An empty chunk flagged last tells the server the audio has ended, which triggers
				// the final recognition and translation replies.
				StreamRequest request = new StreamRequest();
				request.last = true;
				if (audioSession != null) {
					audioSession.sendChunk(request);
				}
			}
		});
	}

	@Override
	public void onReceiveTimeout(int limit, int actual) {
		Log.w(TAG, "onDownloadTimeout, limit = " + limit + ", actual = " + actual);
	}

	/**
	 * Runs on sixthPool via startTextTranslation. It opens the call, sends configuration with
	 * autoTts enabled so the reply also carries Speex speech, and then submits the text as one
	 * stream request.
	 */
	private void sendTextTranslation(final String srcLanguage, final String targetLanguage, final String text) {
		ExecutorCallback<TranslateResultEx> callback = new ExecutorCallback<>(textCallback, ThreadPools.callbackExecutor);
		textSession = engine.startTranslateCall(callback);
		SpeechTranslateRequest configRequest = new SpeechTranslateRequest();
		configRequest.base.appId = "YOUR_APP_ID";
		configRequest.base.deviceId = DeviceParams.getDeviceId2();
		configRequest.base.userId = "00000";
		configRequest.base.channel = ChannelUtils.getChannel(TranslatorApplication.getInstance()).second;
		configRequest.param.resCodec.channels = 1;
		configRequest.param.resCodec.bitDepth = 16;
		configRequest.param.resCodec.format = "speex-wb";
		configRequest.param.resCodec.frameSize = 106;
		configRequest.param.resCodec.sampleRate = 16000;
		configRequest.param.autoTts = true;

		configRequest.param.source = new String[] {srcLanguage};
		configRequest.param.target = targetLanguage;
		String osName = DeviceParams.getOsName();
		// Configuration is set before prepareRequest submits the text, so the call knows the
		// languages and output codec before any content arrives.
		textSession.setRequest(configRequest, "", osName);

		TextStreamRequest streamRequest = new TextStreamRequest();
		streamRequest.text = text;
		textSession.prepareRequest( streamRequest);
	}

	public void setResultListener(TranslationListener listener) {
		resultListener = listener;
	}

	public void clearResultListener() {
		if (resultListener != null) {
			resultListener = null;
		}
	}


	public void setTtsListener(TranslationResultListener listener) {
		ttsListener = listener;
	}

	public void clearTtsListener() {
		if (ttsListener != null) {
			ttsListener = null;
		}
	}

	/**
	 * The languages are stored for onStart to read when it builds the session request. Both kinds
	 * of playback are stopped so the microphone does not capture app audio.
	 */
	public void startRecord(String srcLanguage, String targetLanguage) {
		Log.d(TAG, "startRecord");
		this.srcLanguage = srcLanguage;
		this.targetLanguage = targetLanguage;
		mPlayer.stop();
		MediaPlayUtil.stop();
		// A second call during recording is ignored. Otherwise the buffers are cleared first, so
		// the previous recording's text and audio do not mix into this one.
		if (!recordController.isRecording()) {
			resetAudioBuffers();
			boolean started = recordController.startRecording();
			if (resultListener != null) {
				resultListener.onRecordingChanged(started);
			}
		}
	}

	public void stopRecord() {
		Log.d(TAG, "stopRecord");
		// Only an active recording is stopped and reported. The recorder then calls onStop, which
		// either ends the stream or cancels an empty session.
		if (recordController.isRecording()) {
			boolean stopped = recordController.stopRecording();
			if (resultListener != null) {
				resultListener.onSpeakingChanged(stopped);
			}
		}
	}

	/**
	 * Any in-flight text call is cancelled and the buffers are cleared on the caller's thread
	 * before the new call starts, so replies from the old call do not append to the new result.
	 */
	public void startTextTranslation(final String srcLanguage, final String targetLanguage, final String text) {
		Log.d(TAG, "startTextTranslation,srcLanguage:" + srcLanguage + ",targetLanguage:" + targetLanguage);
		if (textSession != null) {
			textSession.cancel();
			textSession = null;
		}
		resetTextBuffers();
		ThreadPools.sixthPool.execute(new Runnable() {
			@Override
			public void run() {
				sendTextTranslation(srcLanguage, targetLanguage, text);
			}
		});
	}

	/**
	 * Without a network a toast is shown and no listener method is called. Otherwise the previous
	 * TTS session is cancelled and its partial audio discarded before a new request is queued on
	 * seventhPool.
	 */
	public void requestTts(final String text, final String textLang, final StateListener listener) {
		if (!NetworkUtils2.isNetworkConnected(getContext())) {
			ToastUtils.showToast("请打开网络连接");
			return;
		}
		if (ttsSession != null) {
			ttsSession.cancel();
			ttsSession = null;
		}
		if (ttsBuffer != null) {
			ttsBuffer.reset();
		}
		ThreadPools.seventhPool.execute(() -> {
			performTtsRequest(text, textLang, listener);
		});
	}

	/**
	 * Missing text or language ends the request at once with listener.onResume. Otherwise
	 * listener.onStop is called while synthesis is pending, and the speech comes back as Speex
	 * payloads collected in ttsBuffer.
	 */
	private void performTtsRequest(final String text, final String textLang, final StateListener listener) {
		Log.d(TAG, "performTtsRequest,text:" + text + ",textLang:" + textLang);
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(textLang)) {
			if (listener != null) {
				listener.onResume();
			}
			return;
		}
		if (listener != null) {
			listener.onStop();
		}
		CallbackAdapter<TranslateResult> callback = new CallbackAdapter<TranslateResult>() {
			@Override
			public void onSpeech(TranslateResult reply) {
				Log.d(TAG, "performTtsRequest,onSpeech");
				byte[] data = reply.payload;
				if (data != null) {
					ttsBuffer.write(data, 0, data.length);
				}
			}

			@Override
			public void onFail(int code, Throwable t) {
				Log.w(TAG, "performTtsRequest onError,code:" + code + ",msg:" + t.getMessage());
				handleAuthError(code, t.getMessage());
				if (listener != null) {
					listener.onReset();
				}
				ttsBuffer.reset();
			}

			@Override
			public void onComplete() {
				Log.d(TAG, "performTtsRequest,onComplete");
				// The bytes are copied out and the buffer is reset before saving, so a following
				// requestTts can reuse ttsBuffer while this audio is still being decoded.
				byte[] buffer = ttsBuffer.toByteArray();
				ttsBuffer.reset();
				if (listener != null) {
					// onText("") is sent before saving and playing. saveAndPlayTts reports the
					// real file path later through onText again, or calls onReset.
					listener.onText("");
				}
				saveAndPlayTts(buffer, text, listener);
			}
		};
		ttsSession = engine.startAudioCall(new ExecutorListenerAdapter(callback, ThreadPools.callbackExecutor));
		LanguageRequest languageRequest = new LanguageRequest();
		languageRequest.base.appId = "YOUR_APP_ID";
		languageRequest.base.deviceId = DeviceParams.getDeviceId2();
		languageRequest.base.userId = "00000";
		languageRequest.base.channel = ChannelUtils.getChannel(TranslatorApplication.getInstance()).second;
		languageRequest.param.resCodec.channels = 1;
		languageRequest.param.resCodec.bitDepth = 16;
		languageRequest.param.resCodec.format = "speex-wb";
		languageRequest.param.resCodec.frameSize = 106;
		languageRequest.param.resCodec.sampleRate = 16000;
		languageRequest.param.language = textLang;
		String osName = DeviceParams.getOsName();
		ttsSession.setConfig(languageRequest, "", osName);
		SpeechRequest speechRequest = new SpeechRequest();
		speechRequest.text = text;
		// The whole text goes in one request flagged last, so no further chunks are expected on
		// this session.
		speechRequest.last = true;
		ttsSession.sendChunk(speechRequest);
	}

	/**
	 * Decodes the Speex stream and, in the same pass, plays each decoded PCM block through mPlayer
	 * and appends its MP3 encoding to a file. The listener sees onStart now and onPause followed
	 * by onText(path) or onReset on the main thread when the job ends.
	 */
	private void saveAndPlayTts(final byte[] buffer, final String text, final StateListener listener) {
		Log.d(TAG, "saveAndPlayTts");
		if (buffer == null || buffer.length == 0 || TextUtils.isEmpty(text)) {
			Log.w(TAG, "saveAndPlayTts,buffer is empty,return");
			if (listener != null) {
				listener.onResume();
			}
			return;
		}
		stopPlayback();
		if (listener != null) {
			listener.onStart();
		}

		Flowable.just(buffer).map(new Function<byte[], String>() {
			@Override
			public String apply(@NonNull final byte[] data) throws Exception {
				FileOutputStream fileOutputStream = null;
				String path = "";
				try {
					mPlayer.play();
					long startTime = System.currentTimeMillis();
					// The file name comes only from the text's MD5, so speaking the same text
					// again overwrites the same MP3 file.
					path = FileUtil.buildExternalPath("pcm", FileUtil.md5(text) + ".mp3");
					fileOutputStream = new FileOutputStream(path);
					ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
					// The stream is read in chunks of one encoded frame size, and each chunk is
					// decoded on its own. This relies on the payload being a plain concatenation
					// of fixed-size Speex frames.
					byte[] inputBuffer = new byte[SpeexCodec.getEncodeFrameSize()];
					byte[] outputBuffer = new byte[SpeexCodec.getDecodeBufferSize()];
					CodecOutput codecOutput = new CodecOutput();
					int readBytes;
					int nEncRead;
					int flushResult;
					short[] b = null;
					// Sizing the MP3 output from the decode buffer leaves room for one frame's
					// encoded output. For example, a 640-byte decode buffer gives 640 × 1.25 +
					// 7000 = 7800 bytes.
					byte[] mp3OutBuffer = new byte[(int) (outputBuffer.length * 1.25 + 7000)];
					LameMp3Util.initDefault(16000, 1, 16000, 32);
					while ((readBytes = inputStream.read(inputBuffer)) != -1) {
						SpeexCodec.decode(inputBuffer, readBytes, outputBuffer, codecOutput);
						// Only codecOutput.length bytes of the decode buffer hold this frame's
						// samples, so that length bounds both the playback write and the copy
						// handed to the MP3 encoder.
						mPlayer.write(outputBuffer, 0, codecOutput.length);
						byte[] temp = new byte[codecOutput.length];
						System.arraycopy(outputBuffer, 0, temp, 0, temp.length);
						b = FileUtil.bytesToShortArray(temp);
						nEncRead = LameMp3Util.encode(b, b, b.length, mp3OutBuffer);
						fileOutputStream.write(mp3OutBuffer, 0, nEncRead);
					}
					// Flushing writes the encoder's remaining buffered frames. Without it the end
					// of the speech would be missing from the file.
					flushResult = LameMp3Util.flush(mp3OutBuffer);
					fileOutputStream.write(mp3OutBuffer, 0, flushResult);
				} catch (Exception e) {
					Log.w(TAG, "saveAndPlayTts failed", e);
					// Any failure turns into an empty path, which the subscriber below reports as
					// onReset instead of a file.
					path = "";
				} finally {
					try {
						fileOutputStream.close();
						LameMp3Util.close();
					} catch (Exception e) {
						Log.w(TAG, "saveAndPlayTts failed", e);
					}
				}
				mPlayer.stop();
				return path;
			}
		}).subscribeOn(workScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {

			@Override
			public void accept(String path) throws Exception {
				// 在UI线程执行
				Log.d(TAG, "saveAndPlayTts path:" + path);
				if (listener == null) {
					return;
				}
				listener.onPause();
				if (!TextUtils.isEmpty(path)) {
					listener.onText(path);
				} else{
					listener.onReset();
				}
			}
		});
	}

	/**
	 * Encodes one finished buffer to MP3 on the work scheduler and reports the path through
	 * onVoiceSaveSuccess on the main thread. transType selects the listener (0 voice, 1 text, 2
	 * image) and voiceType the side (0 source, 1 target). An empty buffer or empty text reports an
	 * empty path at once through onVoiceSaveFailed.
	 */
	private void saveVoice(final int transType, final int voiceType, final VoiceFormat voiceFormat, final byte[] buffer, final String text) {
		if (buffer == null || buffer.length == 0 || TextUtils.isEmpty(text)) {
			Log.w(TAG, "saveVoice,buffer is empty,return");
			onVoiceSaveFailed(transType, voiceType);
			return;
		}
		Log.d(TAG, "saveVoice");
		// The buffer is cloned before the asynchronous map runs, so the caller may reset or reuse
		// its arrays immediately after this call.
		Flowable.just(buffer.clone()).map(new Function<byte[], String>() {
			@Override
			public String apply(@NonNull byte[] data) throws Exception {
				FileOutputStream fileOutputStream = null;
				String path = "";
				try {
					long startTime = System.currentTimeMillis();

					// Adding the current time to the MD5 name gives each saved recording its own
					// file, even when the same sentence is saved twice.
					path = FileUtil.buildExternalPath("pcm", FileUtil.md5(text) + "_" + startTime + ".mp3");
					fileOutputStream = new FileOutputStream(path);
					// Speex input, the server's speech, must be decoded frame by frame before MP3
					// encoding. PCM input, the raw microphone audio, is encoded directly.
					if (voiceFormat == VoiceFormat.SPEEX) {
						ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
						byte[] inputBuffer = new byte[SpeexCodec.getEncodeFrameSize()];
						byte[] outputBuffer = new byte[SpeexCodec.getDecodeBufferSize()];
						CodecOutput codecOutput = new CodecOutput();
						int readBytes;
						int nEncRead;
						int flushResult;
						short[] b = null;
						byte[] mp3OutBuffer = new byte[(int) (outputBuffer.length * 1.25 + 7000)];
						LameMp3Util.initDefault(16000, 1, 16000, 32);
						while ((readBytes = inputStream.read(inputBuffer)) != -1) {
							SpeexCodec.decode(inputBuffer, readBytes, outputBuffer, codecOutput);
							byte[] temp = new byte[codecOutput.length];
							System.arraycopy(outputBuffer, 0, temp, 0, temp.length);
							b = FileUtil.bytesToShortArray(temp);
							nEncRead = LameMp3Util.encode(b, b, b.length, mp3OutBuffer);
							fileOutputStream.write(mp3OutBuffer, 0, nEncRead);
						}
						flushResult = LameMp3Util.flush(mp3OutBuffer);
						fileOutputStream.write(mp3OutBuffer, 0, flushResult);
					} else if (voiceFormat == VoiceFormat.PCM) {
						LameMp3Util.initDefault(16000, 1, 16000, 32);
						ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
						// PCM is read 320 bytes at a time. Arrays.copyOf trims the final, possibly
						// shorter read to pcmRead bytes, so stale bytes from the previous read are
						// never encoded.
						byte[] format = new byte[320];
						byte[] mp3buffer = new byte[7200];
						int pcmRead;
						while ((pcmRead = inputStream.read(format, 0, format.length)) != -1) {
							short[] b = FileUtil.bytesToShortArray(Arrays.copyOf(format, pcmRead));
							int result = LameMp3Util.encode(b, b, b.length, mp3buffer);
							fileOutputStream.write(mp3buffer, 0, result);
						}
						int flushResult = LameMp3Util.flush(mp3buffer);
						fileOutputStream.write(mp3buffer, 0, flushResult);
					} else {
						// 不支持的格式不返回路径
						path = "";
					}
				} catch (Exception e) {
					Log.w(TAG, "saveVoice failed", e);
					path = "";
				} finally {
					try {
						fileOutputStream.close();
						LameMp3Util.close();
					} catch (Exception e) {
						Log.w(TAG, "saveVoice failed", e);
					}
				}
				return path;
			}
		}).subscribeOn(workScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
			@Override
			public void accept(String path) throws Exception {
				// 在UI线程执行
				Log.d(TAG, "saveVoice success,path:" + path);
				onVoiceSaveSuccess(transType, voiceType, path);
			}
		});
	}

	/**
	 * Reports an empty path to the listener chosen by transType, mirroring onVoiceSaveSuccess, so
	 * the caller always gets an answer even when nothing was saved.
	 */
	private void onVoiceSaveFailed(int transType, int voiceType) {
		if (transType == 0 && resultListener != null) {
			if (voiceType == 1) {//目标
				resultListener.onSentence("");
			} else if (voiceType == 0) {//源
				resultListener.onSource("");
			}
			return;
		} else if (transType == 1 && ttsListener != null) {
			ttsListener.onPartialResult("");
			return;
		} else if (transType == 2 && imageListener != null) {
			imageListener.onSentenceDone("");
		}
	}

	/**
	 * transType 0 goes to resultListener, split by voiceType into onSource (0) or onSentence (1).
	 * transType 1 goes to ttsListener.onPartialResult and transType 2 to
	 * imageListener.onSentenceDone. Any other combination, or a null listener, is dropped.
	 */
	private void onVoiceSaveSuccess(int transType, int voiceType, String path) {
		if (transType == 0 && resultListener != null) {
			if (voiceType == 1) {//目标
				resultListener.onSentence(path);
			} else if (voiceType == 0) {//源
				resultListener.onSource(path);
			}
			return;
		} else if (transType == 1 && ttsListener != null) {
			ttsListener.onPartialResult(path);
			return;
		} else if (transType == 2 && imageListener != null) {
			imageListener.onSentenceDone(path);
		}
	}

	/**
	 * The info object is cast according to transType: VoiceTranslationRecord for 0,
	 * VoiceTranslationInfo for 1. Any other transType plays nothing and calls no listener method.
	 */
	public void playVoice(int transType, int voiceType, Object info, StateListener listener) {
		if (info == null) {
			return;
		}
		Log.d(TAG, "playVoice" + " transType:" + transType + ",voiceType:" + voiceType + ",info:" + info);
		switch (transType) {
		case 0:// 语音翻译
			VoiceTranslationRecord record = (VoiceTranslationRecord) info;
			playAudioByType(record, voiceType, listener);
			break;
		case 1:// 文本翻译
			// For text translations, voiceType 1 plays the translated side. Any other value speaks
			// the source text.
			if (1 == voiceType) {
				VoiceTranslationInfo textInfo = (VoiceTranslationInfo) info;
				playTextTts(textInfo, listener);
			} else {
				VoiceTranslationInfo textInfo = (VoiceTranslationInfo) info;
				playTextTranslation(textInfo, listener);
			}
			break;
		default:
			break;
		}
	}

	private void playAudioByType(VoiceTranslationRecord record, int voiceType, StateListener listener) {
		switch (voiceType) {
		case 0:// 源录音
			playAudioRecord(record, listener);
			break;
		case 1:// 目标语音
			playAudioTts(record, listener);
			break;
		default:
			break;
		}
	}

	/**
	 * Source recordings have no synthesis fallback. With no local file and no URL, the method
	 * returns silently.
	 */
	private void playAudioRecord(final VoiceTranslationRecord record, final StateListener listener) {
		String recordPath = record.getSrcAudioPath();
		String recordUrl = record.getSrcAudioUrl();
		Log.d(TAG, "handleRecordPlay,recordPath:" + recordPath + ",recordUrl:" + recordUrl);
		stopPlayback();
		if (!isVoiceFileExists(recordPath)) {
			if (TextUtils.isEmpty(recordUrl)) {
				return;
			}
			recordPath = FileUtil.findVoiceFileByUrl(recordUrl);
			if (TextUtils.isEmpty(recordPath)) {
				if (!NetworkUtils2.isNetworkConnected(getContext())) {
					ToastUtils.showToast("请打开网络连接");
					return;
				}
				// Streaming starts at once from the URL while the same file is downloaded into the
				// saved-audio directory, so the next play can find it locally through
				// findVoiceFileByUrl.
				playMp3(2, recordUrl, listener);
				//下载源录音
				downloadFile(recordUrl, FileUtil.getSavedAudioDir(), FileUtil.getFileNameFromUrl(recordUrl), listener);

				return;
			}
		}
		playMp3(1, recordPath, listener);
	}

	/**
	 * Falls back step by step: the stored file path, a file cached under the URL, streaming plus
	 * download of the URL, a file found by the target text, and finally a new synthesis request in
	 * the target language.
	 */
	private void playAudioTts(VoiceTranslationRecord record, StateListener listener) {
		String recordPath = record.getTarAudioPath();
		String recordUrl = record.getTarAudioUrl();
		Log.d(TAG, "handleAudioTransTtsPlay,recordPath:" + recordPath + ",recordUrl:" + recordUrl);
		stopPlayback();
		if (isVoiceFileExists(recordPath)) {
			playMp3(1, recordPath, listener);
			return;
		}
		if (!TextUtils.isEmpty(recordUrl)) {
			String toLocalUrl = FileUtil.findVoiceFileByUrl(recordUrl);
			if (!TextUtils.isEmpty(toLocalUrl)) {
				playMp3(1, toLocalUrl, listener);
				return;
			}
			if (!NetworkUtils2.isNetworkConnected(getContext())) {
				ToastUtils.showToast("请打开网络连接");
				return;
			}
			playMp3(2, recordUrl, listener);
			//下载目标录音
			downloadFile(recordUrl, FileUtil.getSavedAudioDir(), FileUtil.getFileNameFromUrl(recordUrl), listener);
			return;
		}
		final String toString = record.getTarWords();
		// The stored language code is mapped through LanguageCodes.localeTags to the language
		// value sent in the TTS request.
		final String toLocale = LanguageCodes.localeTags.get(record.getToLanguage());
		final String toLocalPath = FileUtil.findVoiceFileByText(toString);
		if (!TextUtils.isEmpty(toLocalPath)) {
			playMp3(1, toLocalPath, listener);
			return;
		}
		// requestTts saves the synthesized audio under the text's MD5, so a later play of the same
		// text can be found through findVoiceFileByText.
		requestTts(toString, toLocale, listener);
	}

	/**
	 * Uses the same fallback order as playAudioTts, applied to a text-translation entry's target
	 * audio.
	 */
	private void playTextTts(VoiceTranslationInfo info, StateListener listener) {
		String ttsPath = info.getTarAudioPath();
		String ttsUrl = info.getTarAudioUrl();
		Log.d(TAG, "handleTextTransTtsPlay,ttsPath:" + ttsPath + ",ttsUrl:" + ttsUrl);
		stopPlayback();
		if (isVoiceFileExists(ttsPath)) {
			playMp3(1, ttsPath, listener);
			return;
		}
		if (!TextUtils.isEmpty(ttsUrl)) {
			String toLocalUrl = FileUtil.findVoiceFileByUrl(ttsUrl);
			if (!TextUtils.isEmpty(toLocalUrl)) {
				playMp3(1, toLocalUrl, listener);
				return;
			}
			if (!NetworkUtils2.isNetworkConnected(getContext())) {
				ToastUtils.showToast("请打开网络连接");
				return;
			}
			playMp3(2, ttsUrl, listener);
			//下载目标录音
			downloadFile(ttsUrl, FileUtil.getSavedAudioDir(), FileUtil.getFileNameFromUrl(ttsUrl), listener);
			return;
		}
		final String toString = info.getTarWords();
		final String toLocale = LanguageCodes.localeTags.get(info.getToLanguage());
		final String toLocalPath = FileUtil.findVoiceFileByText(toString);
		if (!TextUtils.isEmpty(toLocalPath)) {
			playMp3(1, toLocalPath, listener);
			return;
		}
		requestTts(toString, toLocale, listener);
	}

	/**
	 * Source text has no stored file or URL, so it is either found by its text or synthesized in
	 * the source language.
	 */
	private void playTextTranslation(VoiceTranslationInfo info, StateListener listener) {
		final String fromString = info.getSrcWords();
		final String fromLocale = LanguageCodes.localeTags.get(info.getFromLanguage());
		final String fromPath = FileUtil.findVoiceFileByText(fromString);
		if (!TextUtils.isEmpty(fromPath)) {
			playMp3(1, fromPath, listener);
			return;
		}
		requestTts(fromString, fromLocale, listener);
	}

	/**
	 * isFile() is false for a missing path and for a directory, so only an existing regular file
	 * counts. Any exception also counts as missing.
	 */
	private boolean isVoiceFileExists(String voicePath) {
		if (TextUtils.isEmpty(voicePath)) {
			return false;
		}
		Log.d(TAG, "checkVoiceFile,filePath:" + voicePath);
		try {
			return new File(voicePath).isFile();
		} catch (Exception ex) {
			return false;
		}
	}

	// mode 1: 本地文件, mode 2: 网络地址
	public void playMp3(int mode, String fileUri, StateListener listener) {
		if (TextUtils.isEmpty(fileUri)) {
			return;
		}
		stopPlayback();
		if (listener != null && mode == 1) {
			listener.onStart();
		}
		if (listener != null && mode == 2) {
			listener.onStop();
		}
		Flowable.just(fileUri).map(new Function<String, Boolean>() {

			@Override
			public Boolean apply(@NonNull String fileUri) throws Exception {
				Log.d(TAG, "playMp3,fileUri:" + fileUri);
				try {
					MediaPlayUtil.play(mode, fileUri, listener);
					return true;
				} catch (Exception e) {
					Log.w(TAG, "playMp3 failed", e);
				}
				return false;
			}
		}).subscribeOn(workScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean result) throws Exception {
				// 在UI线程执行
				Log.d(TAG, "playMp3 " + (result ? "sucess" : "failed"));
				if (!result && listener != null) {
					listener.onResume();
				}
			}
		});
	}

	/**
	 * Stops both playback routes: the PCM AudioPlayer used by saveAndPlayTts, only while it is
	 * playing, and MediaPlayUtil used for MP3 files and streams.
	 */
	public void stopPlayback() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		MediaPlayUtil.stop();
	}

	/**
	 * The second argument receives a directory and the third a file name, as the callers pass
	 * getSavedAudioDir() and getFileNameFromUrl(url). Any empty argument cancels the download
	 * without calling the listener.
	 */
	private void downloadFile(String fileUrl, String saveFile, String savePath, StateListener listener) {
		Log.d(TAG, "downloadFile,url:" + fileUrl + ",filePath;" + saveFile + ",fileName:" + savePath);
		if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(saveFile) || TextUtils.isEmpty(savePath)) {
			return;
		}
		if (downloadManager == null) {
			// The download manager is created lazily, on the first download, and then reused for
			// every later one.
			downloadManager = DownloadFactory.createDownloadManager(getContext(), null);
		}
		// Each call adds its own listener, which hears only its own URL's task and removes itself
		// on status 4 or 6. Other statuses leave it registered.
		downloadManager.addOnDownloadTaskListener(new OnDownloadTaskListener() {
			@Override
			public void onAdded(DownloadObserverInfo downloadInfo) {

			}

			@Override
			public void onStatusChanged(DownloadObserverInfo downloadInfo) {
				if (downloadInfo == null || !fileUrl.equals(downloadInfo.getUrl())) {
					return;
				}
				int state = downloadInfo.getStatus();
				Log.d(TAG, "download onStatusChanged:" + state);
				// 4: 下载成功
				if (state == 4) {
					Log.d(TAG, "download filePath:" + downloadInfo.getFilePath());
					if (listener != null) {
						// The downloaded file path reaches the same listener that is streaming the
						// URL.
						listener.onText(downloadInfo.getFilePath());
					}
					downloadManager.removeOnDownloadTaskListener(this);
				}
				// 6: 下载失败
				if (state == 6) {
					Log.w(TAG, "download error");
					if (listener != null) {
						listener.onReset();
					}
					downloadManager.removeOnDownloadTaskListener(this);
				}
			}

			@Override
			public void onRemoved(DownloadObserverInfo downloadInfo) {

			}

			@Override
			public void onProgress(DownloadObserverInfo downloadInfo) {

			}
		});
		downloadManager.startDownload("", "", fileUrl, saveFile, savePath, null, 72);
	}

	/**
	 * Re-authentication is requested only for code -101 with a message equal to "000007" or
	 * starting with "07". Any other failure is left to the calling callback's own listener.
	 */
	private void handleAuthError(int code, String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		if (code == -101 && ("000007".equals(msg) || msg.startsWith("07"))) {
			AuthSignManager.getInstance(TranslatorApplication.getInstance()).performAuth();
		}
	}

	private Context getContext() {
		return TranslatorApplication.getInstance();
	}

	private void resetAudioBuffers() {
		// delete and reset empty the buffers in place, so the callbacks that captured them keep
		// writing to the same objects.
		recognizedText.delete(0, recognizedText.length()); // 源语言内容
		translatedText.delete(0, translatedText.length()); // 目标语言内容
		audioSpeechBuffer.reset();
		recordBuffer.reset();
	}

	private void resetTextBuffers() {
		textResultBuffer.delete(0, textResultBuffer.length()); // 翻译文本
		textSpeechBuffer.reset();
	}

	private void resetImageBuffers() {
		imageRecognizedText.delete(0, imageRecognizedText.length()); // 源语言内容
		imageTranslatedText.delete(0, imageTranslatedText.length()); // 目标语言内容
		imageSpeechBuffer.reset();
	}

	/**
	 * saveVoice compares against these constants: PCM and SPEEX are encoded, and any other value,
	 * such as MP3, yields an empty path.
	 */
	public enum VoiceFormat {
		PCM(".pcm"), SPEEX(".speex"), MP3(".mp3");
		private String format;

		VoiceFormat(String format) {
			this.format = format;
		}
	}
}
