/*
 * Wraps a JSON string with an integer type tag and an optional map of string properties. equals
 * and hashCode share one rule: compare the type, the json and the props with the "t" entry
 * removed, so two messages that differ only in their "t" value are equal and hash alike. props is
 * created lazily by setProp, and getProp treats null props as having no entries.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.HashMap;
import java.util.Map;

import text.ListUtils;

public class ChatCommonMessage {
	
	

    /**
     * The request and response codes come in pairs: 1 and 2, 3 and 4, 5 and 6, 7 and 8.
     */
    public static final int TYPE_FWD_REQUEST = 3;
    public static final int TYPE_FWD_RESPONSE = 4;
    public static final int TYPE_CHAT_REQUEST = 1;
    public static final int TYPE_CHAT_RESPONSE = 2;
    public static final int TYPE_CMD_REQUEST = 5;

    public static final int TYPE_CMD_RESPONSE = 6;

    public static final int TYPE_WX_REQUEST = 7;
    public static final int TYPE_WX_RESPONSE = 8;


    
    public static final String ENCRYT_TAG = "E";
    
	private int type;
	
	private String json;

    private Map<String, String> props;
	
	/**
	 * Leaves type at 0, which none of the type constants uses.
	 */
	public ChatCommonMessage(String json) {
		this.json = json;
	}
	
	public ChatCommonMessage(int type, String json) {
		this.type = type;
		this.json = json;
	}
	
	
	
	private boolean propsEquals(Map<String, String> props1, Map<String, String> props2) {
		return ListUtils.mapsEqual(props1, props2);
	}

	/**
	 * Works on a copy, so the caller's map keeps its "t" entry; for example {t=5, a=1} gives
	 * {a=1}.
	 */
	private static Map<String, String> propsWithoutT(Map<String, String> props) {
		Map<String, String> copy = props == null ? new HashMap<String, String>() : new HashMap<String, String>(props);
		copy.remove("t");
		return copy;
	}
	

	@Override
	public boolean equals(Object obj) {
        if (this==obj) {
            return true;
        }
        if (obj==null || getClass()!=obj.getClass()) {
            return false;
        }
        
        ChatCommonMessage other = (ChatCommonMessage) obj;
        if (this.type!=other.type) {
            return false;
        }
        
        // Throws NullPointerException when this message's json is null.
        if (!this.json.equals(other.json)) {
            return false;
        }
        
        // The "t" entry is left out of the comparison without changing either map, and null
        // props count as empty.
        if (!propsEquals(propsWithoutT(this.props), propsWithoutT(other.props))) {
        	return false;
        }
        
        return true;
	}
	
	public String getJson() {
        return json;
    }

    public String getProp(String key) {
        if (this.props==null) {
            return null;
        }

        return this.props.get(key);
    }

    public Map<String, String> getProps() {
        return props;
    }

	public int getType() {
		return type;
	}

	/**
	 * Mirrors equals: the "t" entry is left out of the props hash, null props count as empty,
	 * and json must be non-null.
	 */
	@Override
	public int hashCode() {
        int hash = type * 31 + json.hashCode();
        hash = hash * 31 + propsWithoutT(props).hashCode();
        return hash;
	}
    
    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Creates a HashMap the first time a prop is set, so getProps returns null until then unless
     * setProps was called.
     */
    public void setProp(String key, String value) {
        if (this.props==null) {
            setProps(new HashMap<String, String>());
        }

        this.props.put(key, value);
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    

    /**
     * Prints only type and json; props are left out.
     */
    @Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("type(" + this.type + "), ")
			.append("json(" +this.json+ ")");
		return buff.toString();
	}

	public ChatCommonMessage() {}


}
