/*
 * Holds the groups of one parsed strategy config and maps a log's field map to stream names. load
 * walks the groups array: groups with reserved names go into namedGroups, and all others go into
 * the ordered groups list. selectGroups applies a fixed precedence. A matching drop group wins
 * outright, then a matching delay group; otherwise the ordinary groups and the default group are
 * collected, and fallbacks choose between the default name and drop. getStreamNames turns the
 * chosen groups into a list of distinct names.
 */
package com.ut.mini.core.stream.rule;

import com.ut.mini.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组集合
 */
public class GroupStrategy{

	/**
	 * Holds at most one group per reserved name; a later config entry with the same name replaces
	 * an earlier one.
	 */
	private Map<String,RuleGroup> namedGroups = new HashMap<String,RuleGroup>();
	/**
	 * Keeps config order, which becomes the order of the returned names.
	 */
	private List<RuleGroup> groups = new Vector<RuleGroup>();
	
	public List<String> getStreamNames(Map<String,String> pLogContent){
		List<RuleGroup> lResults = selectGroups(pLogContent);
		List<String> lRValues = null;
		// selectGroups always returns a list on every path shown, so this guard does not fire in
		// practice.
		if(lResults == null){return null;}
		lRValues = new LinkedList<String>();
		for(RuleGroup lECGR:lResults){
			// The contains check drops repeated names but keeps first-seen order; two groups named
			// "a" give ["a"].
			if(!lRValues.contains(lECGR.getName())){
				lRValues.add(lECGR.getName());
			}
		}
		return lRValues;
	}

	private List<RuleGroup> selectGroups(Map<String,String> pLogContent){
		List<RuleGroup> lResult = null;
		//先匹配drop,如果drop匹配，则其他都不匹配了，不需要进行了
		if(namedGroups.containsKey("drop")){
			RuleGroup lECGR = namedGroups.get("drop");
			MatchResult lMatchResult = lECGR.match(pLogContent);
			// A drop needs both a rule match and isInGroup; a rule that matches with isInGroup
			// false does not drop the log.
			if(lMatchResult.isMatched() && lMatchResult.isInGroup()){
				//一旦处于drop组，只能drop
				lResult = new ArrayList<RuleGroup>();
				lResult.add(lECGR);
				return lResult;
			}
		}
		
		//再匹配delay,如果delay匹配，则其他都不匹配了(除了drop)，不需要进行了
		if(namedGroups.containsKey("delay")){
            RuleGroup lECGR = namedGroups.get("delay");
            MatchResult lMatchResult = lECGR.match(pLogContent);
            if(lMatchResult.isMatched() && lMatchResult.isInGroup()){
                //一旦处于delay组，只能delay
                lResult = new ArrayList<RuleGroup>();
                lResult.add(lECGR);
                return lResult;
            }
        }
		
		lResult = new ArrayList<RuleGroup>();
        
		// mIsAMatch records that some group was collected; mIsCPResult becomes false once any rule
		// matched while isInGroup was false.
		boolean mIsAMatch = false;
		boolean mIsCPResult = true;//默认是命中
		
		//匹配其他的
		for(RuleGroup lECGR:groups){
				MatchResult lMatchResult = lECGR.match(pLogContent);
				if(lMatchResult.isMatched() && lMatchResult.isInGroup()){
						lResult.add(lECGR);
						mIsAMatch = true;
				}else if(lMatchResult.isMatched() && !lMatchResult.isInGroup()){
					//如果命中了，但是不命中组，不能放到命中组中去排除，可能下一条配置会被命中
					mIsCPResult = false;
				}
		}
		
		//匹配默认普通流
		if(namedGroups.containsKey("")){
			RuleGroup lECGR = namedGroups.get("");
			MatchResult lMatchResult = lECGR.match(pLogContent);
			if(lMatchResult.isMatched() && lMatchResult.isInGroup()){
				// Adds a new group with no rules that carries the default name; only the name is
				// used later.
				RuleGroup lECGRTmp = new RuleGroup("",null);
				lResult.add(lECGRTmp);
				mIsAMatch = true;
			}else if(lMatchResult.isMatched() && !lMatchResult.isInGroup()){
				//如果命中了，但是不命中组，不能放到命中组中去排除，可能下一条配置会被命中
				mIsCPResult = false;
			}
		}
		
		// mIsAMatch implies a non-empty list, so the inner fallback runs only when nothing was
		// collected and no rule reported isInGroup false. If nothing was collected and such a rule
		// was seen, the log goes to drop.
		if(mIsAMatch || mIsCPResult){
			if(lResult.size()<=0){
            	if(namedGroups.containsKey("")){
            		RuleGroup lECGR = namedGroups.get("");
        			MatchResult lMatchResult = lECGR.match(pLogContent);
        			// Repeats the default-group match on the same input; if that group exists but
        			// does not accept the log, the log goes to drop.
        			if((lMatchResult.isMatched() && lMatchResult.isInGroup())){
        				RuleGroup lECGRT = namedGroups.get("");
        				lResult.add(lECGRT);
        			}else{
        				RuleGroup lECGRTmp = new RuleGroup("drop",null);
        				lResult.add(lECGRTmp);
        			}
            	}else{
            		RuleGroup lECGRTmp = new RuleGroup("",null);
    				lResult.add(lECGRTmp);
            	}		
            }
		}else{//既不命中任何组，也不命中普通流，就要丢弃
			RuleGroup lECGRTmp = new RuleGroup("drop",null);
			lResult.add(lECGRTmp);
		}
		
		return lResult;
	}
	
	
	
	
	
	/**
	 * 装载配置
	 * @param pJsonObj
	 */
	public void load(JSONObject pJsonObj){
		// Without the groups array nothing loads, so selectGroups ends in its default-name
		// fallback.
		if(pJsonObj == null || !pJsonObj.has("")){return;}
	
		try{
			JSONArray lJsonArray = pJsonObj.getJSONArray("");
			for(int i =0;i<lJsonArray.length();i++){
				JSONObject lJObj = lJsonArray.getJSONObject(i);
				if(lJObj != null){
					parseGroup(lJObj);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	private void parseGroup(JSONObject pJsonObj){
		if(pJsonObj != null){
			String lSTMName = null;
			try{
				if(pJsonObj.has("")){
					lSTMName = pJsonObj.getString("");
				}
				// A group without a name or without a rules array is skipped silently.
				if(!StringUtils.isEmpty(lSTMName) && pJsonObj.has("")){
					JSONArray lRules = pJsonObj.getJSONArray("");
					RuleGroup lESGR = new RuleGroup(lSTMName,lRules);
					if(lSTMName.equals("") || lSTMName.equals("") || lSTMName.equals("drop")
						|| lSTMName.equals("delay")){
						namedGroups.put(lSTMName, lESGR);
					}else{
						groups.add(lESGR);
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
}
