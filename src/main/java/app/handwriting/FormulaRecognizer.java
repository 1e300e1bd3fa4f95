/*
 * Posts handwritten formula data to a remote HTTPS recognition endpoint and returns the service's
 * reply; both methods send the same uid-and-data body with a fixed code parameter.
 */
package app.handwriting;

import com.hanvon.utils.HttpUtils;

import common.AppAccount;
import common.ErrorResults;

import org.json.JSONObject;

public class FormulaRecognizer {
    
    public static String recognizeFormula(String bitmap, String outputCode, String languageCode) {
        // A null argument returns ErrorResults.getError() with no request made; an exception
        // during the post returns null instead.
        if(bitmap == null || outputCode == null || languageCode == null)
        {
            return ErrorResults.getError();
        }
        try {
            JSONObject localJSONObject = new JSONObject();
            localJSONObject.put("uid", AppAccount.uid);
            String data = bitmap;
            localJSONObject.put("data", data);
            
            // Unlike the character and line recognizers, the reply is returned as received, with
            // no Base64 decoding; languageCode travels as the whitelist parameter, and all values
            // are appended to the URL without encoding.
            return HttpUtils.postHttps("https://api.handwriting.example/rt/ws/v1/formula/hand/recg?key=" + outputCode + "&code=" + "YOUR_FORMULA_CODE" + "&whitelist=" + languageCode,localJSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static String recognizeFormulaSecure(String bitmap, String outputCode, String languageCode) {
		if(bitmap == null || outputCode == null || languageCode == null)
		{
			return ErrorResults.getError();
		}
        try {
            JSONObject localJSONObject = new JSONObject();
            localJSONObject.put("uid", AppAccount.uid);
            String data = bitmap;
            localJSONObject.put("data", data);
            return HttpUtils.postHttps("https://api.handwriting.example/rt/ws/v1/formula/hand/recg?key=" + outputCode + "&code=" + "YOUR_FORMULA_CODE" + "&whitelist=" + languageCode,localJSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
    
}
