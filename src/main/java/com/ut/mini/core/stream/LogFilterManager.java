/*
 * Routes each log to named streams, with the routing rules driven by configuration. Only one
 * instance exists. updateConfig parses JSON content, sets the enabled flag and, when a strategy
 * section is present, builds a fresh GroupStrategy and swaps it in, then notifies registered
 * listeners. getStreamNames accepts raw log text, which it disassembles into a field map, or the
 * map itself. A bypass setting short-circuits the lookup; otherwise the strategy is consulted, and
 * if it gives nothing a fallback name is picked from the event ID. Strategy access is synchronized
 * on the instance, while enabled is read without the lock.
 */
package com.ut.mini.core.stream;

import com.ut.mini.base.UTLogFieldsScheme;
import com.ut.mini.core.stream.rule.GroupStrategy;
import com.ut.mini.core.config.listener.ConfigListener;
import com.ut.mini.core.CoreConfig;
import com.ut.mini.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制日志于流间的投放关系 通过配置文件动态下行
 */

public class LogFilterManager extends ConfigListener{

	/**
	 * Created lazily under the class lock in getInstance, so at most one instance exists.
	 */
	private static LogFilterManager instance = null;
	
	private GroupStrategy strategy = null;
	private boolean enabled = false;
	
	/**
	 * Listeners are notified in the order they were added, and nothing here removes them.
	 */
	private List<StrategyListener> listeners = new LinkedList<StrategyListener>();
	private LogFilterManager(){}
	
	public static synchronized LogFilterManager getInstance(){
		if(instance == null){
			instance = new LogFilterManager();
		}
		return instance;
	}
	
	public synchronized void addListener(StrategyListener aLinstener){
		if(aLinstener != null){
			listeners.add(aLinstener);
		}
	}
	
	/**
	 * Replaces the strategy wholesale, then notifies every listener while still holding the lock;
	 * Java locks are reentrant, so a listener that calls hasStrategy from onStrategyChanged does
	 * not block itself.
	 */
	private synchronized void setStrategy(GroupStrategy aEventStreamGroupStrategier){
		strategy = aEventStreamGroupStrategier;
		
		
		if(listeners != null && listeners.size() > 0){
			for(StrategyListener lListener:listeners){
				lListener.onStrategyChanged();
			}
		}
	}
	
	public synchronized boolean hasStrategy(){
		return strategy != null;
	}
	
	/**
	 * 日志过滤及分流模块是否启用
	 */
	public boolean isEnabled(){
		return enabled;
	}
	
	/**
	 * 根据日志体内容，获取有效的流名称
	 * @return  返回值可能有两种情况：
	 * 		1.返回null值，没有任何流
	 * 		2.返回一个或多个流
	 */
	public List<String> getStreamNames(String aLogContent){
		// Null text gives null, not an empty list, matching the documented "no stream" case.
		List<String> aReturn = null;
		if(aLogContent != null){
			Map<String,String> lLogMap =  com.ut.mini.core.log.LogAssembler.disassemble(aLogContent);
			aReturn = getStreamNames(lLogMap);
		}else{
			aReturn = null;
		}
		return aReturn;
	}
	
	
	/**
	 * Synchronized so the strategy cannot be swapped in the middle of a lookup.
	 */
	public synchronized List<String> getStreamNames(Map<String,String> aLogMap){
		try{
			
	        // Both flags must be true; the bypass then skips rules and event ID and returns one
	        // fixed name.
	        if(CoreConfig.getInstance().isStreamBypassEnabled() && CoreConfig.getInstance().isStreamBypassAllowed()){
	        	List<String> lNames = new LinkedList<String>();
	        	lNames.add("");
	        	return lNames;
	        	
	        } 
			
			
	        
			if(aLogMap != null){
				List<String> aReturn = null;
				if(strategy != null){
					aReturn = strategy.getStreamNames(aLogMap);
				}
				// An empty list from the strategy is treated as no answer and falls through to the
				// event-ID fallback.
				if(aReturn != null && aReturn.size() != 0){
					return aReturn;
				}
				
				// A missing or non-numeric event ID stays 0; for example "abc" fails to parse and
				// lands in the final else branch.
				int lEventID = 0;
				if(aLogMap.containsKey(UTLogFieldsScheme.EVENTID.toString())){
					String lEventStr = aLogMap.get(UTLogFieldsScheme.EVENTID.toString());
					if(lEventStr != null ){
						try{
							lEventID = Integer.parseInt(lEventStr);
						}catch(Exception e){}
					}
				}
				
				List<String> lNames = new ArrayList<String>();
				// The range bounds are exclusive: 1000, 2100 and 2200 match neither range and go
				// to the final else branch.
				if(lEventID == 1 || lEventID == 61006){
					lNames.add("");
				}else if(lEventID > 1000 && lEventID < 2100){
					lNames.add("");
				}else if(lEventID > 2100 && lEventID < 2200){
					lNames.add("");
				}else if(lEventID == 6699){
					lNames.add("");
				}else if(lEventID == 19999){
					lNames.add("");
				}else{
					lNames.add("");
				}
				return lNames;
				
			}
		}catch(Exception e){
			// Any runtime failure during the lookup gives null, the same result as a null map.
			return null;
		}
		return null;
	}
	
	@Override
	public void updateConfig(String pConfName, String pConfContent) {
		// Empty content returns early and leaves both enabled and the strategy unchanged.
		if(StringUtils.isEmpty(pConfContent)){return;}
		try{
            // Only a flag value of exactly 1 enables filtering; an absent flag or a value such as
            // 2 sets enabled to false.
            boolean lCEC = false;
            JSONObject lJsonObj = new JSONObject(pConfContent);
            if(lJsonObj.has("")){
                int lEnabled = lJsonObj.getInt("");
                if(lEnabled == 1){
                    lCEC = true;
                }else{
                    lCEC = false;
                }
            }
            enabled = lCEC;
            
            
            // Without the strategy section, the previous strategy stays in force.
            if(lJsonObj.has("")){
                GroupStrategy lStrategier = new GroupStrategy();
                lStrategier.load(lJsonObj);
                setStrategy(lStrategier);
            }
	        
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigRemoved(String pConfName) {
		
	}

	@Override
	public List<String> getRequiredConfigs() {
		// A new list is built on each call; it holds the single config name this listener
		// requires.
		List<String> lNeedConfigurations = new ArrayList<String>();
		lNeedConfigurations.add("");
		return lNeedConfigurations;
	}

	

	
}
