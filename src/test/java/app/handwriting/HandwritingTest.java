/*
 * Runs the character, line and formula recognizers against a local server started for each test.
 * The tests check both the replies the recognizers return and the raw requests the server logs in
 * Handwriting.received, in call order. Plain and Secure variants are called back to back, so in
 * those tests index 0 holds the plain call's request and index 1 holds the Secure call's.
 * Robolectric supplies android.util.Base64, while java.awt draws the formula image.
 */
package app.handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.hanvon.utils.HttpUtils;

import common.ErrorResults;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import server.Handwriting;

/** The handwriting recognizers against the handwriting server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HandwritingTest {
    /** 大 (a horizontal, a falling-left and a falling-right stroke), then clear of it to the right 十. */
    private static final String DA_SHI = "10,40,90,40,-1,-1,55,10,5,90,-1,-1,50,45,95,95,-1,-1,150,50,250,50,-1,-1,200,0,200,100,-1,-1";

    /**
     * Port 0 lets start pick a free port, which it returns. The property points HttpUtils at that
     * server. The static received list is cleared so request indexes start at 0 in every test.
     */
    @Before
    public void setUp() throws Exception {
        System.setProperty(HttpUtils.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.Main.start(0));
        Handwriting.received.clear();
    }

    /**
     * Stopping the server and clearing the property keeps later tests from reaching a stopped
     * server.
     */
    @After
    public void tearDown() {
        server.Main.stop();
        System.clearProperty(HttpUtils.SERVER_URL_PROPERTY);
    }

    /**
     * Builds the server's success reply: code "0" and the given result text.
     */
    private static String answer(String result) {
        return "{\"code\":\"0\",\"result\":\"" + result + "\"}";
    }

    @Test
    public void aCharacterAnswersItsCandidatesDecoded() {
        String person = "50,0,5,80,-1,-1,50,20,95,95,-1,-1";
        // The expected result is the decimal code points of three characters joined by commas, not
        // the characters themselves.
        String candidates = (int) '人' + "," + (int) '八' + "," + (int) '入';
        assertEquals(answer(candidates), CharacterRecognizer.recognizeCharacter("0", "chns", person, "key1", "all"));
        assertEquals(answer(candidates), CharacterRecognizer.recognizeCharacterSecure("0", "chnt", person, "key1", "all"));
        // The trailing space checks that the whitelist value ends right after "all" in the logged
        // request.
        assertTrue(Handwriting.received.get(1).startsWith("/rt/ws/v1/hand/single?key=key1&code=YOUR_SINGLE_CODE_CHNT&whitelist=all "));
    }

    @Test
    public void aLineAnswersItsCharactersDecodedWithTheRecognizersType() {
        String characters = answer((int) '大' + "," + (int) '十');
        assertEquals(characters, LineRecognizer.recognizeLine("chns", DA_SHI, "key1", "all"));
        assertEquals(characters, LineRecognizer.recognizeLineSecure("chns", DA_SHI, "key1", "all"));
        assertEquals(characters, LineRecognizerAlt.recognizeLine("chnt", DA_SHI, "key1", "all"));
        assertEquals(characters, LineRecognizerAlt.recognizeLineSecure("chnt", DA_SHI, "key1", "all"));
        // The first two requests came from LineRecognizer with "chns", and the last two from
        // LineRecognizerAlt with "chnt". For example, i = 2 expects code YOUR_LINE_CODE_CHNT and
        // "type":2.
        for (int i = 0; i < 4; i++) {
            String request = Handwriting.received.get(i);
            assertTrue(request, request.startsWith("/rt/ws/v1/hand/line?key=key1&code=YOUR_LINE_CODE_" + (i < 2 ? "CHNS" : "CHNT")));
            assertTrue(request, request.contains("\"type\":" + (i < 2 ? 1 : 2)));
        }
    }

    @Test
    public void aLineSubmissionAnswersItsResult() {
        assertEquals(answer("大十"), LineRecognizer.submitLineResult("chns", "1", "line-7", "2", "大十", "key1", "all"));
        assertEquals(answer("大千"), LineRecognizer.submitLineResultSecure("chns", "0", "line-7", "2", "大千", "key1", "all"));
        // The Secure call's second argument "0" appears as the body's string "type", next to the
        // data id, the version and "store":1.
        assertTrue(Handwriting.received.get(1).contains("\"type\":\"0\",\"data\":\"line-7\",\"version\":\"2\",\"store\":1"));
    }

    @Test
    public void aFormulaAnswersRaw() throws Exception {
        // The bars drawn on a white 180×60 canvas form 1, a plus, 1, an equals sign and 1.
        BufferedImage image = new BufferedImage(180, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D pen = image.createGraphics();
        pen.setColor(Color.WHITE);
        pen.fillRect(0, 0, 180, 60);
        pen.setColor(Color.BLACK);
        pen.fillRect(10, 10, 5, 40);
        pen.fillRect(30, 28, 31, 5);
        pen.fillRect(43, 15, 5, 31);
        pen.fillRect(75, 10, 5, 40);
        pen.fillRect(95, 22, 31, 4);
        pen.fillRect(95, 35, 31, 4);
        pen.fillRect(140, 10, 5, 40);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String bitmap = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        // The formula recognizer is expected to return the server's whole JSON reply
        // Base64-encoded, not its decoded result.
        String raw = Base64.encodeToString(answer("1+1=1").getBytes("UTF-8"), Base64.NO_WRAP);
        assertEquals(raw, FormulaRecognizer.recognizeFormula(bitmap, "key1", "all"));
        assertEquals(raw, FormulaRecognizer.recognizeFormulaSecure(bitmap, "key1", "all"));
    }

    @Test
    public void aNullArgumentGivesTheErrorWithoutARequest() {
        String error = ErrorResults.getError();
        assertEquals(error, CharacterRecognizer.recognizeCharacter(null, "chns", DA_SHI, "key1", "all"));
        assertEquals(error, CharacterRecognizer.recognizeCharacterSecure("0", "chns", DA_SHI, "key1", null));
        assertEquals(error, LineRecognizer.recognizeLine("chns", null, "key1", "all"));
        assertEquals(error, LineRecognizer.recognizeLineSecure(null, DA_SHI, "key1", "all"));
        assertEquals(error, LineRecognizerAlt.recognizeLine("chns", DA_SHI, null, "all"));
        assertEquals(error, LineRecognizerAlt.recognizeLineSecure("chns", null, "key1", "all"));
        assertEquals(error, LineRecognizer.submitLineResult("chns", "1", null, "2", "大十", "key1", "all"));
        assertEquals(error, LineRecognizer.submitLineResultSecure("chns", "1", "line-7", "2", "大十", "key1", null));
        assertEquals(error, FormulaRecognizer.recognizeFormula(null, "key1", "all"));
        assertEquals(error, FormulaRecognizer.recognizeFormulaSecure("bitmap", null, "all"));
        // An empty request log shows that each null argument is rejected before any request is
        // sent.
        assertEquals(0, Handwriting.received.size());
    }
}
