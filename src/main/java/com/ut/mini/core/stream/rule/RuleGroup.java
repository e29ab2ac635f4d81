/*
 * A named list of EventRules. match returns the result of the first rule, in config order, that
 * matches, or else an unmatched result. The group's name is what getStreamNames reports as the
 * stream.
 */
package com.ut.mini.core.stream.rule;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组
 */
public class RuleGroup{

	/**
	 * 这组规则的名字，也就是规则命中后，事件应该搭载到哪个流上去的标志
	 */
	private String name = null;
	private List<EventRule> rules = new Vector<EventRule>();

	/**
	 * 构造
	 * @param groupName
	 * @param rules
	 */
	public RuleGroup(String groupName,JSONArray rules){
		this.name = groupName;
		if(rules != null){
			for(int i =0;i<rules.length();i++){
				try{
					JSONObject lJObj = rules.getJSONObject(i);
					// Entries without the required key are skipped. A non-object entry is logged
					// and skipped without stopping the rest.
					if(lJObj.has("")){
						EventRule lECG = new EventRule(lJObj);
						this.rules.add(lECG);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	public String getName(){
		return this.name;
	}
	
	/**
	 * The first match wins, so a later rule's sampling never applies once an earlier rule has
	 * matched.
	 */
	public MatchResult match(Map<String,String> pLogContent){
		for(EventRule lECG:rules){
			MatchResult lResult = lECG.match(pLogContent);
			if(lResult.isMatched()){
				return lResult;
			}
		}
		MatchResult lResult = new MatchResult();
		lResult.setMatched(false);
		return lResult;
	}
}
