package com.norrilor.lp3ex;

import android.util.Log;

import com.norrilor.lp3ex.dom.RecognitionResult;

import edu.cmu.sphinx.api.Configuration;
import edu.cmu.sphinx.api.Context;
import edu.cmu.sphinx.api.SpeechResult;
import edu.cmu.sphinx.jsgf.JSGFGrammar;
import edu.cmu.sphinx.jsgf.rule.JSGFRule;
import edu.cmu.sphinx.jsgf.rule.JSGFRuleAlternatives;
import edu.cmu.sphinx.jsgf.rule.JSGFRuleToken;
import edu.cmu.sphinx.recognizer.Recognizer;
import edu.cmu.sphinx.result.Result;

import org.greenrobot.eventbus.EventBus;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Finds which of the given words was said in a 16 kHz mono 16-bit WAV, with CMU Sphinx and a
 * grammar of just those words, and posts the outcome on the default event bus.
 */
public class AudioRecog {
    private final static String TAG = "AudioRecog";
    //grammar resource:/com/norrilor/lp3ex/grammar/words.gram, whose rule <word> takes the words
    private final static String GRAMMAR_NAME = "words";
    private final static String RULE_NAME = "word";
    private final static int WAV_HEADER_SIZE = 44;

    private static AudioRecog audioRecog;

    private final Context context;
    private final Recognizer recognizer;
    private final JSGFGrammar grammar;
    private InputStream speech;

    /**
     * Loads the acoustic model and the dictionary, which takes seconds.
     */
    private AudioRecog() throws IOException {
        Configuration configuration = new Configuration();
        configuration.setAcousticModelPath("resource:/edu/cmu/sphinx/models/en-us/en-us");
        configuration.setDictionaryPath("resource:/edu/cmu/sphinx/models/en-us/cmudict-en-us.dict");
        configuration.setGrammarPath("resource:/com/norrilor/lp3ex/grammar/");
        configuration.setGrammarName(GRAMMAR_NAME);
        configuration.setUseGrammar(true);
        configuration.setSampleRate(16000);
        context = new Context(configuration);
        // Sphinx logs every step at INFO under the name of its configuration.
        Logger.getLogger("default.config").setLevel(Level.WARNING);
        // Without the out-of-grammar branch and with batch normalisation, the same reading always
        // gives the same word.
        context.setLocalProperty("flatLinguist->addOutOfGrammarBranch", "false");
        context.setLocalProperty("liveFrontEnd->pipeline", "dataSource;dataBlocker;preemphasizer;"
                + "windower;fft;autoCepstrum;batchCMN;featureExtraction;featureTransform");
        grammar = context.getInstance(JSGFGrammar.class);
        recognizer = context.getInstance(Recognizer.class);
        recognizer.allocate();
    }

    public static synchronized AudioRecog getInstance() {
        if (audioRecog == null) {
            try {
                audioRecog = new AudioRecog();
            } catch (IOException e) {
                throw new IllegalStateException(e.getMessage());
            }
        }
        return audioRecog;
    }

    /**
     * Posts RecognitionResult(true, word) for the word said, or an unrecognised result when none
     * of the words is heard or known to the dictionary.
     */
    public synchronized void startRecognition(String wavPath, String[] words) {
        stopRecognition();
        RecognitionResult recognitionResult = new RecognitionResult();
        try {
            List<JSGFRule> tokens = new ArrayList<>();
            for (String word : words) {
                tokens.add(new JSGFRuleToken(word));
            }
            grammar.getRuleGrammar().setRule(RULE_NAME, new JSGFRuleAlternatives(tokens), true);
            grammar.commitChanges();

            speech = new FileInputStream(wavPath);
            speech.skip(WAV_HEADER_SIZE);
            context.setSpeechSource(speech);
            String word = null;
            Result result;
            // The first result that names a word; read to the end of the speech, so the next
            // recognition starts afresh.
            while ((result = recognizer.recognize()) != null) {
                if (word == null || word.isEmpty()) {
                    word = new SpeechResult(result).getHypothesis();
                }
            }
            Log.d(TAG, "recognized: " + word);
            if (word != null && !word.isEmpty()) {
                recognitionResult = new RecognitionResult(true, word);
            }
        } catch (Exception e) {
            Log.e(TAG, "startRecognition", e);
        }
        EventBus.getDefault().post(recognitionResult);
    }

    /**
     * Closes the speech that the last recognition read.
     */
    public synchronized void stopRecognition() {
        if (speech == null) return;
        try {
            speech.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        speech = null;
    }
}
