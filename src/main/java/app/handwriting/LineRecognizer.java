/*
 * Sends a line of handwritten strokes, or a result submission with store set to 1, to the remote
 * line-recognition endpoint and returns the decoded reply. Every method checks its arguments for
 * null, builds a JSON body stamped with the static AppAccount.uid, and appends key, a
 * language-chosen code and whitelist to the URL. It then posts the body and decodes the Base64
 * reply as UTF-8 text. The recognize methods send type 1 and the strokes; the submit methods use
 * the same URL but add version, result and store fields.
 */
package app.handwriting;

import android.util.Base64;

import com.hanvon.utils.HttpUtils;

import common.AppAccount;
import common.ErrorResults;

import org.json.JSONObject;

public class LineRecognizer
{
	/**
	 * Works like the character recognizer's lookup but returns line codes; an unknown, null or
	 * empty lang falls back to the chns code.
	 */
	private static String getLanguageKey(String lang)
	{
		if(lang != null && !lang.equals(""))
		{
			if(lang.equals("chns"))
			{
				return "YOUR_LINE_CODE_CHNS";
			}
			else if(lang.equals("chnt"))
			{
				return "YOUR_LINE_CODE_CHNT";
			}
			else if(lang.equals("en"))
			{
				return "YOUR_LINE_CODE_EN";
			}
		}
		return "YOUR_LINE_CODE_CHNS";
	}
	
	public static String recognizeLine(String lang, String strokes, String outputCode, String searchCode)
	{
		if(lang == null || strokes == null || outputCode == null || searchCode == null)
		{
			return ErrorResults.getError();
		}
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", AppAccount.uid);
			jsonObject.put("lang", lang);
			// type is fixed at 1 here, whereas LineRecognizerAlt sends the same request with type
			// 2.
			jsonObject.put("type", 1);
			jsonObject.put("data", strokes);
			String requestURL = "https://api.handwriting.example/rt/ws/v1/hand/line" + "?" + "key=" + outputCode + "&code=" + getLanguageKey(lang);
			String result = HttpUtils.postHttps(requestURL + "&whitelist=" + searchCode, jsonObject.toString());
			// Flag 0 is Base64.DEFAULT; a malformed reply makes decode throw
			// IllegalArgumentException, which the catch below turns into a null return.
			return new String(Base64.decode(result, 0), "UTF-8");
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			return null;
		}
	}
	
	public static String recognizeLineSecure(String lang, String strokes, String outputCode, String searchCode)
	{
		if(lang == null || strokes == null || outputCode == null || searchCode == null)
		{
			return ErrorResults.getError();
		}
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", AppAccount.uid);
			jsonObject.put("lang", lang);
			jsonObject.put("type", 1);
			jsonObject.put("data", strokes);
			String requestURL = "https://api.handwriting.example/rt/ws/v1/hand/line" + "?" + "key=" + outputCode + "&code=" + getLanguageKey(lang);
			String result = HttpUtils.postHttps(requestURL + "&whitelist=" + searchCode, jsonObject.toString());
			return new String(Base64.decode(result, 0), "UTF-8");
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			return null;
		}
	}

	public static String submitLineResultSecure(String lang, String reset, String identifier, String version, String result, String outputCode, String searchCode)
	{
		// Only lang, identifier, outputCode and searchCode are checked. Because org.json's put
		// drops a key when given null, a null reset, version or result is left out of the body; a
		// null version, for example, sends only uid, lang, type, data, store and result.
		if(lang == null || identifier == null || outputCode == null || searchCode == null)
		{
			return ErrorResults.getError();
		}
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", AppAccount.uid);
			jsonObject.put("lang", lang);
			// reset is sent under the type key and identifier under data, the same keys the
			// recognize methods use for type and strokes.
			jsonObject.put("type", reset);
			jsonObject.put("data", identifier);
			jsonObject.put("version", version);
			jsonObject.put("store", 1);
			jsonObject.put("result", result);
			String requestURL = "https://api.handwriting.example/rt/ws/v1/hand/line" + "?" + "key=" + outputCode + "&code=" + getLanguageKey(lang);
			String response = HttpUtils.postHttps(requestURL + "&whitelist=" + searchCode, jsonObject.toString());
			return new String(Base64.decode(response, 0), "UTF-8");
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			return null;
		}
	}

	public static String submitLineResult(String lang, String reset, String identifier, String version, String result, String outputCode, String searchCode)
	{
		if(lang == null || identifier == null || outputCode == null || searchCode == null)
		{
			return ErrorResults.getError();
		}
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", AppAccount.uid);
			jsonObject.put("lang", lang);
			jsonObject.put("type", reset);
			jsonObject.put("data", identifier);
			jsonObject.put("version", version);
			jsonObject.put("store", 1);
			jsonObject.put("result", result);
			String requestURL = "https://api.handwriting.example/rt/ws/v1/hand/line" + "?" + "key=" + outputCode + "&code=" + getLanguageKey(lang);
			String response = HttpUtils.postHttps(requestURL + "&whitelist=" + searchCode, jsonObject.toString());
			return new String(Base64.decode(response, 0), "UTF-8");
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			return null;
		}
	}
}
