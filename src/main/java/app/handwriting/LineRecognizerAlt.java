/*
 * Sends the same line-recognition request as LineRecognizer, differing only in putting type 2 in
 * the JSON body. Both methods post uid, lang, type and strokes to the line endpoint with a
 * language-chosen code, and return the Base64-decoded UTF-8 reply, or null on any exception.
 */
package app.handwriting;

import android.util.Base64;

import com.hanvon.utils.HttpUtils;

import common.AppAccount;
import common.ErrorResults;

import org.json.JSONObject;

public class LineRecognizerAlt
{
	/**
	 * Falls back to the chns code when lang is null, empty or not one of chns, chnt and en.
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
		// A null argument yields ErrorResults.getError() before any JSON or network work is done.
		if(lang == null || strokes == null || outputCode == null || searchCode == null)
		{
			return ErrorResults.getError();
		}
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", AppAccount.uid);
			jsonObject.put("lang", lang);
			// This value is the only difference from LineRecognizer's request, which builds its
			// URL, code lookup and decoding the same way.
			jsonObject.put("type", 2);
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
			jsonObject.put("type", 2);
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
}
