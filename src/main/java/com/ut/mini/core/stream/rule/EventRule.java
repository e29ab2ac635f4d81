/*
 * Defines one filter rule, built from a JSON object: a per-event sampling table plus optional
 * string filters on the page and arg fields. match first asks the sample table whether the log's
 * event ID is a hit. It then requires each filter list that is present to accept its field, and
 * copies the sampling outcome into the MatchResult. Any failure while matching gives an unmatched
 * result instead of an exception.
 */
package com.ut.mini.core.stream.rule;

import com.ut.mini.base.UTLogFieldsScheme;
import com.ut.mini.util.StringUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个event rule是一条过滤的规则
 */
public class EventRule{

	
	/**
	 * The filters are set only in the constructor; a null filter means no restriction on that
	 * field.
	 */
	private SampleTable sampleTable = null;//每个EventRule独自拥有自己的SampleTable
	//命中任意一个page，则视为规则命中了
	private String[] pageFilters = null;
	//命中任意一个arg1，则视为规则命中了
	private String[] arg1Filters = null;
	private String[] arg2Filters = null;
	private String[] arg3Filters = null;
	private String[] argsFilters = null;
	
	/**
	 * A missing key, a non-array value or an empty array gives null, which matches treats as
	 * "accept all".
	 */
	private String[] parseStringArray(String pKey,JSONObject pJsonObj){
		String[] lResult = null;
		try{
		JSONArray lJSONA = pJsonObj.getJSONArray(pKey);
		if(lJSONA != null && lJSONA.length() > 0){
			lResult = new String[lJSONA.length()];
			for(int i =0;i<lJSONA.length();i++){
				lResult[i] = lJSONA.getString(i);
			}
		}
		}catch(JSONException e){}
		return lResult;
	}

	/**
	 * 根据规则的JSON配置构造规则
	 * @param lJsonObj
	 */
	public EventRule(JSONObject lJsonObj){
		sampleTable = new SampleTable();
		try{
			// A missing or malformed event list throws here, which skips the filter parsing below
			// and leaves every filter null.
			JSONArray lEids = lJsonObj.getJSONArray("");
			for(int i = 0;i < lEids.length();i++){
				JSONObject lJObj = lEids.getJSONObject(i);
				int lEventID = lJObj.optInt("");
				int lS = lJObj.optInt("");
				// optInt gives 0 for an absent or non-numeric value, so an entry with ID 0, or
				// with a rate outside 0..100, is not stored by this step.
				if(lEventID != 0 && lS >= 0 && lS <= 100){
					sampleTable.setRate(lEventID, lS);
				}
				// This check is not guarded by the ID test above, so it also runs for an entry
				// whose ID is 0.
				if(!lJObj.has("")){
					//如果事件ID本身没有取样率，就当做100取样
					sampleTable.setRate(lEventID, 100);
				}
			}
			pageFilters = parseStringArray("",lJsonObj);
			arg1Filters = parseStringArray("",lJsonObj);
			arg2Filters = parseStringArray("",lJsonObj);
			arg3Filters = parseStringArray("",lJsonObj);
			argsFilters = parseStringArray("",lJsonObj);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Null or empty content never matches a non-empty list. An entry wrapped in % at both ends is
	 * a substring test, any other entry is exact equality: "%cart%" matches "my_cart_page", while
	 * "cart" matches only "cart".
	 */
	private boolean matches(String pContent,String[] pArray){
		if(pArray == null || pArray.length == 0){
			return true;
		}
		boolean aReturnResult = false;
		try{
			if(!StringUtils.isEmpty(pContent)){
				if(pArray != null && pArray.length > 0){
					for(String lStr:pArray){
						if (lStr.startsWith("%") && lStr.endsWith("%")) {
                            lStr = lStr.substring(1, lStr.length()-1);
                            if (pContent.contains(lStr)) {
                                return true;
                            }
                        } else if (pContent.equals(lStr)) {
                            return true;
                        }
					}
				}
			}
		}catch(Exception e){
            e.printStackTrace();
		}
		return aReturnResult;
	}
	
	
	
    public MatchResult match(Map<String, String> pLogContent) {
        MatchResult lResult;
        try {
            if (pLogContent != null && sampleTable != null) {
                String lEventIDStr = pLogContent.get(UTLogFieldsScheme.EVENTID.toString());
                // A missing or non-numeric event ID throws here and is caught below, giving an
                // unmatched result.
                int lEventID = Integer.valueOf(lEventIDStr);
                if (sampleTable != null) {
                    SampleTable.SampleResult lSResult = sampleTable.getResult(lEventID);
                    // The field filters are checked only after a sampling hit; all five must
                    // accept before the rule counts as matched.
                    if (lSResult.isHit()) {
                        /* 1. 如果命中了， 2.继续看其他字段是否命中 */
                        String lPage = pLogContent.get(UTLogFieldsScheme.PAGE.toString());
                        String lA1 = pLogContent.get(UTLogFieldsScheme.ARG1.toString());
                        String lA2 = pLogContent.get(UTLogFieldsScheme.ARG2.toString());
                        String lA3 = pLogContent.get(UTLogFieldsScheme.ARG3.toString());
                        String lAs = pLogContent.get(UTLogFieldsScheme.ARGS.toString());
                        if (matches(lPage, pageFilters) && matches(lA1, arg1Filters) && matches(lA2, arg2Filters)
                            && matches(lA3, arg3Filters) && matches(lAs, argsFilters)
                            ) {
                            lResult = new MatchResult();
                            if (lSResult.isSampled()) {
                                lResult.markSampled();
                            }
                            lResult.setSampleValue(lSResult.getSampleValue());
                            lResult.setMatched(true);
                            return lResult;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when sampling misses, a filter rejects, the input is null or any exception
        // occurs.
        lResult = new MatchResult();
        lResult.setMatched(false);
        return lResult;
    }
}
