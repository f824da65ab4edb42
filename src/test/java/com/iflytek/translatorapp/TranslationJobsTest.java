package com.iflytek.translatorapp;

import static com.iflytek.translatorapp.Jobs.awaitWithClock;
import static com.iflytek.translatorapp.Jobs.clickInDialog;
import static com.iflytek.translatorapp.Jobs.digest;
import static com.iflytek.translatorapp.Jobs.playFilesAsDigests;
import static com.iflytek.translatorapp.Jobs.resetGatewayAndGrant;
import static com.iflytek.translatorapp.Jobs.startMain;
import static com.iflytek.translatorapp.Jobs.voiceRows;
import static com.iflytek.translatorapp.Jobs.waitOutFastClick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.fanyi.auth.AuthClient;
import com.iflytek.standin.StandIns;
import com.iflytek.standin.apigateway.ApiGatewayStandIn;
import com.iflytek.standin.fanyi.FanyiStandIn;
import com.iflytek.translatorapp.bean.VoiceTranslationInfo;
import com.iflytek.translatorapp.bean.VoiceTranslationRecord;
import com.iflytek.translatorapp.db.manager.DaoHolder;
import com.iflytek.translatorapp.db.manager.VoiceTranslationRepository;
import com.iflytek.translatorapp.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The translation jobs from the screens that start them, against the translation and gateway
 * stand-ins: text translation, voice translation (microphone fed through ShadowAudioRecord),
 * playback of saved MP3s and of speech, the token, and an empty recording.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationJobsTest {
    /** Two seconds of a loud 300 Hz tone, 16 kHz mono 16-bit, as the recorder reads it. */
    private static final byte[] TONE = new byte[64000];
    private Application app;
    private MainActivity activity;
    /** What the media player was given to play: a digest of each file's bytes. */
    private final List<DataSource> played = new CopyOnWriteArrayList<>();
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
        for (int i = 0; i < TONE.length / 2; i++) {
            short v = (short) (12000 * Math.sin(2 * Math.PI * 300 * i / 16000));
            TONE[2 * i] = (byte) v;
            TONE[2 * i + 1] = (byte) (v >> 8);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resetGatewayAndGrant();
        AuthClient.getInstance().setToken(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        playFilesAsDigests();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Typed text, translate → the stand-in's translation shown, listed and saved with its MP3. */
    @Test
    public void typedTextIsTranslatedShownAndSavedWithItsSpeech() throws Exception {
        TextTranslateFragment text = textTab();
        VoiceTranslationInfo row = translate(text, "我爱茶");

        assertEquals("i love tea", shown(text.getView(), R.id.text_translate_result_content));
        assertEquals("我爱茶", row.getSrcWords());
        assertEquals("i love tea", row.getTarWords());
        awaitWithClock(() -> row.getId() != null);
        try (Cursor c = DaoHolder.getDaoMaster(app).getDatabase().rawQuery(
                "SELECT TAR_WORDS, SCENE, TAR_AUDIO_PATH FROM texttanslationinfo WHERE _id = ?",
                new String[] {String.valueOf(row.getId())})) {
            assertTrue(c.moveToFirst());
            assertEquals("i love tea", c.getString(0));
            assertEquals("TEXT", c.getString(1));
            assertMp3(c.getString(2));
        }
    }

    /** The translation played from its saved MP3; the source words spoken by the service and kept as MP3. */
    @Test
    public void theTranslationIsPlayedAndTheSourceSpoken() throws Exception {
        TextTranslateFragment text = textTab();
        VoiceTranslationInfo row = translate(text, "你好朋友");
        awaitWithClock(() -> row.getTarAudioPath() != null);
        text.getView().findViewById(R.id.text_translate_result_play_btn).performClick();
        awaitPlayed(row.getTarAudioPath());

        ByteArrayOutputStream speaker = new ByteArrayOutputStream();
        AtomicReference<AudioTrack> track = new AtomicReference<>();
        ShadowAudioTrack.addAudioDataListener((t, audio, format) -> {
            track.set(t);
            speaker.write(audio, 0, audio.length);
        });
        text.getView().findViewById(R.id.ori_audio_play_btn).performClick();
        awaitWithClock(() -> track.get() != null && track.get().getPlayState() == AudioTrack.PLAYSTATE_STOPPED);
        // whole decoded speex-wb frames (640 bytes of PCM each), and sound rather than silence
        byte[] pcm = speaker.toByteArray();
        assertEquals(0, pcm.length % 640);
        double squares = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            squares += Math.pow((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)), 2);
        }
        assertTrue(Math.sqrt(squares / (pcm.length / 2)) > 1000);
        assertMp3(FileUtil.findVoiceFileByText("你好朋友"));
    }

    /** Hold to talk with two seconds of sound → a row with recognition and translation, saved with MP3s. */
    @Test
    public void heldSpeechIsRecognisedTranslatedAndSaved() throws Exception {
        VoiceTranslationRecord row = holdToTalk(TONE);

        assertEquals("2.0 秒 响亮", row.getSrcWords());
        assertEquals("2.0 seconds loud", row.getTarWords());
        try (Cursor c = DaoHolder.getDaoMaster(app).getDatabase().rawQuery(
                "SELECT SRC_WORDS, TAR_WORDS, SRC_AUDIO_PATH, TAR_AUDIO_PATH, SCENE FROM voicetanslationinfo WHERE _id = ?",
                new String[] {String.valueOf(row.getId())})) {
            assertTrue(c.moveToFirst());
            assertEquals("2.0 秒 响亮", c.getString(0));
            assertEquals("2.0 seconds loud", c.getString(1));
            assertMp3(c.getString(2));
            assertMp3(c.getString(3));
            assertEquals("VOICE", c.getString(4));
        }
    }

    /** A new voice row, not yet on the gateway, is deleted from the screen and the database. */
    @Test
    public void aVoiceRowIsDeletedBeforeItReachesTheGateway() throws Exception {
        VoiceTranslationRecord row = holdToTalk(TONE);
        int rows = activity.speechFragment.getRecordList().size();
        RecyclerView list = voiceRows(activity);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performLongClick();
        clickInDialog(activity, "VoiceTranslateFragment", R.id.delete_record);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows - 1, activity.speechFragment.getRecordList().size());
        assertNull(VoiceTranslationRepository.getById(app, row.getId()));
    }

    /** A new voice row's translation plays at once from its MP3, its recording when tapped. */
    @Test
    public void aVoiceRowsTranslationAndRecordingArePlayedFromTheirMp3s() throws Exception {
        VoiceTranslationRecord row = holdToTalk(TONE);
        awaitPlayed(row.getTarAudioPath());
        RecyclerView list = voiceRows(activity);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1)
                .itemView.findViewById(R.id.voice_item_ori_opr_imv).performClick();
        awaitPlayed(row.getSrcAudioPath());
    }

    /** A hold without sound sends nothing: the row goes again and the user is asked to speak. */
    @Test
    public void aSilentHoldIsRefused() throws Exception {
        waitOutFastClick();
        start();
        hold(activity.speechFragment.getView().findViewById(R.id.cntootherframelayout), new byte[0]);
        awaitWithClock(() -> activity.speechFragment.getRecordList().isEmpty() && ShadowToast.getLatestToast() != null
                && "未识别到内容，请重新说话".equals(shown(ShadowToast.getLatestToast().getView(), R.id.toast_text_content)));
    }

    /**
     * The token is fetched once at the start and reused; when the service refuses it as
     * expired, the app fetches a new one and the next translation goes through.
     */
    @Test
    public void theTokenIsReusedAndRenewedWhenRefused() throws Exception {
        int issued = FanyiStandIn.tokensIssued();
        TextTranslateFragment text = textTab();
        translate(text, "我爱茶");
        translate(text, "早上好");
        assertEquals(issued + 1, FanyiStandIn.tokensIssued());
        String token = AuthClient.getInstance().getToken();

        FanyiStandIn.expireTokens();
        int rows = text.getTranslationList().size();
        click(text, "我爱茶");
        awaitWithClock(() -> !token.equals(AuthClient.getInstance().getToken()) && AuthClient.getInstance().getToken() != null);
        assertEquals(rows, text.getTranslationList().size());
        assertEquals(issued + 2, FanyiStandIn.tokensIssued());

        assertEquals("i love tea", translate(text, "我爱茶").getTarWords());
    }

    private void start() throws InterruptedException {
        activity = startMain();
        awaitWithClock(() -> AuthClient.getInstance().getToken() != null);
    }

    /** The text tab, once its hot words are shown. */
    private TextTranslateFragment textTab() throws InterruptedException {
        start();
        ((TabLayout) activity.findViewById(R.id.translate_type)).getTabAt(1).select();
        TextTranslateFragment text = activity.translateFragment;
        awaitWithClock(() -> text.getHotWords().size() == ApiGatewayStandIn.hotWords().size());
        return text;
    }

    /** Types the text, presses translate and waits for the answer. */
    private static void click(TextTranslateFragment text, String input) throws InterruptedException {
        ((EditText) text.getView().findViewById(R.id.text_translate_input_edit_text)).setText(input);
        View button = text.getView().findViewById(R.id.text_translate_input_imv);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        View translating = text.getView().findViewById(R.id.text_translate_translating_anim_layout);
        awaitWithClock(() -> translating.getVisibility() == View.GONE);
    }

    /** The new row of a translation, listed after the hot words and the history header. */
    private static VoiceTranslationInfo translate(TextTranslateFragment text, String input) throws InterruptedException {
        click(text, input);
        VoiceTranslationInfo row = text.getTranslationList().get(text.getHotWords().size() + 1);
        assertEquals(input, row.getSrcWords());
        return row;
    }

    /** Holds cn→other on the voice tab while the microphone hears pcm; the finished row. */
    private VoiceTranslationRecord holdToTalk(byte[] pcm) throws InterruptedException {
        start();
        hold(activity.speechFragment.getView().findViewById(R.id.cntootherframelayout), pcm);
        List<VoiceTranslationRecord> rows = activity.speechFragment.getRecordList();
        awaitWithClock(() -> !rows.isEmpty() && rows.get(rows.size() - 1).getTarAudioPath() != null);
        VoiceTranslationRecord row = rows.get(rows.size() - 1);
        RecyclerView list = voiceRows(activity);
        awaitWithClock(() -> list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null);
        View shownRow = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        assertEquals(row.getSrcWords(), shown(shownRow, R.id.voice_item_ori_text));
        assertEquals(row.getTarWords(), shown(shownRow, R.id.voice_item_result_text));
        return row;
    }

    /** Presses the button long enough to start recording, lets the microphone give pcm, releases. */
    private static void hold(View button, byte[] pcm) throws InterruptedException {
        AtomicInteger read = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                synchronized (read) {
                    int n = Math.min(size, pcm.length - read.get());
                    System.arraycopy(pcm, read.get(), buffer, offset, n);
                    read.addAndGet(n);
                    return n;
                }
            }
        });
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        awaitWithClock(() -> read.get() == pcm.length);
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static String shown(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    private static void assertMp3(String path) throws Exception {
        byte[] mp3 = Files.readAllBytes(new File(path).toPath());
        assertTrue(path, mp3.length > 400);
        // an MPEG audio frame header (11 set sync bits) or an ID3 tag opens the file
        assertTrue(path, (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0 || new String(mp3, 0, 3).equals("ID3"));
    }

    /** Waits until the media player was given the file and has played it to the end. */
    private void awaitPlayed(String path) throws InterruptedException {
        DataSource file = file(path);
        awaitWithClock(() -> played.contains(file) && players.stream().allMatch(p -> p.getState() == ShadowMediaPlayer.State.END));
    }

    private static DataSource file(String path) {
        try {
            return DataSource.toDataSource(digest(Files.readAllBytes(new File(path).toPath())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
