/*
 * Submits stroke data for one handwritten character to a remote HTTPS recognition service and
 * returns the reply as text. Both public methods build the same request: a JSON body with the
 * static AppAccount.uid, the caller's type and the strokes, posted to a URL whose code parameter
 * getCharacterKey picks from lang. The reply is then Base64-decoded and read as UTF-8.
 */
package app.handwriting;

import android.util.Base64;

import com.hanvon.utils.HttpUtils;

import common.AppAccount;
import common.ErrorResults;

import org.json.JSONObject;

public class CharacterRecognizer
{
	/**
	 * Maps lang to the code query value; null, empty or any value other than chns, chnt or en
	 * falls through to the chns code.
	 */
	private static String getCharacterKey(String lang)
	{
		if(lang != null && !lang.equals(""))
		{
			if(lang.equals("chns"))
			{
				return "YOUR_SINGLE_CODE_CHNS";
			}
			else if(lang.equals("chnt"))
			{
				return "YOUR_SINGLE_CODE_CHNT";
			}
			else if(lang.equals("en"))
			{
				return "YOUR_SINGLE_CODE_EN";
			}
		}
		return "YOUR_SINGLE_CODE_CHNS";
	}
	
	public static String recognizeCharacter(String type, String lang, String strokes, String outputCode, String searchCode)
	{
		// Any null argument returns ErrorResults.getError() without a network call, while failures
		// after this point return null, so callers see two different failure results.
		if(type == null || lang == null || strokes == null || outputCode == null || searchCode == null)
		{
			return ErrorResults.getError();
		}
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", AppAccount.uid);
			jsonObject.put("type", type);
			jsonObject.put("data", strokes);
			jsonObject.toString();
			String result = HttpUtils.postHttps("https://api.handwriting.example/rt/ws/v1/hand/single" + "?" + "key=" + outputCode + "&code=" + getCharacterKey(lang) + "&whitelist=" + searchCode, jsonObject.toString());
			return new String(Base64.decode(result, 0), "UTF-8");
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			return null;
		}
	}
	
	public static String recognizeCharacterSecure(String type, String lang, String strokes, String outputCode, String searchCode)
	{
		if(type == null || lang == null || strokes == null || outputCode == null || searchCode == null)
		{
			return ErrorResults.getError();
		}
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", AppAccount.uid);
			jsonObject.put("type", type);
			jsonObject.put("data", strokes);
			String requestURL = "https://api.handwriting.example/rt/ws/v1/hand/single" + "?" + "key=" + outputCode + "&code=" + getCharacterKey(lang);
			String result = HttpUtils.postHttps(requestURL + "&whitelist=" + searchCode, jsonObject.toString());
			return new String(Base64.decode(result, 0), "UTF-8");
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			return null;
		}
	}
}
